package com.selnoto.bpms.connector.jdbc.core.types;

import java.util.HashMap;

/**
 * Connector type codes and in/out direction flags, with their mappings to display names and to
 * java.sql.Types.
 */
public class Types {

	
	public static final int UNKNOWN = 0;
	
	public static final int DOUBLE = 10;
	public static final int DECIMAL = 20;
	public static final int BOOLEAN = 30;
	public static final int STRING = 40;
	public static final int CLOB = 41;
	public static final int DATE = 50;
	public static final int TIME = 60;
	public static final int DATE_TIME = 70;
	public static final int BASE64_BINARY = 80;
	public static final int BINARY = 81;
	public static final int HEX_BINARY = 90;
	public static final int STRUCTURE = 100;
	public static final int REF = 110;
	public static final int OBJECT = 120;
	public static final int ARRAY = 130;


	/**
	 * Bit 16 marks an array, so base codes must stay below 0x10000 to survive getBaseType.
	 * Example: ARRAY_MASK | DECIMAL = 0x10014, base 20.
	 */
	public static final int ARRAY_MASK = 0x10000;
	public static final int UDT_MIN = 10000;
	public static final int UDT_MAX = 40000;
	
	/**
	 * data for getInputTypes
	 * @return array of all possible input types
	 */
	public static int[] getInputTypes() {
		// Must stay parallel to getInputNames: entry i here is named by entry i there.
		int[] inputTypes = new int[] {
				DOUBLE, DECIMAL, BOOLEAN ,STRING, CLOB, DATE,
				TIME, DATE_TIME, BASE64_BINARY , BINARY
		};
		return inputTypes;
	}
	
	/**
	 * name for getInputTypes
	 * @return 
	 */
	public static String[] getInputNames() {
		String[] inputNames = new String[] {
				"FLOAT","NUMBER","BOOLEAN","VARCHAR","CLOB","DATE",
				"TIME","TIMESTAMP","BLOB","BINARY"
		};
		return inputNames;
	}
	
	/**
	 * data for getAllTypes
	 * @return
	 */
	public static int[] getAllTypes() {
		// Order must match getAllNames; the static block pairs the two arrays by index to fill
		// typesMap and typesNamesMap.
		int[] allTypes = new int[] {
				DOUBLE, DECIMAL, BOOLEAN ,STRING, CLOB, DATE,
				TIME, DATE_TIME, BASE64_BINARY , BINARY
		};
		return allTypes;
	}
	
	/**
	 * name for getAllTypes
	 * @return
	 */
	public static String[] getAllNames() {
		String[] allNames = new String[] {
				"FLOAT","NUMBER","BOOLEAN","VARCHAR","CLOB","DATE",
				"TIME","TIMESTAMP","BLOB","BINARY"
		};
		return allNames;
	}

	/**
	 * Returned by getInOutForText for any text it does not recognise.
	 */
	public static int INOUT_UNKNOWN = -1;
	/**
	 * The flags are compared by equality, not as bits; INOUT_INOUT counts as both input and
	 * output.
	 */
	public static final int INOUT_IN = 1;
	public static final int INOUT_INOUT = 2;
	public static final int INOUT_OUT = 4;

	/**
	 * data for inout
	 * @return
	 */
	public static int[] getInOut() {
		return new int[] {INOUT_IN,INOUT_INOUT,INOUT_OUT};
	}
	
	/**
	 * name for inout
	 * @return
	 */
	public static String[] getInOutNames() {
		return new String[] {"In", "InOut", "Out"};
	}

	/**
	 * map from inout text to type
	 */
	private static HashMap<String,Integer> inOutMap = new HashMap<String, Integer>();
	
	static {
		// Keys are lowercased so getInOutForText matches "inout", "InOut" or "INOUT" alike.
		int[] inouts = getInOut();
		String[] inoutsNames = getInOutNames();
		for(int i=0;i<inouts.length;i++) {
			inOutMap.put(inoutsNames[i].toLowerCase(), inouts[i]);
		}
	}
	
	/**
	 * map from type as text to type no
	 */
	private static HashMap<String,Integer> typesMap = new HashMap<String, Integer>();
	
	/**
	 * map from type no to type as text
	 */
	private static HashMap<Integer, String> typesNamesMap = new HashMap<Integer, String>();
	
	static {
		// Lookup keys are lowercased for case-insensitive matching; typesNamesMap keeps the
		// upper-case name for display.
		int[] types = getAllTypes();
		String[] typesNames = getAllNames();
		for(int i=0;i<types.length;i++) {
			typesMap.put(typesNames[i].toLowerCase(), types[i]);
			typesNamesMap.put(types[i], typesNames[i]);
		}
	}
	
	
	/**
	 * @param type type 
	 * @return base type, the lower 16 bits of the type
	 */
	public static int getBaseType(int type) {
		// Keeps the lower 16 bits, dropping the array flag; a plain code comes back unchanged.
		return (type & 0xFFFF);
	}
	
	/**
	 * 
	 * @param type
	 * @return true if type is array
	 */
	public static boolean isArray(int type) {
		return ((type & ARRAY_MASK) != 0);
	}
	
	/**
	 * makes type array
	 * @param baseType
	 * @return array mask applied to base type
	 */
	public static int makeArray(int baseType) {
		return (baseType | ARRAY_MASK);
	}
	
	
	
	/**
	 * @param inOut
	 * @return true if is Output
	 */
	public static boolean isOutput(int inOut) {
		return (inOut == INOUT_INOUT || inOut == INOUT_OUT);
	}
	
	/**
	 * @param inOut
	 * @return true if is Input
	 */
	public static boolean isInput(int inOut) {
		return (inOut == INOUT_INOUT || inOut == INOUT_IN);
	}
	
	/**
	 * 
	 * @param inOut
	 * @return true id valid in/out flag
	 */
	public static boolean isValidInOut(int inOut) {
		return (inOut == INOUT_IN || inOut == INOUT_INOUT || inOut == INOUT_OUT);
	}

	/**
	 * @param inOut in/out direction
	 * @return in/out translated into text
	 */
	public static String getInOutName(int inOut) {
		// Returns null for any value outside the three flags, including INOUT_UNKNOWN.
		int[] inouts = getInOut();
		for(int i=0; i<inouts.length; i++ ) {
			if(inouts[i] == inOut) {
				return getInOutNames()[i];
			}
		}
		return null;
	}
	
	/**
	 * translates from text to in/out direction
	 * @param inOutText
	 * @return
	 */
	public static int getInOutForText(String inOutText) {
		// Null text throws NullPointerException from toLowerCase.
		Integer result = inOutMap.get(inOutText.toLowerCase());
		return (result != null  ? result : INOUT_UNKNOWN);
	}

	/**
	 * translates from type as text as type no
	 * @param typeName
	 * @return
	 */
	public static int getTypeForName(String typeName) {
		Integer result = typesMap.get(typeName.toLowerCase());
		// An unrecognised name yields 0, the same value as UNKNOWN.
		return (result != null  ? result : 0);
	}
	
	/**
	 * translates from type no type as text
	 * @param typeNo
	 * @return
	 */
	public static String getNameForType(int typeNo) {
		// Codes outside getAllTypes, including every array code and STRUCTURE, get a fixed
		// fallback string instead of null.
		String result = typesNamesMap.get(typeNo);
		return (result != null ? result : "UNKNOUN");
	}

	/**
	 * conversion of  a java.sql type number to our type no
	 * @param sqlType
	 * @return
	 */
	public static int mapFromSqlType(int sqlType) {
		// Many-to-one: all integer SQL kinds become DECIMAL and all floating kinds DOUBLE, so
		// mapping back does not round-trip, e.g. INTEGER to DECIMAL to java.sql.Types.DECIMAL.
		int resultType;
		switch (sqlType) {
		case java.sql.Types.BIT : resultType = DECIMAL; break;
		case java.sql.Types.BIGINT : resultType = DECIMAL; break;
		case java.sql.Types.BINARY : resultType = BINARY; break;
		case java.sql.Types.CHAR : resultType = STRING; break;
		case java.sql.Types.DATE : resultType = DATE; break;
		case java.sql.Types.DECIMAL : resultType = DECIMAL; break;
		case java.sql.Types.DISTINCT : resultType = STRING; break;
		case java.sql.Types.DOUBLE : resultType = DOUBLE; break;
		case java.sql.Types.FLOAT : resultType = DOUBLE; break;
		case java.sql.Types.INTEGER : resultType = DECIMAL; break;
		case java.sql.Types.JAVA_OBJECT : resultType = Types.OBJECT; break;
		case java.sql.Types.LONGVARBINARY : resultType = BINARY; break;
		case java.sql.Types.LONGVARCHAR : resultType = STRING; break;
		case java.sql.Types.NULL : resultType = STRING; break;
		case java.sql.Types.NUMERIC : resultType = DECIMAL; break;
		case 70 : resultType = STRING; break;
		case java.sql.Types.OTHER : resultType = Types.OBJECT; break;
		case java.sql.Types.REAL : resultType = DOUBLE; break;
		case java.sql.Types.REF : resultType = Types.REF; break;
		case java.sql.Types.SMALLINT : resultType = DECIMAL; break;
		case java.sql.Types.STRUCT : resultType = Types.STRUCTURE; break;
		case java.sql.Types.TIME : resultType = TIME; break;
		case java.sql.Types.TIMESTAMP : resultType = DATE_TIME; break;
		case java.sql.Types.TINYINT : resultType = DECIMAL; break;
		case java.sql.Types.VARBINARY : resultType = BINARY; break;
		case java.sql.Types.VARCHAR : resultType = STRING; break;
		case java.sql.Types.BOOLEAN : resultType = BOOLEAN; break;
		case java.sql.Types.ARRAY : resultType = Types.ARRAY;break;
		case java.sql.Types.BLOB : resultType = BASE64_BINARY;break;
		case java.sql.Types.CLOB : resultType = CLOB;break;
		default :
			resultType = UNKNOWN;
		}
		return resultType;
	}

	/**
	 * translation of our data type to java sql type
	 * @param type
	 * @return
	 */
	public static int mapToSqlType(int type) {
		int resultType;
		switch(type) {
		case DATE : resultType = java.sql.Types.DATE; break;
		case DOUBLE : resultType = java.sql.Types.DOUBLE; break;
		case DECIMAL : resultType = java.sql.Types.DECIMAL; break;
		case BINARY : resultType = java.sql.Types.VARBINARY; break;
		case STRING : resultType = java.sql.Types.VARCHAR; break;
		case DATE_TIME : resultType = java.sql.Types.TIMESTAMP; break;
		case TIME : resultType = java.sql.Types.TIME; break;
		case BOOLEAN : resultType = java.sql.Types.BOOLEAN; break;
		case BASE64_BINARY : resultType = java.sql.Types.BLOB; break;
		case CLOB : resultType = java.sql.Types.CLOB; break;
		case STRUCTURE : resultType = java.sql.Types.STRUCT;break;
		// Everything unlisted, including HEX_BINARY, REF, OBJECT, ARRAY and array codes, is sent
		// as VARCHAR.
		default :
			resultType = java.sql.Types.VARCHAR;
		}
		return resultType;
	}


}
