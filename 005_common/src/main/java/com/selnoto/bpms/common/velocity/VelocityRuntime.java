package com.selnoto.bpms.common.velocity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URI;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One Velocity engine for the program: merges a template, read from its URI, with variables given as
 * XML elements (the element's local name is the key; its text, or the element itself when it holds
 * further elements, the value). The engine logs through {@link VelocityRuntimeLogger}.
 */
public class VelocityRuntime {

    private static final VelocityRuntime INSTANCE = new VelocityRuntime();

    private final VelocityEngine engine = new VelocityEngine();

    private VelocityRuntime() {
        engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, VelocityRuntimeLogger.class.getName());
        engine.init();
    }

    public static VelocityRuntime getInstance() {
        return INSTANCE;
    }

    public String execute(URI templateURI, NodeList variables) {
        VelocityContext context = new VelocityContext();
        for (int i = 0; variables != null && i < variables.getLength(); i++) {
            Node node = variables.item(i);
            if (node instanceof Element) {
                Element element = (Element) node;
                String key = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
                boolean nested = element.getElementsByTagName("*").getLength() > 0;
                context.put(key, nested ? element : element.getTextContent());
            }
        }
        try {
            Reader template = new InputStreamReader(templateURI.toURL().openStream(), "UTF-8");
            try {
                StringWriter out = new StringWriter();
                engine.evaluate(context, out, templateURI.toString(), template);
                return out.toString();
            } finally {
                template.close();
            }
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Cannot read template " + templateURI, e);
        }
    }
}
