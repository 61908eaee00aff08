/*
 * Mutable holder for two long interval settings and one boolean flag, each read and written
 * through a plain getter and setter.
 */
package com.selnoto.bpms.analytics.util;

public class Configuration {
	/**
	 * Stays 0 until its setter runs; no unit or range check is applied to either interval.
	 */
	private long taskExecutionInterval;

	private long taskPollInterval;

	private boolean startPSInternal;

	public long getTaskExecutionInterval() {
		return taskExecutionInterval;
	}

	public void setTaskExecutionInterval(long taskExecutionInterval) {
		this.taskExecutionInterval = taskExecutionInterval;
	}

	public boolean isStartPSInternal() {
		return startPSInternal;
	}

	public void setStartPSInternal(boolean startPSInternal) {
		this.startPSInternal = startPSInternal;
	}

	public long getTaskPollInterval() {
		return taskPollInterval;
	}

	public void setTaskPollInterval(long taskPollInterval) {
		this.taskPollInterval = taskPollInterval;
	}
}
