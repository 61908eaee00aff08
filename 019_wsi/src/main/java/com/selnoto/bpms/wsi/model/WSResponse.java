package com.selnoto.bpms.wsi.model;

import java.util.List;

/**
 * What a web-service call came to: its status (a Submit.Status name) and either the service's
 * response or the errors that stopped the request.
 */
public class WSResponse {

	private List<String> errors;

	private String wsResponseContent;

	private String status;

	public WSResponse(List<String> errors, String status) {
		this.errors = errors;
		this.status = status;
	}

	public WSResponse(String wsResponseContent, String status) {
		this.wsResponseContent = wsResponseContent;
		this.status = status;
	}

	public List<String> getErrors() {
		return errors;
	}

	public String getWsResponseContent() {
		return wsResponseContent;
	}

	public String getStatus() {
		return status;
	}
}
