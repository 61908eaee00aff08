// Stand-in for the maker's web framework secured form controller
// (org.selnoto.tempo.web.controller.SecuredController): a request with no signed-in user is sent to the
// sign-in page login.htm. The session's state is replaced by one of the application's own class (the setting
// applicationStateClass) that carries the same user, as the pages and servlets of the application read it.
package org.selnoto.tempo.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.tempo.web.ApplicationState;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

public class SecuredController extends UIController {

    public static final String LOGIN_URL = "login.htm";

    private Class<? extends ApplicationState> applicationStateClass;

    public void setApplicationStateClass(Class<? extends ApplicationState> applicationStateClass) {
        this.applicationStateClass = applicationStateClass;
    }

    protected boolean signedIn(HttpServletRequest request) throws Exception {
        ApplicationState state = ApplicationState.getCurrentInstance(request);
        if (state == null || state.getCurrentUser() == null) {
            return false;
        }
        if (applicationStateClass != null && !applicationStateClass.isInstance(state)) {
            ApplicationState own = applicationStateClass.newInstance();
            own.setCurrentUser(state.getCurrentUser());
            request.getSession().setAttribute(ApplicationState.APPLICATION_STATE, own);
        }
        return true;
    }

    protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception {
        return signedIn(request) ? securedShowForm(request, response, errors) : new ModelAndView(new RedirectView(LOGIN_URL));
    }

    protected ModelAndView securedShowForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception {
        return super.showForm(request, response, errors);
    }

    protected ModelAndView processFormSubmission(HttpServletRequest request, HttpServletResponse response, Object command,
            BindException errors) throws Exception {
        return signedIn(request) ? super.processFormSubmission(request, response, command, errors)
                : new ModelAndView(new RedirectView(LOGIN_URL));
    }
}
