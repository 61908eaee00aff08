// Stand-in for the maker's workflow library (org.selnoto.tempo.workflow.util): a required argument
// was not given.
package org.selnoto.tempo.workflow.util;

public class RequiredArgumentException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public RequiredArgumentException(String argName) {
        super(argName + " is required");
    }
}
