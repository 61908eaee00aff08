// Stand-in for the maker's deployment web service: POST a zipped assembly as the request body to
// /deployment?name=<assembly> (op=deploy, the default); op=undeploy, activate, retire (name, version),
// activateProcess, retireProcess (name, version, process), clusterInfo. The answer lists the deployed
// resources and the messages, one a line; the deployment client (ws.DeployClient) reads it.
package org.selnoto.deploy.deployment.impl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;

public class DeploymentServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String op = request.getParameter("op") == null ? "deploy" : request.getParameter("op");
        String name = request.getParameter("name");
        response.setContentType("text/plain");
        response.setCharacterEncoding("UTF-8");
        if ("clusterInfo".equals(op)) {
            // one node; a cluster would name this node serverId
            String serverId = System.getProperty("org.selnoto.deploy.serverId");
            response.getWriter().println(serverId == null ? "" : "serverId=" + serverId);
            return;
        }
        if (name == null || name.isEmpty()) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Parameter name is missing");
            return;
        }
        DeploymentServiceImpl service = DeploymentServiceImpl.getInstance();
        ComponentManagerResult result;
        if ("deploy".equals(op)) {
            result = service.deploy(name, request.getInputStream(), request.getHeader("X-User"));
        } else {
            AssemblyId id;
            try {
                id = new AssemblyId(name, Integer.parseInt(request.getParameter("version")));
            } catch (NumberFormatException e) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Parameter version is missing");
                return;
            }
            String process = request.getParameter("process");
            if ("undeploy".equals(op)) {
                result = service.undeploy(id);
            } else if ("activate".equals(op)) {
                result = service.activate(id);
            } else if ("retire".equals(op)) {
                result = service.retire(id);
            } else if ("activateProcess".equals(op)) {
                result = service.activateProcess(id, process);
            } else if ("retireProcess".equals(op)) {
                result = service.retireProcess(id, process);
            } else {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown op " + op);
                return;
            }
        }
        PrintWriter out = response.getWriter();
        for (String resource : result.getDeployedResources()) {
            out.println("DEPLOYED " + resource);
        }
        for (DeploymentMessage msg : result.getMessages()) {
            out.println(msg);
        }
    }
}
