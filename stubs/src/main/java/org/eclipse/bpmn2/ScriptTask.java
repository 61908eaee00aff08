// Stand-in for the Eclipse BPMN2 model (org.eclipse.bpmn2, not on Maven Central; EMF is): only what
// 017_webmodeler's Bpmn2JsonUnmarshaller builds and its export saves.
package org.eclipse.bpmn2;

public interface ScriptTask extends Task {
}
