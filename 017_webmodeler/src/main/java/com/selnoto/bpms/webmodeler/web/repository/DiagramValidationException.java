package com.selnoto.bpms.webmodeler.web.repository;

/**
 * Checked exception of the diagram services and DAOs: an English message (the controllers answer
 * with their own localised messages; the message code its callers name is not read).
 */
public class DiagramValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public DiagramValidationException(String code, String msg) {
        this(code, msg, (Throwable) null);
    }

    public DiagramValidationException(String code, String msg, Throwable cause) {
        super(msg, cause);
    }

    /** args: the values the message names, e.g. the uuid of a missing diagram. */
    public DiagramValidationException(String code, String msg, Object... args) {
        this(code, msg, (Throwable) null);
    }
}
