/*
 * Reads and writes one operationType element held in an XMLBeans store. It has up to three child
 * elements (input and output as ParamType, filter as FilterType) and four attributes (name as a
 * QName, sqlStatement as a string, event and dynamicCredentials as booleans). Every accessor takes
 * the shared monitor, checks that the object is still attached to its document, then looks up its
 * node by one of the static QNames. Setters reuse the first existing node or create one and write
 * into it, so repeated sets change a value in place. The x-prefixed methods trade typed XML values
 * instead of Java values.
 */
package com.selnoto.bpms.connectors.jdbc.impl;

import com.selnoto.bpms.connectors.jdbc.FilterType;
import com.selnoto.bpms.connectors.jdbc.OperationType;
import com.selnoto.bpms.connectors.jdbc.ParamType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlQName;
import org.apache.xmlbeans.XmlString;

/**
 * An XML operationType(@http://bpms.selnoto.com/connectors/jdbc/).
 *
 * This is a complex type.
 */
public class OperationTypeImpl extends DocumentedImpl implements OperationType {
    /**
     * Passes the schema type to the superclass unchanged; this class holds no per-instance state,
     * since all content lives in the store.
     */
    public OperationTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Child element names carry the connector namespace, so an input, filter or output element in
     * any other namespace is not seen by these accessors.
     */
    private static final QName INPUT_QNAME = new QName("http://bpms.selnoto.com/connectors/jdbc/", "input");
    private static final QName FILTER_QNAME = new QName("http://bpms.selnoto.com/connectors/jdbc/", "filter");
    private static final QName OUTPUT_QNAME = new QName("http://bpms.selnoto.com/connectors/jdbc/", "output");
    /**
     * Attribute names use the empty namespace, so they match unqualified attributes on the
     * element.
     */
    private static final QName NAME_QNAME = new QName("", "name");
    private static final QName SQLSTATEMENT_QNAME = new QName("", "sqlStatement");
    private static final QName EVENT_QNAME = new QName("", "event");
    private static final QName DYNAMICCREDENTIALS_QNAME = new QName("", "dynamicCredentials");

    /**
     * Gets the "input" element
     */
    public ParamType getInput() {
        // Every accessor locks this same monitor, so a find-then-add sequence such as the one in
        // setInput cannot interleave with another call that takes it.
        synchronized (monitor()) {
            // Fails before touching the store if this object has been detached from its document,
            // so a stale reference cannot read or write removed content.
            check_orphaned();
            ParamType target = null;
            // Index 0 picks the first input child; the lookup yields null when there is none.
            target = (ParamType)get_store().find_element_user(INPUT_QNAME, 0);
            // An absent input gives null rather than a new empty element, so reading never changes
            // the document.
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "input" element
     */
    public boolean isSetInput() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts the input children; any count above zero, including more than one, reads as
            // set.
            return get_store().count_elements(INPUT_QNAME) != 0;
        }
    }

    /**
     * Sets the "input" element
     */
    public void setInput(ParamType input) {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            // Reusing the first existing input makes repeated calls overwrite it rather than
            // append another.
            target = (ParamType)get_store().find_element_user(INPUT_QNAME, 0);
            if (target == null) {
                // A new input is created only when none exists, so setInput also works on an
                // operation that has no input yet.
                target = (ParamType)get_store().add_element_user(INPUT_QNAME);
            }
            // Copies the argument's content into the stored element; the argument itself is not
            // attached, so later changes to it do not reach this document.
            target.set(input);
        }
    }

    /**
     * Appends and returns a new empty "input" element
     */
    public ParamType addNewInput() {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            // Appends even when an input already exists; with two inputs, getInput, setInput and
            // unsetInput act only on the first.
            target = (ParamType)get_store().add_element_user(INPUT_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "input" element
     */
    public void unsetInput() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes only the first input child, index 0.
            get_store().remove_element(INPUT_QNAME, 0);
        }
    }

    /**
     * Gets the "filter" element
     */
    public FilterType getFilter() {
        synchronized (monitor()) {
            check_orphaned();
            FilterType target = null;
            // Same first-child lookup as getInput, cast to FilterType; gives null when no filter
            // exists.
            target = (FilterType)get_store().find_element_user(FILTER_QNAME, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "filter" element
     */
    public boolean isSetFilter() {
        synchronized (monitor()) {
            check_orphaned();
            // Reads as set for any filter count above zero.
            return get_store().count_elements(FILTER_QNAME) != 0;
        }
    }

    /**
     * Sets the "filter" element
     */
    public void setFilter(FilterType filter) {
        synchronized (monitor()) {
            check_orphaned();
            FilterType target = null;
            // The find-or-create step keeps setFilter from adding a second filter when one is
            // present.
            target = (FilterType)get_store().find_element_user(FILTER_QNAME, 0);
            if (target == null) {
                target = (FilterType)get_store().add_element_user(FILTER_QNAME);
            }
            target.set(filter);
        }
    }

    /**
     * Appends and returns a new empty "filter" element
     */
    public FilterType addNewFilter() {
        synchronized (monitor()) {
            check_orphaned();
            FilterType target = null;
            // Appends unconditionally, like addNewInput, so a second call leaves two filter
            // children.
            target = (FilterType)get_store().add_element_user(FILTER_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "filter" element
     */
    public void unsetFilter() {
        synchronized (monitor()) {
            check_orphaned();
            // Only the first filter child is removed.
            get_store().remove_element(FILTER_QNAME, 0);
        }
    }

    /**
     * Gets the "output" element
     */
    public ParamType getOutput() {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            // Output uses its own QName, so it is looked up independently of input even though
            // both are ParamType.
            target = (ParamType)get_store().find_element_user(OUTPUT_QNAME, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * True if has "output" element
     */
    public boolean isSetOutput() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(OUTPUT_QNAME) != 0;
        }
    }

    /**
     * Sets the "output" element
     */
    public void setOutput(ParamType output) {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            // Overwrites the first output if present, otherwise creates one before copying the
            // value in.
            target = (ParamType)get_store().find_element_user(OUTPUT_QNAME, 0);
            if (target == null) {
                target = (ParamType)get_store().add_element_user(OUTPUT_QNAME);
            }
            target.set(output);
        }
    }

    /**
     * Appends and returns a new empty "output" element
     */
    public ParamType addNewOutput() {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            // Appends a new output even if one exists; the other output accessors still address
            // index 0.
            target = (ParamType)get_store().add_element_user(OUTPUT_QNAME);
            return target;
        }
    }

    /**
     * Unsets the "output" element
     */
    public void unsetOutput() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first output child only.
            get_store().remove_element(OUTPUT_QNAME, 0);
        }
    }

    /**
     * Gets the "name" attribute
     */
    public QName getName() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Attributes take no index: the lookup gives the single name attribute or null.
            target = (SimpleValue)get_store().find_attribute_user(NAME_QNAME);
            if (target == null) {
                return null;
            }
            // Returns the attribute value as a QName; an absent attribute already returned null
            // above.
            return target.getQNameValue();
        }
    }

    /**
     * Gets (as xml) the "name" attribute
     */
    public XmlQName xgetName() {
        synchronized (monitor()) {
            check_orphaned();
            XmlQName target = null;
            // Unlike getName, this returns the typed attribute object itself, or null when absent,
            // with no conversion; writing through it changes this document.
            target = (XmlQName)get_store().find_attribute_user(NAME_QNAME);
            return target;
        }
    }

    /**
     * Sets the "name" attribute
     */
    public void setName(QName name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(NAME_QNAME);
            if (target == null) {
                // Creating the attribute on demand means calling setName twice leaves one name
                // attribute holding the second value.
                target = (SimpleValue)get_store().add_attribute_user(NAME_QNAME);
            }
            target.setQNameValue(name);
        }
    }

    /**
     * Sets (as xml) the "name" attribute
     */
    public void xsetName(XmlQName name) {
        synchronized (monitor()) {
            check_orphaned();
            XmlQName target = null;
            target = (XmlQName)get_store().find_attribute_user(NAME_QNAME);
            if (target == null) {
                target = (XmlQName)get_store().add_attribute_user(NAME_QNAME);
            }
            // Copies the given XmlQName's value into the stored attribute rather than attaching
            // the argument.
            target.set(name);
        }
    }

    /**
     * Gets the "sqlStatement" attribute
     */
    public String getSqlStatement() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(SQLSTATEMENT_QNAME);
            if (target == null) {
                return null;
            }
            // An absent sqlStatement gives null, which is distinct from an empty statement string.
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "sqlStatement" attribute
     */
    public XmlString xgetSqlStatement() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Gives the stored attribute object or null; no text conversion happens here.
            target = (XmlString)get_store().find_attribute_user(SQLSTATEMENT_QNAME);
            return target;
        }
    }

    /**
     * Sets the "sqlStatement" attribute
     */
    public void setSqlStatement(String sqlStatement) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(SQLSTATEMENT_QNAME);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(SQLSTATEMENT_QNAME);
            }
            // Stores the string as given into the one sqlStatement attribute, creating it first if
            // needed.
            target.setStringValue(sqlStatement);
        }
    }

    /**
     * Sets (as xml) the "sqlStatement" attribute
     */
    public void xsetSqlStatement(XmlString sqlStatement) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString)get_store().find_attribute_user(SQLSTATEMENT_QNAME);
            if (target == null) {
                target = (XmlString)get_store().add_attribute_user(SQLSTATEMENT_QNAME);
            }
            // Copies the typed value in; the argument stays independent of the document.
            target.set(sqlStatement);
        }
    }

    /**
     * Gets the "event" attribute
     */
    public boolean getEvent() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(EVENT_QNAME);
            if (target == null) {
                // A missing event attribute reads as false, so getEvent alone cannot tell absence
                // from an explicit false; isSetEvent makes that distinction.
                return false;
            }
            // Converts the stored text to a boolean through the attribute's value object.
            return target.getBooleanValue();
        }
    }

    /**
     * Gets (as xml) the "event" attribute
     */
    public XmlBoolean xgetEvent() {
        synchronized (monitor()) {
            check_orphaned();
            XmlBoolean target = null;
            target = (XmlBoolean)get_store().find_attribute_user(EVENT_QNAME);
            return target;
        }
    }

    /**
     * True if has "event" attribute
     */
    public boolean isSetEvent() {
        synchronized (monitor()) {
            check_orphaned();
            // Presence is tested by lookup rather than by count, because an attribute occurs at
            // most once on an element.
            return get_store().find_attribute_user(EVENT_QNAME) != null;
        }
    }

    /**
     * Sets the "event" attribute
     */
    public void setEvent(boolean event) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(EVENT_QNAME);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(EVENT_QNAME);
            }
            // After setEvent(false), isSetEvent returns true even though getEvent returns the same
            // false as when the attribute is absent.
            target.setBooleanValue(event);
        }
    }

    /**
     * Sets (as xml) the "event" attribute
     */
    public void xsetEvent(XmlBoolean event) {
        synchronized (monitor()) {
            check_orphaned();
            XmlBoolean target = null;
            target = (XmlBoolean)get_store().find_attribute_user(EVENT_QNAME);
            if (target == null) {
                target = (XmlBoolean)get_store().add_attribute_user(EVENT_QNAME);
            }
            // Copies the given XmlBoolean into the attribute, creating it first if absent.
            target.set(event);
        }
    }

    /**
     * Unsets the "event" attribute
     */
    public void unsetEvent() {
        synchronized (monitor()) {
            check_orphaned();
            // After this call getEvent returns false and isSetEvent returns false.
            get_store().remove_attribute(EVENT_QNAME);
        }
    }

    /**
     * Gets the "dynamicCredentials" attribute
     */
    public boolean getDynamicCredentials() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(DYNAMICCREDENTIALS_QNAME);
            if (target == null) {
                // As with event, an absent dynamicCredentials attribute reads as false.
                return false;
            }
            return target.getBooleanValue();
        }
    }

    /**
     * Gets (as xml) the "dynamicCredentials" attribute
     */
    public XmlBoolean xgetDynamicCredentials() {
        synchronized (monitor()) {
            check_orphaned();
            XmlBoolean target = null;
            target = (XmlBoolean)get_store().find_attribute_user(DYNAMICCREDENTIALS_QNAME);
            return target;
        }
    }

    /**
     * True if has "dynamicCredentials" attribute
     */
    public boolean isSetDynamicCredentials() {
        synchronized (monitor()) {
            check_orphaned();
            // True only when the attribute node exists, whatever its value.
            return get_store().find_attribute_user(DYNAMICCREDENTIALS_QNAME) != null;
        }
    }

    /**
     * Sets the "dynamicCredentials" attribute
     */
    public void setDynamicCredentials(boolean dynamicCredentials) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue)get_store().find_attribute_user(DYNAMICCREDENTIALS_QNAME);
            if (target == null) {
                target = (SimpleValue)get_store().add_attribute_user(DYNAMICCREDENTIALS_QNAME);
            }
            // Creates the attribute on first use, then writes the boolean into it.
            target.setBooleanValue(dynamicCredentials);
        }
    }

    /**
     * Sets (as xml) the "dynamicCredentials" attribute
     */
    public void xsetDynamicCredentials(XmlBoolean dynamicCredentials) {
        synchronized (monitor()) {
            check_orphaned();
            XmlBoolean target = null;
            target = (XmlBoolean)get_store().find_attribute_user(DYNAMICCREDENTIALS_QNAME);
            if (target == null) {
                target = (XmlBoolean)get_store().add_attribute_user(DYNAMICCREDENTIALS_QNAME);
            }
            // Copies the typed boolean value into the stored attribute.
            target.set(dynamicCredentials);
        }
    }

    /**
     * Unsets the "dynamicCredentials" attribute
     */
    public void unsetDynamicCredentials() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the attribute, so later reads fall back to false and isSetDynamicCredentials
            // returns false.
            get_store().remove_attribute(DYNAMICCREDENTIALS_QNAME);
        }
    }
}
