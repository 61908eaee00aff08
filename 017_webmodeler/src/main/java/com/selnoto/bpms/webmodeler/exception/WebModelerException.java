package com.selnoto.bpms.webmodeler.exception;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * A message code of the message bundle with its arguments, and an English message for the log; the
 * controllers turn it into the localised error_message of their answers.
 */
public class WebModelerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final Object[] args;

    public WebModelerException(String code, String msg, Object[] args) {
        this(code, msg, null, args);
    }

    public WebModelerException(String code, String msg, Throwable cause) {
        this(code, msg, cause, new Object[0]);
    }

    public WebModelerException(String code, String msg, Throwable cause, Object[] args) {
        super(msg, cause);
        this.code = code;
        this.args = args;
    }

    /**
     * The bundle's text for the code, or the English message when the bundle has no such code.
     */
    public String getLocalisedErrorMessage(ResourceBundleMessageSource messageSource, Locale locale) {
        try {
            return messageSource.getMessage(code, args, locale);
        } catch (NoSuchMessageException e) {
            return getMessage();
        }
    }
}
