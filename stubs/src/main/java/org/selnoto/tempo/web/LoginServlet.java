// Stand-in for the maker's sign-in page (org.selnoto.tempo.web): POST username and password; on
// success the session gets an ApplicationState under APPLICATION_STATE and the singleLogin cookie
// carries a token from the tokenService bean. With a "redirect" parameter (a page of this program) the
// answer sends the browser there.
package org.selnoto.tempo.web;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.security.token.TokenService;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class LoginServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        User user = UserStore.get().authenticate(request.getParameter("username"), request.getParameter("password"));
        if (user == null) {
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Wrong user name or password");
            return;
        }
        request.getSession(true).setAttribute(ApplicationState.APPLICATION_STATE, new ApplicationState(user));
        TokenService tokenService = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext())
                .getBean("tokenService", TokenService.class);
        Cookie cookie = new Cookie("singleLogin", tokenService.issueToken(user.getName()));
        cookie.setPath("/");
        response.addCookie(cookie);
        if (request.getParameter("redirect") != null) {
            response.sendRedirect(request.getParameter("redirect"));
            return;
        }
        response.setContentType("text/plain");
        response.getWriter().print("Signed in as " + user.getName());
    }
}
