// Stand-in support for the maker's SOAP services that the program calls (task management, task
// attachments, the completeTask process, the token service): reads a SOAP 1.1 request, hands its
// body element and SOAP action to the service, and writes the reply element or a SOAP fault.
package org.selnoto.tempo.ws;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.log4j.Logger;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.security.token.TokenService;
import org.selnoto.tempo.web.User;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class SoapServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(SoapServlet.class);

    /** A refusal: the fault's text and the name of its detail element. */
    public static class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final String detail;

        public Fault(String message, String detail) {
            super(message);
            this.detail = detail;
        }
    }

    /** The reply element for the request, or a Fault. */
    protected abstract OMElement invoke(String action, OMElement request, HttpServletRequest http) throws Fault;

    /** The namespace of the replies and of the faults' detail elements. */
    protected abstract String namespace();

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String action = request.getHeader("SOAPAction");
        action = action == null ? "" : action.replace("\"", "");
        SOAPFactory f = OMAbstractFactory.getSOAP11Factory();
        SOAPEnvelope out = f.getDefaultEnvelope();
        try {
            SOAPEnvelope in = OMXMLBuilderFactory.createSOAPModelBuilder(request.getInputStream(), null).getSOAPEnvelope();
            out.getBody().addChild(invoke(action, in.getBody().getFirstElement(), request));
        } catch (Exception ex) {
            Fault e = ex instanceof Fault ? (Fault) ex : new Fault(String.valueOf(ex), "serverFault");
            log.info(getServletName() + " " + action + ": " + e.getMessage());
            OMNamespace soap = out.getNamespace();
            OMElement fault = f.createOMElement("Fault", soap, out.getBody());
            f.createOMElement("faultcode", null, fault).setText(soap.getPrefix() + ":Server");
            f.createOMElement("faultstring", null, fault).setText(e.getMessage());
            f.createOMElement(e.detail, f.createOMNamespace(namespace(), "f"), f.createOMElement("detail", null, fault));
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        response.setContentType("text/xml; charset=UTF-8");
        try {
            out.serialize(response.getOutputStream());
        } catch (javax.xml.stream.XMLStreamException e) {
            throw new IOException(e);
        }
    }

    protected WebApplicationContext beans() {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
    }

    /** The user a sign-in token was issued to; an unknown token is refused. */
    protected User user(String token) throws Fault {
        String name = beans().getBean("tokenService", TokenService.class).validateToken(token);
        User user = name == null ? null : UserStore.get().find(name);
        if (user == null) {
            throw new Fault("Token is corrupted: unknown participant token", "invalidTokenFault");
        }
        return user;
    }

    /** The first child element with this local name (any namespace), or null. */
    public static OMElement child(OMElement parent, String localName) {
        for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
            OMElement e = (OMElement) it.next();
            if (e.getLocalName().equals(localName)) {
                return e;
            }
        }
        return null;
    }

    /** The text of the first child with this local name, or null. */
    public static String text(OMElement parent, String localName) {
        OMElement e = child(parent, localName);
        return e == null ? null : e.getText().trim();
    }

    /** The texts of all children with this local name. */
    public static List<String> texts(OMElement parent, String localName) {
        List<String> texts = new ArrayList<String>();
        for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
            OMElement e = (OMElement) it.next();
            if (e.getLocalName().equals(localName)) {
                texts.add(e.getText().trim());
            }
        }
        return texts;
    }

    /** A new element in the replies' namespace, added to parent (if given), with text (if given). */
    protected OMElement element(String localName, OMElement parent, Object text) {
        SOAPFactory f = OMAbstractFactory.getSOAP11Factory();
        OMElement e = f.createOMElement(localName, f.createOMNamespace(namespace(), "ns"));
        if (parent != null) {
            parent.addChild(e);
        }
        if (text != null) {
            e.setText(String.valueOf(text));
        }
        return e;
    }
}
