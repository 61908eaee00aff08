/*
 * Wraps an XML document whose root is a single operation element in the connector namespace,
 * exposing it as an OperationType through Apache XMLBeans. Every accessor locks the store's
 * monitor and checks attachment before reading or changing the store. setOperation writes into the
 * first existing operation element or creates one. addNewOperation always appends, and
 * getOperation returns only the first, or null when there is none.
 */
package com.selnoto.bpms.connectors.jdbc.impl;

import com.selnoto.bpms.connectors.jdbc.OperationDocument;
import com.selnoto.bpms.connectors.jdbc.OperationType;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one operation(@http://bpms.selnoto.com/connectors/jdbc/) element.
 *
 * This is a complex type.
 */
public class OperationDocumentImpl extends XmlComplexContentImpl implements OperationDocument
{
    public OperationDocumentImpl(SchemaType sType)
    {
        super(sType);
    }

    /**
     * Lookups use this namespace-qualified name, so an operation element without the connector
     * namespace is ignored.
     */
    private static final QName OPERATION$0 =
        new QName("http://bpms.selnoto.com/connectors/jdbc/", "operation");

    /** Gets the "operation" element */
    public OperationType getOperation() {
        synchronized (monitor()) {
            check_orphaned();
            OperationType target = null;
            target = (OperationType) get_store().find_element_user(OPERATION$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /** Sets the "operation" element */
    public void setOperation(OperationType operation) {
        synchronized (monitor()) {
            check_orphaned();
            OperationType target = null;
            target = (OperationType) get_store().find_element_user(OPERATION$0, 0);
            if (target == null) {
                target = (OperationType) get_store().add_element_user(OPERATION$0);
            }
            // The given OperationType's content replaces that of the document's own node.
            target.set(operation);
        }
    }

    /** Appends and returns a new empty "operation" element */
    public OperationType addNewOperation() {
        synchronized (monitor()) {
            check_orphaned();
            OperationType target = null;
            // Appends even when an operation element already exists, so a second call leaves two,
            // and getOperation still sees the first.
            target = (OperationType) get_store().add_element_user(OPERATION$0);
            return target;
        }
    }
}
