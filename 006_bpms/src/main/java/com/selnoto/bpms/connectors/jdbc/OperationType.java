package com.selnoto.bpms.connectors.jdbc;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

/**
 * An XML operationType.
 *
 * This is a complex type.
 */
public interface OperationType extends Documented
{
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.selnoto.bpms.connectors.jdbc.OperationType newInstance() {
          // Creates an empty operationType value through the thread's context type loader. The
          // "name" and "sqlStatement" attributes are unset until assigned, and so are the optional
          // "input", "filter" and "output" elements and the "event" and "dynamicCredentials"
          // flags. Use the isSet methods to tell an absent optional part from one that is present.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType newInstance( XmlOptions options ) {
          // Behaves like the no-argument form, but with the caller's options applied to the new
          // value. A null options argument means defaults.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.lang.String xmlAsString ) throws XmlException {
          // Parses text into an operationType. Because this is a complex type, the content of the
          // root element is read as this type, rather than requiring one fixed global element
          // name. Malformed text raises XmlException. Schema rules, such as which attributes must
          // be present, are not enforced until validate() is called.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( File file ) throws XmlException, IOException {
          // Follows the string form's rules. A file that cannot be read raises IOException,
          // separate from XmlException for bad content.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( File file, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.net.URL u ) throws XmlException, IOException {
          // Reads the document from the URL. Failures to fetch it surface as IOException, and bad
          // content as XmlException.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.net.URL u, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.io.InputStream is ) throws XmlException, IOException {
          // The XML parser determines the encoding from the bytes and any XML declaration.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.io.InputStream is, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.io.Reader r ) throws XmlException, IOException {
          // The characters come straight from the Reader, so an encoding in the XML declaration
          // does not affect decoding.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( java.io.Reader r, XmlOptions options ) throws XmlException, IOException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( javax.xml.stream.XMLStreamReader sr ) throws XmlException {
          // Reads from a StAX reader. The same parse rules apply as for the text forms.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( org.w3c.dom.Node node ) throws XmlException {
          // Takes the content of the given DOM node as an operationType. Schema rules are not
          // checked until validate() is called.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // Same parse rules as the other overloads, read from the XMLBeans stream form.
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static com.selnoto.bpms.connectors.jdbc.OperationType parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.OperationType) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException {
          // Returns a stream that checks content against operationType while it is read. This call
          // does no reading of its own.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.OperationType.type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.OperationType.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
    
    /**
     * Gets the "input" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType getInput();
    
    /**
     * True if has "input" element
     */
    boolean isSetInput();
    
    /**
     * Sets the "input" element
     */
    void setInput( com.selnoto.bpms.connectors.jdbc.ParamType input );
    
    /**
     * Appends and returns a new empty "input" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType addNewInput();
    
    /**
     * Unsets the "input" element
     */
    void unsetInput();
    
    /**
     * Gets the "filter" element
     */
    com.selnoto.bpms.connectors.jdbc.FilterType getFilter();
    
    /**
     * True if has "filter" element
     */
    boolean isSetFilter();
    
    /**
     * Sets the "filter" element
     */
    void setFilter( com.selnoto.bpms.connectors.jdbc.FilterType filter );
    
    /**
     * Appends and returns a new empty "filter" element
     */
    com.selnoto.bpms.connectors.jdbc.FilterType addNewFilter();
    
    /**
     * Unsets the "filter" element
     */
    void unsetFilter();
    
    /**
     * Gets the "output" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType getOutput();
    
    /**
     * True if has "output" element
     */
    boolean isSetOutput();
    
    /**
     * Sets the "output" element
     */
    void setOutput( com.selnoto.bpms.connectors.jdbc.ParamType output );
    
    /**
     * Appends and returns a new empty "output" element
     */
    com.selnoto.bpms.connectors.jdbc.ParamType addNewOutput();
    
    /**
     * Unsets the "output" element
     */
    void unsetOutput();
    
    /**
     * Gets the "name" attribute
     */
    javax.xml.namespace.QName getName();
    
    /**
     * Gets (as xml) the "name" attribute
     */
    org.apache.xmlbeans.XmlQName xgetName();
    
    /**
     * Sets the "name" attribute
     */
    void setName( javax.xml.namespace.QName name );
    
    /**
     * Sets (as xml) the "name" attribute
     */
    void xsetName( org.apache.xmlbeans.XmlQName name );
    
    /**
     * Gets the "sqlStatement" attribute
     */
    java.lang.String getSqlStatement();
    
    /**
     * Gets (as xml) the "sqlStatement" attribute
     */
    org.apache.xmlbeans.XmlString xgetSqlStatement();
    
    /**
     * Sets the "sqlStatement" attribute
     */
    void setSqlStatement( java.lang.String sqlStatement );
    
    /**
     * Sets (as xml) the "sqlStatement" attribute
     */
    void xsetSqlStatement( org.apache.xmlbeans.XmlString sqlStatement );
    
    /**
     * Gets the "event" attribute
     */
    boolean getEvent();
    
    /**
     * Gets (as xml) the "event" attribute
     */
    org.apache.xmlbeans.XmlBoolean xgetEvent();
    
    /**
     * True if has "event" attribute
     */
    boolean isSetEvent();
    
    /**
     * Sets the "event" attribute
     */
    void setEvent( boolean event );
    
    /**
     * Sets (as xml) the "event" attribute
     */
    void xsetEvent( org.apache.xmlbeans.XmlBoolean event );
    
    /**
     * Unsets the "event" attribute
     */
    void unsetEvent();
    
    /**
     * Gets the "dynamicCredentials" attribute
     */
    boolean getDynamicCredentials();
    
    /**
     * Gets (as xml) the "dynamicCredentials" attribute
     */
    org.apache.xmlbeans.XmlBoolean xgetDynamicCredentials();
    
    /**
     * True if has "dynamicCredentials" attribute
     */
    boolean isSetDynamicCredentials();
    
    /**
     * Sets the "dynamicCredentials" attribute
     */
    void setDynamicCredentials( boolean dynamicCredentials );
    
    /**
     * Sets (as xml) the "dynamicCredentials" attribute
     */
    void xsetDynamicCredentials( org.apache.xmlbeans.XmlBoolean dynamicCredentials );
    
    /**
     * Unsets the "dynamicCredentials" attribute
     */
    void unsetDynamicCredentials();
    
    /**
     * This is a complex type rather than a document type, yet it is resolved from the same schema
     * type system as the document interfaces. The lookup goes through this interface's own class
     * loader and runs once, on first use. If the schema resources cannot be found, that first use
     * fails with an initialization error, and every factory method below fails with it.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader( OperationType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF8FBCD7B4236B2EC2F3D15BFE59376C5" ).resolveHandle( "operationtype34a1type" );
}
