/*
 * Holds the shared string constants for the JDBC connector as public static final fields:
 * configuration property keys, element names for input and parameter messages, suffixes for
 * generated message parts, SOAP action prefixes and namespace URIs.
 */
package com.selnoto.bpms.connector.jdbc.core;

public class Constants {
	
	/**
	 * Default Configuration Related Constants
	 */
	public static final String JDBC_CONFIG = "com.selnoto.bpms.connector.jdbc.configDirectory";
	public static final String BPMS_CONFIG = "com.selnoto.bpms.configDirectory";
	public static final String JDBC_DEFAULT_CONFIG_PATH = "/jdbc";
	public static final String CONFIGURATION_ID="com.selnoto.bpms.connector.jdbc.configurationId";
	
	/**
	 * Input Message Arguments
	 */
	public static final String ROW_ELEMENT = "row";
	public static final String AFFECTED_COUNT_ELEMENT = "count";
	public static final String ROWS_ELEMENT = "rows";
	public static final String CONNECTION_ELEMENT = "connection";
	public static final String USER_ELEMENT = "user";
	public static final String PASSWORD_ELEMENT = "password";
	public static final String SQL_TEXT_ELEMENT = "sqltext";
	
	/**
	 * Input Parameters configuration
	 */
	public static final String PARAMETERS_ELEMENT = "parameters";
	public static final String TYPE_ELEMENT = "type";
	public static final String VALUE_ELEMENT = "value";
	public static final String INOUT_ELEMENT = "inout"; 
	public static final String ARRAY_ELEMENT = "array";
	public static final String ITEM_ELEMENT = "item";
	public static final String ITEMS_ELEMENT = "items";
	
	
	/**
	 * Operation configuration elements
	 */
	public static final String DEFINITION_ELEMENT = "definition";
	public static final String EXECUTE_ELEMENT = "execute";
	public static final String CALL_ELEMENT = "call";
	
	public static final String LENGTH_ELEMENT = "length";
	public static final String PRECISION_ELEMENT = "precision";
	public static final String SCALE_ELEMENT = "scale";
	
	/**
	 * Auto-generate message's part Element
	 */
	public static final String REQUEST_SUFFIX = "ParameterSet";
	/**
	 * Helper appends REQUEST_SUFFIX, RESPONSE_SUFFIX and FAULT_SUFFIX to an operation prefix, so
	 * operation getUser maps to getUserParameterSet, getUserResultSet and getUserFault. Changing a
	 * suffix changes every generated element name and the prefix recovery in Helper.
	 */
	public static final String RESPONSE_SUFFIX = "ResultSet";
	public static final String FAULT_SUFFIX = "Fault";
	
	public static final String STORED_PROC_SOAP_ACTION = "urn:selnoto:connector:jdbc:procedure:";
	public static final String QUERY_SOAP_ACTION = "urn:selnoto:connector:jdbc:query:";
	
	/**
	 * Default Namespace URI for JDBC connector
	 */
	public static final String WSDL_URI = "http://schemas.xmlsoap.org/wsdl/";
	/**
	 * The WSDL, query and stored-procedure namespace constants hold the same URI, so a namespace
	 * alone cannot tell a query from a procedure. Editing one constant does not change the others.
	 */
	public static final String WSDL_NAMESPACE_URI = "http://connectors.example/jdbc";
	public static final String QUERY_NAMESPACE_URI = "http://connectors.example/jdbc";
	public static final String STORED_PROC_NAMESPACE_URI = "http://connectors.example/jdbc";
	public static final String SQL_SERVICE_TARGET_NAMESPACE_PREFIX = "urn:connectors.example:connectors:database";
}
