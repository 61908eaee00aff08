/*
 * Wraps a document whose single child is a clearCacheRequest element, and reads and writes that
 * child through the XmlBeans store behind this object. Each accessor locks the object's monitor,
 * confirms the object is still attached, and then finds or appends the child by its qualified
 * name. The nested element type adds no fields of its own.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML clearCacheRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
 * <p>
 * This is a complex type.
 * <p>
 * This type contains the following elements:
 * <ul>
 * <li>clearCacheRequest</li>
 * </ul>
 */
public class ClearCacheRequestDocumentImpl extends XmlComplexContentImpl implements ClearCacheRequestDocument {
    public ClearCacheRequestDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Qualified name used for every store lookup and append below, so all three accessors act on
     * the same child.
     */
    private static final QName CLEARCACHEREQUEST$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "clearCacheRequest");

    /**
     * Gets the "clearCacheRequest" element
     */
    public ClearCacheRequest getClearCacheRequest() {
        // Reads under the shared monitor so another thread cannot change the store during the
        // lookup; index 0 picks the first matching child, and null comes back when none exists.
        synchronized (monitor()) {
            check_orphaned();
            ClearCacheRequest target = null;
            target = (ClearCacheRequest) get_store().find_element_user(CLEARCACHEREQUEST$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "clearCacheRequest" element
     */
    public void setClearCacheRequest(ClearCacheRequest clearCacheRequest) {
        synchronized (monitor()) {
            check_orphaned();
            ClearCacheRequest target = null;
            // Reuses the existing child when there is one and appends one only when it is absent,
            // so repeated calls leave a single element; set then copies the argument's content
            // into that element.
            target = (ClearCacheRequest) get_store().find_element_user(CLEARCACHEREQUEST$0, 0);
            if (target == null) {
                target = (ClearCacheRequest) get_store().add_element_user(CLEARCACHEREQUEST$0);
            }
            target.set(clearCacheRequest);
        }
    }

    /**
     * Appends and returns a new empty "clearCacheRequest" element
     */
    public ClearCacheRequest addNewClearCacheRequest() {
        synchronized (monitor()) {
            check_orphaned();
            ClearCacheRequest target = null;
            // Unlike the setter, this appends without looking first, so a second call yields two
            // children while the getter still returns only the first.
            target = (ClearCacheRequest) get_store().add_element_user(CLEARCACHEREQUEST$0);
            return target;
        }
    }
    /**
     * An XML clearCacheRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class ClearCacheRequestImpl extends XmlComplexContentImpl implements ClearCacheRequest {
        public ClearCacheRequestImpl(SchemaType sType) {
            super(sType);
        }

    }
}
