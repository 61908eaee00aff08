/*
 * Holds system-wide counts of processes and of instances by state as long values, set through the
 * constructor or setters and read back unchanged; nothing is summed or checked here.
 */
package com.selnoto.bpms.console.service.model;

/**
 * Represents the process summary
 * 
 * 
 */
public class ProcessSummary {

	/**
	 * Stored apart from activeCount and retiredCount; the class does not require it to equal their
	 * sum.
	 */
	private long processesCount;

	private long activeCount;

	private long retiredCount;

	private long inProgressCount;

	private long suspendedCount;

	private long failedCount;

	private long terminatedCount;

	private long completedCount;

	/**
	 * Separate from failedCount. Because every count is a long, mixing up their order in the
	 * constructor call swaps values without a compile error.
	 */
	private long failureCount;
	
	private long instancesCount;

	/**
	 * Leaves every count at zero for the setters to fill.
	 */
	public ProcessSummary() {

	}

	/**
	 * The argument order differs from the field order: failureCount comes fifth, between
	 * inProgressCount and suspendedCount. instancesCount is not a parameter and stays zero until
	 * setInstancesCount is called.
	 */
	public ProcessSummary(long processesCount, long activeCount, long retiredCount, long inProgressCount, long failureCount,
			long suspendedCount, long failedCount, long terminatedCount,
			long completedCount) {
		this.processesCount = processesCount;
		this.activeCount = activeCount;
		this.retiredCount = retiredCount;
		this.inProgressCount = inProgressCount;
		this.suspendedCount = suspendedCount;
		this.failedCount = failedCount;
		this.terminatedCount = terminatedCount;
		this.completedCount = completedCount;
		this.failureCount = failureCount;
	}

	public long getProcessesCount() {
		return processesCount;
	}

	public void setProcessesCount(long processesCount) {
		this.processesCount = processesCount;
	}

	public long getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(long activeCount) {
		this.activeCount = activeCount;
	}

	public long getRetiredCount() {
		return retiredCount;
	}

	public void setRetiredCount(long retiredCount) {
		this.retiredCount = retiredCount;
	}

	public long getInProgressCount() {
		return inProgressCount;
	}

	public void setInProgressCount(long inProgressCount) {
		this.inProgressCount = inProgressCount;
	}

	public long getSuspendedCount() {
		return suspendedCount;
	}

	public void setSuspendedCount(long suspendedCount) {
		this.suspendedCount = suspendedCount;
	}

	public long getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(long failedCount) {
		this.failedCount = failedCount;
	}

	public long getTerminatedCount() {
		return terminatedCount;
	}

	public void setTerminatedCount(long terminatedCount) {
		this.terminatedCount = terminatedCount;
	}

	public long getCompletedCount() {
		return completedCount;
	}

	public void setCompletedCount(long completedCount) {
		this.completedCount = completedCount;
	}

	public long getFailureCount() {
		return failureCount;
	}

	public void setFailureCount(long failureCount) {
		this.failureCount = failureCount;
	}
	
	public long getInstancesCount() {
		return instancesCount;
	}

	public void setInstancesCount(long instancesCount) {
		this.instancesCount = instancesCount;
	}

}
