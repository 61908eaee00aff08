/*
 * An XML document type.
 * Localname: getCustomColumnsResponse
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;
/**
 * A document containing one getCustomColumnsResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public class GetCustomColumnsResponseDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument
{
    private static final long serialVersionUID = 1L;
    
    public GetCustomColumnsResponseDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName GETCUSTOMCOLUMNSRESPONSE$0 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "getCustomColumnsResponse");
    
    
    /**
     * Gets the "getCustomColumnsResponse" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse getGetCustomColumnsResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse)get_store().find_element_user(GETCUSTOMCOLUMNSRESPONSE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "getCustomColumnsResponse" element
     */
    public void setGetCustomColumnsResponse(com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse getCustomColumnsResponse)
    {
        generatedSetterHelperImpl(getCustomColumnsResponse, GETCUSTOMCOLUMNSRESPONSE$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "getCustomColumnsResponse" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse addNewGetCustomColumnsResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse)get_store().add_element_user(GETCUSTOMCOLUMNSRESPONSE$0);
            return target;
        }
    }
    /**
     * An XML getCustomColumnsResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class GetCustomColumnsResponseImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetCustomColumnsResponseDocument.GetCustomColumnsResponse
    {
        private static final long serialVersionUID = 1L;
        
        public GetCustomColumnsResponseImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        private static final javax.xml.namespace.QName CUSTOMCOLUMN$0 = 
            new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "customColumn");
        
        
        /**
         * Gets the "customColumn" element
         */
        public java.lang.String getCustomColumn()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(CUSTOMCOLUMN$0, 0);
                if (target == null)
                {
                    return null;
                }
                return target.getStringValue();
            }
        }
        
        /**
         * Gets (as xml) the "customColumn" element
         */
        public org.apache.xmlbeans.XmlString xgetCustomColumn()
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(CUSTOMCOLUMN$0, 0);
                return target;
            }
        }
        
        /**
         * Sets the "customColumn" element
         */
        public void setCustomColumn(java.lang.String customColumn)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.SimpleValue target = null;
                target = (org.apache.xmlbeans.SimpleValue)get_store().find_element_user(CUSTOMCOLUMN$0, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.SimpleValue)get_store().add_element_user(CUSTOMCOLUMN$0);
                }
                target.setStringValue(customColumn);
            }
        }
        
        /**
         * Sets (as xml) the "customColumn" element
         */
        public void xsetCustomColumn(org.apache.xmlbeans.XmlString customColumn)
        {
            synchronized (monitor())
            {
                check_orphaned();
                org.apache.xmlbeans.XmlString target = null;
                target = (org.apache.xmlbeans.XmlString)get_store().find_element_user(CUSTOMCOLUMN$0, 0);
                if (target == null)
                {
                    target = (org.apache.xmlbeans.XmlString)get_store().add_element_user(CUSTOMCOLUMN$0);
                }
                target.set(customColumn);
            }
        }
    }
}
