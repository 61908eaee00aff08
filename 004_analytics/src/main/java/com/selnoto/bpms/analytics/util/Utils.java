package com.selnoto.bpms.analytics.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.MissingResourceException;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.jdbc.core.JdbcTemplate;

public class Utils {

	/**
	 * This method is used to get the localized String based on the provided
	 * locale
	 * 
	 * @param messageSource
	 *            the source of the messages
	 * @param code
	 *            the message code
	 * @param params
	 *            the message arguments
	 * @param locale
	 *            the locale to resolve the message in
	 * @return String representation for a given code
	 */
	public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String code, Object[] params, Locale locale) {
		String str = null;
		try {
			str = messageSource.getMessage(code, params, locale);
		} catch (MissingResourceException | NoSuchMessageException e) {
			// A missing entry yields the code wrapped in question marks, e.g.
			// "???exception.default???", instead of an exception.
			str = "???" + code + "???";
		}
		return str;
	}

	/**
	 * Resolves the message in the locale that LocaleContextHolder holds for the current thread.
	 */
	public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String code, Object[] params) {

		String str = null;
		try {
			// A null params array is replaced by an empty one before the lookup.
			if (params == null)
				params = new Object[0];
			str = messageSource.getMessage(code, params, LocaleContextHolder.getLocale());
		} catch (MissingResourceException | NoSuchMessageException e) {
			str = "???" + code + "???";
		}
		return str;
	}

	public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String code) {

		return getMessageResourceString(messageSource, code, null);
	}

	/**
	 * This method is used to get the database name used for data source.
	 * 
	 * @param jdbcTemplate
	 *            the template whose data source is queried
	 * @return the database product name
	 * @throws SQLException
	 *             if the database name cannot be fetched
	 */
	public static String getDatabaseName(JdbcTemplate jdbcTemplate) throws SQLException {
		String dbName = null;
		// try-with-resources closes the connection on every path, so each call opens one
		// connection and releases it.
		try (Connection connection = jdbcTemplate.getDataSource().getConnection()) {
			dbName = connection.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			// The original SQLException is kept as the cause of the one thrown here.
			throw new SQLException("Error occurred while fetching database name ", e);
		}
		return dbName;
	}
}
