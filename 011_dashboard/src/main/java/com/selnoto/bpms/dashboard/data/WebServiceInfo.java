/*
 * Pairs a web service name with its operation names. The list is stored as passed, so later
 * changes a caller makes to it show up in what getOperations returns.
 */
package com.selnoto.bpms.dashboard.data;

import java.util.List;

/**
 * A web service and its operations.
 */
public class WebServiceInfo {

	private final String name;
	private final List<String> operations;

	public WebServiceInfo(String name, List<String> operations) {
		this.name = name;
		this.operations = operations;
	}

	public String getName() {
		return name;
	}

	public List<String> getOperations() {
		return operations;
	}
}
