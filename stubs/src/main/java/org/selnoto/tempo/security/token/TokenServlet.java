// Stand-in for the maker's token service SOAP endpoint (processes/TokenService): the properties of a
// sign-in token issued by the tokenService bean: "user" and "roles" (comma separated, from the users
// settings file).
package org.selnoto.tempo.security.token;

import javax.servlet.http.HttpServletRequest;

import org.apache.axiom.om.OMElement;
import org.apache.commons.lang.StringUtils;
import org.selnoto.tempo.security.ws.TokenClient;
import org.selnoto.tempo.web.User;
import org.selnoto.tempo.ws.SoapServlet;

public class TokenServlet extends SoapServlet {

    private static final long serialVersionUID = 1L;

    protected String namespace() {
        return TokenClient.NS;
    }

    protected OMElement invoke(String action, OMElement request, HttpServletRequest http) throws Fault {
        if (!"getTokenProperties".equals(action)) {
            throw new Fault("Unknown action " + action, "unknownActionFault");
        }
        User user = user(text(request, "token"));
        OMElement reply = element("getTokenPropertiesResponse", null, null);
        element("property", reply, user.getName()).addAttribute("name", "user", null);
        element("property", reply, StringUtils.join(user.getRoles(), ",")).addAttribute("name", "roles", null);
        return reply;
    }
}
