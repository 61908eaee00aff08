package com.selnoto.bpms.webmodeler.bpmn2.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.eclipse.bpmn2.Definitions;
import org.junit.Test;

/** The rules of the modeler's JSON to BPMN 2.0 (the export of diagrams as BPMN 2.0 files rests on them). */
public class Bpmn2JsonUnmarshallerTest {

    static String shape(String id, String stencil, String properties, String outgoing, String children) {
        return "{'resourceId':'" + id + "','stencil':{'id':'" + stencil + "'},'properties':{" + properties + "},"
                + "'outgoing':[" + outgoing + "],'childShapes':[" + children + "]}";
    }

    static String out(String id) {
        return "{'resourceId':'" + id + "'}";
    }

    static String xml(String json) throws IOException {
        Definitions definitions = new Bpmn2JsonUnmarshaller().unmarshall(json.replace('\'', '"'));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        definitions.eResource().save(bytes, Collections.emptyMap());
        return bytes.toString("UTF-8");
    }

    /**
     * Pools and lanes are looked through, a subprocess holds its shapes and flows, task types and
     * gateway kinds are kept, a flow is stored with its source's container, and flows that do not join
     * two flow nodes and unknown shapes are left out.
     */
    @Test
    public void shapesToFlowElements() throws Exception {
        String sub = shape("sub", "CollapsedSubprocess", "'name':'Ship'", out("f3"),
                shape("in1", "StartNoneEvent", "", out("f4"), "") + ","
                        + shape("f4", "SequenceFlow", "", out("in2"), "") + ","
                        + shape("in2", "Task", "'tasktype':'Script'", "", ""));
        String lane = shape("lane", "Lane", "'name':'Clerks'", "",
                shape("s", "StartMessageEvent", "", out("f1"), "") + ","
                        + shape("f1", "SequenceFlow", "'name':'go'", out("g"), "") + ","
                        + shape("g", "Exclusive_Databased_Gateway", "", out("f2"), "") + ","
                        + shape("f2", "SequenceFlow", "", out("sub"), "") + "," + sub + ","
                        + shape("f3", "SequenceFlow", "", out("note"), "") + ","
                        + shape("note", "TextAnnotation", "'text':'n'", "", ""));
        String xml = xml(shape("c", "BPMNDiagram", "'name':'P','targetnamespace':'urn:t'", "",
                shape("pool", "Pool", "", "", lane) + "," + shape("t", "Task", "'tasktype':'Service'", "", "")
                        + "," + shape("p", "ParallelGateway", "", "", "")));
        assertTrue(xml, xml.contains("id=\"Definitions_c\" targetNamespace=\"urn:t\"><bpmn2:process id=\"Process_c\" name=\"P\">"
                + "<bpmn2:startEvent id=\"s\" /><bpmn2:exclusiveGateway id=\"g\" /><bpmn2:subProcess id=\"sub\" name=\"Ship\">"
                + "<bpmn2:startEvent id=\"in1\" /><bpmn2:scriptTask id=\"in2\" />"
                + "<bpmn2:sequenceFlow id=\"f4\" sourceRef=\"in1\" targetRef=\"in2\" /></bpmn2:subProcess>"
                + "<bpmn2:serviceTask id=\"t\" /><bpmn2:parallelGateway id=\"p\" />"
                + "<bpmn2:sequenceFlow id=\"f1\" name=\"go\" sourceRef=\"s\" targetRef=\"g\" />"
                + "<bpmn2:sequenceFlow id=\"f2\" sourceRef=\"g\" targetRef=\"sub\" /></bpmn2:process></bpmn2:definitions>"));
    }

    /** Text that is no JSON fails with an IOException, which the export reports as a zip error. */
    @Test
    public void notJson() {
        try {
            new Bpmn2JsonUnmarshaller().unmarshall("{not json");
            fail();
        } catch (IOException e) {
            // expected
        }
    }
}
