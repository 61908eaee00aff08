/*
 * Converts between the text forms found in XML payloads and Java/SQL values: dates, times,
 * timestamps, booleans and decimals, plus emptiness checks for XML text and elements. Every method
 * is static and creates its own SimpleDateFormat per call, so no formatter is shared. Dates and
 * times use the JVM default time zone, while timestamps are formatted in UTC.
 */
package com.selnoto.bpms.connector.jdbc.core.types;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.axiom.om.OMElement;

public class Utils {

	public static final String BOOLEAN_TRUE = "true";
	public static final String BOOLEAN_FALSE = "false";

	public static String convertToString(Date v) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat zulu = new SimpleDateFormat("yyyy-MM-dd");
		StringBuffer s =new StringBuffer();
		synchronized (cal) {
			cal.setTime(v);
			// A BC date is written with a leading "-" and its era switched to AD, because the yyyy
			// pattern prints only the year number; convertToDate reverses this.
			if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
				s.append("-");
				cal.set(Calendar.ERA,GregorianCalendar.AD);
				v = new Date(cal.getTime().getTime());

			}            			
			s.append(zulu.format(v));
		}
		return s.toString();	
	}

	public static String convertToString(Timestamp value) {
		SimpleDateFormat zulu = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// UTC is set so the printed clock time agrees with the literal Z suffix.
		zulu.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date dateVal = new java.util.Date(value.getTime());
		return zulu.format(dateVal);
	}

	public static String convertToString(Time value) {
		// No zone is set, so hours come from the JVM default zone; convertToTime parses the same
		// pattern in that zone.
		SimpleDateFormat zulu = new SimpleDateFormat("HH:mm:ss.SSS'Z'");
		java.util.Date dateVal = new java.util.Date(value.getTime());
		return zulu.format(dateVal);
	}

	public static java.sql.Date convertToDate(String s) throws ParseException {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat zulu = new SimpleDateFormat("yyyy-MM-dd");
		boolean bc = false;

		// An empty string fails at charAt(0) with StringIndexOutOfBoundsException rather than
		// ParseException.
		if (s!=null) {

			//  Absorb any leading +
			if (s.charAt(0)=='+') {
				s=s.substring(1);          
			}

			//  Check for BC
			if (s.charAt(0)=='-') {
				s=s.substring(1);
				bc=true;
			}

			if (s.length() < 10) {
				throw new ParseException("Bad date format:" + s, 0);
			}

			if (s.charAt(4)!='-' || s.charAt(7)!='-') {
				throw new ParseException("Bad Date format:" + s, 4);
			}
		}

		java.util.Date dateVal;
		synchronized(cal) {
			// Only the first 10 characters are parsed, so any trailing time or zone suffix is
			// ignored.
			dateVal = zulu.parse(s==null?null:s.substring(0,10));
			if (bc) {
				cal.setTime(dateVal);
				cal.set(Calendar.ERA,GregorianCalendar.BC);    
				dateVal=cal.getTime();
			}
		}

		return new java.sql.Date(dateVal.getTime());
	}

	public static java.sql.Time convertToTime(String source) throws ParseException {
		SimpleDateFormat zulu = new SimpleDateFormat("HH:mm:ss.SSS'Z'");
		validateTimeSource(source);
		// The whole seconds "HH:mm:ss" are parsed with ".000Z" appended to fit the pattern; any
		// fraction is added afterwards.
		java.util.Date dateVal = zulu.parse(source.substring(0, 8) + ".000Z");
		int len = source.length();
		if (len > 8) {
			if (source.charAt(8) == '.') {
				int index = 9;
				for (; index < len && Character.isDigit(source.charAt(index)); index++);
				if (index == 9) {
					throw new ParseException("Bad time format:" + source, index);
				}
				//Processing milliseconds sign 
				if (index < len && (index != len - 1 || source.charAt(index) != 'Z')) {
					throw new ParseException("Bad time format" + source, index);
				}
				// The fraction is right-padded and cut to three digits: ".5" gives 500 ms and
				// ".123456" gives 123 ms.
				int mills = Integer.valueOf((source.substring(9, index) + "00").substring(0, 3));
				dateVal.setTime(dateVal.getTime() + mills);
			} else if (source.charAt(8) == 'Z' && len == 9) {
				//nothing to do 
			} else {
				throw new ParseException("Bad time format" + source,7);
			}
		}
		return new Time(dateVal.getTime());
	}

	static void validateTimeSource(String source) throws ParseException {
		if (source != null) {
			// Colon positions are checked before length, so strings shorter than 6 characters
			// throw StringIndexOutOfBoundsException instead of ParseException.
			if (source.charAt(2)!=':' || source.charAt(5)!=':') {
				throw new ParseException("Invalid time format:" + source, 0);
			}
			if (source.length() < 8) {
				throw new ParseException("Invalid time format:" + source, 0); 
			}            
		}
	}
	
	public static Timestamp convertToTimestamp(String source) throws ParseException {
		XSDDateTimeFormat zulu = new XSDDateTimeFormat();
		// The parsing rules come from XSDDateTimeFormat; only the resulting millisecond instant is
		// kept.
		return new Timestamp(zulu.parse(source).getTime());
	}

	
	/**
	 * Utility method for empty/null xml values
	 * @param xmlValue
	 * @return
	 */
	public static boolean isXmlValueNull(String xmlValue) {
		return xmlValue == null || xmlValue.length() == 0;
	}

	/**
	 * Utility method for xml elements
	 * @param xmlElement
	 * @return true if the element has no child elements
	 */
	public static boolean isXmlValueNull(OMElement xmlElement) {
		Iterator iterator = xmlElement.getChildElements();
		// Only child elements count, so an element holding just text is still reported as null.
		return !(iterator != null && iterator.hasNext());
	}
	
	/**
	 * Utility method for Boolean values
	 * @param booleanValue
	 * @return
	 */
	public static boolean isBooleanValid(String booleanValue) {
		// The check ignores case: "TRUE" and "False" are valid, while "1" or "yes" are not.
		return (BOOLEAN_TRUE.equals(booleanValue.toLowerCase()) || BOOLEAN_FALSE.equals(booleanValue.toLowerCase()));
	}

	/**
	 * @param booleanValue
	 * @return
	 */
	public static boolean isBooleanTrue(String booleanValue) {
		// Any text other than "true" in any case, such as "yes", counts as false.
		return BOOLEAN_TRUE.equals(booleanValue.toLowerCase());
	}
	
	/**
	 * Utility method for Boolean values
	 * @param booleanValue		
	 * @return
	 */
	public static String convertToString(Boolean booleanValue) {
		// The argument is unboxed, so a null Boolean throws NullPointerException.
		return booleanValue ? BOOLEAN_TRUE : BOOLEAN_FALSE;
	}

	
	/**
	 * Utility method for Decimal/Double values
	 * @return
	 */
	public static BigDecimal readDecimal(String xmlValue) {
		// The exact decimal text is kept with its scale, e.g. "1.50" keeps scale 2; malformed text
		// throws NumberFormatException.
		BigDecimal value = new BigDecimal(xmlValue);
		return value;
	}
	
	/**
	 * Utility method for Decimal/Double values
	 * @return
	 */
	public static BigDecimal readDouble(String xmlValue) {
		// Double-typed input is read as BigDecimal like readDecimal, so its decimal digits are
		// kept without binary rounding.
		BigDecimal value = new BigDecimal(xmlValue);
		return value;
	}
	
}
