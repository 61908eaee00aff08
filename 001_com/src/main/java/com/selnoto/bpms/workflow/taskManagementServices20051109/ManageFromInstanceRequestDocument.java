/*
 * An XML document type.
 * Localname: manageFromInstanceRequest
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;


/**
 * A document containing one manageFromInstanceRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public interface ManageFromInstanceRequestDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ManageFromInstanceRequestDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("managefrominstancerequest7272doctype");
    
    /**
     * Gets the "manageFromInstanceRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument.ManageFromInstanceRequest getManageFromInstanceRequest();
    
    /**
     * Sets the "manageFromInstanceRequest" element
     */
    void setManageFromInstanceRequest(com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument.ManageFromInstanceRequest manageFromInstanceRequest);
    
    /**
     * Appends and returns a new empty "manageFromInstanceRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument.ManageFromInstanceRequest addNewManageFromInstanceRequest();
    
    /**
     * An XML manageFromInstanceRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public interface ManageFromInstanceRequest extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ManageFromInstanceRequest.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("managefrominstancerequest18a9elemtype");
        
        /**
         * Gets the "instanceid" element
         */
        java.lang.String getInstanceid();
        
        /**
         * Gets (as xml) the "instanceid" element
         */
        org.apache.xmlbeans.XmlString xgetInstanceid();
        
        /**
         * Sets the "instanceid" element
         */
        void setInstanceid(java.lang.String instanceid);
        
        /**
         * Sets (as xml) the "instanceid" element
         */
        void xsetInstanceid(org.apache.xmlbeans.XmlString instanceid);
        
        /**
         * Gets the "delete" element
         */
        boolean getDelete();
        
        /**
         * Gets (as xml) the "delete" element
         */
        org.apache.xmlbeans.XmlBoolean xgetDelete();
        
        /**
         * Sets the "delete" element
         */
        void setDelete(boolean delete);
        
        /**
         * Sets (as xml) the "delete" element
         */
        void xsetDelete(org.apache.xmlbeans.XmlBoolean delete);
        
        /**
         * Gets the "participantToken" element
         */
        java.lang.String getParticipantToken();
        
        /**
         * Gets (as xml) the "participantToken" element
         */
        org.apache.xmlbeans.XmlString xgetParticipantToken();
        
        /**
         * Sets the "participantToken" element
         */
        void setParticipantToken(java.lang.String participantToken);
        
        /**
         * Sets (as xml) the "participantToken" element
         */
        void xsetParticipantToken(org.apache.xmlbeans.XmlString participantToken);
        
        /**
         * Gets the "taskState" element
         */
        java.lang.String getTaskState();
        
        /**
         * Gets (as xml) the "taskState" element
         */
        org.apache.xmlbeans.XmlString xgetTaskState();
        
        /**
         * True if has "taskState" element
         */
        boolean isSetTaskState();
        
        /**
         * Sets the "taskState" element
         */
        void setTaskState(java.lang.String taskState);
        
        /**
         * Sets (as xml) the "taskState" element
         */
        void xsetTaskState(org.apache.xmlbeans.XmlString taskState);
        
        /**
         * Unsets the "taskState" element
         */
        void unsetTaskState();
        
        /**
         * Gets the "throwFaultIfNoTask" element
         */
        boolean getThrowFaultIfNoTask();
        
        /**
         * Gets (as xml) the "throwFaultIfNoTask" element
         */
        org.apache.xmlbeans.XmlBoolean xgetThrowFaultIfNoTask();
        
        /**
         * Sets the "throwFaultIfNoTask" element
         */
        void setThrowFaultIfNoTask(boolean throwFaultIfNoTask);
        
        /**
         * Sets (as xml) the "throwFaultIfNoTask" element
         */
        void xsetThrowFaultIfNoTask(org.apache.xmlbeans.XmlBoolean throwFaultIfNoTask);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument.ManageFromInstanceRequest newInstance() {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument.ManageFromInstanceRequest) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument.ManageFromInstanceRequest newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument.ManageFromInstanceRequest) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument newInstance() {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ManageFromInstanceRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
