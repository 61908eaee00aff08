// Stand-in for the Eclipse BPMN2 model (org.eclipse.bpmn2, not on Maven Central; EMF is): only what
// 017_webmodeler's Bpmn2JsonUnmarshaller builds and its export saves.
package org.eclipse.bpmn2;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public interface BaseElement extends EObject {

    String getId();

    void setId(String id);

    List<Documentation> getDocumentation();
}
