package com.selnoto.bpms.console.service.model;

/**
 * VariableIdentity model
 * 
 * 
 */
public class VariableIdentity {
	
	private String scopeID;
	
	private String varName;
	
	/**
	 * Both values go through the setters, scopeID first. There is no equals or hashCode, so two
	 * identities with the same values are different map keys.
	 */
	public VariableIdentity(String scopeID, String varName) {
		this.setScopeID(scopeID);
		this.setVarName(varName);
	}

	/**
	 * @return the scopeID
	 */
	public String getScopeID() {
		return scopeID;
	}

	/**
	 * @param scopeID the scopeID to set
	 */
	public void setScopeID(String scopeID) {
		this.scopeID = scopeID;
	}

	/**
	 * @return the varName
	 */
	public String getVarName() {
		return varName;
	}

	/**
	 * @param varName the varName to set
	 */
	public void setVarName(String varName) {
		this.varName = varName;
	}	

}
