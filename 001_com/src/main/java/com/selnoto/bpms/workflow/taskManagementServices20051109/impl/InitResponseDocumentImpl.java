/*
 * Wraps an XML document whose root element, initResponse, holds one userProcessResponse child.
 * Three nested classes mirror that nesting. The outer class manages the root, and InitResponseImpl
 * manages the userProcessResponse child with the same find, replace-or-create and append steps.
 * UserProcessResponseImpl backs that child but declares no accessors of its own. Each access locks
 * monitor(), calls check_orphaned() and then works through get_store(); getters return null when
 * an element is absent, while setters create it first.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.InitResponseDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 */
public class InitResponseDocumentImpl extends XmlComplexContentImpl implements InitResponseDocument {
    public InitResponseDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * The root name, matched by both namespace and local part when the store searches for it.
     */
    private static final QName INITRESPONSE$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "initResponse");

    /**
     * Gets the "initResponse" element
     */
    @Override
    public InitResponseDocument.InitResponse getInitResponse() {
        // The lock is shared by the whole document, so this read cannot see a root that a
        // concurrent setter is halfway through creating.
        synchronized (monitor()) {
            check_orphaned();
            InitResponseDocument.InitResponse target = null;
            // Takes the first initResponse child; null flows back when the document has no root
            // yet.
            target = (InitResponseDocument.InitResponse) get_store().find_element_user(INITRESPONSE$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "initResponse" element
     */
    @Override
    public void setInitResponse(InitResponseDocument.InitResponse initResponse) {
        synchronized (monitor()) {
            check_orphaned();
            InitResponseDocument.InitResponse target = null;
            // A lookup comes before any append, so calling the setter again overwrites the same
            // root rather than adding another.
            target = (InitResponseDocument.InitResponse) get_store().find_element_user(INITRESPONSE$0, 0);
            if (target == null) {
                target = (InitResponseDocument.InitResponse) get_store().add_element_user(INITRESPONSE$0);
            }
            target.set(initResponse);
        }
    }

    /**
     * Appends and returns a new empty "initResponse" element
     */
    @Override
    public InitResponseDocument.InitResponse addNewInitResponse() {
        synchronized (monitor()) {
            check_orphaned();
            InitResponseDocument.InitResponse target = null;
            // Appends without a lookup; use it on a fresh document and then fill the returned
            // element, for example with addNewUserProcessResponse.
            target = (InitResponseDocument.InitResponse) get_store().add_element_user(INITRESPONSE$0);
            return target;
        }
    }

    /**
     * An XML initResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class InitResponseImpl extends XmlComplexContentImpl implements InitResponseDocument.InitResponse {
        /**
         * Backs the initResponse element itself, whose only managed child is userProcessResponse.
         */
        public InitResponseImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * The child's qualified name, in the same namespace as the root element.
         */
        private static final QName USERPROCESSRESPONSE$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "userProcessResponse");

        /**
         * Gets the "userProcessResponse" element
         */
        @Override
        public InitResponseDocument.InitResponse.UserProcessResponse getUserProcessResponse() {
            synchronized (monitor()) {
                check_orphaned();
                InitResponseDocument.InitResponse.UserProcessResponse target = null;
                // Index 0 picks the first such child; an absent child gives null rather than an
                // exception.
                target = (InitResponseDocument.InitResponse.UserProcessResponse) get_store().find_element_user(USERPROCESSRESPONSE$0, 0);
                if (target == null) {
                    return null;
                }
                return target;
            }
        }

        /**
         * Sets the "userProcessResponse" element
         */
        @Override
        public void setUserProcessResponse(InitResponseDocument.InitResponse.UserProcessResponse userProcessResponse) {
            synchronized (monitor()) {
                check_orphaned();
                InitResponseDocument.InitResponse.UserProcessResponse target = null;
                // Find-or-create keeps a single userProcessResponse child no matter how often this
                // is called.
                target = (InitResponseDocument.InitResponse.UserProcessResponse) get_store().find_element_user(USERPROCESSRESPONSE$0, 0);
                if (target == null) {
                    target = (InitResponseDocument.InitResponse.UserProcessResponse) get_store().add_element_user(USERPROCESSRESPONSE$0);
                }
                // The target is guaranteed to exist at this point, because the branch above
                // appended it when the lookup found none.
                target.set(userProcessResponse);
            }
        }

        /**
         * Appends and returns a new empty "userProcessResponse" element
         */
        @Override
        public InitResponseDocument.InitResponse.UserProcessResponse addNewUserProcessResponse() {
            synchronized (monitor()) {
                check_orphaned();
                InitResponseDocument.InitResponse.UserProcessResponse target = null;
                // Appends a fresh, empty child each time it is called, with no check for one
                // already present.
                target = (InitResponseDocument.InitResponse.UserProcessResponse) get_store().add_element_user(USERPROCESSRESPONSE$0);
                return target;
            }
        }

        /**
         * An XML userProcessResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
         *
         * This is a complex type.
         */
        public static class UserProcessResponseImpl extends XmlComplexContentImpl implements InitResponseDocument.InitResponse.UserProcessResponse {
            /**
             * Holds no fields or accessors, so any content of userProcessResponse is reached only
             * through the generic XmlObject methods inherited from the base class.
             */
            public UserProcessResponseImpl(SchemaType sType) {
                super(sType);
            }
        }
    }
}
