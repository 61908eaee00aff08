// Stand-in for the BPEL engine's service endpoints (/ode/processes/<service>): a message (the XML
// body, or the SOAP body's first element) posted to a service of an active process starts an
// instance of that process (StandInEngine.startInstance); the operation is the SOAPAction or the
// "operation" parameter. The answer names the instance. Each message is timed under the stopwatch
// "service.<service>".
package org.apache.ode.bpel.engine;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.selnoto.common.stats.stopwatch.StopwatchFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServiceServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String service = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
        StandInEngine engine = StandInEngine.getCurrent();
        StandInEngine.Proc process = engine == null ? null : engine.processForService(service);
        if (process == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No active process provides service " + service);
            return;
        }
        // the body first: a form-encoded body is not taken for parameters then
        String body = IOUtils.toString(request.getInputStream(), "UTF-8");
        String operation = request.getParameter("operation");
        if (operation == null && request.getHeader("SOAPAction") != null) {
            operation = request.getHeader("SOAPAction").replaceAll("\"", "").replaceFirst(".*[/#]", "");
        }
        try {
            Element message = StandInEngine.parse(body).getDocumentElement();
            if (SOAP_NS.equals(message.getNamespaceURI())) {
                Element soapBody = (Element) message.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
                message = null;
                for (Node n = soapBody == null ? null : soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        message = (Element) n;
                        break;
                    }
                }
            }
            if (message == null) {
                throw new IllegalArgumentException("The SOAP body is empty");
            }
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(message), new StreamResult(xml));
            long started = StopwatchFactory.start("service." + service);
            StandInEngine.Inst inst;
            try {
                inst = engine.startInstance(process, operation, xml.toString().replaceFirst("^<\\?xml[^>]*\\?>", ""));
            } finally {
                StopwatchFactory.stop("service." + service, started);
            }
            inst.service = service;
            inst.answered = new Date();
            response.setContentType("text/plain");
            response.getWriter().println("instance " + inst.iid + " of " + process.pid + " " + inst.status);
        } catch (Exception e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }
}
