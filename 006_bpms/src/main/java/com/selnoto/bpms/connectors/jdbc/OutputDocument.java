/*
 * Represents an XML document with the output element as its root and a ParamType as that root's
 * content, the same content type InputDocument holds under input and OperationType holds under
 * output. The nested Factory provides the ways to get one: an empty new document or one parsed
 * from a string, file, URL, InputStream, Reader, XMLStreamReader, DOM node or XMLInputStream, each
 * optionally with XmlOptions. Each method asks the current thread's context type loader for an
 * object of the static type field and casts it to this interface. getOutput, setOutput and
 * addNewOutput then read, replace or create the root content.
 */
package com.selnoto.bpms.connectors.jdbc;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

/**
 * An XML document type.
 * Localname: output
 * Java type: com.selnoto.bpms.connectors.jdbc.OutputDocument
 */
public interface OutputDocument extends XmlObject
{
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument newInstance() {
          // The new document holds no output element; getOutput returns null on it until
          // addNewOutput or setOutput has run.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument newInstance( XmlOptions options ) {
          // Identical to the call above except that the caller's options are passed instead of
          // null, which stands for the library defaults.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.lang.String xmlAsString ) throws XmlException {
          // Because the expected document type is given, a string whose root element is not output
          // fails with XmlException just as malformed XML does, so the cast only sees matching
          // documents.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( File file ) throws XmlException, IOException {
          // File access errors arrive as IOException and errors in the content as XmlException;
          // the loader does the opening and reading.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( File file, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.net.URL u ) throws XmlException, IOException {
          // Fetches and parses the URL's content within the call, so the caller waits on that
          // source.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.net.URL u, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.io.InputStream is ) throws XmlException, IOException {
          // For bytes, the parser works out the character encoding from the document itself.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.io.InputStream is, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.io.Reader r ) throws XmlException, IOException {
          // A Reader delivers decoded characters, so any encoding named inside the document is not
          // applied to them.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( java.io.Reader r, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( javax.xml.stream.XMLStreamReader sr ) throws XmlException {
          // No IOException is declared here, so checked failures from the StAX reader show up as
          // XmlException.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( org.w3c.dom.Node node ) throws XmlException {
          // Uses the tree under a DOM node as the source rather than serialized text.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // These two forms add XMLStreamException to the throws clause, for errors raised by the
          // XMLInputStream.
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OutputDocument parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.OutputDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // Gives back a stream that wraps the given one and is tied to this document type;
          // reading through it in place of the original is what checks the events against that
          // type.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.OutputDocument.type, options );
        }
        
        /**
         * The class carries only static methods, reached as OutputDocument.Factory.
         */
        private Factory() { } // No instance of this class allowed
    }
    
    /**
     * Gets the "output" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType getOutput();
    
    /**
     * Sets the "output" element
     */
    void setOutput( com.selnoto.bpms.connectors.jdbc.ParamType output );
    
    /**
     * Appends and returns a new empty "output" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType addNewOutput();
    
    /**
     * Set once when the interface is initialized, by loading the named schema type system through
     * this interface's class loader and resolving the document type by handle; the same type
     * system name appears in InputDocument and OperationDocument. The Factory methods look up
     * through the thread's context class loader instead, which can be a different loader. A
     * failure here fails interface initialization and every Factory call after it.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( OutputDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF8FBCD7B4236B2EC2F3D15BFE59376C5" ).resolveHandle( "output199fdoctype" );
}
