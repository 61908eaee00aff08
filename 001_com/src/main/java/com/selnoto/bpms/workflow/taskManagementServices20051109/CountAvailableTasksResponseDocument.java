/*
 * Maps an XML document whose root element, countAvailableTasksResponse, is a single string value,
 * with no nested complex type. The root value is read and written directly on the document through
 * the plain and the XmlString-typed accessors. The Factory passes the document's SchemaType to the
 * context type loader for every create, parse or validate call and casts the result back. The
 * response value is declared as a string, so a caller that wants a number has to convert it.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML document.
 */
public interface CountAvailableTasksResponseDocument extends XmlObject
{
    /**
     * The type-system name matches the one the request documents use, so request and response
     * types come from the same schema type system. The handle selects this document's type, and it
     * is resolved once when the interface is first initialized.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        XmlBeans.typeSystemForClassLoader(CountAvailableTasksResponseDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("countavailabletasksresponse9d3cdoctype");
    
    /**
     * Gets the "countAvailableTasksResponse" element
     */
    public java.lang.String getCountAvailableTasksResponse();
    
    /**
     * Gets (as xml) the "countAvailableTasksResponse" element
     */
    public org.apache.xmlbeans.XmlString xgetCountAvailableTasksResponse();
    
    /**
     * Sets the "countAvailableTasksResponse" element
     */
    public void setCountAvailableTasksResponse(java.lang.String countAvailableTasksResponse);
    
    /**
     * Sets (as xml) the "countAvailableTasksResponse" element
     */
    public void xsetCountAvailableTasksResponse(org.apache.xmlbeans.XmlString countAvailableTasksResponse);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * A fresh document has no response value until setCountAvailableTasksResponse or
         * xsetCountAvailableTasksResponse is called; there is no separate element object to add
         * first.
         */
        public static CountAvailableTasksResponseDocument newInstance() {
          // With null options the loader applies its defaults; the cast relies on the loader
          // having been asked for this document type.
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().newInstance( CountAvailableTasksResponseDocument.type, null );
        }
        
        /**
         * Forwards the caller's options unchanged, and null gives the same result as the
         * no-argument form.
         */
        public static CountAvailableTasksResponseDocument newInstance(XmlOptions options) {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().newInstance( CountAvailableTasksResponseDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static CountAvailableTasksResponseDocument parse(java.lang.String xmlAsString) throws XmlException {
          // Parses the string as a full document of this type; text the parser rejects raises
          // XmlException.
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CountAvailableTasksResponseDocument.type, null );
        }
        
        /**
         * As with every source below, the one-argument form is this call with null options.
         */
        public static CountAvailableTasksResponseDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, CountAvailableTasksResponseDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static CountAvailableTasksResponseDocument parse(java.io.File file) throws XmlException, java.io.IOException {
          // File reading problems come out as IOException, and content problems as XmlException.
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( file, CountAvailableTasksResponseDocument.type, null );
        }
        
        public static CountAvailableTasksResponseDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( file, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * The loader retrieves the URL itself, so network or access errors are reported as
         * IOException.
         */
        public static CountAvailableTasksResponseDocument parse(java.net.URL u) throws XmlException, java.io.IOException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( u, CountAvailableTasksResponseDocument.type, null );
        }
        
        public static CountAvailableTasksResponseDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( u, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * The parser receives raw bytes and determines the character encoding itself.
         */
        public static CountAvailableTasksResponseDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( is, CountAvailableTasksResponseDocument.type, null );
        }
        
        public static CountAvailableTasksResponseDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( is, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * Characters come already decoded, so the caller's Reader fixes the encoding.
         */
        public static CountAvailableTasksResponseDocument parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( r, CountAvailableTasksResponseDocument.type, null );
        }
        
        public static CountAvailableTasksResponseDocument parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( r, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * Builds the document from an already open StAX reader; only XmlException is declared.
         */
        public static CountAvailableTasksResponseDocument parse(javax.xml.stream.XMLStreamReader sr) throws XmlException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( sr, CountAvailableTasksResponseDocument.type, null );
        }
        
        public static CountAvailableTasksResponseDocument parse(javax.xml.stream.XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( sr, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * Wraps an existing DOM node as a typed document, without going through serialized text.
         */
        public static CountAvailableTasksResponseDocument parse(org.w3c.dom.Node node) throws XmlException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( node, CountAvailableTasksResponseDocument.type, null );
        }
        
        public static CountAvailableTasksResponseDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( node, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * Reads the XMLBeans stream type; its failures appear as the XMLBeans XMLStreamException.
         */
        public static CountAvailableTasksResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( xis, CountAvailableTasksResponseDocument.type, null );
        }
        
        public static CountAvailableTasksResponseDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (CountAvailableTasksResponseDocument) XmlBeans.getContextTypeLoader().parse( xis, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * Wraps the input so its events are checked against
         * CountAvailableTasksResponseDocument.type as they are read, rather than producing a
         * document.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CountAvailableTasksResponseDocument.type, null );
        }
        
        /**
         * Like the overload above, but forwards the caller's options to the validating stream.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CountAvailableTasksResponseDocument.type, options );
        }
        
        /**
         * The private constructor allows no instances, so the Factory is used only through its
         * static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
