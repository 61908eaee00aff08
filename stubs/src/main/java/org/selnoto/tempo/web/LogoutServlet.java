// Stand-in for the maker's sign-out (org.selnoto.tempo.web): the session's state forgets what it keeps
// for the user (ApplicationState.clearVariables), the session ends, and the browser goes to the "redirect"
// parameter's page, else gets a short text.
package org.selnoto.tempo.web;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LogoutServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ApplicationState state = ApplicationState.getCurrentInstance(request);
        if (state != null) {
            state.clearVariables();
        }
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        if (request.getParameter("redirect") != null) {
            response.sendRedirect(request.getParameter("redirect"));
            return;
        }
        response.setContentType("text/plain");
        response.getWriter().print("Signed out");
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        doGet(request, response);
    }
}
