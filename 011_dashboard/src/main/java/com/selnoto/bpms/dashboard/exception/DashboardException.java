package com.selnoto.bpms.dashboard.exception;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Checked exception of the dashboard services. It carries a message bundle key (the code), a plain
 * message for the log and the arguments of the bundle message.
 */
public class DashboardException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	private final Object[] errorData;

	public DashboardException(String errorCode, String errorMessage, Throwable cause, Object... errorData) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
		this.errorData = errorData;
	}

	public DashboardException(String errorCode, String errorMessage, Object[] errorData) {
		this(errorCode, errorMessage, null, errorData);
	}

	public String getErrorMessage() {
		return getMessage();
	}

	/**
	 * The bundle message for the code, with the data as its arguments; the plain message when the
	 * bundle has no such key.
	 */
	public String getLocalisedErrorMessage(ResourceBundleMessageSource messageSource, Locale locale) {
		return messageSource.getMessage(errorCode, errorData, getMessage(), locale);
	}
}
