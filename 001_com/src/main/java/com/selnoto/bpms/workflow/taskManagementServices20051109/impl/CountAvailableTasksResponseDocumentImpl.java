/*
 * Wraps a countAvailableTasksResponse document whose single child holds the result as text. The
 * String accessors read or replace that text, while the XmlString accessors expose the stored node
 * or copy a value into it. Each one locks the object's monitor and checks that the object is still
 * attached before it uses the store.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.CountAvailableTasksResponseDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML countAvailableTasksResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
 * <p>
 * This is a complex type.
 * <p>
 * This type contains the following elements:
 * <ul>
 * <li>countAvailableTasksResponse : string</li>
 * </ul>
 */
public class CountAvailableTasksResponseDocumentImpl extends XmlComplexContentImpl implements CountAvailableTasksResponseDocument {
    public CountAvailableTasksResponseDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Qualified name that links every accessor here to the one response element.
     */
    private static final QName COUNTAVAILABLETASKSRESPONSE$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "countAvailableTasksResponse");

    /**
     * Gets the "countAvailableTasksResponse" element
     */
    public String getCountAvailableTasksResponse() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Returns null when the response element is absent, which differs from an element that
            // is present with empty text.
            target = (SimpleValue) get_store().find_element_user(COUNTAVAILABLETASKSRESPONSE$0, 0);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Gets (as xml) the "countAvailableTasksResponse" element
     */
    public XmlString xgetCountAvailableTasksResponse() {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // Hands back the live stored node or null, not a copy.
            target = (XmlString) get_store().find_element_user(COUNTAVAILABLETASKSRESPONSE$0, 0);
            return target;
        }
    }

    /**
     * Sets the "countAvailableTasksResponse" element
     */
    public void setCountAvailableTasksResponse(String countAvailableTasksResponse) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // Find-or-append: the first call creates the element, and later calls overwrite its
            // text.
            target = (SimpleValue) get_store().find_element_user(COUNTAVAILABLETASKSRESPONSE$0, 0);
            if (target == null) {
                target = (SimpleValue) get_store().add_element_user(COUNTAVAILABLETASKSRESPONSE$0);
            }
            target.setStringValue(countAvailableTasksResponse);
        }
    }

    /**
     * Sets (as xml) the "countAvailableTasksResponse" element
     */
    public void xsetCountAvailableTasksResponse(XmlString countAvailableTasksResponse) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            // set copies the given XmlString's value into the child, leaving the argument detached
            // from this document.
            target = (XmlString) get_store().find_element_user(COUNTAVAILABLETASKSRESPONSE$0, 0);
            if (target == null) {
                target = (XmlString) get_store().add_element_user(COUNTAVAILABLETASKSRESPONSE$0);
            }
            target.set(countAvailableTasksResponse);
        }
    }
}
