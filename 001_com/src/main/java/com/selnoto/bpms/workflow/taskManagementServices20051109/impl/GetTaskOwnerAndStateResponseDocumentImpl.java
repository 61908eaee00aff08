/*
 * An XML document type.
 * Localname: getTaskOwnerAndStateResponse
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;
/**
 * A document containing one getTaskOwnerAndStateResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public class GetTaskOwnerAndStateResponseDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument
{
    private static final long serialVersionUID = 1L;
    
    public GetTaskOwnerAndStateResponseDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName GETTASKOWNERANDSTATERESPONSE$0 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "getTaskOwnerAndStateResponse");
    
    
    /**
     * Gets the "getTaskOwnerAndStateResponse" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse getGetTaskOwnerAndStateResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse)get_store().find_element_user(GETTASKOWNERANDSTATERESPONSE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "getTaskOwnerAndStateResponse" element
     */
    public void setGetTaskOwnerAndStateResponse(com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse getTaskOwnerAndStateResponse)
    {
        generatedSetterHelperImpl(getTaskOwnerAndStateResponse, GETTASKOWNERANDSTATERESPONSE$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "getTaskOwnerAndStateResponse" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse addNewGetTaskOwnerAndStateResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse)get_store().add_element_user(GETTASKOWNERANDSTATERESPONSE$0);
            return target;
        }
    }
    /**
     * An XML getTaskOwnerAndStateResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class GetTaskOwnerAndStateResponseImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetTaskOwnerAndStateResponseDocument.GetTaskOwnerAndStateResponse
    {
        private static final long serialVersionUID = 1L;
        
        public GetTaskOwnerAndStateResponseImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        private static final javax.xml.namespace.QName TASK$0 = 
            new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "task");
        
        
        /**
         * Gets the "task" element
         */
        public com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState getTask()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState target = null;
                target = (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState)get_store().find_element_user(TASK$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target;
            }
        }
        
        /**
         * Sets the "task" element
         */
        public void setTask(com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState task)
        {
            generatedSetterHelperImpl(task, TASK$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
        }
        
        /**
         * Appends and returns a new empty "task" element
         */
        public com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState addNewTask()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState target = null;
                target = (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState)get_store().add_element_user(TASK$0);
                return target;
            }
        }
    }
}
