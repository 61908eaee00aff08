// Stand-in for the maker's web framework session state (org.selnoto.tempo.web.ApplicationState): the
// sign-in stand-in (LoginServlet) puts one into the HTTP session under APPLICATION_STATE; an application
// keeps its own subclass there (SecuredController's applicationStateClass). Signing out (LogoutServlet)
// calls clearVariables.
package org.selnoto.tempo.web;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ApplicationState implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String APPLICATION_STATE = "APPLICATION_STATE";

    private User currentUser;

    public ApplicationState() {
    }

    public ApplicationState(User currentUser) {
        this.currentUser = currentUser;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /** The sign-out hook: forgets the user; subclasses also drop what they keep for the user. */
    public void clearVariables() {
        currentUser = null;
    }

    /**
     * The state of the signed-in session of this request, or null when nobody signed in.
     */
    public static ApplicationState getCurrentInstance(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session == null ? null : (ApplicationState) session.getAttribute(APPLICATION_STATE);
    }
}
