// Stand-in for the maker's rules engine (com.selnoto.bre): a .dt text that cannot be read.
package com.selnoto.bre.dtmodel.io;

import com.selnoto.bre.dtmodel.DTException;

public class DTIOException extends DTException {

    private static final long serialVersionUID = 1L;

    public DTIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
