/*
 * Pairs a soapUI WsdlRequest, whose content is first the generated template and later the XML
 * actually submitted, with the endpoint address taken from the WSDL, carrying both from service to
 * controller.
 */
package com.selnoto.bpms.wsi.model;

import com.eviware.soapui.impl.wsdl.WsdlRequest;

public class WSRequest {

	WsdlRequest wsRequest;
	
	String wsEndpoint;

	public WSRequest(WsdlRequest wsRequest, String wsEndpoint) {
		super();
		this.wsRequest = wsRequest;
		this.wsEndpoint = wsEndpoint;
	}

	public WsdlRequest getWsRequest() {
		return wsRequest;
	}

	public void setWsRequestTemplate(WsdlRequest wsRequest) {
		this.wsRequest = wsRequest;
	}

	public String getWsEndpoint() {
		return wsEndpoint;
	}

	public void setWsEndpoint(String wsEndpoint) {
		this.wsEndpoint = wsEndpoint;
	}
	
}
