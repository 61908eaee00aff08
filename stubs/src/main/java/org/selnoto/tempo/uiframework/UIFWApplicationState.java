// Stand-in for the maker's UI framework session state (org.selnoto.tempo.uiframework): the state the
// sign-in stand-in (LoginServlet) puts into the HTTP session under APPLICATION_STATE.
package org.selnoto.tempo.uiframework;

import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;

public class UIFWApplicationState extends ApplicationState {

    private static final long serialVersionUID = 1L;

    public UIFWApplicationState(User currentUser) {
        super(currentUser);
    }
}
