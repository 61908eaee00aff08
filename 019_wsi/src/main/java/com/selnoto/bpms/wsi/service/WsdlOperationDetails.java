/*
 * Carries what one lookup in WSIntegrationService.getWsdlOperationDetails found: the loaded WSDL
 * context, used later for validation, the resolved operation, used to build and validate requests,
 * and the endpoint chosen for it. The same instance is handed to both the template and the invoke
 * steps, so both work from the same lookup.
 */
package com.selnoto.bpms.wsi.service;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;

public class WsdlOperationDetails {

	private WsdlContext wsdlContext;
	private WsdlOperation wsdlOperation;
	private String wsEndpoint;

	public WsdlOperationDetails(WsdlContext wsdlContext, WsdlOperation wsdlOperation, String wsEndpoint) {
		super();
		this.wsdlContext = wsdlContext;
		this.wsdlOperation = wsdlOperation;
		this.wsEndpoint = wsEndpoint;
	}

	public WsdlContext getWsdlContext() {
		return wsdlContext;
	}

	public void setWsdlContext(WsdlContext wsdlContext) {
		this.wsdlContext = wsdlContext;
	}

	public WsdlOperation getWsdlOperation() {
		return wsdlOperation;
	}

	public void setWsdlOperation(WsdlOperation wsdlOperation) {
		this.wsdlOperation = wsdlOperation;
	}

	public String getWsEndpoint() {
		return wsEndpoint;
	}

	public void setWsEndpoint(String wsEndpoint) {
		this.wsEndpoint = wsEndpoint;
	}
	
}
