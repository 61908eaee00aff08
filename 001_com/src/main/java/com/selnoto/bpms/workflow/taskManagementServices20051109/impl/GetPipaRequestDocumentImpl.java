/*
 * An XML document type.
 * Localname: getPipaRequest
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;
/**
 * A document containing one getPipaRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public class GetPipaRequestDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument
{
    private static final long serialVersionUID = 1L;
    
    public GetPipaRequestDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName GETPIPAREQUEST$0 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "getPipaRequest");
    
    
    /**
     * Gets the "getPipaRequest" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest getGetPipaRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest)get_store().find_element_user(GETPIPAREQUEST$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "getPipaRequest" element
     */
    public void setGetPipaRequest(com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest getPipaRequest)
    {
        generatedSetterHelperImpl(getPipaRequest, GETPIPAREQUEST$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "getPipaRequest" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest addNewGetPipaRequest()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest)get_store().add_element_user(GETPIPAREQUEST$0);
            return target;
        }
    }
    /**
     * An XML getPipaRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class GetPipaRequestImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetPipaRequestDocument.GetPipaRequest
    {
        private static final long serialVersionUID = 1L;
        
        public GetPipaRequestImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        private static final javax.xml.namespace.QName PIPAURL$0 = 
            new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "pipaurl");
        private static final javax.xml.namespace.QName PARTICIPANTTOKEN$2 = 
            new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "participantToken");
        
        
        /**
         * Gets the "pipaurl" element
         */
        public java.lang.String getPipaurl()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PIPAURL$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "pipaurl" element
         */
        public org.apache.xmlbeans.XmlString xgetPipaurl()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(PIPAURL$0, 0);
                return target;
            }
        }
        
        /**
         * Sets the "pipaurl" element
         */
        public void setPipaurl(java.lang.String pipaurl)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PIPAURL$0, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(PIPAURL$0);
                }
                target.setStringValue(pipaurl);
            }
        }
        
        /**
         * Sets (as xml) the "pipaurl" element
         */
        public void xsetPipaurl(org.apache.xmlbeans.XmlString pipaurl)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(PIPAURL$0, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(PIPAURL$0);
                }
                target.set(pipaurl);
            }
        }
        
        /**
         * Gets the "participantToken" element
         */
        public java.lang.String getParticipantToken()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$2, 0);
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
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(PARTICIPANTTOKEN$2, 0);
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
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(PARTICIPANTTOKEN$2, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(PARTICIPANTTOKEN$2);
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
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(PARTICIPANTTOKEN$2, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(PARTICIPANTTOKEN$2);
                }
                target.set(participantToken);
            }
        }
    }
}
