package com.selnoto.bpms.webmodeler.bpmn2;

import java.util.Map;

import org.eclipse.bpmn2.BaseElement;

public interface BpmnMarshallerHelper {

	/**
	 * Set the properties to a BPMN2 element. The mapping of the properties (keys) should match to specific model implementations.
	 * 
	 * @param element
	 * @param props
	 *            The properties to be applied on the BPMN2 element
	 */
	void applyProperties(BaseElement element, Map<String, String> props);

}
