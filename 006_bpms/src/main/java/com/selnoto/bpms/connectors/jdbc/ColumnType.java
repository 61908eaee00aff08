package com.selnoto.bpms.connectors.jdbc;

/**
 * An XML columnType.
 *
 * This is a complex type.
 */
public interface ColumnType extends Documented
{
    /**
     * The schema type of this interface, resolved from the compiled type system.
     */
    org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(ColumnType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF8FBCD7B4236B2EC2F3D15BFE59376C5").resolveHandle("columntype1460type");

    /**
     * Gets the "catalogName" element.
     */
    java.lang.String getCatalogName();

    /**
     * Gets (as xml) the "catalogName" element.
     */
    org.apache.xmlbeans.XmlString xgetCatalogName();

    /**
     * Sets the "catalogName" element.
     */
    void setCatalogName(java.lang.String catalogName);

    /**
     * Sets (as xml) the "catalogName" element.
     */
    void xsetCatalogName(org.apache.xmlbeans.XmlString catalogName);

    /**
     * Gets the "className" element.
     */
    java.lang.String getClassName();

    /**
     * Gets (as xml) the "className" element.
     */
    org.apache.xmlbeans.XmlString xgetClassName();

    /**
     * Sets the "className" element.
     */
    void setClassName(java.lang.String className);

    /**
     * Sets (as xml) the "className" element.
     */
    void xsetClassName(org.apache.xmlbeans.XmlString className);

    /**
     * Gets the "displaySize" element.
     */
    int getDisplaySize();

    /**
     * Gets (as xml) the "displaySize" element.
     */
    org.apache.xmlbeans.XmlInt xgetDisplaySize();

    /**
     * Sets the "displaySize" element.
     */
    void setDisplaySize(int displaySize);

    /**
     * Sets (as xml) the "displaySize" element.
     */
    void xsetDisplaySize(org.apache.xmlbeans.XmlInt displaySize);

    /**
     * Gets the "label" element.
     */
    java.lang.String getLabel();

    /**
     * Gets (as xml) the "label" element.
     */
    org.apache.xmlbeans.XmlString xgetLabel();

    /**
     * Sets the "label" element.
     */
    void setLabel(java.lang.String label);

    /**
     * Sets (as xml) the "label" element.
     */
    void xsetLabel(org.apache.xmlbeans.XmlString label);

    /**
     * Gets the "name" element.
     */
    java.lang.String getName();

    /**
     * Gets (as xml) the "name" element.
     */
    org.apache.xmlbeans.XmlString xgetName();

    /**
     * Sets the "name" element.
     */
    void setName(java.lang.String name);

    /**
     * Sets (as xml) the "name" element.
     */
    void xsetName(org.apache.xmlbeans.XmlString name);

    /**
     * Gets the "type" element.
     */
    int getType();

    /**
     * Gets (as xml) the "type" element.
     */
    org.apache.xmlbeans.XmlInt xgetType();

    /**
     * Sets the "type" element.
     */
    void setType(int dataType);

    /**
     * Sets (as xml) the "type" element.
     */
    void xsetType(org.apache.xmlbeans.XmlInt dataType);

    /**
     * Gets the "typeName" element.
     */
    java.lang.String getTypeName();

    /**
     * Gets (as xml) the "typeName" element.
     */
    org.apache.xmlbeans.XmlString xgetTypeName();

    /**
     * Sets the "typeName" element.
     */
    void setTypeName(java.lang.String typeName);

    /**
     * Sets (as xml) the "typeName" element.
     */
    void xsetTypeName(org.apache.xmlbeans.XmlString typeName);

    /**
     * Gets the "precision" element.
     */
    java.lang.String getPrecision();

    /**
     * Gets (as xml) the "precision" element.
     */
    org.apache.xmlbeans.XmlString xgetPrecision();

    /**
     * Sets the "precision" element.
     */
    void setPrecision(java.lang.String precision);

    /**
     * Sets (as xml) the "precision" element.
     */
    void xsetPrecision(org.apache.xmlbeans.XmlString precision);

    /**
     * Gets the "scale" element.
     */
    java.lang.String getScale();

    /**
     * Gets (as xml) the "scale" element.
     */
    org.apache.xmlbeans.XmlString xgetScale();

    /**
     * Sets the "scale" element.
     */
    void setScale(java.lang.String scale);

    /**
     * Sets (as xml) the "scale" element.
     */
    void xsetScale(org.apache.xmlbeans.XmlString scale);

    /**
     * Gets the "schemaName" element.
     */
    java.lang.String getSchemaName();

    /**
     * Gets (as xml) the "schemaName" element.
     */
    org.apache.xmlbeans.XmlString xgetSchemaName();

    /**
     * Sets the "schemaName" element.
     */
    void setSchemaName(java.lang.String schemaName);

    /**
     * Sets (as xml) the "schemaName" element.
     */
    void xsetSchemaName(org.apache.xmlbeans.XmlString schemaName);

    /**
     * Gets the "tableName" element.
     */
    java.lang.String getTableName();

    /**
     * Gets (as xml) the "tableName" element.
     */
    org.apache.xmlbeans.XmlString xgetTableName();

    /**
     * Sets the "tableName" element.
     */
    void setTableName(java.lang.String tableName);

    /**
     * Sets (as xml) the "tableName" element.
     */
    void xsetTableName(org.apache.xmlbeans.XmlString tableName);

    /**
     * Gets the "autoIncrement" element.
     */
    boolean getAutoIncrement();

    /**
     * Gets (as xml) the "autoIncrement" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetAutoIncrement();

    /**
     * Sets the "autoIncrement" element.
     */
    void setAutoIncrement(boolean autoIncrement);

    /**
     * Sets (as xml) the "autoIncrement" element.
     */
    void xsetAutoIncrement(org.apache.xmlbeans.XmlBoolean autoIncrement);

    /**
     * Gets the "caseSensitive" element.
     */
    boolean getCaseSensitive();

    /**
     * Gets (as xml) the "caseSensitive" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetCaseSensitive();

    /**
     * Sets the "caseSensitive" element.
     */
    void setCaseSensitive(boolean caseSensitive);

    /**
     * Sets (as xml) the "caseSensitive" element.
     */
    void xsetCaseSensitive(org.apache.xmlbeans.XmlBoolean caseSensitive);

    /**
     * Gets the "currency" element.
     */
    boolean getCurrency();

    /**
     * Gets (as xml) the "currency" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetCurrency();

    /**
     * Sets the "currency" element.
     */
    void setCurrency(boolean currency);

    /**
     * Sets (as xml) the "currency" element.
     */
    void xsetCurrency(org.apache.xmlbeans.XmlBoolean currency);

    /**
     * Gets the "definitelyWritable" element.
     */
    boolean getDefinitelyWritable();

    /**
     * Gets (as xml) the "definitelyWritable" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetDefinitelyWritable();

    /**
     * Sets the "definitelyWritable" element.
     */
    void setDefinitelyWritable(boolean definitelyWritable);

    /**
     * Sets (as xml) the "definitelyWritable" element.
     */
    void xsetDefinitelyWritable(org.apache.xmlbeans.XmlBoolean definitelyWritable);

    /**
     * Gets the "nullable" element.
     */
    boolean getNullable();

    /**
     * Gets (as xml) the "nullable" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetNullable();

    /**
     * Sets the "nullable" element.
     */
    void setNullable(boolean nullable);

    /**
     * Sets (as xml) the "nullable" element.
     */
    void xsetNullable(org.apache.xmlbeans.XmlBoolean nullable);

    /**
     * Gets the "readOnly" element.
     */
    boolean getReadOnly();

    /**
     * Gets (as xml) the "readOnly" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetReadOnly();

    /**
     * Sets the "readOnly" element.
     */
    void setReadOnly(boolean readOnly);

    /**
     * Sets (as xml) the "readOnly" element.
     */
    void xsetReadOnly(org.apache.xmlbeans.XmlBoolean readOnly);

    /**
     * Gets the "searchable" element.
     */
    boolean getSearchable();

    /**
     * Gets (as xml) the "searchable" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetSearchable();

    /**
     * Sets the "searchable" element.
     */
    void setSearchable(boolean searchable);

    /**
     * Sets (as xml) the "searchable" element.
     */
    void xsetSearchable(org.apache.xmlbeans.XmlBoolean searchable);

    /**
     * Gets the "signed" element.
     */
    boolean getSigned();

    /**
     * Gets (as xml) the "signed" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetSigned();

    /**
     * Sets the "signed" element.
     */
    void setSigned(boolean signed);

    /**
     * Sets (as xml) the "signed" element.
     */
    void xsetSigned(org.apache.xmlbeans.XmlBoolean signed);

    /**
     * Gets the "writable" element.
     */
    boolean getWritable();

    /**
     * Gets (as xml) the "writable" element.
     */
    org.apache.xmlbeans.XmlBoolean xgetWritable();

    /**
     * Sets the "writable" element.
     */
    void setWritable(boolean writable);

    /**
     * Sets (as xml) the "writable" element.
     */
    void xsetWritable(org.apache.xmlbeans.XmlBoolean writable);

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory
    {
        /**
         * Builds a new, empty columnType: no child element is present until a setter is called.
         * The current thread's context type loader creates the object, but the schema type comes
         * from the `type` handle resolved once, when this interface is loaded, through this
         * interface's own class loader.
         */
        public static com.selnoto.bpms.connectors.jdbc.ColumnType newInstance() {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        /**
         * Same as the no-argument form, with caller options. Passing null behaves exactly like
         * that form, which itself forwards null.
         */
        public static com.selnoto.bpms.connectors.jdbc.ColumnType newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as one columnType. Text that is not well-formed, or whose
          // content does not match this type, fails with XmlException instead of returning a
          // partial object.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // The options go straight to the loader, so load settings such as line-number tracking
          // come only from the caller. Null means the library defaults.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file and then parses it. Read failures surface as IOException and content
          // errors as XmlException, so callers can tell a missing file from a bad document.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches the document from the URL before parsing, so this call can block on the
          // network and fail with IOException for reasons unrelated to the XML.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The input is raw bytes, so the character encoding is taken from the XML declaration or
          // the parser's detection, never from the caller.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A Reader already delivers characters, so an encoding named in the XML declaration
          // plays no part in decoding here.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // Builds the object from the events of an existing StAX reader. The caller keeps
          // ownership of that reader and of whatever input lies behind it.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds the object from an existing DOM node. The node's content must match columnType,
          // just as with the text forms.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Uses the library's own XMLInputStream event API rather than StAX. That API's
          // XMLStreamException is declared in addition to XmlException.
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static com.selnoto.bpms.connectors.jdbc.ColumnType parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.selnoto.bpms.connectors.jdbc.ColumnType) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapper that checks events against columnType as the caller reads them,
          // instead of building an object. Invalid content is therefore reported while the caller
          // reads, not at this call.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.ColumnType.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same check with caller options; null behaves like the one-argument form.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.selnoto.bpms.connectors.jdbc.ColumnType.type, options );
        }

        /**
         * Private so that Factory stays a holder of static helpers; nothing here needs an
         * instance.
         */
        private Factory() { } // No instance of this class allowed
    }
}
