package com.selnoto.bpms.webmodeler.bpmn2.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.Documentation;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.Process;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.Task;
import org.eclipse.bpmn2.util.Bpmn2ResourceImpl;
import org.eclipse.emf.common.util.URI;

/**
 * Turns the modeler's JSON (the diagram as the editor saves it) into a BPMN 2.0 Definitions with one
 * process, held by a resource that saves it as BPMN 2.0 XML.
 * <p>
 * The JSON is a tree of shapes: resourceId, properties (name, documentation, tasktype, ...),
 * stencil.id, childShapes, outgoing (resourceIds of the edges leaving a node, or of the node an edge
 * enters) and, for edges, target.resourceId. The root shape is the diagram (its name and
 * targetnamespace properties go to the process and the definitions). Stencils: Start... and End...
 * events, Task (tasktype User, Service or Script makes that kind of task), ...Subprocess (its shapes go
 * into it), exclusive, parallel and inclusive gateways, SequenceFlow. Other shapes (pools, lanes) are
 * looked through: their shapes go into the process; shapes of other stencils are left out.
 */
public class Bpmn2JsonUnmarshaller {

    private static final String DEFAULT_NAMESPACE = "http://www.omg.org/bpmn20";

    private final Bpmn2Factory factory = Bpmn2Factory.eINSTANCE;

    public Definitions unmarshall(String json) throws IOException {
        JsonNode root = new ObjectMapper().readTree(json);
        String rootId = root.path("resourceId").asText();
        Definitions definitions = factory.createDefinitions();
        definitions.setId("Definitions_" + rootId);
        String namespace = text(root, "targetnamespace");
        definitions.setTargetNamespace(namespace == null ? DEFAULT_NAMESPACE : namespace);
        Process process = factory.createProcess();
        process.setId("Process_" + rootId);
        process.setName(text(root, "name"));
        document(process, root);
        definitions.getRootElements().add(process);

        Map<String, FlowNode> nodes = new HashMap<String, FlowNode>();
        Map<FlowNode, FlowElementsContainer> containers = new HashMap<FlowNode, FlowElementsContainer>();
        Map<String, FlowNode> sources = new HashMap<String, FlowNode>();
        List<JsonNode> edges = new ArrayList<JsonNode>();
        for (JsonNode shape : root.path("childShapes")) {
            read(shape, process, nodes, containers, sources, edges);
        }
        for (JsonNode edge : edges) {
            String id = edge.path("resourceId").asText();
            JsonNode target = edge.path("target").path("resourceId");
            if (target.isMissingNode()) {
                target = edge.path("outgoing").path(0).path("resourceId");
            }
            FlowNode source = sources.get(id);
            FlowNode targetNode = nodes.get(target.asText());
            if (source == null || targetNode == null) {
                continue; // not between two flow nodes (e.g. to an annotation)
            }
            SequenceFlow flow = factory.createSequenceFlow();
            flow.setId(id);
            flow.setName(text(edge, "name"));
            document(flow, edge);
            flow.setSourceRef(source);
            flow.setTargetRef(targetNode);
            containers.get(source).getFlowElements().add(flow);
        }

        Bpmn2ResourceImpl resource = new Bpmn2ResourceImpl(URI.createURI(process.getId() + ".bpmn"));
        resource.getContents().add(definitions);
        return definitions;
    }

    private void read(JsonNode shape, FlowElementsContainer container, Map<String, FlowNode> nodes,
            Map<FlowNode, FlowElementsContainer> containers, Map<String, FlowNode> sources, List<JsonNode> edges) {
        String stencil = shape.path("stencil").path("id").asText();
        if ("SequenceFlow".equals(stencil)) {
            edges.add(shape);
            return;
        }
        FlowNode node = create(stencil, text(shape, "tasktype"));
        FlowElementsContainer inner = container;
        if (node != null) {
            String id = shape.path("resourceId").asText();
            node.setId(id);
            node.setName(text(shape, "name"));
            document(node, shape);
            container.getFlowElements().add(node);
            nodes.put(id, node);
            containers.put(node, container);
            for (JsonNode out : shape.path("outgoing")) {
                sources.put(out.path("resourceId").asText(), node);
            }
            if (node instanceof SubProcess) {
                inner = (SubProcess) node;
            }
        }
        if (node == null || node instanceof SubProcess) {
            for (JsonNode child : shape.path("childShapes")) {
                read(child, inner, nodes, containers, sources, edges);
            }
        }
    }

    /** The flow node of a stencil, or null for a shape that is none. */
    private FlowNode create(String stencil, String taskType) {
        if (stencil.startsWith("Start") && stencil.endsWith("Event")) {
            return factory.createStartEvent();
        } else if (stencil.startsWith("End") && stencil.endsWith("Event")) {
            return factory.createEndEvent();
        } else if ("Task".equals(stencil)) {
            return task(taskType);
        } else if (stencil.endsWith("Subprocess")) {
            return factory.createSubProcess();
        } else if (stencil.startsWith("Exclusive") && stencil.endsWith("Gateway")) {
            return factory.createExclusiveGateway();
        } else if ("ParallelGateway".equals(stencil)) {
            return factory.createParallelGateway();
        } else if ("InclusiveGateway".equals(stencil)) {
            return factory.createInclusiveGateway();
        }
        return null;
    }

    private Task task(String taskType) {
        if ("User".equalsIgnoreCase(taskType)) {
            return factory.createUserTask();
        } else if ("Service".equalsIgnoreCase(taskType)) {
            return factory.createServiceTask();
        } else if ("Script".equalsIgnoreCase(taskType)) {
            return factory.createScriptTask();
        }
        return factory.createTask();
    }

    private void document(BaseElement element, JsonNode shape) {
        String text = text(shape, "documentation");
        if (text != null) {
            Documentation documentation = factory.createDocumentation();
            documentation.setText(text);
            element.getDocumentation().add(documentation);
        }
    }

    /** A shape's property, or null when it is absent or empty. */
    private static String text(JsonNode shape, String property) {
        JsonNode value = shape.path("properties").path(property);
        return value.isMissingNode() || value.isNull() || value.asText().isEmpty() ? null : value.asText();
    }
}
