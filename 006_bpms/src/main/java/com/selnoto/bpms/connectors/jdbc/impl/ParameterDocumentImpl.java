/*
 * Wraps a document whose root is a single parameter element of ParameterType. Its methods get, set
 * or append that element, each under the shared monitor after checking that the object is still
 * attached.
 */
package com.selnoto.bpms.connectors.jdbc.impl;

import com.selnoto.bpms.connectors.jdbc.ParameterDocument;
import com.selnoto.bpms.connectors.jdbc.ParameterType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one parameter(@http://bpms.selnoto.com/connectors/jdbc/) element.
 *
 * This is a complex type.
 */
public class ParameterDocumentImpl extends XmlComplexContentImpl implements ParameterDocument {
    public ParameterDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Namespace-qualified name of the root element handled here.
     */
    private static final QName PARAMETER_QNAME = new QName("http://bpms.selnoto.com/connectors/jdbc/", "parameter");

    /**
     * Gets the "parameter" element
     */
    public ParameterType getParameter() {
        synchronized (monitor()) {
            check_orphaned();
            ParameterType target = null;
            // Returns the first parameter child, or null when the document has none yet.
            target = (ParameterType)get_store().find_element_user(PARAMETER_QNAME, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "parameter" element
     */
    public void setParameter(ParameterType parameter) {
        synchronized (monitor()) {
            check_orphaned();
            ParameterType target = null;
            // Reuses an existing root parameter so that setting twice still leaves one, creating
            // it only when absent.
            target = (ParameterType)get_store().find_element_user(PARAMETER_QNAME, 0);
            if (target == null) {
                target = (ParameterType)get_store().add_element_user(PARAMETER_QNAME);
            }
            // Copies the argument's content in; the argument itself is not attached to this
            // document.
            target.set(parameter);
        }
    }

    /**
     * Appends and returns a new empty "parameter" element
     */
    public ParameterType addNewParameter() {
        synchronized (monitor()) {
            check_orphaned();
            ParameterType target = null;
            // Appends unconditionally, so calling it after setParameter leaves two parameter
            // elements, and getParameter still returns the first.
            target = (ParameterType)get_store().add_element_user(PARAMETER_QNAME);
            return target;
        }
    }
}
