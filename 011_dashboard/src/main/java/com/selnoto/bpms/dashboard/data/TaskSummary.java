/*
 * Bundles a user's task counters: pending, claimed and completed tasks, plus pending
 * notifications. Values come in through the five-argument constructor or the setters, and the
 * no-argument constructor leaves every counter at 0.
 */
package com.selnoto.bpms.dashboard.data;

public class TaskSummary {

	public TaskSummary(){
		
	}
	
	/**
	 * Arguments map one to one onto the fields in the same order. Callers must pass the
	 * completed-by-user count before the completed-by-assigned-roles count, because both are plain
	 * longs and a swap would not be caught at compile time.
	 */
	public TaskSummary(long pendingTaskCount, long completedTaskCountByUser, long completedTaskCountByUserAssignedRoles, 
			long claimedTaskCount, long pendingNotificationCount){
		this.pendingTaskCount = pendingTaskCount;
		this.completedTaskCountByUser= completedTaskCountByUser;
		this.completedTaskCountByUserAssignedRoles = completedTaskCountByUserAssignedRoles;
		this.claimedTaskCount = claimedTaskCount;
		this.pendingNotificationCount = pendingNotificationCount;
	}

	private long pendingTaskCount;
	private long completedTaskCountByUser;
	/**
	 * Kept separate from completedTaskCountByUser; nothing here derives one count from the other.
	 */
	private long completedTaskCountByUserAssignedRoles;
	private long claimedTaskCount;
	private long pendingNotificationCount;
	
	public long getPendingTaskCount() {
		return pendingTaskCount;
	}
	public void setPendingTaskCount(long pendingTaskCount) {
		this.pendingTaskCount = pendingTaskCount;
	}
	public long getCompletedTaskCountByUser() {
		return completedTaskCountByUser;
	}
	public void setCompletedTaskCountByUser(long completedTaskCountByUser) {
		this.completedTaskCountByUser = completedTaskCountByUser;
	}
	public long getCompletedTaskCountByUserAssignedRoles() {
		return completedTaskCountByUserAssignedRoles;
	}
	public void setCompletedTaskCountByUserAssignedRoles(
			long completedTaskCountByUserAssignedRoles) {
		this.completedTaskCountByUserAssignedRoles = completedTaskCountByUserAssignedRoles;
	}
	public long getClaimedTaskCount() {
		return claimedTaskCount;
	}
	public void setClaimedTaskCount(long claimedTaskCount) {
		this.claimedTaskCount = claimedTaskCount;
	}
	public long getPendingNotificationCount() {
		return pendingNotificationCount;
	}
	public void setPendingNotificationCount(long pendingNotificationCount) {
		this.pendingNotificationCount = pendingNotificationCount;
	}
}
