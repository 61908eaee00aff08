package com.selnoto.bpms.console.diagram;

/**
 * The documents repository's folder or files cannot be read or written.
 */
public class RepositoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public RepositoryException(Throwable cause) {
        super(cause);
    }
}
