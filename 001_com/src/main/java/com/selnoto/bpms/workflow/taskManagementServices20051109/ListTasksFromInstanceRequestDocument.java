package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * The document type wraps exactly one ListTasksFromInstanceRequest root element. Code builds or
 * parses this wrapper and reaches the payload through getListTasksFromInstanceRequest.
 */
public interface ListTasksFromInstanceRequestDocument extends XmlObject
{
    /**
     * This is resolved once, when the interface is initialized, through this interface's own class
     * loader. The schema type system named here must therefore be loadable from that loader. If
     * the name or handle does not resolve, initialization fails, and every later use of this
     * interface fails with it. The nested element type reads from the same type system name, so
     * the two must change together.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(ListTasksFromInstanceRequestDocument.class.getClassLoader(), 
                "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").
                resolveHandle("listtasksfrominstancerequest4279doctype");
    
    /**
     * Gets the "ListTasksFromInstanceRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest getListTasksFromInstanceRequest();
    
    /**
     * Sets the "ListTasksFromInstanceRequest" element
     */
    void setListTasksFromInstanceRequest(com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest listTasksFromInstanceRequest);
    
    /**
     * Appends and returns a new empty "ListTasksFromInstanceRequest" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest addNewListTasksFromInstanceRequest();
    
    /**
     * An XML ListTasksFromInstanceRequest.
     *
     * This is a complex type.
     */
    public interface ListTasksFromInstanceRequest extends XmlObject
    {
        /**
         * The element's content type has its own handle in the same type system. It is distinct
         * from the document type, so an instance made from it alone has no document wrapper.
         */
        public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(ListTasksFromInstanceRequest.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").
                    resolveHandle("listtasksfrominstancerequest33ddelemtype");
        
        /**
         * Gets the "participantToken" element
         */
        String getParticipantToken();
        
        /**
         * Gets (as xml) the "participantToken" element
         */
        org.apache.xmlbeans.XmlString xgetParticipantToken();
        
        /**
         * Sets the "participantToken" element
         */
        void setParticipantToken(String participantToken);
        
        /**
         * Sets (as xml) the "participantToken" element
         */
        void xsetParticipantToken(org.apache.xmlbeans.XmlString participantToken);
        
        /**
         * Gets the "instanceId" element
         */
        String getInstanceId();
        
        /**
         * Gets (as xml) the "instanceId" element
         */
        org.apache.xmlbeans.XmlString xgetInstanceId();
        
        /**
         * Sets the "instanceId" element
         */
        void setInstanceId(String instanceId);
        
        /**
         * Sets (as xml) the "instanceId" element
         */
        void xsetInstanceId(org.apache.xmlbeans.XmlString instanceId);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * This builds a free-standing element with no enclosing document. To send it as a
             * request, place it in a document through setListTasksFromInstanceRequest, or start
             * from a document and call addNewListTasksFromInstanceRequest instead. Passing null
             * options means the library defaults apply.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest newInstance() {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest.type, null ); }
            
            /**
             * Same as the overload above, except the caller's options apply to the new instance.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest newInstance(XmlOptions options) {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.ListTasksFromInstanceRequest.type, options ); }
            
            /**
             * The class holds only static helpers; the private constructor keeps it from being
             * instantiated.
             */
            private Factory() { } // No instance of this class allowed
        }
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * These factories go through the context type loader, which follows the current thread's
         * context class loader rather than the loader used to resolve type. Both loaders must be
         * able to see the schema type system. A new document has no root element until one is set
         * or added.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument newInstance() {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /**
         * The caller's options apply to the empty document being created.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument newInstance(XmlOptions options) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parsing requires the root element to match this document type. A different root throws
          // XmlException, just as malformed XML does. The content is not validated against the
          // schema here, so a request lacking participantToken or instanceId still parses; call
          // validate() when that matters.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.lang.String xmlAsString, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Options passed here govern how the text is loaded; the root element must still match
          // this document type.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Besides XmlException for bad content, this also throws IOException when the file
          // cannot be read.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param u the URL from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // As with the file form, a failure to fetch the URL surfaces as IOException, separate
          // from XmlException for content that does not fit this type.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param u the URL from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A stream failure raises IOException; content problems raise XmlException.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.io.InputStream is, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param r the Reader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The Reader supplies characters that are already decoded.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param r the Reader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param sr the XMLStreamReader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Only XmlException is declared here; the root element must match this document type as
          // with the other sources.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param sr the XMLStreamReader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param node the Node from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // The node's content is parsed into a new document of this type, and its root element
          // must match.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param node the Node from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** @param xis the XMLInputSteam from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // XMLInputStream is the library's own stream type, not javax.xml.stream, which is why it
          // declares its own XMLStreamException.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** @param xis the XMLInputSteam from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /** Wraps xis in a stream that validates against this type */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Nothing is checked at this call; validation errors surface as the returned stream is
          // read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, null ); }
        
        /** Wraps xis in a stream that validates against this type */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceRequestDocument.type, options ); }
        
        /**
         * The class holds only static helpers; the private constructor keeps it from being
         * instantiated.
         */
        private Factory() { } // No instance of this class allowed
    }
}
