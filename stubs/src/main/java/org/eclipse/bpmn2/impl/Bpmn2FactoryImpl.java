// Stand-in for the Eclipse BPMN2 model (org.eclipse.bpmn2, not on Maven Central; EMF is): the element
// classes, plain EMF objects whose lists are ordinary lists. An element's BPMN 2.0 XML name is its
// model interface's name (Bpmn2ResourceImpl writes them).
package org.eclipse.bpmn2.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.Documentation;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.InclusiveGateway;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.Process;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.ScriptTask;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.ServiceTask;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.Task;
import org.eclipse.bpmn2.UserTask;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class Bpmn2FactoryImpl implements Bpmn2Factory {

    public Definitions createDefinitions() {
        return new DefinitionsImpl();
    }

    public Documentation createDocumentation() {
        return new DocumentationImpl();
    }

    public Process createProcess() {
        return new ProcessImpl();
    }

    public SubProcess createSubProcess() {
        return new SubProcessImpl();
    }

    public Task createTask() {
        return new TaskImpl();
    }

    public UserTask createUserTask() {
        return new UserTaskImpl();
    }

    public ServiceTask createServiceTask() {
        return new ServiceTaskImpl();
    }

    public ScriptTask createScriptTask() {
        return new ScriptTaskImpl();
    }

    public StartEvent createStartEvent() {
        return new StartEventImpl();
    }

    public EndEvent createEndEvent() {
        return new EndEventImpl();
    }

    public ExclusiveGateway createExclusiveGateway() {
        return new ExclusiveGatewayImpl();
    }

    public ParallelGateway createParallelGateway() {
        return new ParallelGatewayImpl();
    }

    public InclusiveGateway createInclusiveGateway() {
        return new InclusiveGatewayImpl();
    }

    public SequenceFlow createSequenceFlow() {
        return new SequenceFlowImpl();
    }

    /**
     * None of these classes overrides eStaticClass, so eClass() gives Ecore's plain EObject class,
     * unlike the real model, where each element reports its own BPMN2 class; the setters here also
     * just assign and send no EMF change notifications.
     */
    static class BaseElementImpl extends EObjectImpl implements BaseElement {
        private String id;
        /**
         * A plain list: adding a Documentation does not make this element its EMF container,
         * unlike the real model's containment list, so the added element's eContainer() stays null
         * here.
         */
        private final List<Documentation> documentation = new ArrayList<Documentation>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<Documentation> getDocumentation() {
            return documentation;
        }
    }

    static class DocumentationImpl extends BaseElementImpl implements Documentation {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    static class DefinitionsImpl extends BaseElementImpl implements Definitions {
        private String targetNamespace;
        private final List<RootElement> rootElements = new ArrayList<RootElement>();

        public String getTargetNamespace() {
            return targetNamespace;
        }

        public void setTargetNamespace(String targetNamespace) {
            this.targetNamespace = targetNamespace;
        }

        public List<RootElement> getRootElements() {
            return rootElements;
        }
    }

    static class FlowElementImpl extends BaseElementImpl {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    static class ProcessImpl extends FlowElementImpl implements Process {
        /**
         * Also a plain list, so flow elements added here get no container, unlike the real
         * containment list.
         */
        private final List<FlowElement> flowElements = new ArrayList<FlowElement>();

        public List<FlowElement> getFlowElements() {
            return flowElements;
        }
    }

    static class SubProcessImpl extends FlowElementImpl implements SubProcess {
        private final List<FlowElement> flowElements = new ArrayList<FlowElement>();

        public List<FlowElement> getFlowElements() {
            return flowElements;
        }
    }

    static class TaskImpl extends FlowElementImpl implements Task {
    }

    static class UserTaskImpl extends FlowElementImpl implements UserTask {
    }

    static class ServiceTaskImpl extends FlowElementImpl implements ServiceTask {
    }

    static class ScriptTaskImpl extends FlowElementImpl implements ScriptTask {
    }

    static class StartEventImpl extends FlowElementImpl implements StartEvent {
    }

    static class EndEventImpl extends FlowElementImpl implements EndEvent {
    }

    static class ExclusiveGatewayImpl extends FlowElementImpl implements ExclusiveGateway {
    }

    static class ParallelGatewayImpl extends FlowElementImpl implements ParallelGateway {
    }

    static class InclusiveGatewayImpl extends FlowElementImpl implements InclusiveGateway {
    }

    static class SequenceFlowImpl extends FlowElementImpl implements SequenceFlow {
        private FlowNode sourceRef;
        private FlowNode targetRef;

        public FlowNode getSourceRef() {
            return sourceRef;
        }

        public void setSourceRef(FlowNode sourceRef) {
            this.sourceRef = sourceRef;
        }

        public FlowNode getTargetRef() {
            return targetRef;
        }

        public void setTargetRef(FlowNode targetRef) {
            this.targetRef = targetRef;
        }
    }
}
