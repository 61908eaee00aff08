/*
 * Pairs an activity name and status with an instance count, and orders entries so that a sort
 * lists the highest counts first.
 */
package com.selnoto.bpms.dashboard.data;

public class OngoingActivity implements Comparable<OngoingActivity> {

	public OngoingActivity(){
		
	}
	
	public OngoingActivity(String activityName, String status,
			long instanceCount) {
		this.activityName = activityName;
		this.status = status;
		this.instanceCount = instanceCount;
	}
	private String activityName;
	private String status;
	private long instanceCount;
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public long getInstanceCount() {
		return instanceCount;
	}
	public void setInstanceCount(long instanceCount) {
		this.instanceCount = instanceCount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public int compareTo(OngoingActivity ongoingActivity) {
		// Comparing the other count with this one gives descending order, so 10 instances sort
		// before 3. Equal counts compare names in reverse order, and status plays no part in the
		// ordering.
		int value = new Long(ongoingActivity.getInstanceCount()).compareTo(new Long(instanceCount));
		value = value == 0 ? ongoingActivity.getActivityName().compareTo(activityName) : value;
		return value;
	}
}
