/*
 * XML Type:  TaskOwnerAndState
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;
/**
 * An XML TaskOwnerAndState(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
 *
 * This is a complex type.
 */
public class TaskOwnerAndStateImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState
{
    private static final long serialVersionUID = 1L;
    
    public TaskOwnerAndStateImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName METADATA$0 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "metadata");
    
    
    /**
     * Gets the "metadata" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata getMetadata()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata)get_store().find_element_user(METADATA$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "metadata" element
     */
    public void setMetadata(com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata metadata)
    {
        generatedSetterHelperImpl(metadata, METADATA$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "metadata" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata addNewMetadata()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata)get_store().add_element_user(METADATA$0);
            return target;
        }
    }
}
