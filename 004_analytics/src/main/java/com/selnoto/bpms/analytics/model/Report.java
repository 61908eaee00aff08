/*
 * Holds the statistics stored for one process as a bean of nullable boxed fields. Identity rests
 * only on processId, so reports can be kept in hash sets or used as map keys per process, whatever
 * their figures.
 */
package com.selnoto.bpms.analytics.model;

import java.sql.Timestamp;

/**
 * The statistics saved for one process (a row of analytics_report), sent as JSON.
 * Two reports are equal when they are for the same process.
 */
public class Report {

	/**
	 * The only field equals and hashCode read. Changing it while the report sits in a HashSet, or
	 * is a HashMap key, leaves it under the wrong hash.
	 */
	private String processId;
	private Double mean;
	private Double median;
	/**
	 * Kept as text, unlike mean and median, so no numeric form is enforced here.
	 */
	private String mode;
	private String range;
	private Long instanceCount;
	private Timestamp reportGeneratedTime;
	private String reportDescription;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public Double getMean() {
		return mean;
	}

	public void setMean(Double mean) {
		this.mean = mean;
	}

	public Double getMedian() {
		return median;
	}

	public void setMedian(Double median) {
		this.median = median;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public Long getInstanceCount() {
		return instanceCount;
	}

	public void setInstanceCount(Long instanceCount) {
		this.instanceCount = instanceCount;
	}

	public Timestamp getReportGeneratedTime() {
		return reportGeneratedTime;
	}

	public void setReportGeneratedTime(Timestamp reportGeneratedTime) {
		this.reportGeneratedTime = reportGeneratedTime;
	}

	public String getReportDescription() {
		return reportDescription;
	}

	public void setReportDescription(String reportDescription) {
		this.reportDescription = reportDescription;
	}

	@Override
	public int hashCode() {
		// A null processId hashes to 0, which agrees with equals treating two reports with null
		// ids as equal.
		return processId == null ? 0 : processId.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Report)) {
			return false;
		}
		// The instanceof test above already rejects null and other types, so this cast cannot
		// fail.
		String other = ((Report) obj).processId;
		return processId == null ? other == null : processId.equals(other);
	}
}
