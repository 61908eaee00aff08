/*
 * Represents an XML document whose root is the input element, with a ParamType as that root's
 * content, and supplies the ways to get one. The nested Factory either creates an empty document
 * or parses one from a string, file, URL, byte stream, character stream, StAX reader, DOM node or
 * XMLInputStream, each with optional XmlOptions. Every Factory method passes the static type field
 * to the type loader of the calling thread's context class loader and casts what comes back to
 * this interface. Once a document is in hand, getInput, setInput and addNewInput read, replace or
 * create the root content.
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
 * Localname: input
 * Java type: com.selnoto.bpms.connectors.jdbc.InputDocument
 */
public interface InputDocument extends XmlObject
{
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.connectors.jdbc.InputDocument newInstance() {
          // The document comes back empty, so getInput returns null until the input element is
          // made with addNewInput or setInput; null options means the library defaults.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument newInstance( XmlOptions options ) {
          // Same as the no-argument form, with the caller's XmlOptions passed on unchanged; that
          // form is this call with null.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.lang.String xmlAsString ) throws XmlException {
          // The loader parses against this document type, so both malformed text and a root
          // element other than input come back as XmlException instead of reaching the cast.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( File file ) throws XmlException, IOException {
          // The loader opens and reads the file itself; a read failure surfaces as IOException and
          // bad content as XmlException.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( File file, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.net.URL u ) throws XmlException, IOException {
          // The URL is opened and read during the call, so the caller waits for as long as that
          // source takes to answer.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.net.URL u, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.io.InputStream is ) throws XmlException, IOException {
          // Raw bytes are decoded by the XML parser, which takes the character encoding from the
          // document itself.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.io.InputStream is, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.io.Reader r ) throws XmlException, IOException {
          // A Reader supplies characters that are already decoded, so an encoding declaration
          // inside the text does not change how they are read.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( java.io.Reader r, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( javax.xml.stream.XMLStreamReader sr ) throws XmlException {
          // Unlike the file and stream forms this declares no IOException, so checked failures
          // while pulling events from the StAX reader come back only as XmlException.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( org.w3c.dom.Node node ) throws XmlException {
          // Builds the document from the tree under an existing DOM node rather than from
          // serialized text.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // The XMLInputStream forms also declare XMLStreamException, for errors raised by that
          // stream while it is read.
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.InputDocument parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.InputDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // Returns a stream wrapping the given one and tied to this document's schema type, to be
          // read in place of the original so its events are checked against that type.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.InputDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.InputDocument.type, options );
        }
        
        /**
         * All members are static, so callers reach them as InputDocument.Factory with no object in
         * between.
         */
        private Factory() { } // No instance of this class allowed
    }
    
    /**
     * Gets the "input" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType getInput();
    
    /**
     * Sets the "input" element
     */
    void setInput( com.selnoto.bpms.connectors.jdbc.ParamType input );
    
    /**
     * Appends and returns a new empty "input" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType addNewInput();
    
    /**
     * Resolved once, when the interface is first initialized, by loading the named schema type
     * system through this interface's own class loader and looking up the document type by its
     * handle; OperationDocument and OutputDocument name the same type system. If this lookup
     * throws, interface initialization fails and every Factory method fails with it.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( InputDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF8FBCD7B4236B2EC2F3D15BFE59376C5" ).resolveHandle( "inputf348doctype" );
}
