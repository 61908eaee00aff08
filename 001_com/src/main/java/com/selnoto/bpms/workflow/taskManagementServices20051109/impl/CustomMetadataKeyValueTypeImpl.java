/*
 * Holds one key/value pair as two text child elements, key and value, each reachable as a plain
 * String or as an XmlString node. Both sets of accessors follow the same pattern: lock the
 * object's monitor, check that the object is still attached, then find the first child with the
 * given name. A setter appends that child only when it finds none.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.CustomMetadataKeyValueType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML CustomMetadataKeyValueType(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
 * <p>
 * This is a complex type.
 * <p>
 * This type contains the following elements:
 * <ul>
 * <li>key : string</li>
 * <li>value : string</li>
 * </ul>
 */
public class CustomMetadataKeyValueTypeImpl extends XmlComplexContentImpl implements CustomMetadataKeyValueType {
    public CustomMetadataKeyValueTypeImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Names of the two children; the key accessors use KEY$0 and the value accessors use VALUE$2.
     */
    private static final QName KEY$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "key");
    private static final QName VALUE$2 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "value");

    /**
     * Gets the "key" element
     */
    public String getKey() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Null when no key child exists, so an unset key and an empty key stay
            // distinguishable.
            target = (SimpleValue) get_store().find_element_user(KEY$0, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "key" element
     */
    public XmlString xgetKey() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Returns the live key node or null; changes made through it write straight into this
            // pair.
            target = (XmlString) get_store().find_element_user(KEY$0, 0);
            return target;
        }
    }

    /**
     * Sets the "key" element
     */
    public void setKey(String key) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Only the first key child is ever read or updated, and one is appended only when none
            // exists, so setKey("a") followed by setKey("b") leaves a single key with text b.
            target = (SimpleValue) get_store().find_element_user(KEY$0, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(KEY$0);
            }
            target.setStringValue(key);
        }
    }

    /**
     * Sets (as xml) the "key" element
     */
    public void xsetKey(XmlString key) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Copies the XmlString's value into the found or newly appended key child.
            target = (XmlString) get_store().find_element_user(KEY$0, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(KEY$0);
            }
            target.set(key);
        }
    }

    /**
     * Gets the "value" element
     */
    public String getValue() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Same rule as getKey, applied to value: an absent element gives null.
            target = (SimpleValue) get_store().find_element_user(VALUE$2, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "value" element
     */
    public XmlString xgetValue() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_element_user(VALUE$2, 0);
            return target;
        }
    }

    /**
     * Sets the "value" element
     */
    public void setValue(String value) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Find-or-append on value, so an existing value's text is replaced.
            target = (SimpleValue) get_store().find_element_user(VALUE$2, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(VALUE$2);
            }
            target.setStringValue(value);
        }
    }

    /**
     * Sets (as xml) the "value" element
     */
    public void xsetValue(XmlString value) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // XmlString form of setValue; it copies the argument's value rather than attaching the
            // argument itself.
            target = (XmlString) get_store().find_element_user(VALUE$2, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(VALUE$2);
            }
            target.set(value);
        }
    }
}
