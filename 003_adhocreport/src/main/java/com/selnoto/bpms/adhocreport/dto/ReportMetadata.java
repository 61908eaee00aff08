/*
 * A plain data holder for one stored report or data definition. It carries the report's id, name,
 * description, owner, timestamps and accessor map, and Jackson renames some fields to snake_case
 * keys.
 */
package com.selnoto.bpms.adhocreport.dto;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A stored report or data definition: its row, and its accessors ("users" and "roles").
 */
public class ReportMetadata {

	@JsonProperty("report_id")
	private long reportId;
	private String name;
	private String description;
	private String owner;
	@JsonProperty("created_on")
	private Date createdOn;
	@JsonProperty("modified_on")
	private Date modifiedOn;
	/**
	 * Created empty with the object and has no setter, so callers fill it through getAccessors.
	 * Each key maps to a list of names.
	 */
	private Map<String, List<String>> accessors = new HashMap<String, List<String>>();

	public ReportMetadata() {
	}

	/**
	 * Leaves description null and accessors empty; they are filled afterwards through their own
	 * setter and getter.
	 */
	public ReportMetadata(long reportId, String name, String owner, Date createdOn, Date modifiedOn) {
		this.reportId = reportId;
		this.name = name;
		this.owner = owner;
		this.createdOn = createdOn;
		this.modifiedOn = modifiedOn;
	}

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes show in this object and in
	 * its JSON output.
	 */
	public Map<String, List<String>> getAccessors() {
		return accessors;
	}
}
