/*
 * Wraps an XML document whose root element, getVacationListResponse, holds a repeating sequence of
 * userVacation entries typed as VacationMetadata. The outer class finds, replaces or appends that
 * root. The nested GetVacationListResponseImpl gives list-style access to the entries, both in
 * bulk and by position. Each method locks monitor() and calls check_orphaned() before reaching
 * get_store(), so operations on one document run one at a time. Positions are zero-based and count
 * only userVacation children, in document order.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.GetVacationListResponseDocument;
import com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML document.
 */
public class GetVacationListResponseDocumentImpl extends XmlComplexContentImpl implements GetVacationListResponseDocument {
    public GetVacationListResponseDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Matched by both namespace and local name; the root accessors below all look up this one
     * name.
     */
    private static final QName GETVACATIONLISTRESPONSE$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "getVacationListResponse");

    /**
     * Gets the "getVacationListResponse" element
     */
    @Override
    public GetVacationListResponseDocument.GetVacationListResponse getGetVacationListResponse() {
        // The lock is shared across the document, so this lookup cannot interleave with a writer
        // changing the root.
        synchronized (monitor()) {
            check_orphaned();
            GetVacationListResponseDocument.GetVacationListResponse target = null;
            target = (GetVacationListResponseDocument.GetVacationListResponse) get_store().find_element_user(GETVACATIONLISTRESPONSE$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "getVacationListResponse" element
     */
    @Override
    public void setGetVacationListResponse(GetVacationListResponseDocument.GetVacationListResponse getVacationListResponse) {
        synchronized (monitor()) {
            check_orphaned();
            GetVacationListResponseDocument.GetVacationListResponse target = null;
            // Reuses an existing root if there is one and appends only when none exists, so the
            // document keeps a single root however often the setter is called.
            target = (GetVacationListResponseDocument.GetVacationListResponse) get_store().find_element_user(GETVACATIONLISTRESPONSE$0, 0);
            if (target == null) {
                target = (GetVacationListResponseDocument.GetVacationListResponse) get_store().add_element_user(GETVACATIONLISTRESPONSE$0);
            }
            target.set(getVacationListResponse);
        }
    }

    /**
     * Appends and returns a new empty "getVacationListResponse" element
     */
    @Override
    public GetVacationListResponseDocument.GetVacationListResponse addNewGetVacationListResponse() {
        synchronized (monitor()) {
            check_orphaned();
            GetVacationListResponseDocument.GetVacationListResponse target = null;
            // Appends without looking for an existing root; the returned element is live, and
            // entries are added to it through addNewUserVacation or insertNewUserVacation.
            target = (GetVacationListResponseDocument.GetVacationListResponse) get_store().add_element_user(GETVACATIONLISTRESPONSE$0);
            return target;
        }
    }

    /**
     * An XML getVacationListResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class GetVacationListResponseImpl extends XmlComplexContentImpl implements GetVacationListResponseDocument.GetVacationListResponse {
        public GetVacationListResponseImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Each entry in the list is a child with this name; children with other names are ignored
         * by every list method here.
         */
        private static final QName USERVACATION$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "userVacation");

        /**
         * Gets array of all "userVacation" elements
         */
        @Override
        public VacationMetadata[] getUserVacationArray() {
            synchronized (monitor()) {
                check_orphaned();
                // The store fills this list with every matching child in document order, and it is
                // then copied into a new array of exactly that size.
                List targetList = new ArrayList<>();
                get_store().find_all_element_users(USERVACATION$0, targetList);
                VacationMetadata[] result = new VacationMetadata[targetList.size()];
                // Passing a correctly sized array makes toArray fill it in place; the array is a
                // snapshot, so later adds or removes do not change its length, though its elements
                // are the live stored entries.
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * Gets ith "userVacation" element
         */
        @Override
        public VacationMetadata getUserVacationArray(int i) {
            synchronized (monitor()) {
                check_orphaned();
                VacationMetadata target = null;
                // The store returns null when fewer than i+1 entries exist; with two entries, i =
                // 2 yields null and so throws below.
                target = (VacationMetadata) get_store().find_element_user(USERVACATION$0, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }

        /**
         * Returns number of "userVacation" element
         */
        @Override
        public int sizeOfUserVacationArray() {
            synchronized (monitor()) {
                check_orphaned();
                // Counts directly in the store, so it reflects adds and removes made after any
                // earlier getUserVacationArray call.
                return get_store().count_elements(USERVACATION$0);
            }
        }

        /**
         * Sets array of all "userVacation" element
         */
        @Override
        public void setUserVacationArray(VacationMetadata[] userVacationArray) {
            synchronized (monitor()) {
                check_orphaned();
                // Replaces the whole userVacation sequence, so the entries afterwards match the
                // given array in number and order.
                arraySetterHelper(userVacationArray, USERVACATION$0);
            }
        }

        /**
         * Sets ith "userVacation" element
         */
        @Override
        public void setUserVacationArray(int i, VacationMetadata userVacation) {
            synchronized (monitor()) {
                check_orphaned();
                VacationMetadata target = null;
                // Only replaces an existing entry; unlike the single-element setters this never
                // creates one, so i must be below sizeOfUserVacationArray().
                target = (VacationMetadata) get_store().find_element_user(USERVACATION$0, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                target.set(userVacation);
            }
        }

        /**
         * Inserts and returns a new empty value (as xml) as the ith "userVacation" element
         */
        @Override
        public VacationMetadata insertNewUserVacation(int i) {
            synchronized (monitor()) {
                check_orphaned();
                VacationMetadata target = null;
                // Inserts before the current entry at i and shifts the later ones: inserting at 1
                // into [a, b] gives [a, new, b].
                target = (VacationMetadata) get_store().insert_element_user(USERVACATION$0, i);
                return target;
            }
        }

        /**
         * Appends and returns a new empty value (as xml) as the last "userVacation" element
         */
        @Override
        public VacationMetadata addNewUserVacation() {
            synchronized (monitor()) {
                check_orphaned();
                VacationMetadata target = null;
                // Always appends after the last entry, so the new element's index equals the size
                // before the call.
                target = (VacationMetadata) get_store().add_element_user(USERVACATION$0);
                return target;
            }
        }

        /**
         * Removes the ith "userVacation" element
         */
        @Override
        public void removeUserVacation(int i) {
            synchronized (monitor()) {
                check_orphaned();
                // Later entries shift down by one, so when removing several by index, going from
                // the highest index down keeps the remaining indexes valid.
                get_store().remove_element(USERVACATION$0, i);
            }
        }
    }
}
