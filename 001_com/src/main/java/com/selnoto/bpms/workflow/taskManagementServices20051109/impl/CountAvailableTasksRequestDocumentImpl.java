/*
 * Wraps a countAvailableTasksRequest document and its nested element, which carries three text
 * children: participantToken, taskType and subQuery. The outer class manages the one nested
 * element, and the inner class reads and writes each text child either as a plain String or as an
 * XmlString view of the same stored node. Every accessor takes the object's monitor, checks that
 * the object is still attached to its document, and then looks up or appends children by qualified
 * name. The QName constants are therefore the only link between these methods and the XML.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.CountAvailableTasksRequestDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML countAvailableTasksRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
 * <p>
 * This is a complex type.
 * <p>
 * This type contains the following elements:
 * <ul>
 * <li>countAvailableTasksRequest</li>
 * </ul>
 */
public class CountAvailableTasksRequestDocumentImpl extends XmlComplexContentImpl implements CountAvailableTasksRequestDocument {
    public CountAvailableTasksRequestDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Name of the nested element; the getter, the setter and addNew all key off it.
     */
    private static final QName COUNTAVAILABLETASKSREQUEST$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "countAvailableTasksRequest");

    /**
     * Gets the "countAvailableTasksRequest" element
     */
    public CountAvailableTasksRequest getCountAvailableTasksRequest() {
        synchronized (monitor()) {
            check_orphaned();
            CountAvailableTasksRequest target = null;
            // First child with this name, or null when the document has none yet.
            target = (CountAvailableTasksRequest) get_store().find_element_user(COUNTAVAILABLETASKSREQUEST$0, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Sets the "countAvailableTasksRequest" element
     */
    public void setCountAvailableTasksRequest(CountAvailableTasksRequest countAvailableTasksRequest) {
        synchronized (monitor()) {
            check_orphaned();
            CountAvailableTasksRequest target = null;
            // Find-or-append keeps one child, and set copies the given element's content into it.
            target = (CountAvailableTasksRequest) get_store().find_element_user(COUNTAVAILABLETASKSREQUEST$0, 0);
            if (target == null) {
                target = (CountAvailableTasksRequest) get_store().add_element_user(COUNTAVAILABLETASKSREQUEST$0);
            }
            target.set(countAvailableTasksRequest);
        }
    }

    /**
     * Appends and returns a new empty "countAvailableTasksRequest" element
     */
    public CountAvailableTasksRequest addNewCountAvailableTasksRequest() {
        synchronized (monitor()) {
            check_orphaned();
            CountAvailableTasksRequest target = null;
            // Appends unconditionally, so calling this after the setter, or calling it twice,
            // leaves two children and the getter sees only the first.
            target = (CountAvailableTasksRequest) get_store().add_element_user(COUNTAVAILABLETASKSREQUEST$0);
            return target;
        }
    }
    /**
     * An XML countAvailableTasksRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class CountAvailableTasksRequestImpl extends XmlComplexContentImpl implements CountAvailableTasksRequest {
        public CountAvailableTasksRequestImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Names of the three text children; each getter, xgetter, setter and xsetter looks up its
         * child by one of these.
         */
        private static final QName PARTICIPANTTOKEN$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");
        private static final QName TASKTYPE$2 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "taskType");
        private static final QName SUBQUERY$4 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "subQuery");

        /**
         * Gets the "participantToken" element
         */
        public String getParticipantToken() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Reads the element as a SimpleValue to get its text; when the element is absent
                // the method returns null rather than an empty string, so callers can tell a
                // missing child from an empty one.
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
        public XmlString xgetParticipantToken() {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Returns the live stored node rather than a copy, so changes made through it show
                // in the document; it is null when the child is absent.
                target = (XmlString) get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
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
                // Creates the child on first use: setParticipantToken("t1") on an empty request
                // appends participantToken with text t1, and a second call with "t2" overwrites
                // that same child.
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
        public void xsetParticipantToken(XmlString participantToken) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // Same find-or-append as the String setter, but set copies the XmlString's value,
                // so the caller's object stays separate from the document.
                target = (XmlString) get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null) {
                    target = (XmlString) get_store().add_element_user(PARTICIPANTTOKEN$0);
                }
                target.set(participantToken);
            }
        }

        /**
         * Gets the "taskType" element
         */
        public String getTaskType() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Same lookup as the participantToken getter, keyed on taskType.
                target = (SimpleValue) get_store().find_element_user(TASKTYPE$2, 0);
                if (target == null) {
                    return null;
                }
                return target.getStringValue();
            }
        }

        /**
         * Gets (as xml) the "taskType" element
         */
        public XmlString xgetTaskType() {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user(TASKTYPE$2, 0);
                return target;
            }
        }

        /**
         * Sets the "taskType" element
         */
        public void setTaskType(String taskType) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Find-or-append on taskType, so existing text is replaced and never duplicated.
                target = (SimpleValue) get_store().find_element_user(TASKTYPE$2, 0);
                if (target == null) {
                    target = (SimpleValue) get_store().add_element_user(TASKTYPE$2);
                }
                target.setStringValue(taskType);
            }
        }

        /**
         * Sets (as xml) the "taskType" element
         */
        public void xsetTaskType(XmlString taskType) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user(TASKTYPE$2, 0);
                if (target == null) {
                    target = (XmlString) get_store().add_element_user(TASKTYPE$2);
                }
                target.set(taskType);
            }
        }

        /**
         * Gets the "subQuery" element
         */
        public String getSubQuery() {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // subQuery follows the same rule as the other two children: an absent element
                // gives null.
                target = (SimpleValue) get_store().find_element_user(SUBQUERY$4, 0);
                if (target == null) {
                    return null;
                }
                return target.getStringValue();
            }
        }

        /**
         * Gets (as xml) the "subQuery" element
         */
        public XmlString xgetSubQuery() {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                target = (XmlString) get_store().find_element_user(SUBQUERY$4, 0);
                return target;
            }
        }

        /**
         * Sets the "subQuery" element
         */
        public void setSubQuery(String subQuery) {
            synchronized (monitor()) {
                check_orphaned();
                SimpleValue target = null;
                // Creates subQuery only when it is missing, then replaces its text.
                target = (SimpleValue) get_store().find_element_user(SUBQUERY$4, 0);
                if (target == null) {
                    target = (SimpleValue) get_store().add_element_user(SUBQUERY$4);
                }
                target.setStringValue(subQuery);
            }
        }

        /**
         * Sets (as xml) the "subQuery" element
         */
        public void xsetSubQuery(XmlString subQuery) {
            synchronized (monitor()) {
                check_orphaned();
                XmlString target = null;
                // XmlString form of the subQuery setter; it copies the given value into the found
                // or newly appended child.
                target = (XmlString) get_store().find_element_user(SUBQUERY$4, 0);
                if (target == null) {
                    target = (XmlString) get_store().add_element_user(SUBQUERY$4);
                }
                target.set(subQuery);
            }
        }
    }
}
