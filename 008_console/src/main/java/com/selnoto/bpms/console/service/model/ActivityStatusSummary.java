/*
 * Holds three long counters for a summary of fault, failure and started activities, set through
 * either constructor or the setters and rendered by toString for logging.
 */
package com.selnoto.bpms.console.service.model;

/**
 * <p>
 * Representation of fault, failure and started activities summary.
 * 
 * 
 */
public class ActivityStatusSummary {

	private long fault;

	private long failure;

	private long started;

	/**
	 * Leaves every counter at zero until the setters fill it in.
	 */
	public ActivityStatusSummary() {
	}

	public ActivityStatusSummary(long fault, long failure, long started) {
		this.fault = fault;
		this.failure = failure;
		this.started = started;
	}

	public long getFault() {
		return fault;
	}

	public void setFault(long fault) {
		this.fault = fault;
	}

	public long getFailure() {
		return failure;
	}

	public void setFailure(long failure) {
		this.failure = failure;
	}

	public long getStarted() {
		return started;
	}

	public void setStarted(long started) {
		this.started = started;
	}

	@Override
	public String toString() {
		return "ActivityStatusSummary [fault=" + fault + ", failure=" + failure
				+ ", started=" + started + "]";
	}

}
