/*
 * XML Type:  TaskMetadata
 * Namespace: http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/
 * Java type: com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata
 *
 * Automatically generated - do not modify.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;


/**
 * An XML TaskMetadata(@http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/).
 *
 * This is a complex type.
 */
public interface TaskMetadata extends org.apache.xmlbeans.XmlObject
{
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(TaskMetadata.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("taskmetadataabddtype");
    
    /**
     * Gets the "taskId" element
     */
    java.lang.String getTaskId();
    
    /**
     * Gets (as xml) the "taskId" element
     */
    org.apache.xmlbeans.XmlString xgetTaskId();
    
    /**
     * Sets the "taskId" element
     */
    void setTaskId(java.lang.String taskId);
    
    /**
     * Sets (as xml) the "taskId" element
     */
    void xsetTaskId(org.apache.xmlbeans.XmlString taskId);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata newInstance() {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, type, options ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskMetadata) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated {@link org.apache.xmlbeans.xml.stream.XMLInputStream} */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
