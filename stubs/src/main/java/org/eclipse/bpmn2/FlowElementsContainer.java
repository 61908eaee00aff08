// Stand-in for the Eclipse BPMN2 model (org.eclipse.bpmn2, not on Maven Central; EMF is): only what
// 017_webmodeler's Bpmn2JsonUnmarshaller builds and its export saves.
package org.eclipse.bpmn2;

import java.util.List;

public interface FlowElementsContainer extends BaseElement {

    List<FlowElement> getFlowElements();
}
