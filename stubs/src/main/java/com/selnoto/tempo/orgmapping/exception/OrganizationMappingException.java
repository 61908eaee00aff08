// Stand-in for the maker's organisation mapping (com.selnoto.tempo.orgmapping): its checked exception.
package com.selnoto.tempo.orgmapping.exception;

public class OrganizationMappingException extends Exception {

    private static final long serialVersionUID = 1L;

    public OrganizationMappingException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
