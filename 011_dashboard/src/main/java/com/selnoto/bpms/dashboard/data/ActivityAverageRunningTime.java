/*
 * Holds an activity name with its average running time, and orders instances so that a sort puts
 * the longest averages first.
 */
package com.selnoto.bpms.dashboard.data;

public class ActivityAverageRunningTime implements Comparable<ActivityAverageRunningTime>{

	private String activityName;
	private float averageRunningTime;
	
	public ActivityAverageRunningTime(String activityName, float averageRunningTime) {
		this.activityName = activityName;
		this.averageRunningTime = averageRunningTime;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public float getAverageRunningTime() {
		return averageRunningTime;
	}
	public void setAverageRunningTime(float averageRunningTime) {
		this.averageRunningTime = averageRunningTime;
	}
	@Override
	public int compareTo(ActivityAverageRunningTime activityRunningTime) {
		// The other object's value is compared with this one's, which gives descending order: 5.0
		// sorts before 2.0. Ties compare names the same way, so "b" comes before "a". A null name
		// on a tie throws.
		int value = new Float(activityRunningTime.getAverageRunningTime()).compareTo(new Float(averageRunningTime));
		value = value == 0 ? activityRunningTime.getActivityName().compareTo(activityName) : value;
		return value;
	}
	
}
