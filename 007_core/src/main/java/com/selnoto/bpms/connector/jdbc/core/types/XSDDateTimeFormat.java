/*
 * Adapts DateFormat to xsd:dateTime by delegating both directions to a new DatatypeFactory on each
 * call. parse reads the rest of the string from the parse position. format writes the lexical form
 * of the date in the default calendar.
 */
package com.selnoto.bpms.connector.jdbc.core.types;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Reads and writes the xsd:dateTime form [-]yyyy-MM-ddTHH:mm:ss[.fff][Z|(+|-)hh:mm]. A text without
 * a zone is taken in the local time zone.
 */
public class XSDDateTimeFormat extends DateFormat {
	private static final long serialVersionUID = 1L;

	public Date parse(String source, ParsePosition pos) {
		try {
			// The whole trimmed remainder must be a single dateTime. On success the position moves
			// to the end of the string.
			Date date = DatatypeFactory.newInstance().newXMLGregorianCalendar(source.substring(pos.getIndex()).trim())
					.toGregorianCalendar().getTime();
			pos.setIndex(source.length());
			return date;
		} catch (IllegalArgumentException e) {
			// The index is left where it was and the error index marks the starting point.
			// DateFormat.parse(String) turns an unmoved index into a ParseException.
			pos.setErrorIndex(pos.getIndex());
		} catch (DatatypeConfigurationException e) {
			pos.setErrorIndex(pos.getIndex());
		}
		return null;
	}

	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
		// The calendar uses the default time zone, so the text carries the local offset.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			return toAppendTo.append(DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar).toXMLFormat());
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
