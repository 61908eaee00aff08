/*
 * Servlet that, on GET, asks the TaskManagementServices Axis2 service on the same host and port
 * that received the request to clear its cache. It calls the clearCache action through sendRobust,
 * which returns no reply but reports faults. It then writes a plain success or failure message to
 * the response. The finally block releases the output stream and the service client whatever the
 * outcome.
 */
package com.selnoto.bpms.console.cache;

import com.selnoto.bpms.common.AxisUtil;
import com.selnoto.bpms.common.CustomOptions;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the TaskManagement services to clear their cache.
 * 
 */
public class ClearCacheServlet extends HttpServlet {

    private static final long serialVersionUID = -2014283801267750850L;
    private static final Logger LOG = LoggerFactory.getLogger(ClearCacheServlet.class);
    private static final String TMS = "/axis2/services/TaskManagementServices";
    
    @SuppressWarnings("resource")
    @Override protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        Options options = new CustomOptions();
        String destination = new StringBuilder(256).append(req.getScheme())
                .append("://").append(localHost(req)).append(":")
                .append(req.getLocalPort()).toString();
        options.setTo(new EndpointReference(destination + TMS));
        options.setAction("clearCache");
        AxisUtil util = new AxisUtil();
        ServiceClient sc = null;
        ServletOutputStream servletOutputStream = resp.getOutputStream();
        try {
            sc = util.getServiceClient();
            sc.setOptions(options);
            // Any exception here, including a fault reported by the service, becomes the failure
            // message in the body rather than an error status.
            sc.sendRobust(null);
            servletOutputStream.write("Successfully cleared the cache for TMS.".getBytes());
        } catch (Exception e) {
            LOG.error("Unable to clear the cache, Exception is: "+e);
            servletOutputStream.write("Unable to clear the cache".getBytes());
        } finally {
            servletOutputStream.flush();
            if (servletOutputStream != null)
                servletOutputStream.close();
            try {
                // closeClient is reached even when getServiceClient threw, so sc can still be null
                // at this point.
                util.closeClient(sc);
            } catch (AxisFault e) {
                LOG.error("Error while closing the Axis services", e);
            }
        }
    }

    /**
     * Prefers the local host name and falls back to the local IP address when it is null or empty.
     * A bare IPv6 address such as ::1 contains colons, so it is wrapped as [::1] to keep the
     * following port separator unambiguous in the URL.
     */
    private static String localHost(HttpServletRequest req) {
        String host = req.getLocalName();
        if (host == null || host.length() == 0) {
            host = req.getLocalAddr();
        }
        if (host.indexOf(':') >= 0 && !host.startsWith("[")) {
            host = "[" + host + "]";
        }
        return host;
    }
}
