/*
 * Carries one state transition event as a plain mutable bean: each field has a matching getter and
 * setter, and nothing is checked or derived. Numeric fields default to zero, success to false, and
 * the string and Calendar fields to null until a setter runs, so a reader cannot tell an unset id
 * from a real zero.
 */
package com.selnoto.bpms.console.service.model;

import java.util.Calendar;

/**
 * Basic info of process/activity state transition event.
 * 
 * 
 */

public class EventInfo {

	/**
	 * Paired with newState below; both are raw int codes, and this class applies no range check or
	 * mapping to them.
	 */
	private int oldState;

	private String type;

	/**
	 * The given Calendar reference is stored and returned as is, so a caller that later mutates
	 * that Calendar also changes this event's time.
	 */
	private Calendar timestamp;

	private long activityId;

	private String operation;

	private int rootScopeDeclarationId;

	private long parentScopeId;

	private String name;

	/**
	 * The field and its accessors keep the name getScopeId, so the bean property seen by
	 * introspection is getScopeId and its getter is getGetScopeId.
	 */
	private long getScopeId;

	private int newState;

	private int scopeDefinitionId;

	private long instanceId;

	private String mexId;

	private int lineNumber;

	private int activityDefinitionId;

	/**
	 * Kept separately from lineNumber; both are plain ints with zero as the unset value.
	 */
	private int faultLineNumber;

	/**
	 * Defaults to false, so an event whose outcome was never set reads as unsuccessful.
	 */
	private boolean success;

	private long rootScopeId;

	public int getOldState() {
		return oldState;
	}

	public void setOldState(int oldState) {
		this.oldState = oldState;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public int getRootScopeDeclarationId() {
		return rootScopeDeclarationId;
	}

	public void setRootScopeDeclarationId(int rootScopeDeclarationId) {
		this.rootScopeDeclarationId = rootScopeDeclarationId;
	}

	public long getParentScopeId() {
		return parentScopeId;
	}

	public void setParentScopeId(long parentScopeId) {
		this.parentScopeId = parentScopeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getGetScopeId() {
		return getScopeId;
	}

	public void setGetScopeId(long getScopeId) {
		this.getScopeId = getScopeId;
	}

	public int getNewState() {
		return newState;
	}

	public void setNewState(int newState) {
		this.newState = newState;
	}

	public int getScopeDefinitionId() {
		return scopeDefinitionId;
	}

	public void setScopeDefinitionId(int scopeDefinitionId) {
		this.scopeDefinitionId = scopeDefinitionId;
	}

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	public String getMexId() {
		return mexId;
	}

	public void setMexId(String mexId) {
		this.mexId = mexId;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getActivityDefinitionId() {
		return activityDefinitionId;
	}

	public void setActivityDefinitionId(int activityDefinitionId) {
		this.activityDefinitionId = activityDefinitionId;
	}

	public int getFaultLineNumber() {
		return faultLineNumber;
	}

	public void setFaultLineNumber(int faultLineNumber) {
		this.faultLineNumber = faultLineNumber;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getRootScopeId() {
		return rootScopeId;
	}

	public void setRootScopeId(long rootScopeId) {
		this.rootScopeId = rootScopeId;
	}
}
