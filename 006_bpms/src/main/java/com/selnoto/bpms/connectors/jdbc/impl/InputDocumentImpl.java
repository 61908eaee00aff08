/*
 * Wraps an XML document whose root is a single input element in the connector namespace, exposing
 * that element as a ParamType through Apache XMLBeans. Each accessor locks the store's monitor and
 * checks that the object is still attached before touching the store. setInput reuses an existing
 * input element when one is present. addNewInput always appends a fresh one, and getInput reads
 * only the first.
 */
package com.selnoto.bpms.connectors.jdbc.impl;

import com.selnoto.bpms.connectors.jdbc.InputDocument;
import com.selnoto.bpms.connectors.jdbc.ParamType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one input(@http://bpms.selnoto.com/connectors/jdbc/) element.
 *
 * This is a complex type.
 */
public class InputDocumentImpl extends XmlComplexContentImpl implements InputDocument
{
    public InputDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * The root element is matched by this qualified name, so an input element in any other
     * namespace is not found.
     */
    private static final QName INPUT$0 =
        new QName("http://bpms.selnoto.com/connectors/jdbc/", "input");

    /** Gets the "input" element */
    public ParamType getInput() {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            target = (ParamType) get_store().find_element_user(INPUT$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /** Sets the "input" element */
    public void setInput(ParamType input) {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            target = (ParamType) get_store().find_element_user(INPUT$0, 0);
            if (target == null) {
                target = (ParamType) get_store().add_element_user(INPUT$0);
            }
            // The content of the given ParamType is written into this document's own input node.
            target.set(input);
        }
    }

    /** Appends and returns a new empty "input" element */
    public ParamType addNewInput() {
        synchronized (monitor()) {
            check_orphaned();
            ParamType target = null;
            target = (ParamType) get_store().add_element_user(INPUT$0);
            return target;
        }
    }
}
