/*
 * Wraps a document whose root is a single output element of ParamType. It offers get, set and
 * append on that element under the shared monitor, after checking that the object is still
 * attached.
 */
package com.selnoto.bpms.connectors.jdbc.impl;

import com.selnoto.bpms.connectors.jdbc.OutputDocument;
import com.selnoto.bpms.connectors.jdbc.ParamType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one output(@http://bpms.selnoto.com/connectors/jdbc/) element.
 *
 * This is a complex type.
 */
public class OutputDocumentImpl extends XmlComplexContentImpl implements OutputDocument {
    public OutputDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Namespace-qualified name of the root element handled here.
     */
    private static final QName OUTPUT_QNAME = new QName("http://bpms.selnoto.com/connectors/jdbc/", "output");

    /**
     * Gets the "output" element
     */
    public ParamType getOutput() {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            // The first output child is returned, or null when the document has none.
            target = (ParamType)get_store().find_element_user(OUTPUT_QNAME, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "output" element
     */
    public void setOutput(ParamType output) {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            // Finds or creates the root output, then copies the argument's content into it.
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
            // Appends without checking, so a call on a document that already has an output adds a
            // second one.
            target = (ParamType)get_store().add_element_user(OUTPUT_QNAME);
            return target;
        }
    }
}
