// Stand-in for the maker's sign-in controller (org.selnoto.tempo.web.controller): the roles granted
// the console (bean property grantedRoles) and a user's manager (<user>.manager in the users file of
// org.selnoto.tempo.security.UserStore).
package org.selnoto.tempo.web.controller;

import java.util.ArrayList;
import java.util.List;

import org.selnoto.tempo.security.UserStore;

public class LoginController {

    private List<String> grantedRoles = new ArrayList<String>();

    public List<String> getGrantedRoles() {
        return grantedRoles;
    }

    public void setGrantedRoles(List<String> grantedRoles) {
        this.grantedRoles = grantedRoles;
    }

    /** The manager's user id, or null when the user has none. */
    public String getManager(String user) {
        return UserStore.get().property(user, "manager");
    }
}
