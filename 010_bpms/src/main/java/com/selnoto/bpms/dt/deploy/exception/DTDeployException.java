package com.selnoto.bpms.dt.deploy.exception;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Checked exception of the decision table services. It carries a message code of the message
 * bundle with its arguments, and an English message for the log.
 */
public class DTDeployException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final Object[] args;

    public DTDeployException(String code, String msg) {
        this(code, msg, null, new Object[0]);
    }

    public DTDeployException(String code, String msg, Object[] args) {
        this(code, msg, null, args);
    }

    public DTDeployException(String code, String msg, Throwable cause, Object[] args) {
        super(msg, cause);
        this.code = code;
        this.args = args;
    }

    public String getErrorMessage() {
        return getMessage();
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
