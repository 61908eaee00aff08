/*
 * Holds a set of role names, storing and returning the given reference, with no copying or null
 * checks.
 */
package com.selnoto.bpms.dt.deploy.utils;

import java.util.Set;

public class BreAdminListHolder {

    private Set<String> breAdminRoles;

    public Set<String> getBreAdminRoles() {
        return breAdminRoles;
    }

    public void setBreAdminRoles(Set<String> breAdminRoles) {
        this.breAdminRoles = breAdminRoles;
    }

}
