// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): one problem a check found.
package com.eviware.soapui.model.testsuite;

public class AssertionError {

    private final String message;

    public AssertionError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
