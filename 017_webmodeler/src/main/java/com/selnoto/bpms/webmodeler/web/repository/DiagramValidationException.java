package com.selnoto.bpms.webmodeler.web.repository;

/**
 * Checked exception of the diagram services and DAOs: a message code and an English message (the
 * controllers answer with their own localised messages).
 */
public class DiagramValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    public DiagramValidationException(String code, String msg) {
        this(code, msg, (Throwable) null);
    }

    public DiagramValidationException(String code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    /** args: the values the message names, e.g. the uuid of a missing diagram. */
    public DiagramValidationException(String code, String msg, Object... args) {
        this(code, msg, (Throwable) null);
    }

    public String getCode() {
        return code;
    }
}
