// Stand-in for the maker's rules engine (com.selnoto.bre): a decision table that gives no DRL.
package com.selnoto.bre.dtparser;

import com.selnoto.bre.dtmodel.DTException;

public class DTParserException extends DTException {

    private static final long serialVersionUID = 1L;

    public DTParserException(String message) {
        super(message);
    }
}
