/*
 * An XML document type.
 * Localname: getUserVacationResponse
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109.impl;
/**
 * A document containing one getUserVacationResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public class GetUserVacationResponseDocumentImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument
{
    private static final long serialVersionUID = 1L;
    
    public GetUserVacationResponseDocumentImpl(org.apache.xmlbeans.SchemaType sType)
    {
        super(sType);
    }
    
    private static final javax.xml.namespace.QName GETUSERVACATIONRESPONSE$0 = 
        new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "getUserVacationResponse");
    
    
    /**
     * Gets the "getUserVacationResponse" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse getGetUserVacationResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse)get_store().find_element_user(GETUSERVACATIONRESPONSE$0, 0);
            if (target == null)
            {
                return null;
            }
            return target;
        }
    }
    
    /**
     * Sets the "getUserVacationResponse" element
     */
    public void setGetUserVacationResponse(com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse getUserVacationResponse)
    {
        generatedSetterHelperImpl(getUserVacationResponse, GETUSERVACATIONRESPONSE$0, 0, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_SINGLETON);
    }
    
    /**
     * Appends and returns a new empty "getUserVacationResponse" element
     */
    public com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse addNewGetUserVacationResponse()
    {
        synchronized (monitor())
        {
            check_orphaned();
            com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse target = null;
            target = (com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse)get_store().add_element_user(GETUSERVACATIONRESPONSE$0);
            return target;
        }
    }
    /**
     * An XML getUserVacationResponse(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public static class GetUserVacationResponseImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements com.selnoto.bpms.workflow.taskManagementServices20051109.GetUserVacationResponseDocument.GetUserVacationResponse
    {
        private static final long serialVersionUID = 1L;
        
        public GetUserVacationResponseImpl(org.apache.xmlbeans.SchemaType sType)
        {
            super(sType);
        }
        
        private static final javax.xml.namespace.QName USERVACATION$0 = 
            new javax.xml.namespace.QName("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "userVacation");
        
        
        /**
         * Gets array of all "userVacation" elements
         */
        public com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata[] getUserVacationArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                java.util.List targetList = new java.util.ArrayList();
                get_store().find_all_element_users(USERVACATION$0, targetList);
                com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata[] result = new com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }
        
        /**
         * Gets ith "userVacation" element
         */
        public com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata getUserVacationArray(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata target = null;
                target = (com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata)get_store().find_element_user(USERVACATION$0, i);
                if (target == null)
                {
                    throw new IndexOutOfBoundsException();
                }
                return target;
            }
        }
        
        /**
         * Returns number of "userVacation" element
         */
        public int sizeOfUserVacationArray()
        {
            synchronized (monitor())
            {
                check_orphaned();
                return get_store().count_elements(USERVACATION$0);
            }
        }
        
        /**
         * Sets array of all "userVacation" element  WARNING: This method is not atomicaly synchronized.
         */
        public void setUserVacationArray(com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata[] userVacationArray)
        {
            check_orphaned();
            arraySetterHelper(userVacationArray, USERVACATION$0);
        }
        
        /**
         * Sets ith "userVacation" element
         */
        public void setUserVacationArray(int i, com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata userVacation)
        {
            generatedSetterHelperImpl(userVacation, USERVACATION$0, i, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_ARRAYITEM);
        }
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "userVacation" element
         */
        public com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata insertNewUserVacation(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata target = null;
                target = (com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata)get_store().insert_element_user(USERVACATION$0, i);
                return target;
            }
        }
        
        /**
         * Appends and returns a new empty value (as xml) as the last "userVacation" element
         */
        public com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata addNewUserVacation()
        {
            synchronized (monitor())
            {
                check_orphaned();
                com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata target = null;
                target = (com.selnoto.bpms.workflow.taskManagementServices20051109.VacationMetadata)get_store().add_element_user(USERVACATION$0);
                return target;
            }
        }
        
        /**
         * Removes the ith "userVacation" element
         */
        public void removeUserVacation(int i)
        {
            synchronized (monitor())
            {
                check_orphaned();
                get_store().remove_element(USERVACATION$0, i);
            }
        }
    }
}
