package com.selnoto.bpms.analytics.exception;

import com.selnoto.bpms.analytics.util.Utils;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Checked exception of the analytics services. It carries a message bundle key (the code), a
 * plain message for the log and the arguments of the bundle message.
 */
public class StaticsException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	private final Object[] errorData;

	public StaticsException(String errorCode, String errorMessage, Throwable cause, Object... errorData) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
		this.errorData = errorData;
	}

	public String getErrorMessage() {
		return getMessage();
	}

	/**
	 * The bundle message for the code, with the data as its arguments.
	 */
	public String getLocalisedErrorMessage(ResourceBundleMessageSource messageSource, Locale locale) {
		return Utils.getMessageResourceString(messageSource, errorCode, errorData, locale);
	}
}
