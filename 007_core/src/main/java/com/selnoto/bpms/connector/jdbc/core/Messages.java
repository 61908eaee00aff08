package com.selnoto.bpms.connector.jdbc.core;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The connector's texts, read from messages.properties beside this class. A missing key comes back
 * as !key!.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.selnoto.bpms.connector.jdbc.core.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The text of key with {0}, {1}, ... filled from args.
	 */
	public static String getString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
