/*
 * Renders one BPEL process-instance variable as an HTML page. doGet fetches the variable by
 * "scope" and "var" over a management connection, writes a page shell whose stylesheet link
 * depends on the servlet context name, and takes the body from getVariableContent. That method
 * picks one of three layouts. A value with no element child is read from the variable info's XML
 * text. A "message" element is listed part by part. Any other element is shown whole. XML content
 * passes through transformXmlVerbatim, which applies a stylesheet loaded from the web application.
 * The DocumentBuilderFactory is shared by all requests, and the transformer field is only touched
 * under the servlet instance's lock.
 */
package com.selnoto.bpms.console.documents;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import org.apache.ode.utils.DOMUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.TVariableInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VariablesServlet extends HttpServlet {

    private static final Logger LOG = LoggerFactory
	    .getLogger(VariablesServlet.class);
    private static final String XML_VERBATIM = "/xmlverbatim.xsl";
    /**
     * Path inside the web application, used instead of XML_VERBATIM when the context display name
     * is "console".
     */
    private static final String XML_VERBATIM_MONITORING = "/xsl/xmlverbatim.xsl";
    /**
     * Configured once in the static block below, before any request parses; each parse takes its
     * own DocumentBuilder from it.
     */
    private static DocumentBuilderFactory factory = DocumentBuilderFactory
	    .newInstance();

    // Refuse DOCTYPE declarations so no external entities get resolved
    static {
	try {
	    // If the parser lacks this feature, only a warning is logged and the factory keeps its
	    // defaults.
	    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	} catch (ParserConfigurationException e) {
	    LOG.warn(e.getMessage(), e);
	}
    }

    private static final String CONTENT_TYPE = "text/html";

    /**
     * Replaced by getTransformer and read only inside synchronized(this) in transformXmlVerbatim.
     */
    private Transformer _transformer;
    
    @Override
    protected void doGet(HttpServletRequest request,
	    HttpServletResponse response) throws ServletException, IOException {
    	String scope = request.getParameter("scope");
    	String var = request.getParameter("var");
    	TVariableInfo variableInfo = null;
        ProcessManagementConnection conn = null;
        try {
        	// Created inside the try so a failure to connect also becomes a ServletException. In
        	// that case conn is null, and the NullPointerException from close is swallowed by the
        	// empty catch.
        	conn = BpelManagementFactory.getInstance().createConnection();
        	variableInfo = conn.getVariableInfo(scope, var).getVariableInfo();
        } catch (Exception ex) {
        	LOG.error(ex.getMessage(), ex);     	        	
        	throw new ServletException(ex);
        } finally {
            try {
            	conn.close();
            } catch (Exception e) {
                // Ignore
            }
        }
        // Content type and encoding must be set before getWriter so that the writer encodes in
        // UTF-8.
        response.setContentType(CONTENT_TYPE);
        response.setCharacterEncoding("UTF-8");
        PrintWriter pw = response.getWriter();
        pw.println("<html>");
        pw.println("<head>");
        // A context display name of "console" selects the custom stylesheet folder, matching the
        // choice made in createTransformer.
        if ("console".equalsIgnoreCase(getServletConfig().getServletContext().getServletContextName())) {
        	pw.println("    <link href=\"style/custom/xmlverbatim.css\" rel=\"stylesheet\" type=\"text/css\">");
        } else {
        	pw.println("    <link href=\"style/xmlverbatim.css\" rel=\"stylesheet\" type=\"text/css\">");
        }
        pw.println("</head>");
        pw.println("<body>");
        // A ServletException from getVariableContent propagates after the head markup has already
        // gone to the writer.
        pw.println(getVariableContent(var, variableInfo));
        pw.println("</body>");
        pw.println("</html>");
    }

    /**
     * Parses XML text with the shared factory and returns the text of the first child of the
     * single element whose tag name is literally "ns:value". For example,
     * "<v><ns:value>42</ns:value></v>" gives "42". It returns null for zero or several such
     * elements, an empty element, or a parse failure, which is logged as a warning.
     */
    private String getValue(String xmlText)
	    throws ParserConfigurationException, SAXException, IOException {
	InputStream is = null;
	NodeList list = null;
	Document doc = null;
	String value = null;
	try {
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    is = new ByteArrayInputStream(xmlText.getBytes("UTF-8"));
	    doc = builder.parse(is);
	    // The default factory is not namespace-aware, so this matches the prefix text "ns:" and
	    // not a namespace; the same element under another prefix is not found.
	    list = doc.getElementsByTagName("ns:value");

	    if (list.getLength() == 1
		    && list.item(0).getFirstChild() != null) {
		// If the first child is an element rather than text, getNodeValue returns null and the
		// page shows "[No value]".
		value = list.item(0).getFirstChild().getNodeValue();
	    }

	} catch (Exception e) {
	    LOG.warn(e.getMessage(), e);
	} finally {
	    if (is != null) {
		is.close();
	    }
	}
	return value;
    }

    /**
     * Builds the HTML fragment for the variable body, choosing a layout from the shape of the
     * variable's DOM value. Any failure, including one from the stylesheet, is wrapped in
     * ServletException.
     */
    private String getVariableContent(String name, TVariableInfo variableInfo)
	    throws ServletException {
	StringWriter result = new StringWriter();
	Element variable = null;
	// The value's DOM node wraps the content, so its first child element is the actual variable
	// data; with no element child, the plain-value branch is used.
	if(variableInfo.getValue() != null && variableInfo.getValue().getDomNode() != null) {
	    variable = DOMUtils.getFirstChildElement((Element) variableInfo.getValue()
		    .getDomNode());
	}
	try {
	    if (variable == null) {
	    	// Falls back to parsing the string form of variableInfo, looking for an ns:value
	    	// element.
	    	String value = getValue(variableInfo.toString());
	    	result.write("<strong>Variable:</strong> ");
	    	result.write(name);
	    	result.write("<hr/>");
	    	result.write("<strong>Value:</strong> ");
			if(value != null){
	    		result.write(value);
	    	} else {
				result.write("[No value]");
			}
			result.write("<hr/>");
			result.write("<br/>");
        } else if ("message".equals(variable.getLocalName())) {
	    	result.write("<strong>Message:</strong> ");
	    	result.write(name);
		result.write("<hr/>");
		    for (Element e = DOMUtils.getFirstChildElement(variable); e != null; e=DOMUtils.getNextSiblingElement(e)) {
			result.write("<strong>Part:</strong> ");
			result.write(e.getLocalName());
			result.write("<hr/>");
			if (DOMUtils.getFirstChildElement(e) !=null) {
			    result.write(transformXmlVerbatim(DOMUtils.getFirstChildElement(e)));
			} else {
			    result
				    .write(DOMUtils.getChildCharacterData(e));
			}
			result.write("<br/>");
		    }
		} else {
		    result.append("<strong>Variable:</strong> ");
		    result.append(name);
		    result.append("<hr/>");
		    result.write(transformXmlVerbatim(variable));
		    result.write("<br/>");
		}
	    } catch (Exception e) {
		throw new ServletException(e);
	    }
	return result.toString();
    }

    /**
     * Applies the verbatim stylesheet to one element and returns the resulting markup as a string.
     */
    private String transformXmlVerbatim(Element element)
	    throws ServletException {
	StringWriter result = new StringWriter();
	// _transformer is shared between requests
	synchronized (this) {
	    try {
	        getTransformer().transform(new DOMSource(element),
	            new StreamResult(result));
	    } catch (TransformerException ex) {
	        LOG.error(ex.getMessage(), ex);
	        throw new ServletException(ex);
	    }
	}
	return result.toString();
    }

    /**
     * Compiles the verbatim stylesheet from the web application: /xsl/xmlverbatim.xsl when the
     * context display name is "console", /xmlverbatim.xsl otherwise. The resource stream is closed
     * after compiling, whatever the outcome.
     */
    private Transformer createTransformer() throws ServletException {
    	InputStream is;
    	if ("console".equalsIgnoreCase(getServletConfig().getServletContext().getServletContextName())) {
    		is = getServletConfig().getServletContext()
    			.getResourceAsStream(XML_VERBATIM_MONITORING);
    	} else {
    		is = getServletConfig().getServletContext()
    			.getResourceAsStream(XML_VERBATIM);
    	}
	if (is == null) {
	    throw new ServletException("Can't find " + XML_VERBATIM);
	}
	try {
	    return TransformerFactory.newInstance().newTransformer(
		    new StreamSource(is));
	} catch (TransformerConfigurationException ex) {
	    throw new ServletException(ex);
	} finally {
	    IOUtils.closeQuietly(is);
	}
    }

    /**
     * Each call compiles the stylesheet through createTransformer and stores the result in
     * _transformer before returning it. It is called only from transformXmlVerbatim, under the
     * instance lock.
     */
    private Transformer getTransformer() throws ServletException {
	if (_transformer == null) {
	    _transformer = createTransformer();
	}
	_transformer = createTransformer();
	return _transformer;
    }

}
