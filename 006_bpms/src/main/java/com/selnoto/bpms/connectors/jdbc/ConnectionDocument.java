/*
 * Declares the XMLBeans view of an XML document whose root is a single connection element, with
 * get, set and add-new access to that ConnectionType child. The type constant is looked up once,
 * when the interface is initialised, by resolving a handle in the compiled type system found
 * through this interface's own class loader. Each Factory method passes that constant, the
 * caller's input and optional XmlOptions to XmlBeans.getContextTypeLoader(), so creating, parsing
 * and validating all bind to the same schema type. Results are cast back to ConnectionDocument
 * before being returned.
 */
package com.selnoto.bpms.connectors.jdbc;

/**
 * A document containing one connection element.
 *
 * This is a complex type.
 */
public interface ConnectionDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * The schema type of this interface, resolved from the compiled type system.
     */
    org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ConnectionDocument.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF8FBCD7B4236B2EC2F3D15BFE59376C5").resolveHandle("connectiona4e2doctype");

    /**
     * Gets the "connection" element
     */
    com.selnoto.bpms.connectors.jdbc.ConnectionType getConnection();

    /**
     * Sets the "connection" element
     */
    void setConnection(com.selnoto.bpms.connectors.jdbc.ConnectionType connection);

    /**
     * Appends and returns a new empty "connection" element
     */
    com.selnoto.bpms.connectors.jdbc.ConnectionType addNewConnection();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory
    {
        /**
         * Builds an empty document of this type that has no connection element yet, so
         * addNewConnection() or setConnection() is needed before the root holds any data. Null
         * options make the loader use its defaults.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument newInstance() {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * Same as the no-argument form but forwards the caller's XmlOptions; passing null gives
         * exactly the behaviour of the plain overload.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as XML and binds it to this document type. Malformed text is
          // reported as XmlException, and if the loader returns an object that is not a
          // ConnectionDocument the cast throws ClassCastException.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * Options-taking variant of the string parse; every other overload in this factory pairs
         * the same way, with the null-options form delegating identical arguments.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the document from disk; failures opening or reading the file surface as
          // IOException, while content that does not parse surfaces as XmlException.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * File parse with caller-supplied XmlOptions handed straight to the loader.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Fetches and parses the resource the URL points to, so network or access errors arrive as
         * IOException rather than XmlException.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * URL parse with caller-supplied XmlOptions.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Parses raw bytes from the stream, leaving character decoding to the loader's XML parser.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * Byte-stream parse with caller-supplied XmlOptions.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Parses from characters that are already decoded, unlike the InputStream overload which
         * starts from bytes.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * Reader parse with caller-supplied XmlOptions.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Binds XML pulled from a StAX reader; the signature declares only XmlException, so reader
         * problems have to reach the caller through that type.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * StAX parse with caller-supplied XmlOptions.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Binds an existing DOM tree to this type instead of reading text, so no IOException can
         * be declared here.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * DOM parse with caller-supplied XmlOptions.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Parses from the XMLBeans XMLInputStream event API, which may also throw
         * XMLStreamException from the stream itself.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * XMLInputStream parse with caller-supplied XmlOptions.
         */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Does not build a document; returns a stream that yields the same events as the given one
         * while checking them against ConnectionDocument.type, so validation happens as the caller
         * reads.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, null );
        }

        /**
         * Validating-stream variant that forwards the caller's XmlOptions to the loader.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.ConnectionDocument.type, options );
        }

        /**
         * Because the class is final and its only constructor is private, its static methods are
         * the only way to use it.
         */
        private Factory() { } // No instance of this class allowed
    }
}
