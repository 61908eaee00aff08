package com.selnoto.bpms.console.exception;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * A console failure: a message-bundle code with its arguments, and the developer message. The
 * localised text is the bundle's text for the code, else the developer message.
 */
public class BPMSConsoleException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;
    private final Object[] args;

    public BPMSConsoleException(String code, String msg) {
        this(code, msg, (Throwable) null);
    }

    public BPMSConsoleException(String code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
        this.args = new Object[0];
    }

    public BPMSConsoleException(String code, String msg, Throwable cause, Object... args) {
        super(msg, cause);
        this.code = code;
        this.args = args == null ? new Object[0] : args;
    }

    public BPMSConsoleException(String code, String msg, Object... args) {
        this(code, msg, (Throwable) null, args);
    }

    /** The code and arguments under the names 011_dashboard reads. */
    public String getErrorCode() {
        return code;
    }

    public Object[] getErrorData() {
        return args;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getLocalisedErrorMessage(ResourceBundleMessageSource messageSource, Locale locale) {
        if (code == null || code.length() == 0) {
            return getMessage();
        }
        return messageSource.getMessage(code, args, getMessage(), locale);
    }
}
