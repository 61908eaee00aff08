// Stand-in for the maker's deployment web-service client (org.selnoto.deploy.deployment.ws): calls the
// deployment stand-in's servlet (DeploymentServlet) at the endpoint URL over HTTP, one request an
// operation, and reads its answer (one message a line) back into a DeploymentResult.
package org.selnoto.deploy.deployment.ws;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.DeploymentResult;

public class DeployClient {

    private String endpointURL;
    private int httpTimeout = 120;
    private String token;
    private String user;

    public void setEndpointURL(String endpointURL) {
        this.endpointURL = endpointURL;
    }

    /** In seconds. */
    public void setHttpTimeout(int httpTimeout) {
        this.httpTimeout = httpTimeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public DeploymentResult deployAssembly(String name, InputStream zip) throws RemoteException {
        return result(call("deploy", "name=" + encode(name), zip));
    }

    public DeploymentResult undeployAssembly(AssemblyId id) throws RemoteException {
        return result(call("undeploy", id, null));
    }

    public DeploymentResult activate(AssemblyId id) throws RemoteException {
        return result(call("activate", id, null));
    }

    public DeploymentResult retireAssembly(AssemblyId id) throws RemoteException {
        return result(call("retire", id, null));
    }

    public DeploymentResult activateProcess(AssemblyId id, String processName) throws RemoteException {
        return result(call("activateProcess", id, processName));
    }

    public DeploymentResult retireProcess(AssemblyId id, String processName) throws RemoteException {
        return result(call("retireProcess", id, processName));
    }

    /**
     * Key=value lines of the service's cluster settings. A quick look-up: it waits at most 3 s (the
     * console asks while the program starts, before this program's own service answers).
     */
    public Map<String, String> getClusterInfo() throws RemoteException {
        Map<String, String> info = new HashMap<String, String>();
        int timeout = httpTimeout;
        httpTimeout = Math.min(httpTimeout, 3);
        List<String> lines;
        try {
            lines = call("clusterInfo", "", null);
        } finally {
            httpTimeout = timeout;
        }
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                info.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return info;
    }

    private List<String> call(String op, AssemblyId id, String process) throws RemoteException {
        return call(op, "name=" + encode(id.getAssemblyName()) + "&version=" + id.getAssemblyVersion()
                + (process == null ? "" : "&process=" + encode(process)), null);
    }

    private List<String> call(String op, String query, InputStream body) throws RemoteException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(endpointURL + "?op=" + op + "&" + query).openConnection();
            c.setConnectTimeout(httpTimeout * 1000);
            c.setReadTimeout(httpTimeout * 1000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/zip");
            if (token != null) {
                c.setRequestProperty("X-Token", token);
            }
            if (user != null) {
                c.setRequestProperty("X-User", user);
            }
            OutputStream out = c.getOutputStream();
            if (body != null) {
                IOUtils.copy(body, out);
            }
            out.close();
            if (c.getResponseCode() != 200) {
                throw new RemoteException("Deployment service answered " + c.getResponseCode() + " " + c.getResponseMessage());
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            try {
                List<String> lines = new ArrayList<String>();
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
                return lines;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw e instanceof RemoteException ? (RemoteException) e : new RemoteException("Deployment service unreachable: " + endpointURL, e);
        }
    }

    /** Message lines are "LEVEL[ resource]: description"; "DEPLOYED x" lines name resources. */
    private static DeploymentResult result(List<String> lines) {
        List<DeploymentMessage> messages = new ArrayList<DeploymentMessage>();
        for (String line : lines) {
            int colon = line.indexOf(": ");
            String head = colon < 0 ? "" : line.substring(0, colon);
            String level = head.contains(" ") ? head.substring(0, head.indexOf(' ')) : head;
            for (DeploymentMessage.Level l : DeploymentMessage.Level.values()) {
                if (l.name().equals(level)) {
                    DeploymentMessage msg = new DeploymentMessage(l, line.substring(colon + 2));
                    if (head.length() > level.length()) {
                        msg.setResource(head.substring(level.length() + 1));
                    }
                    messages.add(msg);
                }
            }
        }
        return new DeploymentResult(messages);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
