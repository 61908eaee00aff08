/*
 * Wraps one engine event (TEventInfo) for display. Its XML form is parsed once in the constructor
 * into a readable text summary and a table of element name to text. Every getter except those for
 * the detail text and that table reads the wrapped info directly. The setters do nothing, so bean
 * tools can treat the properties as writable while the values stay tied to the info. Equality and
 * hash follow the wrapped info, and sorting orders events by timestamp, then activity id, then
 * event type.
 */
package com.selnoto.bpms.console.web.bean;

import java.io.StringReader;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;
import org.apache.ode.bpel.pmapi.TEventInfo;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class Event implements Comparable<Event> {

    private static final Logger LOG = Logger.getLogger(Event.class);

    private TEventInfo _info;
    /**
     * One "name = value" line for each child element of the event XML, built in parseDetails.
     */
    private String _detail;
    /**
     * Maps each child element's local name to its text; filled only for elements that have a child
     * node.
     */
    private final Properties _details = new Properties();

    public Event(TEventInfo event) {
        _info = event;
        parseDetails(event.toString());
    }

    /**
     * Walks only the direct children of the root element; nested elements are not descended into,
     * and non-element nodes such as whitespace are skipped.
     */
    private void parseDetails(String xmlEventInfo) {
        StringReader reader = new StringReader(xmlEventInfo);
        DOMParser parser = new DOMParser();
        try {
            // Reject DOCTYPE declarations so no external entities are resolved
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // A parse failure is logged as a warning and not rethrown.
            parser.parse(new InputSource(reader));
        } catch (Exception ex) {
            LOG.warn("Unable to parse event: " + xmlEventInfo);
        }
        IOUtils.closeQuietly(reader);
        Document document = parser.getDocument();
        Element rootElement = document.getDocumentElement();
        NodeList nodeList = rootElement.getChildNodes();
        StringBuffer detail = new StringBuffer();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) node;
                detail.append(e.getLocalName());
                detail.append(" = ");
                // Appends the first child node object itself, so the summary holds that node's
                // string form, and "null" for an empty element.
                detail.append(e.getFirstChild());
                detail.append("\n");
                if (e.getFirstChild() != null) {
                    // The first child is taken as text; if two children share a local name, the
                    // later one overwrites the earlier one in the table.
                    _details.setProperty(node.getLocalName(), ((Text) e.getFirstChild()).getData());
                }
            }
        }
        _detail = detail.toString();
    }

    /**
     * No-op setter.
     */
    public void setActivityId(Long activityId) {
    }

    public Long getActivityId() {
        return _info.getActivityId();
    }

    /**
     * No-op setter.
     */
    public void setTimestamp(Date timeStamp) {
    }

    public Date getTimestamp() {
        // Converts the engine's Calendar to a Date on every call.
        return _info.getTimestamp().getTime();
    }

    /**
     * No-op setter.
     */
    public void setDetail() {
    }

    public String getDetail() {
        return _detail;
    }

    /**
     * No-op setter.
     */
    public void setPropertiesKeys(Collection<Object> obj) {
    }

    public Collection<Object> getPropertiesKeys() {
        // Returns the key view of the live property table, not a copy.
        return _details.keySet();
    }

    /**
     * No-op setter.
     */
    public void setPropertiesValues(Collection<Object> obj) {
    }

    public Collection<Object> getPropertiesValues() {
        return _details.values();
    }

    /**
     * No-op setter.
     */
    public void setDetails(Map<Object, Object> obj) {
    }

    /**
     * Returns the internal table itself, so changes made by a caller show up in getPropertiesKeys
     * and getPropertiesValues.
     */
    public Map<Object, Object> getDetails() {
        return _details;
    }

    /**
     * No-op setter.
     */
    public void setName(String name) {
    }

    public String getName() {
        return _info.getName();
    }

    /**
     * No-op setter.
     */
    public void setActivityName(String name) {
    }

    public String getActivityName() {
        return _info.getActivityName();
    }

    /**
     * No-op setter.
     */
    public void setActivityType(String type) {
    }

    public String getActivityType() {
        return _info.getActivityType();
    }

    /**
     * No-op setter.
     */
    public void setEventType(String type) {
    }

    public String getEventType() {
        return _info.getType();
    }

    /**
     * No-op setter.
     */
    public void setInfo(TEventInfo info) {
    }

    public TEventInfo getInfo() {
        return _info;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event) obj;
        // Two events are equal when their wrapped infos are equal; ObjectUtils.equals also treats
        // two null infos as equal.
        return ObjectUtils.equals(_info, other._info);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCode(_info);
    }

    @Override
    public String toString() {
        // Tab-separated line of the main event fields, in a fixed column order.
        return new StringBuffer().append(_info.getName())
                .append('\t').append(_info.getTimestamp())
                .append('\t').append(_info.getType())
                .append('\t').append(_info.getActivityName())
                .append('\t').append(_info.getActivityType())
                .append('\t').append(_info.getScopeName())
                .append('\t').append(_info.getVariableName())
                .toString();
    }

    /**
     * Ordered by timestamp first, then activity id, then event type. Example: with equal
     * timestamps and activity ids 7 and 5, 7 - 5 = 2 > 0, so the result is 1. The long difference
     * is reduced to 1 or -1 so that it fits the int result.
     */
    public int compareTo(Event other) {
        if (this == other) {
            return 0;
        }
        int ts = getTimestamp().compareTo(other.getTimestamp());
        if (ts != 0) {
            return ts;
        }
        long aid = getActivityId() - other.getActivityId();
        if (aid != 0) {
            return aid > 0 ? 1 : -1;
        }
        return getEventType().compareTo(other.getEventType());
    }
}
