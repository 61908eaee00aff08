/*
 * Binds XML instances of one schema type whose only child is a "metadata" element of type
 * TaskOwnerAndStateMetadata, exposed through a get, a set and an add-new accessor. The shared
 * static type field names the schema type, and every Factory method hands that same type to the
 * context type loader, so each object built or parsed here is cast back to this interface. Every
 * operation comes in two forms: one passes null for XmlOptions, leaving the loader's defaults in
 * force, and one forwards caller options unchanged. Parse failures surface as XmlException, and
 * sources that do I/O also throw IOException.
 */
package com.selnoto.bpms.workflow.taskManagementServices20051109;

import java.io.File;
import java.io.IOException;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * Instances come only from the Factory below and are never built directly; reading or changing the
 * metadata child goes through the accessors, with addNewMetadata creating an empty child to fill
 * in.
 */
public interface TaskOwnerAndState extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialised, by looking up a fixed handle in the
     * type system found through this interface's own class loader; every Factory call reuses this
     * value, so the handle string must match the schema type system packaged with the class.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans.typeSystemForClassLoader(TaskOwnerAndState.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF6D4523D09F0B8E643FAF54A3047BB3C").resolveHandle("taskownerandstatef55ftype");
    
    /**
     * Gets the "metadata" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata getMetadata();
    
    /**
     * Sets the "metadata" element
     */
    void setMetadata(com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata metadata);
    
    /**
     * Appends and returns a new empty "metadata" element
     */
    com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndStateMetadata addNewMetadata();
    
    /**
     * A factory class with
     * static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Builds a fresh instance with no content yet, so callers fill the metadata child
         * afterwards through setMetadata or addNewMetadata.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState newInstance() {
          // The loader comes from XmlBeans.getContextTypeLoader, which follows the calling
          // thread's context class loader, while the type itself was resolved through this
          // interface's class loader; the cast assumes the loader returns an object implementing
          // this interface.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * Same as the no-argument form, but the caller's options shape how the empty instance is
         * created.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState newInstance( XmlOptions options ) {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.lang.String xmlAsString )
            throws XmlException
        {
          // Malformed text or content the loader cannot read as this type is reported as
          // XmlException; there is no I/O, so no IOException.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.lang.String xmlAsString, XmlOptions options )
            throws XmlException
        {
          // Options such as parser or validation settings are passed straight through to the
          // loader; null behaves like the one-argument overload.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( File file )
            throws XmlException, IOException
        {
          // Reading the file can fail with IOException before any XML is seen, separately from
          // XmlException for bad content.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * File variant that forwards caller options unchanged.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( File file, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /** @param u the URL from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.net.URL u )
            throws XmlException, IOException
        {
          // The loader opens and reads the URL itself, so network or access failures surface as
          // IOException.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * URL variant that forwards caller options unchanged.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.net.URL u, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /** @param is the InputStream from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.io.InputStream is )
            throws XmlException, IOException
        {
          // Bytes are read from the stream as given, so character decoding is left to the XML
          // parser rather than done here.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * Stream variant that forwards caller options unchanged.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.io.InputStream is, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /** @param r the Reader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.io.Reader r )
            throws XmlException, IOException
        {
          // Characters are already decoded by the Reader, so any encoding declared inside the
          // document does not change how the text is read.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * Reader variant that forwards caller options unchanged.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( java.io.Reader r, XmlOptions options )
            throws XmlException, IOException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /** @param sr the XMLStreamReader from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( javax.xml.stream.XMLStreamReader sr )
            throws XmlException
        {
          // Builds the instance from events pulled off a standard StAX reader; only XmlException
          // is declared because stream errors are reported through it.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * StAX variant that forwards caller options unchanged.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options )
            throws XmlException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /** @param node the Node from which to load an xml document */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( Node node )
            throws XmlException
        {
          // Builds the instance from an existing DOM node instead of parsing text.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * DOM variant that forwards caller options unchanged.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( Node node, XmlOptions options )
            throws XmlException
        {
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /**
         * Reads the older XmlBeans stream type, which adds XMLStreamException for failures in the
         * stream itself alongside XmlException for content problems.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( XMLInputStream xis )
            throws XmlException, XMLStreamException
        {
          // Null options here match the other single-argument overloads.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * XMLInputStream variant that forwards caller options unchanged.
         */
        public static com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState parse( XMLInputStream xis, XmlOptions options )
            throws XmlException, XMLStreamException
        {
          // Same cast as every other parse method, so the returned object is typed as this
          // interface.
          return (com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState) XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /**
         * Wraps an existing stream rather than building an instance, so its events are checked
         * against this type as the caller reads them.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis )
            throws XmlException, XMLStreamException
        {
          // The wrapper is tied to the same shared type value used by parse, so parse and
          // validation check content against one definition.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, null );
        }
        
        /**
         * Validating wrapper that forwards caller options unchanged.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options )
            throws XmlException, XMLStreamException
        {
          // Returns the wrapping stream to the caller, who reads from it in place of the original.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.workflow.taskManagementServices20051109.TaskOwnerAndState.type, options );
        }
        
        /**
         * Factory holds only static methods, so the private constructor means it cannot be
         * instantiated from outside.
         */
        private Factory() { } // No instance of this class allowed
    }
}
