package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * The document type wraps exactly one ListTasksFromInstanceResponse root element. The task list is
 * reached through getListTasksFromInstanceResponse.
 */
public interface ListTasksFromInstanceResponseDocument extends XmlObject
{
    /**
     * This is resolved once, when the interface is initialized, through this interface's own class
     * loader. It uses the same schema type system name as the request types, so one set of schema
     * resources serves both. A name or handle that does not resolve makes initialization fail.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(ListTasksFromInstanceResponseDocument.class.getClassLoader(),
                "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").
                resolveHandle("listtasksfrominstanceresponse7f17doctype");
    
    /**
     * Gets the "ListTasksFromInstanceResponse" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse getListTasksFromInstanceResponse();
    
    /**
     * Sets the "ListTasksFromInstanceResponse" element
     */
    void setListTasksFromInstanceResponse(com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse listTasksFromInstanceResponse);
    
    /**
     * Appends and returns a new empty "ListTasksFromInstanceResponse" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse addNewListTasksFromInstanceResponse();
    
    /**
     * An XML ListTasksFromInstanceResponse.
     *
     * This is a complex type.
     */
    public interface ListTasksFromInstanceResponse extends XmlObject
    {
        /**
         * The element holds a repeating "task" list of TaskMetadata, addressed by position from 0
         * to sizeOfTaskArray() minus 1. A response with no tasks reports size 0. insertNewTask
         * accepts positions 0 to the current size, and later entries shift up: with 3 tasks,
         * insertNewTask(1) places the new task at 1 and moves the old tasks 1 and 2 to 2 and 3.
         * removeTask shifts later entries down: removeTask(0) moves the old task 1 to 0. Because
         * positions change on insert and remove, a loop that removes entries must run from the
         * highest index down.
         */
        public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(ListTasksFromInstanceResponse.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").
                    resolveHandle("listtasksfrominstanceresponse81f3elemtype");
        
        /**
         * Gets array of all "task" elements
         */
        TaskMetadata[] getTaskArray();
        
        /**
         * Gets ith "task" element
         */
        TaskMetadata getTaskArray(int i);
        
        /**
         * Returns number of "task" element
         */
        int sizeOfTaskArray();
        
        /**
         * Sets array of all "task" element
         */
        void setTaskArray(TaskMetadata[] task);
        
        /**
         * Sets ith "task" element
         */
        void setTaskArray(int i, TaskMetadata task);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "task" element
         */
        TaskMetadata insertNewTask(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "task" element
         */
        TaskMetadata addNewTask();
        
        /**
         * Removes the ith "task" element
         */
        void removeTask(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * This builds a free-standing element with no enclosing document. Place it through
             * setListTasksFromInstanceResponse, or start from a document and call
             * addNewListTasksFromInstanceResponse. Passing null options means the library defaults
             * apply.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse newInstance() {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse.type, null ); }
            
            /**
             * Same as the overload above, except the caller's options apply to the new instance.
             */
            public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse newInstance(XmlOptions options) {
              return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.ListTasksFromInstanceResponse.type, options ); }
            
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
         * context class loader rather than the loader used to resolve type. Both must be able to
         * see the schema type system. A new document has no root element until one is set or
         * added.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument newInstance() {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /**
         * The caller's options apply to the empty document being created.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument newInstance(XmlOptions options) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parsing requires the root element to match this document type. A different root throws
          // XmlException, just as malformed XML does. The content is not validated against the
          // schema here, so task entries that break the schema may still parse; call validate()
          // when that matters.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.lang.String xmlAsString, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Options passed here govern how the text is loaded; the root element must still match
          // this document type.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Besides XmlException for bad content, this also throws IOException when the file
          // cannot be read.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.io.File file, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param u the URL from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A failure to fetch the URL surfaces as IOException, separate from XmlException for
          // content that does not fit this type.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param u the URL from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.net.URL u, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A stream failure raises IOException; content problems raise XmlException.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.io.InputStream is, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param r the Reader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The Reader supplies characters that are already decoded.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param r the Reader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(java.io.Reader r, XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param sr the XMLStreamReader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Only XmlException is declared here; the root element must match this document type as
          // with the other sources.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param sr the XMLStreamReader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param node the Node from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // The node's content is parsed into a new document of this type, and its root element
          // must match.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param node the Node from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(org.w3c.dom.Node node, XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** @param xis the XMLInputSteam from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // XMLInputStream is the library's own stream type, not javax.xml.stream, which is why it
          // declares its own XMLStreamException.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** @param xis the XMLInputSteam from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /** Wraps xis in a stream that validates against this type */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Nothing is checked at this call; validation errors surface as the returned stream is
          // read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, null ); }
        
        /** Wraps xis in a stream that validates against this type */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.ListTasksFromInstanceResponseDocument.type, options ); }
        
        /**
         * The class holds only static helpers; the private constructor keeps it from being
         * instantiated.
         */
        private Factory() { } // No instance of this class allowed
    }
}
