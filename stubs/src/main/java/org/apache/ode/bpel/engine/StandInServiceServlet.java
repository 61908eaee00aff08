// Stand-in for the BPEL engine's service endpoints (/ode/processes/<service>): a message (the XML
// body, or the SOAP body's first element) posted to a service of an active process starts an
// instance of that process (StandInEngine.startInstance); the operation is the SOAPAction or the
// "operation" parameter. The answer names the instance.
package org.apache.ode.bpel.engine;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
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
        String operation = request.getParameter("operation");
        if (operation == null && request.getHeader("SOAPAction") != null) {
            operation = request.getHeader("SOAPAction").replaceAll("\"", "").replaceFirst(".*[/#]", "");
        }
        try {
            Element message = StandInEngine.parse(IOUtils.toString(request.getInputStream(), "UTF-8")).getDocumentElement();
            if (SOAP_NS.equals(message.getNamespaceURI())) {
                Element body = (Element) message.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
                message = null;
                for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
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
            StandInEngine.Inst inst = engine.startInstance(process, operation, xml.toString().replaceFirst("^<\\?xml[^>]*\\?>", ""));
            response.setContentType("text/plain");
            response.getWriter().println("instance " + inst.iid + " of " + process.pid + " " + inst.status);
        } catch (Exception e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        }
    }
}
