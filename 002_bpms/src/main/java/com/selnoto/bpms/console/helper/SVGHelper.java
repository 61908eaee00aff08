/*
 * Loads, caches and annotates SVG process diagrams for a BPEL management console. getProcessSVG
 * serves parsed documents from a small LRU cache keyed by process id and falls back to
 * loadProcessSVG, which fetches the process info over a management connection, picks the diagram
 * with searchSVG, parses it with Batik and builds its graphics tree so bounding boxes can be read.
 * installScript gathers one instance's activity labels into status sets, then walks the DOM and
 * appends a status icon near each shape that carries the activity-id attribute. Other helpers read
 * viewBox dimensions, map labels to box positions, group events by label and serialize documents
 * to bytes.
 */
package com.selnoto.bpms.console.helper;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import org.apache.ode.utils.DOMUtils;
import com.selnoto.bpms.console.web.bean.Event;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.servlet.ServletException;
import javax.xml.namespace.QName;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.commons.collections.map.LRUMap;
import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.ProcessInfoDocument;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TDocumentInfo;
import org.apache.ode.bpel.pmapi.TEventInfo;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGRect;

public class SVGHelper {
    private static final Logger LOG = LoggerFactory
            .getLogger(SVGHelper.class);

    /**
     * Shapes that represent activities carry this attribute in SELNOTO_NS; its value is the BPMN
     * label matched against the id collections.
     */
    public static final String SVG_ACTIVITY_ID = "activity-id";

    public static final String BPEL_BPMN_ID = "id";
    /**
     * Namespace of the activity-id attribute; visit and getActivityCoordinatesMap look the
     * attribute up only in this namespace.
     */
    public static final String SELNOTO_NS = "http://www.selnoto.com/bpms";

    /**
     * Status icons fill a 16-unit square whose top-left corner is the (x, y) given to the icon
     * builders, so the circle centre sits at x + 8, y + 8.
     */
    private static final float MARKED_ACTIVITY_ICON_RADIUS = 8.0f;

    private static final float MARKED_ACTIVITY_ICON_DIAMETER = 16.0f;

    /**
     * Used both as the document type that searchSVG compares against and as the element namespace
     * that installScript searches for the svg element.
     */
    public static final String SVG_TYPE = "http://www.w3.org/2000/svg";

    public static final String svgns = "http://www.w3.org/2000/svg";

    public static final String xlinkns = "http://www.w3.org/1999/xlink";

    public static final double MAX_DIAGRAM_HEIGHT = 430.0;
    public static final double MAX_DIAGRAM_WIDTH = 900.0;

    /**
     * Holds at most 10 parsed diagrams keyed by process id. Every read and write in getProcessSVG
     * happens while holding the _svgLock monitor, since LRUMap does its own eviction bookkeeping
     * on access.
     */
    private static Map<String, SVGDocument> _svgCache;

    /**
     * Serves two roles: its monitor guards both maps, and its entries map a process id to the lock
     * object that threads wait on while that id is being loaded. An entry exists only while a load
     * is in progress.
     */
    private static Map<String, Object> _svgLock;

    /**
     * Shared factory; documentToBytes asks it for a new Transformer on each call.
     */
    private static TransformerFactory TRANSFORMER_FACTORY;
    static {
        // Putting an eleventh id evicts the least recently used diagram, which is then reloaded on
        // its next request.
        _svgCache = new LRUMap(10);
        _svgLock = new HashMap<String, Object>();
        TRANSFORMER_FACTORY = TransformerFactory.newInstance();
    }

    /**
     * Picks the diagram document in two passes. The first pass takes the text of the property
     * whose local name is SVG; if several match, the last one wins. With a path, the result is the
     * first document whose source ends in that path after a slash or backslash, and null if none
     * does. Without a path, the result is the first document typed as SVG. For example, path
     * "diagrams/p.svg" matches source "file:/deploy/diagrams/p.svg".
     */
    public static TDocumentInfo searchSVG(TProcessInfo info) {
        String path = null;
        for (TProcessProperties.Property prop : info.getProperties().getPropertyList()) {
            if (prop.getName().getLocalPart().equals("SVG")) {
                path = DOMUtils.getTextContent(prop.getDomNode());
                LOG.debug("Look for SVG path: " + path);
            }
        }

        TDocumentInfo doc = null;
        if (info.getDocuments() != null) {
            final Collection<TDocumentInfo> documents = info.getDocuments()
                    .getDocumentList();
            for (TDocumentInfo d : documents) {
                LOG.debug("Compare to document URI: " + d.getSource());
                // Requiring the separator keeps path "p.svg" from matching a source ending in
                // "xp.svg".
                if (path != null
                        && (d.getSource().endsWith("/" + path) || d.getSource()
                                .endsWith("\\" + path))) {
                    doc = d;
                    break;
                }
                else if (path == null
                        && (doc == null && d.getType() != null && d.getType()
                                .equals(SVG_TYPE))) {
                    // keep the first SVG document found
                    doc = d;
                }
            }
        }

        LOG.debug("SVG path: " + (doc != null ? doc.getSource() : null));
        return doc;
    }

    /**
     * A null dimension removes the attribute instead of writing an empty value, so the renderer
     * falls back to its own sizing.
     */
    public static void setDiagramDimension(SVGDocument doc, Integer width,
            Integer height) {
        final Element svg = doc.getRootElement();
        if (width == null) {
            svg.removeAttributeNS(null, "width");
        } else {
            svg.setAttributeNS(null, "width", Integer.toString(width));
        }
        if (height == null) {
            svg.removeAttributeNS(null, "height");
        } else {
            svg.setAttributeNS(null, "height", Integer.toString(height));
        }
    }

    /**
     * Index 2 of the viewBox array is the width.
     */
    public static double getDiagramWidth(SVGDocument doc) throws Exception {
        double[] dims = getDiagramDimensions(doc);
        return dims[2];
    }

    /**
     * Parses the viewBox as whitespace-separated "x y width height". Any trailing values that are
     * missing keep the defaults 0, 0, 800 and 600, and so does a missing attribute. A
     * comma-separated box such as "0,0,100,50" is read as one token, so Double.valueOf fails on
     * the first value. The error is logged and all four defaults are returned.
     */
    public static double[] getDiagramDimensions(SVGDocument doc)
            throws Exception {
        final Element svg = doc.getRootElement();
        final String viewBox = svg.getAttributeNS(null, "viewBox");
        double x = 0.0, width = 800.0, y = 0.0, height = 600.0;
        try {
            Scanner scan = new Scanner(viewBox);
            if (scan.hasNext())
                x = Double.valueOf(scan.next());
            if (scan.hasNext())
                y = Double.valueOf(scan.next());
            if (scan.hasNext())
                width = Double.valueOf(scan.next());
            if (scan.hasNext())
                height = Double.valueOf(scan.next());
        } catch (RuntimeException except) {
            LOG.error("Error accessing diagram dimensions", except);
            LOG.error("SVG viewbox: " + viewBox);
            LOG.error("SVG document: " + doc.toString());
        }
        return new double[] { x, y, width, height };
    }

    /**
     * Index 3 of the viewBox array is the height.
     */
    public static double getDiagramHeight(SVGDocument doc) throws Exception {
        double[] dims = getDiagramDimensions(doc);
        return dims[3];
    }

    /**
     * Groups events by the BPMN label of their activity definition, keeping the input order within
     * each group. For example, two events whose definition maps to "Task_1" give {"Task_1": [e1,
     * e2]}. Events with no label are dropped. An event whose lookup throws is logged and skipped,
     * so one bad event does not lose the rest.
     */
    public static Map<String, Collection<Event>> getEventMap(String pid,
            List<Event> events) {
        Map<String, Collection<Event>> result = new HashMap();
        for (Event e : events) {
            try {
                Collection<String> keys = ActivityHelper
                        .getBPMNActivityLabels(
                                pid,
                                new Integer[] { e.getInfo()
                                        .getActivityDefinitionId() });
                if (!keys.isEmpty()) {
                    // The single-label expectation is only checked when assertions are enabled;
                    // otherwise the first label returned is used.
                    assert (keys.size() == 1);
                    String activityId = keys.iterator().next();
                    if (result.containsKey(activityId)) {
                        result.get(activityId).add(e);
                    } else {
                        Collection<Event> c = new ArrayList<Event>();
                        c.add(e);
                        result.put(activityId, c);
                    }
                }
            } catch (Exception ex) {
                LOG.error("Exception while retrieving events", ex);
            }
        }
        return result;
    }

    /**
     * Wraps each raw event of the instance in an Event, keeping its order and size.
     */
    public static List<Event> getEvents(String iid) {
        List<TEventInfo> events = ActivityHelper.getTEventInfoList(iid);
        List<Event> eventSet = new ArrayList<Event>(events.size());
        for (TEventInfo e : events) {
            eventSet.add(new Event(e));
        }
        return eventSet;
    }

    /**
     * Builds five label sets for the instance and mutates the given document in place by adding
     * status icons to it. "all" holds activities that appear in the event list; "fault",
     * "failure", "started" and "enabled" come from fault and status queries. A document taken from
     * the cache without cloning is changed for every later caller, so callers pass
     * getProcessSVG(id, true) to keep the cached copy unmarked.
     */
    public static SVGDocument installScript(SVGDocument doc, String pid,
            String iid) throws Exception {
        // These keys must match the ones getStatusIconDomElement reads. A missing key fails its
        // asserts, or throws NullPointerException when assertions are off.
        Map<String, Collection<String>> ids = new HashMap();

        // The activity list, activity map and event list are fetched once and reused by each
        // status query below.
        List<TActivityInfo> activityInfoList = ActivityHelper
                .getActivitiesList(iid);
        Map<Long, TActivityInfo> activities = ActivityHelper
                .getActivitiesMap(activityInfoList);
        List<TEventInfo> tevents = ActivityHelper.getTEventInfoList(iid);
        Integer[] aiid;

        // And we get all activity IDs
        aiid = ActivityHelper.getActivityDefinitionArray(tevents);
        Collection<String> all = ActivityHelper.getBPMNActivityLabels(pid,
                aiid);
        ids.put("all", all);
        // Activities that threw a fault
        aiid = ActivityHelper.getFaultActivityId(iid);
        Collection<String> fault = ActivityHelper.getBPMNActivityLabels(pid,
                aiid);
        ids.put("fault", fault);

        // All failed activity IDs
        aiid = ActivityHelper.getActivityIdsByStatus(iid,
                TActivityStatus.FAILURE, activities, tevents);

        Collection<String> failure = ActivityHelper.getBPMNActivityLabels(pid,
                aiid);
        ids.put("failure", failure);

        // Started activities
        aiid = ActivityHelper.getActivityIdsByStatus(iid,
                TActivityStatus.STARTED, activities, tevents);
        Collection<String> started = ActivityHelper.getBPMNActivityLabels(pid,
                aiid);
        ids.put("started", started);

        // Enabled activities
        aiid = ActivityHelper.getActivityIdsByStatus(iid,
                TActivityStatus.ENABLED, activities, tevents);
        Collection<String> enabled = ActivityHelper.getBPMNActivityLabels(pid,
                aiid);
        ids.put("enabled", enabled);

        // Takes the first svg element in the SVG namespace. If the document has none, item(0) is
        // null and setting the id throws NullPointerException.
        NodeList list = doc.getElementsByTagNameNS(SVG_TYPE, "svg");
        Element svgNode = (Element)list.item(0);
        svgNode.setAttributeNS(null, "id", "SVGTest");

        List<Point2D.Double> coordinates = new ArrayList<Point2D.Double>();
        visit(doc, doc, 0, coordinates, ids);
        return doc;
    }

    /**
     * Returns the values of the label-to-position map, so a label used by several shapes
     * contributes only one point.
     */
    public static Collection<Point2D.Double> getCoordinatesList(SVGDocument doc)
            throws ServletException {
        return getCoordinatesMap(doc).values();
    }

    public static Map<String, Point2D.Double> getCoordinatesMap(SVGDocument doc)
            throws ServletException {

        return getActivityCoordinatesMap(doc.getDocumentElement(),
                new HashMap<String, Point2D.Double>());
    }

    /**
     * Walks the DOM depth-first and records the top-left corner of the bounding box of each
     * SVGLocatable element that has the activity-id attribute. The boxes depend on the Batik
     * graphics tree that loadProcessSVG and clone build before returning a document.
     */
    private static Map<String, Point2D.Double> getActivityCoordinatesMap(
            Node node, Map<String, Point2D.Double> coordinates) {

        if (coordinates == null) {
            throw new IllegalArgumentException(
                    "Coordinates array mustn't be null");
        }

        String localName = SVG_ACTIVITY_ID;
        String namespaceURI = SELNOTO_NS;
        if (node instanceof Element) {
            Element e = (Element) node;
            if (e.hasAttributeNS(namespaceURI, localName)
                    && e instanceof SVGLocatable) {
                SVGRect r = ((SVGLocatable) node).getBBox();
                if (r == null) {
                    LOG.debug("Null rect for " + node.toString());
                } else {
                    // When two shapes share a label, the one later in document order overwrites
                    // the earlier position.
                    coordinates
                            .put(e.getAttributeNS(namespaceURI, localName),
                                    new Point2D.Double(r.getX(), r.getY()));
                }
            }
        }

        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node childNode = list.item(i);
            coordinates = getActivityCoordinatesMap(childNode, coordinates);
        }
        return coordinates;
    }

    /**
     * The circle spans x to x + 16 on each axis. For example, x = 200 gives cx = 208 and r = 8.
     */
    private static Element getMarkedActivityIconCircle(SVGDocument doc, float x,
            float y, String fillColor, String strokeColor) {
        float cx = x + MARKED_ACTIVITY_ICON_RADIUS;
        float cy = y + MARKED_ACTIVITY_ICON_RADIUS;
        Element circle = doc.createElementNS(svgns, "circle");
        circle.setAttribute("cx", String.valueOf(cx));
        circle.setAttribute("cy", String.valueOf(cy));
        circle.setAttribute("r", String.valueOf(MARKED_ACTIVITY_ICON_RADIUS));
        circle.setAttribute("fill", fillColor);
        circle.setAttribute("stroke", strokeColor);
        return circle;
    }

    /**
     * Draws a green circle with a white right-pointing triangle. With x = 100 and y = 50 the
     * points are "105.6,53.2 105.6,62.8 112.0,58.0".
     */
    private static Element getStartedSVGIcon(SVGDocument doc, float x, float y) {

        Element icon = doc.createElementNS(svgns, "g");
        icon.setAttribute("id", "started");
        icon.setAttribute("display", "block");
        Element circle = getMarkedActivityIconCircle(doc, x, y, "#33cc00",
                "#000000");
        Element polygon = doc.createElementNS(svgns, "polygon");
        StringBuilder pointsAttr = new StringBuilder(30);
        pointsAttr.append(String.valueOf(x + 5.6));
        pointsAttr.append(",");
        pointsAttr.append(String.valueOf(y + 3.2));
        pointsAttr.append(" ");
        pointsAttr.append(String.valueOf(x + 5.6));
        pointsAttr.append(",");
        pointsAttr.append(String.valueOf(y + 12.8));
        pointsAttr.append(" ");
        pointsAttr.append(String.valueOf(x + 12.0));
        pointsAttr.append(",");
        pointsAttr.append(String.valueOf(y + 8.0));
        polygon.setAttribute("points", pointsAttr.toString());
        polygon.setAttribute("fill", "#ffffff");
        polygon.setAttribute("stroke", "none");
        icon.appendChild(circle);
        icon.appendChild(polygon);
        return icon;
    }

    /**
     * Draws a red circle crossed by a white zigzag polyline through four points, offset from (x,
     * y) like the other icons.
     */
    private static Element getFaultSVGIcon(SVGDocument doc, float x, float y) {
        Element icon = doc.createElementNS(svgns, "g");
        icon.setAttribute("id", "fault");
        icon.setAttribute("display", "block");
        Element circle = getMarkedActivityIconCircle(doc, x, y, "#ff0033",
                "#000000");
        Element polyline = doc.createElementNS(svgns, "polyline");
        StringBuilder pointsAttr = new StringBuilder(30);
        pointsAttr.append(String.valueOf(x + 2.88));
        pointsAttr.append(",");
        pointsAttr.append(String.valueOf(y + 10.24));
        pointsAttr.append(" ");
        pointsAttr.append(String.valueOf(x + 5.92));
        pointsAttr.append(",");
        pointsAttr.append(String.valueOf(y + 6.08));
        pointsAttr.append(" ");
        pointsAttr.append(String.valueOf(x + 8.8));
        pointsAttr.append(",");
        pointsAttr.append(String.valueOf(y + 9.44));
        pointsAttr.append(" ");
        pointsAttr.append(String.valueOf(x + 12.32));
        pointsAttr.append(",");
        pointsAttr.append(String.valueOf(y + 5.44));
        polyline.setAttribute("points", pointsAttr.toString());
        polyline.setAttribute("fill", "none");
        polyline.setAttribute("stroke", "#ffffff");
        polyline.setAttribute("stroke-width", "2");
        icon.appendChild(circle);
        icon.appendChild(polyline);
        return icon;
    }

    /**
     * Draws a red circle with a white exclamation mark: a bar 2.56 wide and 5.44 high, and below
     * it a dot 2.24 high at the same x offset of 6.72.
     */
    private static Element getFailedSVGIcon(SVGDocument doc, float x, float y) {
        Element icon = doc.createElementNS(svgns, "g");
        icon.setAttribute("id", "failed");
        icon.setAttribute("display", "block");
        Element circle = getMarkedActivityIconCircle(doc, x, y, "#ff0033",
                "#000000");
        Element rect1 = doc.createElementNS(svgns, "rect");
        rect1.setAttribute("x", String.valueOf(x + 6.72));
        rect1.setAttribute("y", String.valueOf(y + 3.04));
        rect1.setAttribute("width", String.valueOf(2.56));
        rect1.setAttribute("height", String.valueOf(5.44));
        rect1.setAttribute("fill", "#ffffff");
        rect1.setAttribute("stroke", "none");

        Element rect2 = doc.createElementNS(svgns, "rect");
        rect2.setAttribute("x", String.valueOf(x + 6.72));
        rect2.setAttribute("y", String.valueOf(y + 10.56));
        rect2.setAttribute("width", String.valueOf(2.56));
        rect2.setAttribute("height", String.valueOf(2.24));
        rect2.setAttribute("fill", "#ffffff");
        rect2.setAttribute("stroke", "none");
        icon.appendChild(circle);
        icon.appendChild(rect1);
        icon.appendChild(rect2);
        return icon;
    }

    /**
     * Chooses at most one icon per label, or null when no set contains the label. If the instance
     * has any fault labels, only the fault set is checked and the failure set is ignored;
     * otherwise the failure set is checked. For example, with fault = {A}, failure = {B} and
     * started = {B}, B gets the started icon.
     */
    private static Element getStatusIconDomElement(
            Map<String, Collection<String>> ids, String activityId,
            SVGDocument doc, float x, float y) throws Exception {

        final Collection<String> failure = ids.get("failure");
        assert (failure != null);
        final Collection<String> fault = ids.get("fault");
        assert (fault != null);
        final Collection<String> started = ids.get("started");
        assert (started != null);
        final Collection<String> enabled = ids.get("enabled");
        assert (enabled != null);

        if (!fault.isEmpty()) {
            if (fault.contains(activityId)) {
                return getFaultSVGIcon(doc, x, y);
            }
        } else {
            if (failure.contains(activityId)) {
                return getFailedSVGIcon(doc, x, y);
            }
        }

        // Failure and fault are tested first, so a label that is also started or enabled still
        // shows the red icon.
        if (started.contains(activityId) || enabled.contains(activityId)) {
            return getStartedSVGIcon(doc, x, y);
        }
        return null;
    }

    /**
     * Pre-order recursive walk that adds a status icon for each labelled SVGLocatable shape. The
     * icons are appended to the root element, so they paint over all earlier content. Only labels
     * in "all" add to the coordinates list, while every labelled shape is checked for an icon.
     */
    private static void visit(SVGDocument doc, Node node, int level,
            List<Point2D.Double> coordinates, Map<String, Collection<String>> ids)
            throws Exception {

        if (node instanceof Element) {
            Element e = (Element) node;

            if (e.hasAttributeNS(SELNOTO_NS, SVG_ACTIVITY_ID)) {

                String activityId = e
                        .getAttributeNS(SELNOTO_NS, SVG_ACTIVITY_ID);
                if (e instanceof SVGLocatable) {
                    // then we get the 'all' activity IDs
                    final Collection<String> all = ids.get("all");
                    SVGRect r = ((SVGLocatable) node).getBBox();
                    if (r != null) {
                        if (all.contains(activityId))
                            coordinates.add(new Point2D.Double(r.getX(), r
                                    .getY()));
                        // Places the icon 20 units left of the box's right edge and 4 below its
                        // top. For a box at x = 100, y = 50 with width 120, the icon starts at
                        // (200, 54) and its circle ends at 216, 4 units inside the shape.
                        float x = r.getX() + r.getWidth() - 20f;
                        float y = r.getY() + 4f;
                        Element canvas = doc.getDocumentElement();
                        Element image = getStatusIconDomElement(ids,
                                activityId, doc, x, y);
                        if (image != null) {
                            canvas.appendChild(image);
                        }
                    } else {
                        LOG.debug("Null BBox: " + node);
                    }
                }
            }
        }

        // getChildNodes returns a live list, so icons appended to the root during the walk are
        // visited too. They carry no activity-id attribute, so they add nothing more.
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node childNode = list.item(i);
            visit(doc, childNode, level + 1, coordinates, ids);
        }
    }

    /**
     * With clone true, the caller gets a deep copy with its own graphics tree and may mutate it.
     * With clone false, it gets the cached instance shared with other callers. A null load result
     * is not cached, so the next request tries the back end again.
     */
    public static SVGDocument getProcessSVG(String id, boolean clone)
            throws ServletException {
        SVGDocument doc;
        Object lock;

        /*
         * Implementation that covers concurrent loading. If the request misses
         * the svg cache, a second cache with the same key is checked. This
         * second cache has a lock object for each svg being fetched. Since
         * either each thread would enter into the first synchronized block or
         * the second synchronized block, and since all threads either miss
         * both, just the first cache or the first and second cache, only
         * processes currently being fetched will lock. This is desirable,
         * because concurrent thread could have waited to hit the cache once
         * they got into the first block.
         */

        // check main cache
        synchronized (_svgLock) {
            doc = _svgCache.get(id);
            if (doc != null) {
                if (clone) {
                    doc = clone(doc);
                }
                return doc;
            }
            // no entry found, then it is not being fetched, create a lock (only
            // once per process id)
            lock = _svgLock.get(id);
            // The first thread to miss creates the per-id lock. Later threads that miss while that
            // load runs find the same object and block on it below.
            if (lock == null) {
                lock = new Object();
                _svgLock.put(id, lock);
            }
        }

        // we are going the loading, so we lock.
        synchronized (lock) {
            // A thread that waited on the lock usually finds the document already cached by the
            // loader. If that load returned null, this thread loads again.
            synchronized (_svgLock) {
                // check if the cache was not filled within this block.
                doc = _svgCache.get(id);
                if (doc != null) {
                    if (clone) {
                        doc = clone(doc);
                    }
                    return doc;
                }
            }
            // fetch the svg
            doc = loadProcessSVG(id);
            synchronized (_svgLock) {
                // if doc is null, then the process has no image. consider
                // caching a null image in order to not go to the back-end with
                // svg request in the case of missing the cache.
                if (doc != null) {
                    _svgCache.put(id, doc);
                }
                // Removing the entry lets a later miss, after eviction or a null result, create a
                // fresh lock. Threads already holding the old object still re-check the cache.
                _svgLock.remove(id);
            }
        }

        log("loaded new SVG:", doc);
        if (doc != null && clone) {
            doc = clone(doc);
        }
        return doc;
    }

    /**
     * Loads the SVG document for a given process.
     * 
     * @param id
     *            the process id
     * @return the SVG document, or null if it cannot be loaded
     * @throws ServletException
     */
    public static SVGDocument loadProcessSVG(String id) throws ServletException {

        // The connection is closed in the finally block on every path, including the early
        // returns.
        ProcessManagementConnection conn = BpelManagementFactory.getInstance()
                .createConnection();
        try {
            // QName.valueOf parses the "{namespace}local" form, so the id must be written that way
            // to carry a namespace.
            ProcessInfoDocument infoDoc = conn.getProcessInfo(QName
                    .valueOf(id));
            if (infoDoc == null) {
                LOG.warn("Process id=" + id + " could not be found");
                // This exception is caught by the generic handler below, so the method logs it and
                // returns null rather than propagating it.
                throw new ServletException("Process id=" + id
                        + " couldn't be found.");
            }
            TProcessInfo info = infoDoc.getProcessInfo();
            TDocumentInfo svgDocument = SVGHelper.searchSVG(info);
            if (svgDocument == null) {
                LOG.debug("SVG Document not found for process id=" + id);
                return null;
            }
            URI svgUri = URI.create(svgDocument.getSource());
            UserAgentAdapter userAgent = new UserAgentAdapter();

            DocumentLoader loader = new DocumentLoader(userAgent);

            SVGDocument doc;
            try {
                // A loader failure is wrapped here and then caught below, which also yields null.
                doc = (SVGDocument) loader.loadDocument(svgUri.toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            BridgeContext ctx = new BridgeContext(userAgent, loader);
            // Dynamic state keeps the bridge attached to the DOM, so getBBox on the document's
            // elements can be answered from the graphics tree after loading.
            ctx.setDynamicState(BridgeContext.DYNAMIC);

            GVTBuilder builder = new GVTBuilder();

            GraphicsNode gvtRoot = builder.build(ctx, doc);
            // Computes the bounds of the built tree; the returned value is not used.
            gvtRoot.getBounds();
            return doc;
        } catch (IllegalArgumentException ex) {
            LOG.error("Error while loading SVG file: " + id, ex);
            return null;
        } catch (Exception ex) {
            LOG.error("Error while loading SVG file: " + id, ex);
            return null;
        } finally {
            BpelManagementFactory.close(conn);
        }
    }

    /**
     * With no stylesheet, the Transformer copies the DOM unchanged to the byte stream using the
     * implementation's default output settings. Any failure is rethrown unchecked.
     */
    public static byte[] documentToBytes(Document doc) {
        ByteArrayOutputStream tfos = new ByteArrayOutputStream();
        Result result = new StreamResult(tfos);
        Source source = new DOMSource(doc);
        try {
            Transformer xformer = TRANSFORMER_FACTORY.newTransformer();
            xformer.transform(source, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return tfos.toByteArray();
    }

    /**
     * Serializes the whole document only when debug logging is on, since diagrams can be large.
     * The identity hash tells cached and cloned instances apart in the log.
     */
    private static void log(String message, SVGDocument doc) {
        if (LOG.isDebugEnabled()) {
            if (doc != null) {
                try {
                    StringWriter writer = new StringWriter(32768);
                    OutputFormat format = new OutputFormat(doc);
                    XMLSerializer output = new XMLSerializer(writer, format);
                    output.serialize(doc);
                    LOG.debug(message + ": doc="
                            + System.identityHashCode(doc) + "\n"
                            + writer.getBuffer());
                } catch (IOException e) {
                    LOG.debug("Error while serializing SVGDocument", e);
                }
            } else {
                LOG.debug(message + ": doc=null");
            }
        }
    }

    /**
     * Deep-clones the DOM and builds a fresh graphics tree for the copy with its own dynamic
     * bridge context, so getBBox in visit and getActivityCoordinatesMap works on the clone as on a
     * freshly loaded document.
     */
    private static SVGDocument clone(SVGDocument doc) {
        UserAgentAdapter userAgent = new UserAgentAdapter();
        doc = (SVGDocument) doc.cloneNode(true);
        BridgeContext ctx = new BridgeContext(userAgent);
        ctx.setDynamicState(BridgeContext.DYNAMIC);

        GVTBuilder builder = new GVTBuilder();

        GraphicsNode gvtRoot = builder.build(ctx, doc);
        gvtRoot.getBounds();
        return doc;
    }

}
