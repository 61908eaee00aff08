// Stand-in for the Eclipse BPMN2 model (org.eclipse.bpmn2, not on Maven Central; EMF is): the factory
// of the elements 017_webmodeler's Bpmn2JsonUnmarshaller builds.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.Bpmn2FactoryImpl;

public interface Bpmn2Factory {

    Bpmn2Factory eINSTANCE = new Bpmn2FactoryImpl();

    Definitions createDefinitions();

    Documentation createDocumentation();

    Process createProcess();

    SubProcess createSubProcess();

    Task createTask();

    UserTask createUserTask();

    ServiceTask createServiceTask();

    ScriptTask createScriptTask();

    StartEvent createStartEvent();

    EndEvent createEndEvent();

    ExclusiveGateway createExclusiveGateway();

    ParallelGateway createParallelGateway();

    InclusiveGateway createInclusiveGateway();

    SequenceFlow createSequenceFlow();
}
