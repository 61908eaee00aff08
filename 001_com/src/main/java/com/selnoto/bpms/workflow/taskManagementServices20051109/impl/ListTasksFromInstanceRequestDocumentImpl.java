/*
 * Gives typed Java access to a listTasksFromInstanceRequest XML document held in an XMLBeans
 * store. The outer class reads and writes the first request child, and the nested class reads and
 * writes its two string elements, participantToken and instanceId. Each accessor locks monitor(),
 * calls check_orphaned(), then looks up the child by qualified name. Getters return null when an
 * element is absent, and setters create the element only when no match is found.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one listTasksFromInstanceRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public class ListTasksFromInstanceRequestDocumentImpl extends XmlComplexContentImpl implements ListTasksFromInstanceRequestDocument
{
    /**
     * Only forwards the schema type; element data is reached through get_store(), not kept in
     * fields.
     */
    public ListTasksFromInstanceRequestDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Name used by all three document-level methods; if it does not match the incoming XML,
     * getListTasksFromInstanceRequest returns null.
     */
    private static final QName LISTTASKSFROMINSTANCEREQUEST$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "listTasksFromInstanceRequest");
    
    public ListTasksFromInstanceRequest getListTasksFromInstanceRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListTasksFromInstanceRequest target = null;
            // Index 0 reads only the first request child, even if more were appended.
            target = (ListTasksFromInstanceRequest)get_store().find_element_user(LISTTASKSFROMINSTANCEREQUEST$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    public void setListTasksFromInstanceRequest(ListTasksFromInstanceRequest listTasksFromInstanceRequest)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListTasksFromInstanceRequest target = null;
            target = (ListTasksFromInstanceRequest)get_store().find_element_user(LISTTASKSFROMINSTANCEREQUEST$0, 0);
            // Find-or-create, so repeated calls rewrite one child instead of appending.
            if (target == null)
            {
                target = (ListTasksFromInstanceRequest)get_store().add_element_user(LISTTASKSFROMINSTANCEREQUEST$0);
            }
            // The argument's content is written into the store's node; the caller's object is not
            // placed into the document.
            target.set(listTasksFromInstanceRequest);
        }
    }
    
    public ListTasksFromInstanceRequest addNewListTasksFromInstanceRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ListTasksFromInstanceRequest target = null;
            // Appends unconditionally, so calling this after setListTasksFromInstanceRequest
            // leaves two request children, and the getter keeps returning the first.
            target = (ListTasksFromInstanceRequest)get_store().add_element_user(LISTTASKSFROMINSTANCEREQUEST$0);
            return target;
        }
    }
    /**
     * An XML listTasksFromInstanceRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class ListTasksFromInstanceRequestImpl extends XmlComplexContentImpl implements ListTasksFromInstanceRequest
    {
        public ListTasksFromInstanceRequestImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * The same name is used by each participantToken accessor, and INSTANCEID$2 by each
         * instanceId accessor.
         */
        private static final QName PARTICIPANTTOKEN$0 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");
        private static final QName INSTANCEID$2 = new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "instanceId");
        
        public String getParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null)
                {
                    return null;
                }
                // Null means participantToken is absent; a present element always goes through
                // getStringValue.
                return target.getStringValue();
            }
        }
        
        public XmlString xgetParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                // Returns the typed node, or null when the element is absent.
                return target;
            }
        }
        
        public void setParticipantToken(String participantToken)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                // Reuses the first participantToken element when there is one, so the request
                // holds at most one added through this path.
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_element_user(PARTICIPANTTOKEN$0);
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
                target = (XmlString)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(PARTICIPANTTOKEN$0);
                }
                target.set(participantToken);
            }
        }
        
        /**
         * Same null-when-absent read as getParticipantToken, under INSTANCEID$2.
         */
        public String getInstanceId()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(INSTANCEID$2, 0);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        public XmlString xgetInstanceId()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // The typed instanceId node, or null when the element is absent.
                target = (XmlString)get_store().find_element_user(INSTANCEID$2, 0);
                return target;
            }
        }
        
        public void setInstanceId(String instanceId)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(INSTANCEID$2, 0);
                // Find-or-create keeps a single instanceId element however often this is called.
                if (target == null)
                {
                    target = (SimpleValue)get_store().add_element_user(INSTANCEID$2);
                }
                target.setStringValue(instanceId);
            }
        }
        
        public void xsetInstanceId(XmlString instanceId)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(INSTANCEID$2, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(INSTANCEID$2);
                }
                // Writes the XmlString's content into the store's own instanceId node.
                target.set(instanceId);
            }
        }
    }
}
