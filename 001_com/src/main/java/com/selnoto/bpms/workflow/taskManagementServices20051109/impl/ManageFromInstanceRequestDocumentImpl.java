/*
 * Binds an XML document that holds one manageFromInstanceRequest element to typed Java accessors
 * backed by the XMLBeans store. The outer class reads, replaces or appends that element. The
 * nested class reads and writes its five child elements: instanceid, delete, participantToken,
 * taskState and throwFaultIfNoTask. Every accessor takes the store's monitor, confirms the object
 * is still attached, then looks up the first child whose QName matches. Setters create a missing
 * child on first write and reuse it afterwards, so repeated sets overwrite rather than duplicate.
 * Only addNewManageFromInstanceRequest appends unconditionally.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;

import com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one manageFromInstanceRequest element.
 *
 * This is a complex type.
 */
public class ManageFromInstanceRequestDocumentImpl extends XmlComplexContentImpl implements ManageFromInstanceRequestDocument
{
    /**
     * The schema type is passed to the base class, which ties this object's stored content to that
     * type.
     */
    public ManageFromInstanceRequestDocumentImpl(SchemaType sType)
    {
        super(sType);
    }
    
    /**
     * Lookups match on both namespace and local name, so an element with the same local name in
     * another namespace is not found.
     */
    private static final QName MANAGEFROMINSTANCEREQUEST$0 = 
        new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "manageFromInstanceRequest");
    
    
    /**
     * Gets the "manageFromInstanceRequest" element
     */
    public ManageFromInstanceRequest getManageFromInstanceRequest()
    {
        // Holding the store's monitor keeps the lookup and any later read or write in one step, so
        // another thread using the same store cannot change the child in between.
        synchronized (monitor())
        {
            // Throws if this object has been detached from its store, for example after its
            // element was removed or replaced, so nothing is read from or written to a stale node.
            check_orphaned();
            ManageFromInstanceRequest target = null;
            // Index 0 selects only the first matching child, so any later duplicates are ignored.
            target = (ManageFromInstanceRequest)get_store().find_element_user(MANAGEFROMINSTANCEREQUEST$0, 0);
            if (target == null)
            {
                // A document with no such child yet yields null, not an empty element.
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "manageFromInstanceRequest" element
     */
    public void setManageFromInstanceRequest(ManageFromInstanceRequest manageFromInstanceRequest)
    {
        synchronized (monitor())
        {
            check_orphaned();
            ManageFromInstanceRequest target = null;
            target = (ManageFromInstanceRequest)get_store().find_element_user(MANAGEFROMINSTANCEREQUEST$0, 0);
            // Creating the child only when it is absent means a second call reuses the element
            // from the first, so this setter never leaves two copies.
            if (target == null)
            {
                target = (ManageFromInstanceRequest)get_store().add_element_user(MANAGEFROMINSTANCEREQUEST$0);
            }
            // set copies the given object's content into the stored element, so later changes to
            // the argument do not reach the document.
            target.set(manageFromInstanceRequest);
        }
    }
    
    /**
     * Appends and returns a new empty "manageFromInstanceRequest" element
     */
    public ManageFromInstanceRequest addNewManageFromInstanceRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            ManageFromInstanceRequest target = null;
            // Appends even when one already exists; after two calls the document has two elements,
            // and the getter returns only the first.
            target = (ManageFromInstanceRequest)get_store().add_element_user(MANAGEFROMINSTANCEREQUEST$0);
            return target;
        }
    }
    /**
     * An XML manageFromInstanceRequest element.
     *
     * This is a complex type.
     */
    public static class ManageFromInstanceRequestImpl extends XmlComplexContentImpl implements ManageFromInstanceRequest
    {
        /**
         * Same construction as the outer class, bound to the schema type of the request element
         * itself.
         */
        public ManageFromInstanceRequestImpl(SchemaType sType)
        {
            super(sType);
        }
        
        /**
         * All five child names share the outer element's namespace; each accessor pair below uses
         * exactly one of them.
         */
        private static final QName INSTANCEID$0 = 
            new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "instanceid");
        private static final QName DELETE$2 = 
            new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "delete");
        private static final QName PARTICIPANTTOKEN$4 = 
            new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");
        private static final QName TASKSTATE$6 = 
            new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "taskState");
        private static final QName THROWFAULTIFNOTASK$8 = 
            new QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "throwFaultIfNoTask");
        
        
        /**
         * Gets the "instanceid" element
         */
        public String getInstanceid()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                // Only the first instanceid child is consulted, as in every getter here.
                target = (SimpleValue)get_store().find_element_user(INSTANCEID$0, 0);
                if (target == null)
                {
                    return null;
                }
                // Returns the element's text content as a plain String, without the typed XML
                // wrapper.
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "instanceid" element
         */
        public XmlString xgetInstanceid()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                // Returns the live stored node, or null when absent; changes made through it go
                // straight into the document.
                target = (XmlString)get_store().find_element_user(INSTANCEID$0, 0);
                return target;
            }
        }
        
        /**
         * Sets the "instanceid" element
         */
        public void setInstanceid(String instanceid)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(INSTANCEID$0, 0);
                if (target == null)
                {
                    // First write creates the element; later writes reuse it.
                    target = (SimpleValue)get_store().add_element_user(INSTANCEID$0);
                }
                // Replaces the element's text with the given string.
                target.setStringValue(instanceid);
            }
        }
        
        /**
         * Sets (as xml) the "instanceid" element
         */
        public void xsetInstanceid(XmlString instanceid)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(INSTANCEID$0, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(INSTANCEID$0);
                }
                // Copies the given XmlString's value into the stored element rather than keeping a
                // reference to the argument.
                target.set(instanceid);
            }
        }
        
        /**
         * Gets the "delete" element
         */
        public boolean getDelete()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(DELETE$2, 0);
                if (target == null)
                {
                    // A missing delete element reads as false, the same as an explicit false;
                    // xgetDelete returns null in that case and so tells the two apart.
                    return false;
                }
                return target.getBooleanValue();
            }
        }
        
        /**
         * Gets (as xml) the "delete" element
         */
        public XmlBoolean xgetDelete()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlBoolean target = null;
                target = (XmlBoolean)get_store().find_element_user(DELETE$2, 0);
                // Null here means delete is absent, which getDelete cannot show.
                return target;
            }
        }
        
        /**
         * Sets the "delete" element
         */
        public void setDelete(boolean delete)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(DELETE$2, 0);
                if (target == null)
                {
                    // The element is created on first write, so setDelete(true) on an empty
                    // request yields one delete child containing true.
                    target = (SimpleValue)get_store().add_element_user(DELETE$2);
                }
                // Writes the boolean as the element's text value.
                target.setBooleanValue(delete);
            }
        }
        
        /**
         * Sets (as xml) the "delete" element
         */
        public void xsetDelete(XmlBoolean delete)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlBoolean target = null;
                target = (XmlBoolean)get_store().find_element_user(DELETE$2, 0);
                if (target == null)
                {
                    target = (XmlBoolean)get_store().add_element_user(DELETE$2);
                }
                target.set(delete);
            }
        }
        
        /**
         * Gets the "participantToken" element
         */
        public String getParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$4, 0);
                if (target == null)
                {
                    // A missing participantToken yields null, so callers must handle null as well
                    // as an empty string.
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "participantToken" element
         */
        public XmlString xgetParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(PARTICIPANTTOKEN$4, 0);
                return target;
            }
        }
        
        /**
         * Sets the "participantToken" element
         */
        public void setParticipantToken(String participantToken)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$4, 0);
                if (target == null)
                {
                    // As with the other setters, the element is added only when none exists yet.
                    target = (SimpleValue)get_store().add_element_user(PARTICIPANTTOKEN$4);
                }
                target.setStringValue(participantToken);
            }
        }
        
        /**
         * Sets (as xml) the "participantToken" element
         */
        public void xsetParticipantToken(XmlString participantToken)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(PARTICIPANTTOKEN$4, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(PARTICIPANTTOKEN$4);
                }
                target.set(participantToken);
            }
        }
        
        /**
         * Gets the "taskState" element
         */
        public String getTaskState()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(TASKSTATE$6, 0);
                if (target == null)
                {
                    // Absent taskState yields null, the same result as getInstanceid and
                    // getParticipantToken give for their absent elements.
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "taskState" element
         */
        public XmlString xgetTaskState()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(TASKSTATE$6, 0);
                // Null means taskState is absent; isSetTaskState answers the same question without
                // fetching the node.
                return target;
            }
        }
        
        /**
         * True if has "taskState" element
         */
        public boolean isSetTaskState()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Counts every taskState child, so this is true for one or more; with two present
                // it stays true even after one unsetTaskState call.
                return get_store().count_elements(TASKSTATE$6) != 0;
            }
        }
        
        /**
         * Sets the "taskState" element
         */
        public void setTaskState(String taskState)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(TASKSTATE$6, 0);
                if (target == null)
                {
                    // After unsetTaskState has removed the element, the next set creates it again
                    // here.
                    target = (SimpleValue)get_store().add_element_user(TASKSTATE$6);
                }
                target.setStringValue(taskState);
            }
        }
        
        /**
         * Sets (as xml) the "taskState" element
         */
        public void xsetTaskState(XmlString taskState)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlString target = null;
                target = (XmlString)get_store().find_element_user(TASKSTATE$6, 0);
                if (target == null)
                {
                    target = (XmlString)get_store().add_element_user(TASKSTATE$6);
                }
                // Copies the value of the given XmlString; the argument object itself is not
                // stored.
                target.set(taskState);
            }
        }
        
        /**
         * Unsets the "taskState" element
         */
        public void unsetTaskState()
        {
            synchronized (monitor())
            {
                check_orphaned();
                // Removes only the first taskState child; taskState is the only field here with
                // isSet and unset methods.
                get_store().remove_element(TASKSTATE$6, 0);
            }
        }
        
        /**
         * Gets the "throwFaultIfNoTask" element
         */
        public boolean getThrowFaultIfNoTask()
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(THROWFAULTIFNOTASK$8, 0);
                if (target == null)
                {
                    // As with delete, absence reads as false, so a request without this element
                    // behaves the same as one that sets it to false.
                    return false;
                }
                return target.getBooleanValue();
            }
        }
        
        /**
         * Gets (as xml) the "throwFaultIfNoTask" element
         */
        public XmlBoolean xgetThrowFaultIfNoTask()
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlBoolean target = null;
                target = (XmlBoolean)get_store().find_element_user(THROWFAULTIFNOTASK$8, 0);
                // Null here means throwFaultIfNoTask is absent, which getThrowFaultIfNoTask
                // reports as false.
                return target;
            }
        }
        
        /**
         * Sets the "throwFaultIfNoTask" element
         */
        public void setThrowFaultIfNoTask(boolean throwFaultIfNoTask)
        {
            synchronized (monitor())
            {
                check_orphaned();
                SimpleValue target = null;
                target = (SimpleValue)get_store().find_element_user(THROWFAULTIFNOTASK$8, 0);
                if (target == null)
                {
                    // The first write creates the element; setting false still creates it, so xget
                    // then returns a node instead of null.
                    target = (SimpleValue)get_store().add_element_user(THROWFAULTIFNOTASK$8);
                }
                // Stores the boolean as the element's text value.
                target.setBooleanValue(throwFaultIfNoTask);
            }
        }
        
        /**
         * Sets (as xml) the "throwFaultIfNoTask" element
         */
        public void xsetThrowFaultIfNoTask(XmlBoolean throwFaultIfNoTask)
        {
            synchronized (monitor())
            {
                check_orphaned();
                XmlBoolean target = null;
                target = (XmlBoolean)get_store().find_element_user(THROWFAULTIFNOTASK$8, 0);
                if (target == null)
                {
                    // Creates the element on first write so the copy below has a target.
                    target = (XmlBoolean)get_store().add_element_user(THROWFAULTIFNOTASK$8);
                }
                // Copies the given XmlBoolean's value into the stored element.
                target.set(throwFaultIfNoTask);
            }
        }
    }
}
