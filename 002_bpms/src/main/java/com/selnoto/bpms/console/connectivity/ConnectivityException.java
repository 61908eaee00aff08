package com.selnoto.bpms.console.connectivity;

/**
 * The BPEL engine's management API cannot be reached. Unchecked: callers catch it around engine calls
 * that declare nothing.
 */
public class ConnectivityException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectivityException(String message, Throwable cause) {
        super(message, cause);
    }
}
