/*
 * An XML document type.
 * Localname: insertVacationRequest
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;


/**
 * A document containing one insertVacationRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public interface InsertVacationRequestDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(InsertVacationRequestDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("insertvacationrequest2ae0doctype");
    
    /**
     * Gets the "insertVacationRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument.InsertVacationRequest getInsertVacationRequest();
    
    /**
     * Sets the "insertVacationRequest" element
     */
    void setInsertVacationRequest(com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument.InsertVacationRequest insertVacationRequest);
    
    /**
     * Appends and returns a new empty "insertVacationRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument.InsertVacationRequest addNewInsertVacationRequest();
    
    /**
     * An XML insertVacationRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public interface InsertVacationRequest extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(InsertVacationRequest.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("insertvacationrequestfb85elemtype");
        
        /**
         * Gets the "fromDate" element
         */
        java.util.Calendar getFromDate();
        
        /**
         * Gets (as xml) the "fromDate" element
         */
        org.apache.xmlbeans.XmlDate xgetFromDate();
        
        /**
         * Sets the "fromDate" element
         */
        void setFromDate(java.util.Calendar fromDate);
        
        /**
         * Sets (as xml) the "fromDate" element
         */
        void xsetFromDate(org.apache.xmlbeans.XmlDate fromDate);
        
        /**
         * Gets the "toDate" element
         */
        java.util.Calendar getToDate();
        
        /**
         * Gets (as xml) the "toDate" element
         */
        org.apache.xmlbeans.XmlDate xgetToDate();
        
        /**
         * Sets the "toDate" element
         */
        void setToDate(java.util.Calendar toDate);
        
        /**
         * Sets (as xml) the "toDate" element
         */
        void xsetToDate(org.apache.xmlbeans.XmlDate toDate);
        
        /**
         * Gets the "description" element
         */
        java.lang.String getDescription();
        
        /**
         * Gets (as xml) the "description" element
         */
        org.apache.xmlbeans.XmlString xgetDescription();
        
        /**
         * Sets the "description" element
         */
        void setDescription(java.lang.String description);
        
        /**
         * Sets (as xml) the "description" element
         */
        void xsetDescription(org.apache.xmlbeans.XmlString description);
        
        /**
         * Gets the "userName" element
         */
        java.lang.String getUserName();
        
        /**
         * Gets (as xml) the "userName" element
         */
        org.apache.xmlbeans.XmlString xgetUserName();
        
        /**
         * Sets the "userName" element
         */
        void setUserName(java.lang.String userName);
        
        /**
         * Sets (as xml) the "userName" element
         */
        void xsetUserName(org.apache.xmlbeans.XmlString userName);
        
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
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument.InsertVacationRequest newInstance() {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument.InsertVacationRequest) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument.InsertVacationRequest newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument.InsertVacationRequest) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument newInstance() {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.InsertVacationRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
