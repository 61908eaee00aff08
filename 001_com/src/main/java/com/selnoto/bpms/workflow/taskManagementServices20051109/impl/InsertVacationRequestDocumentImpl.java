/*
 * Gives typed Java access to an insertVacationRequest XML document held in an XMLBeans store, so
 * callers never handle the XML themselves. The outer class reads and writes the first
 * insertVacationRequest child, and the nested class reads and writes that child's five elements:
 * two dates and three strings. Every accessor takes the lock from monitor(), calls
 * check_orphaned(), and only then looks up a child by its qualified name through get_store().
 * Plain getters turn the child into a Java value, x-getters return the typed XML node itself, and
 * setters find the first matching child or create it before writing.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument;

import java.util.Calendar;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Document-level wrapper whose three methods all go through INSERTVACATIONREQUEST$0; the nested
 * InsertVacationRequestImpl handles the fields inside that element.
 */
public class InsertVacationRequestDocumentImpl extends XmlComplexContentImpl implements InsertVacationRequestDocument
{
    /**
     * Only forwards the schema type; no element data is kept in fields here, it all lives in the
     * store reached through get_store().
     */
    public InsertVacationRequestDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Namespace plus local name of the root child; a change to either part means existing
     * documents no longer match, and the getter then returns null.
     */
    private static final QName INSERTVACATIONREQUEST$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "insertVacationRequest");
    
    public InsertVacationRequest getInsertVacationRequest()
    {
        synchronized (monitor())
        {
            // Runs before any store access, so a node that has been detached from its document
            // fails here instead of reaching the store.
            check_orphaned();
            InsertVacationRequest target = null;
            // Index 0 picks the first matching child; if the document holds several, this getter
            // ignores the rest.
            target = (InsertVacationRequest)get_store().find_element_user(INSERTVACATIONREQUEST$0, 0);
            // An absent element gives null, not an empty object, so callers must null-check before
            // reading fields.
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    public void setInsertVacationRequest(InsertVacationRequest insertVacationRequest)
    {
        synchronized (monitor())
        {
            check_orphaned();
            InsertVacationRequest target = null;
            target = (InsertVacationRequest)get_store().find_element_user(INSERTVACATIONREQUEST$0, 0);
            // Find-or-create: calling the setter twice updates the same child instead of appending
            // a second one, unlike addNewInsertVacationRequest.
            if (target == null)
            {
                target = (InsertVacationRequest)get_store().add_element_user(INSERTVACATIONREQUEST$0);
            }
            // The argument's content is written into the node owned by the store; the node kept in
            // the document is target, not the object passed in.
            target.set(insertVacationRequest);
        }
    }
    
    public InsertVacationRequest addNewInsertVacationRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            InsertVacationRequest target = null;
            // Always appends, even when a request child already exists; after
            // setInsertVacationRequest and then this method, the document holds two children and
            // the getter still returns the first.
            target = (InsertVacationRequest)get_store().add_element_user(INSERTVACATIONREQUEST$0);
            return target;
        }
    }
    /**
     * An XML insertVacationRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class InsertVacationRequestImpl extends XmlComplexContentImpl implements InsertVacationRequest
    {
        public InsertVacationRequestImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * Each get/xget/set/xset group below uses one of these five constants, and all four
         * methods in a group must use the same one to address the same element.
         */
        private static final QName FROMDATE$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "fromDate");
        private static final QName TODATE$2 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "toDate");
        private static final QName DESCRIPTION$4 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "description");
        private static final QName USERNAME$6 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "userName");
        private static final QName PARTICIPANTTOKEN$8 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");
        
        public Calendar getFromDate()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(FROMDATE$0, 0);
                if (target == null)
                {
                    return null;
                }
                // Returns null only when fromDate is absent; otherwise the element's text is
                // converted to a Calendar.
                return target.getCalendarValue();
            }
        }
        
        public XmlDate xgetFromDate()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                target = (XmlDate)get_store().find_element_user(FROMDATE$0, 0);
                // The typed node is returned as it is, so callers can work with the XML value
                // itself; the lookup already yields null when fromDate is absent.
                return target;
            }
        }
        
        public void setFromDate(Calendar fromDate)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(FROMDATE$0, 0);
                // Creates fromDate only when it is missing, so repeated calls rewrite one element
                // rather than adding duplicates.
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_element_user(FROMDATE$0);
                }
                target.setCalendarValue(fromDate);
            }
        }
        
        public void xsetFromDate(XmlDate fromDate)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                target = (XmlDate)get_store().find_element_user(FROMDATE$0, 0);
                if (target == null)
                {
                    target = (XmlDate)get_store().add_element_user(FROMDATE$0);
                }
                // Takes an XmlDate rather than a Calendar, so a value already held as an XML node
                // is written without going through Java types.
                target.set(fromDate);
            }
        }
        
        /**
         * Same read path as getFromDate under TODATE$2; nothing here compares toDate with
         * fromDate.
         */
        public Calendar getToDate()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(TODATE$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target.getCalendarValue();
            }
        }

        public XmlDate xgetToDate()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                // Null when toDate is absent, otherwise the live typed node from the store.
                target = (XmlDate)get_store().find_element_user(TODATE$2, 0);
                return target;
            }
        }

        public void setToDate(Calendar toDate)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(TODATE$2, 0);
                // Find-or-create, as in setFromDate, so the request keeps a single toDate element
                // however often this is called.
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_element_user(TODATE$2);
                }
                target.setCalendarValue(toDate);
            }
        }
        
        public void xsetToDate(XmlDate toDate)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlDate target = null;
                target = (XmlDate)get_store().find_element_user(TODATE$2, 0);
                if (target == null)
                {
                    target = (XmlDate)get_store().add_element_user(TODATE$2);
                }
                // Writes the XmlDate's content into the store's own toDate node.
                target.set(toDate);
            }
        }
        
        public String getDescription()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(DESCRIPTION$4, 0);
                if (target == null)
                {
                    return null;
                }
                // Reached only when the description element exists; its text is returned as a
                // String.
                return target.getStringValue();
            }
        }
        
        public XmlString xgetDescription()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // Gives the XmlString node itself, or null when description is absent.
                target = (XmlString)get_store().find_element_user(DESCRIPTION$4, 0);
                return target;
            }
        }
        
        public void setDescription(String description)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(DESCRIPTION$4, 0);
                // Find-or-create keeps one description element per request.
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_element_user(DESCRIPTION$4);
                }
                target.setStringValue(description);
            }
        }
        
        public void xsetDescription(XmlString description)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(DESCRIPTION$4, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(DESCRIPTION$4);
                }
                // Same find-or-create path as setDescription, but writes a typed XmlString.
                target.set(description);
            }
        }
        
        public String getUserName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(USERNAME$6, 0);
                if (target == null)
                {
                    return null;
                }
                // Null means the userName element is absent, not that it is empty.
                return target.getStringValue();
            }
        }
        
        public XmlString xgetUserName()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(USERNAME$6, 0);
                return target;
            }
        }
        
        public void setUserName(String userName)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(USERNAME$6, 0);
                // Reuses an existing userName element before adding one.
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_element_user(USERNAME$6);
                }
                target.setStringValue(userName);
            }
        }
        
        public void xsetUserName(XmlString userName)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(USERNAME$6, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(USERNAME$6);
                }
                // Writes the XmlString's content into the store's own userName node.
                target.set(userName);
            }
        }
        
        public String getParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$8, 0);
                if (target == null)
                {
                    return null;
                }
                // Same null-when-absent rule as the other string getters, under
                // PARTICIPANTTOKEN$8.
                return target.getStringValue();
            }
        }
        
        public XmlString xgetParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // Null when participantToken is absent, otherwise the typed node from the store.
                target = (XmlString)get_store().find_element_user(PARTICIPANTTOKEN$8, 0);
                return target;
            }
        }
        
        public void setParticipantToken(String participantToken)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$8, 0);
                // Find-or-create, so the request never gains a second participantToken through
                // this setter.
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_element_user(PARTICIPANTTOKEN$8);
                }
                target.setStringValue(participantToken);
            }
        }
        
        public void xsetParticipantToken(XmlString participantToken)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(PARTICIPANTTOKEN$8, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(PARTICIPANTTOKEN$8);
                }
                // Writes the XmlString's content into the store's own participantToken node.
                target.set(participantToken);
            }
        }
    }
}
