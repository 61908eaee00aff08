/*
 * Holds one row of a process or package listing: identity (pid, name, version, package name),
 * deployment info, per-state instance counts, a selection flag and two capability flags. Every
 * field is set through a constructor or setter and read back unchanged. The class computes
 * nothing, so the counts are not checked against instanceCount or against each other. toString
 * prints the identity and the counts for logging.
 */
package com.selnoto.bpms.console.service.model;

import java.util.Date;

/**
 * The holder for ProcessesGroups components
 * 
 * 
 */
public class ProcessGroup {
	/**
	 * Defaults to false; setSelected and isSelected expose it under the property name selected.
	 */
	private boolean isSelected;

	private String pid;

	private String name;

	private String status;

	private String deployer;

	private Date deployTime;

	/**
	 * The per-state counts are ints defaulting to zero, so a group whose counts were never set
	 * shows zero everywhere.
	 */
	private int inProgressCount;

	private int suspendedCount;

	private int failedCount;

	private int completedCount;

	private int terminatedCount;

	/**
	 * Kept apart from failedCount; each has its own getter and setter, and both appear in
	 * toString.
	 */
	private int failureCount;

	private int instanceCount;

	private boolean isPackage;

	private long version;
	
	private String packageName;
	
	/**
	 * Defaults to false, as does breServicesExist, so an unset group reads as having neither.
	 */
	private boolean isStartEventExists;
	
	private boolean breServicesExist;

	public ProcessGroup() {

	}

	/**
	 * Sets only identity and the package flag; status, deployer, deploy time and all counts stay
	 * at their defaults until set.
	 */
	public ProcessGroup(String name, boolean isPackage, long version, String pid) {
		this.name = name;
		this.isPackage = isPackage;
		this.version = version;
		this.pid = pid;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the version
	 */
	public long getVersion() {
		return version;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the inProgressCount
	 */
	public int getInProgressCount() {
		return inProgressCount;
	}

	/**
	 * @return the suspendedCount
	 */
	public int getSuspendedCount() {
		return suspendedCount;
	}

	/**
	 * @return the failedCount
	 */
	public int getFailedCount() {
		return failedCount;
	}

	/**
	 * @param failedCount
	 *            the failedCount to set
	 */
	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	/**
	 * @return the completedCount
	 */
	public int getCompletedCount() {
		return completedCount;
	}

	/**
	 * @return the isPackage
	 */
	public boolean isPackage() {
		return isPackage;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public int getTerminatedCount() {
		return terminatedCount;
	}

	public void setTerminatedCount(int terminatedCount) {
		this.terminatedCount = terminatedCount;
	}

	public int getFailureCount() {
		return failureCount;
	}

	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setInProgressCount(int inProgressCount) {
		this.inProgressCount = inProgressCount;
	}

	public void setSuspendedCount(int suspendedCount) {
		this.suspendedCount = suspendedCount;
	}

	public void setCompletedCount(int completedCount) {
		this.completedCount = completedCount;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Labels the output ProcessesGroupsModel, ends it with a newline, and leaves out deployer,
		// deployTime, instanceCount, packageName and the two capability flags.
		return "ProcessesGroupsModel { " + "pid=" + pid + ", name=" + name + ", status=" + status + ", inProgressCount="
				+ inProgressCount + ", suspendedCount=" + suspendedCount + ", failedCount=" + failedCount
				+ ", completedCount=" + completedCount + ", terminatedCount=" + terminatedCount + ", failureCount="
				+ failureCount + ", isPackage=" + isPackage + ", selected=" + isSelected + ", version=" + version
				+ "}\n";
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getInstanceCount() {
		return instanceCount;
	}

	public void setInstanceCount(int instanceCount) {
		this.instanceCount = instanceCount;
	}

	/**
	 * Pairs with isPackage(), so together they form a boolean bean property named package.
	 */
	public void setPackage(boolean isPackage) {
		this.isPackage = isPackage;
	}

	public String getDeployer() {
		return deployer;
	}

	public void setDeployer(String deployer) {
		this.deployer = deployer;
	}

	public Date getDeployTime() {
		return deployTime;
	}

	public void setDeployTime(Date deployTime) {
		this.deployTime = deployTime;
	}

	public boolean isStartEventExists() {
		return isStartEventExists;
	}

	public void setStartEventExists(boolean isStartEventExists) {
		this.isStartEventExists = isStartEventExists;
	}
	
	/**
	 * The accessors say BreServiceExists while the field is breServicesExist, so the bean property
	 * is breServiceExists.
	 */
	public boolean isBreServiceExists() {
		return breServicesExist;
	}

	public void setBreServiceExists(boolean breServicesExist) {
		this.breServicesExist = breServicesExist;
	}

}
