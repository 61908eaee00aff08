// Stand-in for the maker's rules engine (com.selnoto.bre): a fault while working on a decision table.
package com.selnoto.bre.dtmodel;

public class DTException extends Exception {

    private static final long serialVersionUID = 1L;

    public DTException(String message) {
        super(message);
    }

    public DTException(String message, Throwable cause) {
        super(message, cause);
    }
}
