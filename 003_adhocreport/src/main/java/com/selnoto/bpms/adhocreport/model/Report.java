/*
 * A JPA entity mapped to table ahr_report, with the columns read and written through its annotated
 * getters. The named queries cover four jobs: listing data definitions (non-executable) newest
 * change first, counting them with the same filter, bulk deleting by a list of ids, and selecting
 * the executable reports among given ids that a user owns. Access rows hang off the reportAccess
 * list, which cascades every entity operation.
 */
package com.selnoto.bpms.adhocreport.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A report design stored in the upload folder: an executable report, or a data definition
 * (not executable) that reports are built from. Its accessors are the ReportAccess rows.
 */
@Entity
@NamedQueries({
		// listAllNonExReport and countAllNonexReport share one filter, so the count matches the
		// list's length. deleteReports is a JPQL bulk delete, which runs outside the entity
		// cascade on reportAccess.
		@NamedQuery(name = "listAllNonExReport", query = "FROM Report as rpt where rpt.executable = false order by rpt.modifiedOn desc"),
		@NamedQuery(name = "countAllNonexReport", query = "select count(rpt.reportId) FROM Report as rpt where rpt.executable = false"),
		@NamedQuery(name = "deleteReports", query = "delete FROM Report where reportId in (:reportIds)"),
		// the reports among the ids that the user owns
		@NamedQuery(name = "listAuthorizedReports", query = "FROM Report as rpt where rpt.reportId in (:reportIds) and rpt.owner = :user and rpt.executable = true") })
@Table(name = "ahr_report")
public class Report implements Serializable {

	private static final long serialVersionUID = 1L;

	private long reportId;
	private String name;
	private String description;
	private String location;
	private String owner;
	private boolean executable;
	private Date createdOn;
	private Date modifiedOn;
	// Starts empty, so a newly built report has no access rows until some are added.
	private List<ReportAccess> reportAccess = new ArrayList<ReportAccess>();

	public Report() {
	}

	// Stamps createdOn with the current time and gives modifiedOn the same Date instance. reportId
	// stays 0 until persisting assigns the generated value.
	public Report(String name, String description, String location, boolean executable, String owner) {
		this.name = name;
		this.description = description;
		this.location = location;
		this.executable = executable;
		this.owner = owner;
		this.createdOn = new Date();
		this.modifiedOn = this.createdOn;
	}

	// Putting @Id on a getter makes JPA use property access, so every mapping here goes through
	// the getters and setters. @GeneratedValue leaves the key strategy to the provider.
	@Id
	@GeneratedValue
	@Column(name = "report_id")
	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The file name inside the upload folder. */
	@Column(name = "location")
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Column(name = "owner")
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	// false marks a data definition, which the first two named queries select. true marks a
	// runnable report, which listAuthorizedReports requires.
	@Column(name = "is_executable")
	public boolean isExecutable() {
		return executable;
	}

	public void setExecutable(boolean executable) {
		this.executable = executable;
	}

	// TIMESTAMP keeps the time of day as well as the date.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_on")
	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified_on")
	public Date getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	// mappedBy "report" puts the foreign key on the ReportAccess side. Each entry must therefore
	// have its report set for the link to be stored. Persist, merge and remove on a Report cascade
	// to the entries in this list.
	@OneToMany(mappedBy = "report", cascade = CascadeType.ALL)
	public List<ReportAccess> getReportAccess() {
		return reportAccess;
	}

	public void setReportAccess(List<ReportAccess> reportAccess) {
		this.reportAccess = reportAccess;
	}
}
