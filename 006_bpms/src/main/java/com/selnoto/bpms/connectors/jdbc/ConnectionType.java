package com.selnoto.bpms.connectors.jdbc;

/**
 * An XML connectionType.
 *
 * This is a complex type.
 */
public interface ConnectionType extends Documented
{
    /**
     * The schema type of this interface, resolved from the compiled type system.
     */
    org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ConnectionType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF8FBCD7B4236B2EC2F3D15BFE59376C5")
            .resolveHandle("connectiontype3258type");

    /**
     * Gets the "databaseProductName" element.
     */
    java.lang.String getDatabaseProductName();

    /**
     * Gets (as xml) the "databaseProductName" element.
     */
    org.apache.xmlbeans.XmlString xgetDatabaseProductName();

    /**
     * True if has "databaseProductName" element.
     */
    boolean isSetDatabaseProductName();

    /**
     * Sets the "databaseProductName" element.
     */
    void setDatabaseProductName(java.lang.String databaseProductName);

    /**
     * Sets (as xml) the "databaseProductName" element.
     */
    void xsetDatabaseProductName(org.apache.xmlbeans.XmlString databaseProductName);

    /**
     * Unsets the "databaseProductName" element.
     */
    void unsetDatabaseProductName();

    /**
     * Gets the "databaseProductVersion" element.
     */
    java.lang.String getDatabaseProductVersion();

    /**
     * Gets (as xml) the "databaseProductVersion" element.
     */
    org.apache.xmlbeans.XmlString xgetDatabaseProductVersion();

    /**
     * True if has "databaseProductVersion" element.
     */
    boolean isSetDatabaseProductVersion();

    /**
     * Sets the "databaseProductVersion" element.
     */
    void setDatabaseProductVersion(java.lang.String databaseProductVersion);

    /**
     * Sets (as xml) the "databaseProductVersion" element.
     */
    void xsetDatabaseProductVersion(org.apache.xmlbeans.XmlString databaseProductVersion);

    /**
     * Unsets the "databaseProductVersion" element.
     */
    void unsetDatabaseProductVersion();

    /**
     * Gets the "driverClass" element.
     */
    java.lang.String getDriverClass();

    /**
     * Gets (as xml) the "driverClass" element.
     */
    org.apache.xmlbeans.XmlString xgetDriverClass();

    /**
     * True if has "driverClass" element.
     */
    boolean isSetDriverClass();

    /**
     * Sets the "driverClass" element.
     */
    void setDriverClass(java.lang.String driverClass);

    /**
     * Sets (as xml) the "driverClass" element.
     */
    void xsetDriverClass(org.apache.xmlbeans.XmlString driverClass);

    /**
     * Unsets the "driverClass" element.
     */
    void unsetDriverClass();

    /**
     * Gets the "databaseUrl" element.
     */
    java.lang.String getDatabaseUrl();

    /**
     * Gets (as xml) the "databaseUrl" element.
     */
    org.apache.xmlbeans.XmlString xgetDatabaseUrl();

    /**
     * Sets the "databaseUrl" element.
     */
    void setDatabaseUrl(java.lang.String databaseUrl);

    /**
     * Sets (as xml) the "databaseUrl" element.
     */
    void xsetDatabaseUrl(org.apache.xmlbeans.XmlString databaseUrl);

    /**
     * Gets the "databaseName" element.
     */
    java.lang.String getDatabaseName();

    /**
     * Gets (as xml) the "databaseName" element.
     */
    org.apache.xmlbeans.XmlString xgetDatabaseName();

    /**
     * True if has "databaseName" element.
     */
    boolean isSetDatabaseName();

    /**
     * Sets the "databaseName" element.
     */
    void setDatabaseName(java.lang.String databaseName);

    /**
     * Sets (as xml) the "databaseName" element.
     */
    void xsetDatabaseName(org.apache.xmlbeans.XmlString databaseName);

    /**
     * Unsets the "databaseName" element.
     */
    void unsetDatabaseName();

    /**
     * Gets the "userName" element.
     */
    java.lang.String getUserName();

    /**
     * Gets (as xml) the "userName" element.
     */
    org.apache.xmlbeans.XmlString xgetUserName();

    /**
     * Sets the "userName" element.
     */
    void setUserName(java.lang.String userName);

    /**
     * Sets (as xml) the "userName" element.
     */
    void xsetUserName(org.apache.xmlbeans.XmlString userName);

    /**
     * Gets the "password" element.
     */
    java.lang.String getPassword();

    /**
     * Gets (as xml) the "password" element.
     */
    org.apache.xmlbeans.XmlString xgetPassword();

    /**
     * Sets the "password" element.
     */
    void setPassword(java.lang.String password);

    /**
     * Sets (as xml) the "password" element.
     */
    void xsetPassword(org.apache.xmlbeans.XmlString password);

    /**
     * Gets the "name" element.
     */
    java.lang.String getName();

    /**
     * Gets (as xml) the "name" element.
     */
    org.apache.xmlbeans.XmlNCName xgetName();

    /**
     * Sets the "name" element.
     */
    void setName(java.lang.String name);

    /**
     * Sets (as xml) the "name" element.
     */
    void xsetName(org.apache.xmlbeans.XmlNCName name);

    /**
     * Gets the "jndiName" element.
     */
    java.lang.String getJndiName();

    /**
     * Gets (as xml) the "jndiName" element.
     */
    org.apache.xmlbeans.XmlString xgetJndiName();

    /**
     * True if has "jndiName" element.
     */
    boolean isSetJndiName();

    /**
     * Sets the "jndiName" element.
     */
    void setJndiName(java.lang.String jndiName);

    /**
     * Sets (as xml) the "jndiName" element.
     */
    void xsetJndiName(org.apache.xmlbeans.XmlString jndiName);

    /**
     * Unsets the "jndiName" element.
     */
    void unsetJndiName();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory
    {
        public static com.selnoto.bpms.connectors.jdbc.ConnectionType newInstance() {
          // Creates a connectionType with no elements present. Optional ones such as driverClass,
          // databaseName and jndiName report false from their isSet methods until assigned.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType newInstance(org.apache.xmlbeans.XmlOptions options) {
          // Same as the no-argument form, with caller options; null behaves exactly like that
          // form.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses against the complex type itself, not against ConnectionDocument. When the input
          // is a whole document rooted at a connection element, ConnectionDocument.Factory is the
          // matching entry point.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // The options pass straight to the loader; null means the library defaults.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file before parsing. A missing or unreadable file gives IOException, and
          // mismatched content gives XmlException.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches the URL first, so this call can block on the network and fail with IOException
          // unrelated to the content.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Raw bytes: the encoding comes from the XML declaration or the parser's detection,
          // never from the caller.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A Reader supplies decoded characters, so any encoding named in the XML declaration is
          // not used.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds the object from events of an existing StAX reader. The caller keeps ownership
          // of that reader and its input.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds from a DOM node whose content must match connectionType, as with the text
          // forms.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Uses the library's own XMLInputStream event API. Its XMLStreamException is declared in
          // addition to XmlException.
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ConnectionType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.ConnectionType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapper that checks events against connectionType while the caller reads,
          // without building an object. The check includes the NCName rule on name, so a value
          // with a colon or a leading digit is reported here even though setName takes any String.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same check with caller options; null behaves like the one-argument form.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.ConnectionType.type, options );
        }

        /**
         * Private so that Factory stays a holder of static helpers; nothing here needs an
         * instance.
         */
        private Factory() { } // No instance of this class allowed
    }
}
