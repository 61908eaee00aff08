/*
 * Maps an XML document whose root element, completeRequest, holds two string children, taskId and
 * participantToken, onto Java interfaces backed by an XMLBeans schema type system. Each interface
 * looks up its own SchemaType once from its class loader. Its Factory hands that type to the
 * context type loader, so every object it creates or parses is typed against the schema. A
 * document comes from Factory.newInstance or a parse overload, and its element is then read with
 * getCompleteRequest or created with addNewCompleteRequest before its fields are set. The nested
 * element type has no parse methods, so it is either reached through a document or created empty.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML document.
 */
public interface CompleteRequestDocument extends XmlObject
{
    /**
     * Evaluated once, when the interface is first initialized. The named type system is found
     * through this interface's class loader, and the handle picks the document type out of it.
     * Every document Factory method below passes this value to the loader, so a wrong handle would
     * make all of them build or expect the wrong schema type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        XmlBeans.typeSystemForClassLoader(CompleteRequestDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("completerequestf87ddoctype");
    
    /**
     * Gets the "completeRequest" element
     */
    public CompleteRequestDocument.CompleteRequest getCompleteRequest();
    
    /**
     * Sets the "completeRequest" element
     */
    public void setCompleteRequest(CompleteRequestDocument.CompleteRequest completeRequest);
    
    /**
     * Appends and returns a new empty "completeRequest" element
     */
    public CompleteRequestDocument.CompleteRequest addNewCompleteRequest();
    
    /**
     * An XML completeRequest.
     *
     * This is a complex type.
     */
    public interface CompleteRequest extends XmlObject
    {
        /**
         * Uses the same type-system lookup as the document's type field, but the handle selects
         * the element's complex type. Objects made from it are bare completeRequest content, not a
         * whole document.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            XmlBeans.typeSystemForClassLoader(CompleteRequest.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("completerequestedffelemtype");
        
        /**
         * Gets the "taskId" element
         */
        public java.lang.String getTaskId();
        
        /**
         * Gets (as xml) the "taskId" element
         */
        public org.apache.xmlbeans.XmlString xgetTaskId();
        
        /**
         * Sets the "taskId" element
         */
        public void setTaskId(java.lang.String taskId);
        
        /**
         * Sets (as xml) the "taskId" element
         */
        public void xsetTaskId(org.apache.xmlbeans.XmlString taskId);
        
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
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * Creates an empty completeRequest that belongs to no document; it can be handed to
             * setCompleteRequest on a document afterwards.
             */
            public static CompleteRequestDocument.CompleteRequest newInstance() {
              // Null options make the loader use its defaults. The cast holds because the loader
              // is asked for an object of this interface's own schema type.
              return (CompleteRequestDocument.CompleteRequest) XmlBeans.getContextTypeLoader().newInstance( CompleteRequestDocument.CompleteRequest.type, null );
            }
            
            /**
             * Forwards the caller's XmlOptions unchanged; passing null here gives exactly what the
             * no-argument form gives, since that form passes null itself.
             */
            public static CompleteRequestDocument.CompleteRequest newInstance(XmlOptions options) {
              return (CompleteRequestDocument.CompleteRequest) XmlBeans.getContextTypeLoader().newInstance( CompleteRequestDocument.CompleteRequest.type, options );
            }
            
            /**
             * The private constructor leaves the class usable only through its static methods.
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
         * The new document has no completeRequest element yet, so addNewCompleteRequest or
         * setCompleteRequest must be called before the task fields can be filled in.
         */
        public static CompleteRequestDocument newInstance() {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().newInstance( CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument newInstance(XmlOptions options) {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().newInstance( CompleteRequestDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static CompleteRequestDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the whole string as one XML document typed as CompleteRequestDocument;
          // malformed text surfaces as XmlException.
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CompleteRequestDocument.type, null );
        }
        
        /**
         * Every parse source comes as a pair like this one: the single-argument form passes null
         * options, so calling the two-argument form with null behaves the same.
         */
        public static CompleteRequestDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CompleteRequestDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static CompleteRequestDocument parse(java.io.File file) throws XmlException, java.io.IOException {
          // Reading from disk can fail on its own, so IOException is declared separately from
          // XmlException, which covers bad content.
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( file, CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( file, CompleteRequestDocument.type, options );
        }
        
        /**
         * The loader opens and reads the URL itself, so network or access failures arrive as
         * IOException.
         */
        public static CompleteRequestDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( u, CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( u, CompleteRequestDocument.type, options );
        }
        
        /**
         * Takes raw bytes, which leaves character decoding to the parser rather than the caller.
         */
        public static CompleteRequestDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( is, CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( is, CompleteRequestDocument.type, options );
        }
        
        /**
         * Unlike the InputStream overloads, characters arrive already decoded, so the caller
         * chooses the encoding when building the Reader.
         */
        public static CompleteRequestDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( r, CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( r, CompleteRequestDocument.type, options );
        }
        
        /**
         * Builds the document from StAX events; only XmlException is declared, because this
         * signature does no stream IO of its own.
         */
        public static CompleteRequestDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( sr, CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( sr, CompleteRequestDocument.type, options );
        }
        
        /**
         * Builds the document from an existing DOM tree instead of serialized text.
         */
        public static CompleteRequestDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( node, CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( node, CompleteRequestDocument.type, options );
        }
        
        /**
         * Accepts the XMLBeans stream type, whose read errors are reported as its own
         * XMLStreamException.
         */
        public static CompleteRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( xis, CompleteRequestDocument.type, null );
        }
        
        public static CompleteRequestDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (CompleteRequestDocument) XmlBeans.getContextTypeLoader().parse( xis, CompleteRequestDocument.type, options );
        }
        
        /**
         * Returns a wrapping stream rather than a document: events pass through while being
         * checked against CompleteRequestDocument.type as they are read.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CompleteRequestDocument.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CompleteRequestDocument.type, options );
        }
        
        /**
         * The private constructor leaves this Factory usable only through its static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
