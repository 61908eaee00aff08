/*
 * Maps an XML document whose root element, countAvailableTasksRequest, holds three string
 * children, participantToken, taskType and subQuery, onto Java interfaces tied to an XMLBeans
 * schema type system. The document and the nested element each fix their SchemaType in a static
 * field that is resolved once at interface initialization. The Factory classes pass that type to
 * the context type loader for every create, parse or validate call, and the loader returns objects
 * that are cast back to these interfaces. A caller creates or parses a document, then reaches the
 * request element through getCountAvailableTasksRequest or addNewCountAvailableTasksRequest to set
 * its three strings. The nested element's Factory only creates empty instances, so parsing always
 * starts at the document level.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML document.
 */
public interface CountAvailableTasksRequestDocument extends XmlObject
{
    /**
     * The type-system name is the same one the other request and response documents in this
     * package use, so all of them resolve from one schema type system. The handle selects this
     * document's type within it. The lookup runs once, when the interface is initialized, and
     * every Factory method in the outer class depends on the result.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        XmlBeans.typeSystemForClassLoader(CountAvailableTasksRequestDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("countavailabletasksrequest4bb4doctype");
    
    /**
     * Gets the "countAvailableTasksRequest" element
     */
    public CountAvailableTasksRequestDocument.CountAvailableTasksRequest getCountAvailableTasksRequest();
    
    /**
     * Sets the "countAvailableTasksRequest" element
     */
    public void setCountAvailableTasksRequest(CountAvailableTasksRequestDocument.CountAvailableTasksRequest countAvailableTasksRequest);
    
    /**
     * Appends and returns a new empty "countAvailableTasksRequest" element
     */
    public CountAvailableTasksRequestDocument.CountAvailableTasksRequest addNewCountAvailableTasksRequest();
    
    /**
     * An XML countAvailableTasksRequest.
     *
     * This is a complex type.
     */
    public interface CountAvailableTasksRequest extends XmlObject
    {
        /**
         * Resolves the complex type of the countAvailableTasksRequest element itself, separate
         * from the document type above. Objects built from it carry only the three child strings
         * and no document wrapper.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            XmlBeans.typeSystemForClassLoader(CountAvailableTasksRequest.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("countavailabletasksrequest76fdelemtype");
        
        /**
         * Gets the "participantToken" element
         */
        public java.lang.String getParticipantToken();
        
        /**
         * Gets (as xml) the "participantToken" element
         */
        public org.apache.xmlbeans.XmlString xgetParticipantToken();
        
        /**
         * Sets the "participantToken" element
         */
        public void setParticipantToken(java.lang.String participantToken);
        
        /**
         * Sets (as xml) the "participantToken" element
         */
        public void xsetParticipantToken(org.apache.xmlbeans.XmlString participantToken);
        
        /**
         * Gets the "taskType" element
         */
        public java.lang.String getTaskType();
        
        /**
         * Gets (as xml) the "taskType" element
         */
        public org.apache.xmlbeans.XmlString xgetTaskType();
        
        /**
         * Sets the "taskType" element
         */
        public void setTaskType(java.lang.String taskType);
        
        /**
         * Sets (as xml) the "taskType" element
         */
        public void xsetTaskType(org.apache.xmlbeans.XmlString taskType);
        
        /**
         * Gets the "subQuery" element
         */
        public java.lang.String getSubQuery();
        
        /**
         * Gets (as xml) the "subQuery" element
         */
        public org.apache.xmlbeans.XmlString xgetSubQuery();
        
        /**
         * Sets the "subQuery" element
         */
        public void setSubQuery(java.lang.String subQuery);
        
        /**
         * Sets (as xml) the "subQuery" element
         */
        public void xsetSubQuery(org.apache.xmlbeans.XmlString subQuery);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Produces a detached, empty request element; none of its three strings is set until
             * the setters are called.
             */
            public static CountAvailableTasksRequestDocument.CountAvailableTasksRequest newInstance() {
              // Null options leave the loader on its default settings. The cast is sound because
              // the loader was asked for this exact schema type.
              return (CountAvailableTasksRequestDocument.CountAvailableTasksRequest) XmlBeans.getContextTypeLoader().newInstance( CountAvailableTasksRequestDocument.CountAvailableTasksRequest.type, null );
            }
            
            /**
             * The caller's options are passed straight through; null here matches the no-argument
             * form exactly.
             */
            public static CountAvailableTasksRequestDocument.CountAvailableTasksRequest newInstance(XmlOptions options) {
              return (CountAvailableTasksRequestDocument.CountAvailableTasksRequest) XmlBeans.getContextTypeLoader().newInstance( CountAvailableTasksRequestDocument.CountAvailableTasksRequest.type, options );
            }
            
            /**
             * The private constructor allows no instances, only calls to the static methods.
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
         * The resulting document is empty: the root element still has to be added with
         * addNewCountAvailableTasksRequest or supplied through setCountAvailableTasksRequest
         * before any field can be written.
         */
        public static CountAvailableTasksRequestDocument newInstance() {
          // Uses the document type, not the element type, so the returned object can be serialized
          // as a complete XML document.
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().newInstance( CountAvailableTasksRequestDocument.type, null );
        }
        
        /**
         * Same as the no-argument form, with the caller's XmlOptions forwarded; a null argument
         * gives the default behavior.
         */
        public static CountAvailableTasksRequestDocument newInstance(XmlOptions options) {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().newInstance( CountAvailableTasksRequestDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static CountAvailableTasksRequestDocument parse(java.lang.String xmlAsString) throws XmlException {
          // The whole string is parsed as one document typed as
          // CountAvailableTasksRequestDocument; XmlException signals text the parser cannot
          // accept.
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CountAvailableTasksRequestDocument.type, null );
        }
        
        /**
         * The option-taking overloads exist for each input source; their null-option twins simply
         * pass null, so the results match when options is null.
         */
        public static CountAvailableTasksRequestDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CountAvailableTasksRequestDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static CountAvailableTasksRequestDocument parse(java.io.File file) throws XmlException, java.io.IOException {
          // Both IOException, for trouble reading the file, and XmlException, for content trouble,
          // can escape, so callers may need to handle them separately.
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( file, CountAvailableTasksRequestDocument.type, null );
        }
        
        public static CountAvailableTasksRequestDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( file, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * The loader fetches the URL contents itself, so connection or access failures appear as
         * IOException.
         */
        public static CountAvailableTasksRequestDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( u, CountAvailableTasksRequestDocument.type, null );
        }
        
        public static CountAvailableTasksRequestDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( u, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * Raw bytes go to the parser, which is then left to work out the character encoding.
         */
        public static CountAvailableTasksRequestDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( is, CountAvailableTasksRequestDocument.type, null );
        }
        
        public static CountAvailableTasksRequestDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( is, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * The Reader supplies characters already decoded, so the encoding is settled by whoever
         * built the Reader.
         */
        public static CountAvailableTasksRequestDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( r, CountAvailableTasksRequestDocument.type, null );
        }
        
        public static CountAvailableTasksRequestDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( r, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * Consumes events from a StAX reader the caller has already opened; only XmlException is
         * declared.
         */
        public static CountAvailableTasksRequestDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( sr, CountAvailableTasksRequestDocument.type, null );
        }
        
        public static CountAvailableTasksRequestDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( sr, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * Converts an existing DOM node into a typed document without re-serializing it to text
         * first.
         */
        public static CountAvailableTasksRequestDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( node, CountAvailableTasksRequestDocument.type, null );
        }
        
        public static CountAvailableTasksRequestDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( node, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * Reads the XMLBeans stream type, whose failures come through as its own
         * XMLStreamException rather than IOException.
         */
        public static CountAvailableTasksRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( xis, CountAvailableTasksRequestDocument.type, null );
        }
        
        public static CountAvailableTasksRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (CountAvailableTasksRequestDocument) XmlBeans.getContextTypeLoader().parse( xis, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * Returns a stream, not a document. Events are forwarded while being checked against
         * CountAvailableTasksRequestDocument.type, so schema problems show up during consumption
         * rather than up front.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CountAvailableTasksRequestDocument.type, null );
        }
        
        /**
         * Identical to the overload above apart from forwarding the caller's XmlOptions to the
         * validating stream.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CountAvailableTasksRequestDocument.type, options );
        }
        
        /**
         * The private constructor allows no instances, only calls to the static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
