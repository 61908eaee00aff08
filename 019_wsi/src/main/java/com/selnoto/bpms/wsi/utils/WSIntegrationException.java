package com.selnoto.bpms.wsi.utils;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * A failure of the web-service integration: the message code (MessageCodes) and its arguments for
 * the user's message, and an English message for the log.
 */
public class WSIntegrationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	private final Object[] args;

	public WSIntegrationException(String errorCode, String message, Throwable cause) {
		this(errorCode, message, cause, null);
	}

	public WSIntegrationException(String errorCode, String message, Object[] args) {
		this(errorCode, message, null, args);
	}

	public WSIntegrationException(String errorCode, String message, Throwable cause, Object[] args) {
		super(message, cause);
		this.errorCode = errorCode;
		this.args = args;
	}

	/** The message for the log, with the cause's message when there is one. */
	public String getErrorMessage() {
		return getCause() == null ? getMessage() : getMessage() + ": " + getCause();
	}

	public String getLocalisedErrorMessage(ResourceBundleMessageSource messageSource, Locale locale) {
		return CommonUtils.getMessageResourceString(messageSource, errorCode, args, locale);
	}
}
