/*
 * Pairs a scope id with a variable name; the constructor stores its selectedNode argument as the
 * scope id, and setters can replace either value later.
 */
package com.selnoto.bpms.console.helper;

public class InstanceDataHelper {

	private String scopeID;
	private String varName;

	public InstanceDataHelper(String selectedNode, String varName) {
		super();
		setScopeID(selectedNode);
		setVarName(varName);
	}

	public String getScopeID() {
		return scopeID;
	}

	public void setScopeID(String scopeID) {
		this.scopeID = scopeID;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

}
