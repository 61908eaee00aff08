/*
 * Gathers the connector's shared string constants in static final fields: configuration property
 * keys, a default configuration path, XML element names, SOAP action prefixes and namespace URIs.
 * Nothing is computed; every value is a literal.
 */
package com.selnoto.bpms.connector.jdbc.core;

/**
 * This class is a container of constants.
 *
 */
public class Constants {
    /**
     * Property key under the connector's own prefix; BPMS_CONFIG below is the same key without the
     * connector.jdbc segment.
     */
    public static final String JDBC_CONFIG = "com.selnoto.bpms.connector.jdbc.configDirectory";

    public static final String BPMS_CONFIG = "com.selnoto.bpms.configDirectory";

    public static final String JDBC_DEFAULT_CONFIG_PATH = "/jdbc";

    public static final String CONFIGURATION_ID = "com.selnoto.bpms.connector.jdbc.configurationId";

    public static final String ROW_ELEMENT = "row";

    public static final String AFFECTED_COUNT_ELEMENT = "count";

    public static final String ROWS_ELEMENT = "rows";

    public static final String CONNECTION_ELEMENT = "connection";

    public static final String USER_ELEMENT = "user";

    public static final String PASSWORD_ELEMENT = "password";

    public static final String SQL_TEXT_ELEMENT = "sqltext";

    public static final String PARAMETERS_ELEMENT = "parameters";

    public static final String TYPE_ELEMENT = "type";

    public static final String VALUE_ELEMENT = "value";

    public static final String INOUT_ELEMENT = "inout";

    public static final String ARRAY_ELEMENT = "array";

    public static final String ITEM_ELEMENT = "item";

    public static final String ITEMS_ELEMENT = "items";

    public static final String DEFINITION_ELEMENT = "definition";

    public static final String EXECUTE_ELEMENT = "execute";

    public static final String CALL_ELEMENT = "call";

    public static final String LENGTH_ELEMENT = "length";

    public static final String PRECISION_ELEMENT = "precision";

    public static final String SCALE_ELEMENT = "scale";

    /**
     * Starts with a dot, so appending it to a name such as "query" gives "query.Response".
     */
    public static final String RESPONSE_SUFFIX = ".Response";

    /**
     * Both SOAP action values end with a colon, so text appended to them stays part of one URN.
     */
    public static final String STORED_PROC_SOAP_ACTION = "urn:selnoto:connector:jdbc:procedure:";

    public static final String QUERY_SOAP_ACTION = "urn:selnoto:connector:jdbc:query:";

    /**
     * The standard WSDL 1.1 namespace URI, distinct from the connector's own namespace below.
     */
    public static final String WSDL_URI = "http://schemas.xmlsoap.org/wsdl/";

    /**
     * The WSDL, query and stored-procedure namespaces are the same string, so elements in any of
     * them share one namespace.
     */
    public static final String WSDL_NAMESPACE_URI = "http://selnoto.com/connectors/jdbc";

    public static final String QUERY_NAMESPACE_URI = "http://selnoto.com/connectors/jdbc";

    public static final String STORED_PROC_NAMESPACE_URI = "http://selnoto.com/connectors/jdbc";


}
