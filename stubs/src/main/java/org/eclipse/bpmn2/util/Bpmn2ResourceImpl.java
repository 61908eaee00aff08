// Stand-in for the Eclipse BPMN2 model (org.eclipse.bpmn2, not on Maven Central; EMF is): the EMF
// resource that saves a Definitions as BPMN 2.0 XML. The given stream is left open.
package org.eclipse.bpmn2.util;

import java.beans.Introspector;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.Documentation;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.Process;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

public class Bpmn2ResourceImpl extends ResourceImpl {

    public static final String BPMN2_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

    public Bpmn2ResourceImpl(URI uri) {
        super(uri);
    }

    /**
     * The options map is ignored, and only ids, names, targetNamespace, sequence-flow source and
     * target refs, documentation, root elements and flow elements are written; the Eclipse
     * resource, an EMF XML resource, serializes every set feature and applies the save options.
     */
    @Override
    protected void doSave(OutputStream out, Map<?, ?> options) throws IOException {
        try {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            for (EObject content : getContents()) {
                write(xml, (BaseElement) content);
            }
            xml.writeEndDocument();
            xml.flush();
        } catch (XMLStreamException e) {
            throw new IOException("Cannot write BPMN 2.0 XML", e);
        }
    }

    private void write(XMLStreamWriter xml, BaseElement element) throws XMLStreamException {
        // the element's name is its model interface's name: UserTask -> userTask
        String name = Introspector.decapitalize(element.getClass().getInterfaces()[0].getSimpleName());
        xml.writeStartElement("bpmn2", name, BPMN2_NS);
        if (element instanceof Definitions) {
            xml.writeNamespace("bpmn2", BPMN2_NS);
        }
        attribute(xml, "id", element.getId());
        if (element instanceof Definitions) {
            attribute(xml, "targetNamespace", ((Definitions) element).getTargetNamespace());
        } else if (element instanceof Process) {
            attribute(xml, "name", ((Process) element).getName());
        } else if (element instanceof FlowElement) {
            attribute(xml, "name", ((FlowElement) element).getName());
        }
        if (element instanceof SequenceFlow) {
            SequenceFlow flow = (SequenceFlow) element;
            attribute(xml, "sourceRef", flow.getSourceRef() == null ? null : flow.getSourceRef().getId());
            attribute(xml, "targetRef", flow.getTargetRef() == null ? null : flow.getTargetRef().getId());
        }
        if (element instanceof Documentation) {
            xml.writeCharacters(((Documentation) element).getText());
        } else {
            for (Documentation documentation : element.getDocumentation()) {
                write(xml, documentation);
            }
        }
        if (element instanceof Definitions) {
            for (RootElement root : ((Definitions) element).getRootElements()) {
                write(xml, root);
            }
        }
        if (element instanceof FlowElementsContainer) {
            for (FlowElement flowElement : ((FlowElementsContainer) element).getFlowElements()) {
                write(xml, flowElement);
            }
        }
        xml.writeEndElement();
    }

    private static void attribute(XMLStreamWriter xml, String name, String value) throws XMLStreamException {
        if (value != null) {
            xml.writeAttribute(name, value);
        }
    }
}
