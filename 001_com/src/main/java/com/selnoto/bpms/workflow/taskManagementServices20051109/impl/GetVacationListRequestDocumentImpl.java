/*
 * Wraps an XML document whose single root element, getVacationListRequest, holds one
 * participantToken string. The outer class finds, replaces or appends that root through the
 * XMLBeans store. The nested GetVacationListRequestImpl reads and writes the token either as a
 * plain String or as an XmlString. Every accessor takes the monitor() lock and calls
 * check_orphaned() before touching get_store(), so accesses to one document run one at a time and
 * are refused on a detached object.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListRequestDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 */
public class GetVacationListRequestDocumentImpl extends XmlComplexContentImpl implements GetVacationListRequestDocument {
    public GetVacationListRequestDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Lookups match both the namespace and the local part, so a getVacationListRequest element in
     * any other namespace is not seen by these accessors.
     */
    private static final QName GETVACATIONLISTREQUEST$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "getVacationListRequest");

    /**
     * Gets the "getVacationListRequest" element
     */
    @Override
    public GetVacationListRequestDocument.GetVacationListRequest getGetVacationListRequest() {
        // monitor() is the lock shared by the whole document store, so this read waits for any
        // writer of the same document to finish.
        synchronized (monitor()) {
            check_orphaned();
            GetVacationListRequestDocument.GetVacationListRequest target = null;
            // Index 0 selects the first matching child; when no root element is present the store
            // yields null, which reaches the caller as is.
            target = (GetVacationListRequestDocument.GetVacationListRequest) get_store().find_element_user(GETVACATIONLISTREQUEST$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "getVacationListRequest" element
     */
    @Override
    public void setGetVacationListRequest(GetVacationListRequestDocument.GetVacationListRequest getVacationListRequest) {
        synchronized (monitor()) {
            check_orphaned();
            GetVacationListRequestDocument.GetVacationListRequest target = null;
            // Looks up before adding so that repeated setter calls reuse the one root element
            // instead of appending a second.
            target = (GetVacationListRequestDocument.GetVacationListRequest) get_store().find_element_user(GETVACATIONLISTREQUEST$0, 0);
            if (target == null) {
                target = (GetVacationListRequestDocument.GetVacationListRequest) get_store().add_element_user(GETVACATIONLISTREQUEST$0);
            }
            // The lookup-or-append above guarantees that target is non-null here, so set never
            // runs on a missing element.
            target.set(getVacationListRequest);
        }
    }

    /**
     * Appends and returns a new empty "getVacationListRequest" element
     */
    @Override
    public GetVacationListRequestDocument.GetVacationListRequest addNewGetVacationListRequest() {
        synchronized (monitor()) {
            check_orphaned();
            GetVacationListRequestDocument.GetVacationListRequest target = null;
            // Appends without checking for an existing root, so it suits a fresh document; the
            // returned element is live and is meant to be filled in place.
            target = (GetVacationListRequestDocument.GetVacationListRequest) get_store().add_element_user(GETVACATIONLISTREQUEST$0);
            return target;
        }
    }

    /**
     * An XML getVacationListRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class GetVacationListRequestImpl extends XmlComplexContentImpl implements GetVacationListRequestDocument.GetVacationListRequest {
        public GetVacationListRequestImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * The only child name this type reads or writes; it uses the same namespace as the root
         * element.
         */
        private static final QName PARTICIPANTTOKEN$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");

        /**
         * Gets the "participantToken" element
         */
        @Override
        public String getParticipantToken() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // A missing participantToken gives null, so callers can tell an absent token from
                // one that is present but empty.
                target = (SimpleValue) get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null) {
                    return null;
                }
                return target.getStringValue();
            }
        }

        /**
         * Gets (as xml) the "participantToken" element
         */
        @Override
        public XmlString xgetParticipantToken() {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Returns the typed view as found, or null when absent; it is the stored element
                // itself, so setting it later changes the document.
                target = (XmlString) get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                return target;
            }
        }

        /**
         * Sets the "participantToken" element
         */
        @Override
        public void setParticipantToken(String participantToken) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Creates the element on first write, so the token can be set without calling any
                // add method beforehand.
                target = (SimpleValue) get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null) {
                    target = (SimpleValue) get_store().add_element_user(PARTICIPANTTOKEN$0);
                }
                target.setStringValue(participantToken);
            }
        }

        /**
         * Sets (as xml) the "participantToken" element
         */
        @Override
        public void xsetParticipantToken(XmlString participantToken) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Uses the same find-or-create step as setParticipantToken, but the value arrives
                // as an XmlString and is set whole rather than from text.
                target = (XmlString) get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null) {
                    target = (XmlString) get_store().add_element_user(PARTICIPANTTOKEN$0);
                }
                target.set(participantToken);
            }
        }
    }
}
