// Stand-in for the address of the maker's process engine on this host: the program's callers reach
// its services at /selnoto/ode/processes/<service> on the request's own host and port. In Tomcat this
// listener adds a context /selnoto/ode beside the program's context, which forwards every request to
// the same path in the program's context (where web.xml maps the stand-in services at /processes/*).
// The monitoring console (002_bpms) reaches the task services at /axis2/services/<service>: a context
// /axis2 forwards /services/<service> to /processes/<service> the same way.
package org.selnoto.tempo.ws;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.Tomcat;

public class EngineAddressListener implements ServletContextListener {

    public static final String PATH = "/selnoto/ode";

    static final String AXIS2 = "/axis2";

    public void contextInitialized(ServletContextEvent event) {
        final ServletContext program = event.getServletContext();
        Object resources = program.getAttribute("org.apache.catalina.resources");
        if (!(resources instanceof WebResourceRoot)) {
            return; // not in Tomcat
        }
        Context context = ((WebResourceRoot) resources).getContext();
        alias(program, context, PATH, "");
        alias(program, context, AXIS2, "/services");
    }

    private static void alias(final ServletContext program, Context context, String contextPath, final String prefix) {
        if (context.getParent().findChild(contextPath) != null) {
            return;
        }
        File docBase = new File((File) program.getAttribute(ServletContext.TEMPDIR), "engine-address" + contextPath.replace('/', '-'));
        docBase.mkdirs();
        StandardContext alias = new StandardContext();
        alias.setName(contextPath);
        alias.setPath(contextPath);
        alias.setDocBase(docBase.getAbsolutePath());
        alias.addLifecycleListener(new Tomcat.FixContextListener());
        Tomcat.addServlet(alias, "forward", new HttpServlet() {
            private static final long serialVersionUID = 1L;

            protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
                String path = request.getPathInfo() == null ? request.getServletPath() : request.getServletPath() + request.getPathInfo();
                if (prefix.length() > 0 && path.startsWith(prefix + "/")) {
                    path = "/processes" + path.substring(prefix.length());
                }
                program.getRequestDispatcher(path).forward(request, response);
            }
        });
        alias.addServletMappingDecoded("/", "forward");
        context.getParent().addChild(alias);
    }

    public void contextDestroyed(ServletContextEvent event) {
        Object resources = event.getServletContext().getAttribute("org.apache.catalina.resources");
        if (resources instanceof WebResourceRoot) {
            Context context = ((WebResourceRoot) resources).getContext();
            for (String path : new String[] { PATH, AXIS2 }) {
                org.apache.catalina.Container alias = context.getParent().findChild(path);
                if (alias != null) {
                    context.getParent().removeChild(alias);
                }
            }
        }
    }
}
