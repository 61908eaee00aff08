/*
 * Binds an XML document whose root element is a delete-vacation request carrying two string
 * children, a vacation id and a participant token. The outer class reaches that root element
 * through the store, and the nested DeleteVacationRequestImpl reads and writes the two children.
 * Each child has a plain String accessor pair and an XmlString accessor pair over the same
 * element. Every method holds the lock from monitor() and calls check_orphaned() before using
 * get_store(). Getters return null when a child is absent, while setters create a missing child
 * first, so a set call does not fail on absence.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.DeleteVacationRequestDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document type.
 * Localname: deleteVacationRequest
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.DeleteVacationRequestDocument
 */
public class DeleteVacationRequestDocumentImpl extends XmlComplexContentImpl implements DeleteVacationRequestDocument {
    public DeleteVacationRequestDocumentImpl(SchemaType sType) {
        super(sType);
    }

    private static final QName DELETEVACATIONREQUEST = new QName(
            "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "deleteVacationRequest");

    /**
     * Gets the "deleteVacationRequest" element
     */
    public DeleteVacationRequest getDeleteVacationRequest() {
        synchronized (monitor()) {
            check_orphaned();
            DeleteVacationRequest target = null;
            // Only the first matching root element, index 0, is looked up; when none exists yet
            // the null is passed straight to the caller.
            target = (DeleteVacationRequest) get_store().find_element_user(DELETEVACATIONREQUEST, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "deleteVacationRequest" element
     */
    public void setDeleteVacationRequest(DeleteVacationRequest deleteVacationRequest) {
        synchronized (monitor()) {
            check_orphaned();
            DeleteVacationRequest target = null;
            // Looking for an existing root before adding one means repeated set calls overwrite
            // the same element instead of adding a second one.
            target = (DeleteVacationRequest) get_store().find_element_user(DELETEVACATIONREQUEST, 0);
            if (target == null) {
                target = (DeleteVacationRequest) get_store().add_element_user(DELETEVACATIONREQUEST);
            }
            // set copies the argument's content into the stored element rather than attaching the
            // argument object itself.
            target.set(deleteVacationRequest);
        }
    }

    /**
     * Appends and returns a new empty "deleteVacationRequest" element
     */
    public DeleteVacationRequest addNewDeleteVacationRequest() {
        synchronized (monitor()) {
            check_orphaned();
            DeleteVacationRequest target = null;
            // Unlike setDeleteVacationRequest, no lookup happens first, so the store always gains
            // a fresh empty element, and the returned live object is meant to be filled in by the
            // caller.
            target = (DeleteVacationRequest) get_store().add_element_user(DELETEVACATIONREQUEST);
            return target;
        }
    }

    /**
     * An XML deleteVacationRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class DeleteVacationRequestImpl extends XmlComplexContentImpl implements DeleteVacationRequest {
        public DeleteVacationRequestImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Qualified names of the two children; both accessor pairs for a child use the same
         * constant, so the String and XmlString forms always see the same element.
         */
        private static final QName VACID = new QName(
                "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "vacId");
        private static final QName PARTICIPANTTOKEN = new QName(
                "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");

        /**
         * Gets the "vacId" element
         */
        public String getVacId() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Only the first vacId child, index 0, is read, and an absent child maps to null
                // rather than to an exception.
                target = (SimpleValue) get_store().find_element_user(VACID, 0);
                if (target == null) {
                    return null;
                }
                return target.getStringValue();
            }
        }

        /**
         * Gets (as xml) the "vacId" element
         */
        public XmlString xgetVacId() {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // The XmlString is returned live, so changes made through it alter the document;
                // it is null when the child is absent.
                target = (XmlString) get_store().find_element_user(VACID, 0);
                return target;
            }
        }

        /**
         * Sets the "vacId" element
         */
        public void setVacId(String vacId) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // The same find-then-add order as the root setter means only one vacId child is
                // ever created by this method, and later calls change its text in place.
                target = (SimpleValue) get_store().find_element_user(VACID, 0);
                if (target == null) {
                    target = (SimpleValue) get_store().add_element_user(VACID);
                }
                target.setStringValue(vacId);
            }
        }

        /**
         * Sets (as xml) the "vacId" element
         */
        public void xsetVacId(XmlString vacId) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Creating the child on demand lets xsetVacId work on a fresh request, and set
                // then copies the given XmlString's value into it.
                target = (XmlString) get_store().find_element_user(VACID, 0);
                if (target == null) {
                    target = (XmlString) get_store().add_element_user(VACID);
                }
                target.set(vacId);
            }
        }

        /**
         * Gets the "participantToken" element
         */
        public String getParticipantToken() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Reads the participantToken child in the same way as getVacId, returning null
                // when the element is missing.
                target = (SimpleValue) get_store().find_element_user(PARTICIPANTTOKEN, 0);
                if (target == null) {
                    return null;
                }
                return target.getStringValue();
            }
        }

        /**
         * Gets (as xml) the "participantToken" element
         */
        public XmlString xgetParticipantToken() {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Live view of the token element, or null when absent, matching xgetVacId.
                target = (XmlString) get_store().find_element_user(PARTICIPANTTOKEN, 0);
                return target;
            }
        }

        /**
         * Sets the "participantToken" element
         */
        public void setParticipantToken(String participantToken) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Find-then-add keeps a single participantToken child, whose text is replaced on
                // each call.
                target = (SimpleValue) get_store().find_element_user(PARTICIPANTTOKEN, 0);
                if (target == null) {
                    target = (SimpleValue) get_store().add_element_user(PARTICIPANTTOKEN);
                }
                target.setStringValue(participantToken);
            }
        }

        /**
         * Sets (as xml) the "participantToken" element
         */
        public void xsetParticipantToken(XmlString participantToken) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Creates the token element if missing, then copies the given XmlString into it
                // rather than attaching the argument.
                target = (XmlString) get_store().find_element_user(PARTICIPANTTOKEN, 0);
                if (target == null) {
                    target = (XmlString) get_store().add_element_user(PARTICIPANTTOKEN);
                }
                target.set(participantToken);
            }
        }
    }
}
