/*
 * An XML document type.
 * Localname: getCustomColumnsRequest
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;
/**
 * A document containing one getCustomColumnsRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public class GetCustomColumnsRequestDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument
{
    private static final long serialVersionUID = 1L;
    
    public GetCustomColumnsRequestDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName GETCUSTOMCOLUMNSREQUEST$0 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "getCustomColumnsRequest");
    
    
    /**
     * Gets the "getCustomColumnsRequest" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest getGetCustomColumnsRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest)get_store().find_element_user(GETCUSTOMCOLUMNSREQUEST$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "getCustomColumnsRequest" element
     */
    public void setGetCustomColumnsRequest(com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest getCustomColumnsRequest)
    {
        generatedSetterHelperImpl(getCustomColumnsRequest, GETCUSTOMCOLUMNSREQUEST$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "getCustomColumnsRequest" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest addNewGetCustomColumnsRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest)get_store().add_element_user(GETCUSTOMCOLUMNSREQUEST$0);
            return target;
        }
    }
    /**
     * An XML getCustomColumnsRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class GetCustomColumnsRequestImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsRequestDocument.GetCustomColumnsRequest
    {
        private static final long serialVersionUID = 1L;
        
        public GetCustomColumnsRequestImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        private static final javax.xml.namespace.QName PARTICIPANTTOKEN$0 = 
            new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");
        
        
        /**
         * Gets the "participantToken" element
         */
        public java.lang.String getParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "participantToken" element
         */
        public org.apache.xmlbeans.XmlString xgetParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                return target;
            }
        }
        
        /**
         * Sets the "participantToken" element
         */
        public void setParticipantToken(java.lang.String participantToken)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(PARTICIPANTTOKEN$0);
                }
                target.setStringValue(participantToken);
            }
        }
        
        /**
         * Sets (as xml) the "participantToken" element
         */
        public void xsetParticipantToken(org.apache.xmlbeans.XmlString participantToken)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(PARTICIPANTTOKEN$0, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(PARTICIPANTTOKEN$0);
                }
                target.set(participantToken);
            }
        }
    }
}
