/*
 * Checks that a date string parses as either an absolute or a relative date, and throws
 * BPMSConsoleException when neither works. Null or blank input passes, and the parsed values are
 * discarded.
 */
package com.selnoto.bpms.console.utils;

import com.selnoto.bpms.console.exception.BPMSConsoleException;

import java.text.ParseException;

public class ValidationUtil {
	public static void validateDate(String field, String value) throws BPMSConsoleException {
		if (value != null) {
			value = value.trim();
			if (value.length() != 0) {
				try {
					DateParser.parse(value);
				} catch (ParseException e) {
					try {
						DateParser.parseRelativeDate(value);
					} catch (Exception ex) {
						throw new BPMSConsoleException("","Not able to parse date for field:" + field + " and value:" + value, ex, new Object[] { value, field });
					}
				}
			}
		}
	}
}
