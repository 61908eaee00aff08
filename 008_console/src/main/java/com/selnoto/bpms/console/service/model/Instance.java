package com.selnoto.bpms.console.service.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One process instance row. Every field is null, or 0 for processVersion, until it is set.
 */
public class Instance {

	private String version;
	
	private String currentProperty;

	private String state;

	/**
	 * With the getiState and setiState accessors, the bean property name is iState.
	 */
	private String iState;

	private String status;

	private String iid;

	private String pid;

	/**
	 * The Date setters and getters hand over the same object, so changing a returned Date changes
	 * this instance.
	 */
	private Date started;

	private Date lastActive;

	private String processName;

	private String processBpmName;

	private String processPackage;

	/**
	 * processVersion is a primitive int and reads as 0 when it has not been set.
	 */
	private int processVersion;

	/**
	 * The array is stored and returned by reference, and it is null until setProperty is called.
	 */
	private String[] property;

	/**
	 * This starts as an empty map, so the getter returns a non-null map unless the setter is
	 * passed null. The setter replaces the map rather than copying into it.
	 */
	private Map<String, String> correlationProperties = new HashMap<String, String>();

	// The total number of failures
	private Integer failures;

	private String waitingStatus;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the currentProperty
	 */
	public String getCurrentProperty() {
		return currentProperty;
	}

	/**
	 * @param currentProperty the currentProperty to set
	 */
	public void setCurrentProperty(String currentProperty) {
		this.currentProperty = currentProperty;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the iState
	 */
	public String getiState() {
		return iState;
	}

	/**
	 * @param iState
	 *            the iState to set
	 */
	public void setiState(String iState) {
		this.iState = iState;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the iid
	 */
	public String getIid() {
		return iid;
	}

	/**
	 * @param iid
	 *            the iid to set
	 */
	public void setIid(String iid) {
		this.iid = iid;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid
	 *            the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return the started
	 */
	public Date getStarted() {
		return started;
	}

	/**
	 * @param started
	 *            the started to set
	 */
	public void setStarted(Date started) {
		this.started = started;
	}

	/**
	 * @return the lastActive
	 */
	public Date getLastActive() {
		return lastActive;
	}

	/**
	 * @param lastActive
	 *            the lastActive to set
	 */
	public void setLastActive(Date lastActive) {
		this.lastActive = lastActive;
	}

	/**
	 * @return the processName
	 */
	public String getProcessName() {
		return processName;
	}

	/**
	 * @param processName
	 *            the processName to set
	 */
	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * @return the property
	 */
	public String[] getProperty() {
		return property;
	}

	/**
	 * @param property
	 *            the property to set
	 */
	public void setProperty(String[] property) {
		this.property = property;
	}

	/**
	 * @return the failures
	 */
	public Integer getFailures() {
		return failures;
	}

	/**
	 * @param failures
	 *            the failures to set
	 */
	public void setFailures(Integer failures) {
		this.failures = failures;
	}

	/**
	 * @return the correlationProperties
	 */
	public Map<String, String> getCorrelationProperties() {
		return correlationProperties;
	}

	/**
	 * @param correlationProperties
	 *            the correlationProperties to set
	 */
	public void setCorrelationProperties(Map<String, String> correlationProperties) {
		this.correlationProperties = correlationProperties;
	}

	/**
	 * @return the processBpmName
	 */
	public String getProcessBpmName() {
		return processBpmName;
	}

	/**
	 * @param processBpmName
	 *            the processBpmName to set
	 */
	public void setProcessBpmName(String processBpmName) {
		this.processBpmName = processBpmName;
	}

	/**
	 * @return the processPackage
	 */
	public String getProcessPackage() {
		return processPackage;
	}

	/**
	 * @param processPackage
	 *            the processPackage to set
	 */
	public void setProcessPackage(String processPackage) {
		this.processPackage = processPackage;
	}

	/**
	 * @return the processVersion
	 */
	public int getProcessVersion() {
		return processVersion;
	}

	/**
	 * @param processVersion
	 *            the processVersion to set
	 */
	public void setProcessVersion(int processVersion) {
		this.processVersion = processVersion;
	}

	/**
	 * @return the waitingStatus
	 */
	public String getWaitingStatus() {
		return waitingStatus;
	}

	/**
	 * @param waitingStatus the waitingStatus to set
	 */
	public void setWaitingStatus(String waitingStatus) {
		this.waitingStatus = waitingStatus;
	}

}
