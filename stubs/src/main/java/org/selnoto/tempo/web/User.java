// Stand-in for the maker's web framework user (org.selnoto.tempo.web.User): a signed-in user as the
// sign-in stand-in (org.selnoto.tempo.security.UserStore) reads it from its settings file.
package org.selnoto.tempo.web;

import java.io.Serializable;

import org.selnoto.tempo.security.UserStore;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String displayName;
    private final String[] roles;
    private final boolean superAdmin;
    private final boolean workflowAdmin;

    public User(String name, String displayName, String[] roles, boolean superAdmin, boolean workflowAdmin) {
        this.name = name;
        this.displayName = displayName;
        this.roles = roles;
        this.superAdmin = superAdmin;
        this.workflowAdmin = workflowAdmin;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String[] getRoles() {
        return roles.clone();
    }

    /** Whether the user has one of the roles (role case as the users file sets it). */
    public boolean hasOneRoleOf(String[] required) {
        boolean caseSensitive = UserStore.get().isRoleCaseSensitive();
        for (String role : required) {
            for (String own : roles) {
                if (caseSensitive ? own.equals(role) : own.equalsIgnoreCase(role)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public boolean isWorkFlowAdmin() {
        return workflowAdmin;
    }

    public String toString() {
        return name;
    }
}
