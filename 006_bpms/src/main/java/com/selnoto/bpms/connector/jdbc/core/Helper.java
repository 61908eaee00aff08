/*
 * Static string utilities for the connector. They escape text for XML attribute values and back,
 * and check whether a column name is an NCName, substituting a positional name otherwise. They
 * convert between an operation prefix and its request, response and fault element names using the
 * suffixes in Constants, and classify SQL text by its leading keyword.
 */
package com.selnoto.bpms.connector.jdbc.core;

public class Helper {
    /**
     * "&", double quotes and "<" are replaced; every other character passes through unchanged.
     */
    public static String toXmlAttribute(String text) {
        String result;
        // The ampersand must be replaced first; otherwise the "&" inside "&quot;" and "&lt;" would
        // be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        result = text.replace("&", "&amp;");
        result = result.replace("\"", "&quot;");
        result = result.replace("<", "&lt;");
        return result;
    }

    /**
     * Reverses exactly the three replacements made by toXmlAttribute, "&amp;" last.
     */
    public static String fromXmlArrtibute(String attributeValue) {
        String result;
        result = attributeValue.replace("&quot;", "\"");
        result = result.replace("&lt;", "<");
        // Decoding "&amp;" last means "&amp;lt;" becomes "&lt;" rather than "<", which mirrors how
        // toXmlAttribute encoded a literal "&lt;".
        result = result.replace("&amp;", "&");
        return result;
    }

    public static boolean isNCName(String value) {
        String delimiters = "\\x"+Integer.toHexString(46) + "\\x"+Integer.toHexString(45) + "\\xb7";
    	// A name is accepted only when a single regex match covers the whole string, because split
    	// then yields only empty strings, and those are dropped. For example, "abc" gives length 0
    	// and true, "1abc" leaves "1" and gives false, and "a b" leaves a space piece and gives
    	// false. An empty string gives one empty element and false.
    	String[] test = value.split("[a-zA-Z_]{1}[a-zA-Z_0-9" + delimiters + "]*");
        return (test.length==0);
    }
    
    /**
     * A name that is not an NCName is replaced by its position, so "1st" in column 3 becomes
     * "COL3". Names that pass are returned unchanged.
     */
    public static String getValidColumnName(String originalName, int columnNo) {
    	if (isNCName(originalName))
    		return originalName;
    	else
    		return "COL" + columnNo;
    }
    
    public static String getInputElementName(String operationPrefix) {
    	return operationPrefix + Constants.REQUEST_SUFFIX;
    }
    
    public static String getOutputElementName(String operationPrefix) {
    	return operationPrefix + Constants.RESPONSE_SUFFIX;
    }
    
    public static String getFaultElementName(String operationPrefix) {
    	return operationPrefix + Constants.FAULT_SUFFIX;
    }
    
    /**
     * The suffix is found by its first occurrence and must start after index 0.
     * "getUserParameterSet" gives "getUser", while "ParameterSet" itself, or a name without the
     * suffix, is returned whole.
     */
    public static String getInputOperationPrefix(String inputElement) {
    	int suffixIndex = inputElement.indexOf(Constants.REQUEST_SUFFIX);
    	if (suffixIndex > 0)
    		return inputElement.substring(0, suffixIndex);
    	else
    		return inputElement;
    }
    
    public static String getOutputOperationPrefix(String outputElement) {
    	int suffixIndex = outputElement.indexOf(Constants.RESPONSE_SUFFIX);
    	if (suffixIndex > 0)
    		return outputElement.substring(0, suffixIndex);
    	else
    		return outputElement;
    }
    
    /**
     * Example: "getUserParameterSet" becomes "getUser" and then "getUserResultSet". An input name
     * without the suffix just gets "ResultSet" appended.
     */
    public static String getOutputFromInputElementName(String inputElement) {
    	return getOutputElementName(getInputOperationPrefix(inputElement));
    }
    
    public static String getFaultFromInputElementName(String inputElement) {
    	return getFaultElementName(getInputOperationPrefix(inputElement));
    }

    public static String getInputFromOutputElementName(String outputElement) {
    	return getInputElementName(getOutputOperationPrefix(outputElement));
    }
 
    public static boolean isStatementCallable(String statement) {
        if (statement==null)
            return false;
        statement = statement.trim().toLowerCase();
        // The text is trimmed and lower-cased, and a space must follow the keyword. "  CALL p(?)"
        // matches, but "{call p(?)}" and "call(" do not.
        return statement.startsWith("call ") || statement.startsWith("exec ") || statement.startsWith("execute ");
    }

    public static boolean isSelectQuery(String query){
    	if(query == null)
    		return false;
    	query = query.trim().toLowerCase();
    	// A space is required after "select", so text that continues with a newline or tab after
    	// the keyword, or that starts with WITH, is not treated as a select.
    	return query.startsWith("select ");
    }
}
