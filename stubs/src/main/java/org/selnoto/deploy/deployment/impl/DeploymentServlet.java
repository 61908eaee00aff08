// Stand-in for the maker's deployment entry point: POST a zipped assembly as the request body to
// /deployment?name=<assembly>; the answer lists the deployed resources and the messages, one a line.
package org.selnoto.deploy.deployment.impl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;

public class DeploymentServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String name = request.getParameter("name");
        if (name == null || name.isEmpty()) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Parameter name is missing");
            return;
        }
        ComponentManagerResult result = DeploymentServiceImpl.getInstance().deploy(name, request.getInputStream());
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        for (String resource : result.getDeployedResources()) {
            out.println("DEPLOYED " + resource);
        }
        for (DeploymentMessage msg : result.getMessages()) {
            out.println(msg);
        }
    }
}
