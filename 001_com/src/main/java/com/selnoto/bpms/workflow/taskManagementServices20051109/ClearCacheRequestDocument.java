/*
 * An XML document type.
 * Localname: clearCacheRequest
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;


/**
 * A document containing one clearCacheRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/) element.
 *
 * This is a complex type.
 */
public interface ClearCacheRequestDocument extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ClearCacheRequestDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("clearcacherequest4441doctype");
    
    /**
     * Gets the "clearCacheRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument.ClearCacheRequest getClearCacheRequest();
    
    /**
     * Sets the "clearCacheRequest" element
     */
    void setClearCacheRequest(com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument.ClearCacheRequest clearCacheRequest);
    
    /**
     * Appends and returns a new empty "clearCacheRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument.ClearCacheRequest addNewClearCacheRequest();
    
    /**
     * An XML clearCacheRequest(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
     *
     * This is a complex type.
     */
    public interface ClearCacheRequest extends org.apache.xmlbeans.XmlObject
    {
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ClearCacheRequest.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("clearcacherequestf6c7elemtype");
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument.ClearCacheRequest newInstance() {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument.ClearCacheRequest) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
            
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument.ClearCacheRequest newInstance(org.apache.xmlbeans.XmlOptions options) {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument.ClearCacheRequest) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
            
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument newInstance() {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ClearCacheRequestDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
