/*
 * Carries per-status process instance counts as a plain bean. Values are filled either through the
 * nine-argument constructor or through the setters, and the no-argument constructor leaves every
 * count at 0.
 */
package com.selnoto.bpms.dashboard.data;

public class ProcessInstanceSummary {

	public ProcessInstanceSummary() {

	}

	/**
	 * Only six of the nine arguments are stored. processesCount, activeCount and retiredCount go
	 * into no field, and instancesCount stays 0 unless setInstancesCount is called. Argument order
	 * differs from field order, so callers must follow the parameter list exactly.
	 */
	public ProcessInstanceSummary(long processesCount, long activeCount, long retiredCount,
			long inProgressCount, long failureCount, long suspendedCount,
			long failedCount, long terminatedCount, long completedCount) {
		this.inProgressCount = inProgressCount;
		this.suspendedCount = suspendedCount;
		this.failedCount = failedCount;
		this.terminatedCount = terminatedCount;
		this.completedCount = completedCount;
		// failureCount and failedCount are distinct fields, each filled from its own argument, so
		// the two must not be swapped.
		this.failureCount = failureCount;
	}

	private long inProgressCount;
	private long suspendedCount;
	private long failedCount;
	private long terminatedCount;
	private long completedCount;
	private long failureCount;
	/**
	 * Not set by either constructor; only setInstancesCount changes it.
	 */
	private long instancesCount;
	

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
