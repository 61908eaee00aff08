/*
 * Mutable settings bean with one getter/setter pair per field. Six fields start from defaults in
 * Constants, and the file paths and realm start null until their setters are called. No setter
 * validates its input, so zero, negative or null values are stored exactly as given.
 */
package com.selnoto.bpms.console.utils;

/**
 *
 *         This class holds configuration that don't fit in resource bundle such
 *         as configuration path, and timeout.
 *
 */
public class Configuration {

	/**
	 * Defaults to the localhost DeployService URI from Constants.
	 */
	private String deploymentServiceURI = Constants.DEFAULT_DEPLOYMENT_SERVICE_URI;
	
	/**
	 * Starts at 120; the setter accepts any int, including zero or a negative value.
	 */
	private int deploymentTimeout = Constants.DEFAULT_DEPLOYMENT_TIMEOUT;

	/**
	 * Starts at 4.
	 */
	private int eventRetrievalThreadNum = Constants.DEFAULT_EVENT_RETRIEVAL_THREAD_NUM; 
	
	/**
	 * Defaults to the relative path "/wsi/console-entry".
	 */
	private String wsiURI = Constants.DEFAULT_WSI_URI;
	
	/**
	 * Defaults to true through Constants.DEFAULT_ERROR_ONLY_VAR_MODIFICATON.
	 */
	private boolean errorOnlyVariableModification = Constants.DEFAULT_ERROR_ONLY_VAR_MODIFICATON;
	
	/**
	 * A long that starts at 3600 from Constants.DEFAULT_CACHE_TIMEOUT.
	 */
	private long activityCacheTimeout = Constants.DEFAULT_CACHE_TIMEOUT;
	
	/**
	 * This field and the four after it have no default, so their getters return null until the
	 * matching setter runs.
	 */
	private String configurationFilePath;
	
	private String bpmsConfigurationDirectory;
	
	private String buildInfoFile;
	
	private String buildInfoKeysFile;
	
	private String defaultRealm;
	
	public String getDeploymentServiceURI() {
		return this.deploymentServiceURI;
	}
	
	public void setDeploymentServiceURI(String uri) {
		this.deploymentServiceURI = uri;
	}
	
	public int getDeploymentTimeout() {
		return this.deploymentTimeout;
	}
	
	public void setDeploymentTimeout(int timeout) {
		this.deploymentTimeout = timeout;
	}
	
	public int getEventRetrievalThreadNum() {
		return eventRetrievalThreadNum;
	}
	
	public void setEventRetrievalThreadNum(int eventRetrievalThreadNum) {
		this.eventRetrievalThreadNum = eventRetrievalThreadNum;
	}
	
	public String getWsiURI() {
		return this.wsiURI;
	}
	
	public void setWsiURI(String wsiURI) {
		this.wsiURI = wsiURI;
	}
	
	public boolean isErrorOnlyVariableModification() {
		return this.errorOnlyVariableModification;
	}
	
	public void setErrorOnlyVariableModification(boolean errorOnlyVariableModification) {
		this.errorOnlyVariableModification = errorOnlyVariableModification;
	}
	
	public String getConfigurationFilePath() {
		return this.configurationFilePath;
	}
	
	public void setConfigurationFilePath(String configurationFilePath){
		this.configurationFilePath = configurationFilePath;
	}

	public String getBpmsConfigurationDirectory() {
		return bpmsConfigurationDirectory;
	}

	public void setBpmsConfigurationDirectory(String bpmsConfigurationDirectory) {
		this.bpmsConfigurationDirectory = bpmsConfigurationDirectory;
	}
	
	public String getBuildInfoFile() {
		return buildInfoFile;
	}

	public void setBuildInfoFile(String buildInfoFile) {
		this.buildInfoFile = buildInfoFile;
	}
	
	public String getBuildInfoKeysFile() {
		return buildInfoKeysFile;
	}

	public void setBuildInfoKeysFile(String buildInfoKeysFile) {
		this.buildInfoKeysFile = buildInfoKeysFile;
	}

	public String getDefaultRealm() {
		return defaultRealm;
	}

	public void setDefaultRealm(String defaultRealm) {
		this.defaultRealm = defaultRealm;
	}
	
	public long getActivityCacheTimeout() {
		return activityCacheTimeout;
	}

	public void setActivityCacheTimeout(long activityCacheTimeout) {
		this.activityCacheTimeout = activityCacheTimeout;
	}

}
