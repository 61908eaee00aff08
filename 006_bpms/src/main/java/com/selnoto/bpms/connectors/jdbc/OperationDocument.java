/*
 * Represents an XML document rooted at the operation element, whose content is an OperationType:
 * optional input, filter and output children plus name, sqlStatement, event and dynamicCredentials
 * attributes. The nested Factory is the entry point, making an empty document or reading one from
 * text, a file, a URL, a byte or character stream, a StAX reader, a DOM node or an XMLInputStream,
 * with or without XmlOptions. Every Factory call forwards to the thread's context type loader
 * together with the static type field and casts the result. getOperation, setOperation and
 * addNewOperation then work on the root content.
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
 * Localname: operation
 * Java type: com.selnoto.bpms.connectors.jdbc.OperationDocument
 */
public interface OperationDocument extends XmlObject
{
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument newInstance() {
          // Nothing is inside the new document until addNewOperation or setOperation is called, so
          // getOperation on it returns null at first.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument newInstance( XmlOptions options ) {
          // Forwards the caller's XmlOptions as given; the plain newInstance above is this same
          // call with null.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.lang.String xmlAsString ) throws XmlException {
          // Text that is not well-formed, or whose root element is not operation, is reported as
          // XmlException because the loader is told the expected document type.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( File file ) throws XmlException, IOException {
          // Both opening the file and reading it happen inside the loader, so IOException covers
          // access problems and XmlException covers the content.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( File file, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.net.URL u ) throws XmlException, IOException {
          // Reads from the URL within the call; the thread waits until the source has been fully
          // read or the read fails.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.net.URL u, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.io.InputStream is ) throws XmlException, IOException {
          // Bytes go through the XML parser's own encoding detection, driven by what the document
          // declares.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.io.InputStream is, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.io.Reader r ) throws XmlException, IOException {
          // Characters from a Reader are taken as already decoded; an encoding named in the XML
          // declaration has no effect on them.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( java.io.Reader r, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( javax.xml.stream.XMLStreamReader sr ) throws XmlException {
          // With a StAX reader only XmlException is declared, so checked errors from reading
          // events surface through it.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( org.w3c.dom.Node node ) throws XmlException {
          // Takes its content from the tree under the given DOM node instead of from text.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // Alongside XmlException, the XMLInputStream forms declare XMLStreamException for errors
          // raised by the stream.
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationDocument parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.OperationDocument) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // Hands back a new stream around the given one, bound to this document type, so that
          // reading through it checks the events against the schema type.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.OperationDocument.type, options );
        }
        
        /**
         * Only static members exist here, so callers use OperationDocument.Factory directly.
         */
        private Factory() { } // No instance of this class allowed
    }
    
    /**
     * Gets the "operation" element
     */
    com.selnoto.bpms.connectors.jdbc.OperationType getOperation();
    
    /**
     * Sets the "operation" element
     */
    void setOperation( com.selnoto.bpms.connectors.jdbc.OperationType operation );
    
    /**
     * Appends and returns a new empty "operation" element
     */
    com.selnoto.bpms.connectors.jdbc.OperationType addNewOperation();
    
    /**
     * Looked up once, during interface initialization: the named type system is loaded through
     * this interface's class loader, which can differ from the context class loader the Factory
     * methods use, and the handle picks the document type out of it. InputDocument and
     * OutputDocument load the same type system name. A failure here leaves the interface
     * uninitialized, so each later Factory call fails too.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( OperationDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF8FBCD7B4236B2EC2F3D15BFE59376C5" ).resolveHandle( "operationa5cbdoctype" );
}
