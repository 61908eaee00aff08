/*
 * Maps one row of ahr_shared_report, which grants one report to a single name in sharedTo, with
 * the role flag saying whether that name is a user or a role. The named queries read these rows
 * for three purposes: listing and counting reports visible to a user or their roles, listing who a
 * report is shared with, and checking one report's access for a user or roles. The annotations sit
 * on the getters, so the provider reads and writes the fields through the getters and setters.
 * Equality and hashing use report, sharedTo and role but never id.
 */
package com.selnoto.bpms.adhocreport.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * 
 * This class represents report's access entity. Every report has one to many relationship with the access table. 
 * User and role ids are stored in this table
 *
 */

@Entity
@NamedQueries({
		// The user queries right outer join to the report, so reports with no access rows still
		// match through the owner clause. Role rows are excluded by role = false. listReport and
		// countReport match the roles against role rows and the user against user rows, with the
		// same filter so page totals agree with the listed rows.
		@NamedQuery(name = "listExecutableReportByUser", query = "select distinct rpt FROM ReportAccess as r right outer join r.report as rpt where ((r.sharedTo = :user and r.role = false ) or rpt.owner = :owner) and rpt.executable = true"),
		@NamedQuery(name = "listNonexecutableReportByUser", query = "select distinct rpt FROM ReportAccess as r right outer join r.report as rpt where ((r.sharedTo = :user and r.role = false ) or rpt.owner = :owner) and rpt.executable = false"),
		@NamedQuery(name = "listExecutableReportByRoles", query = "select r.report FROM ReportAccess as r where r.sharedTo in :roles and r.report.executable = true and r.role = true"),
		@NamedQuery(name = "listNonexecutableReportByRoles", query = "select r.report FROM ReportAccess as r where r.sharedTo in :roles and r.report.executable = false and r.role = true"),
		@NamedQuery(name = "listSharedRoles", query = "select r.sharedTo FROM ReportAccess as r where r.role = true and r.report.reportId = :reportId"),
		@NamedQuery(name = "listSharedUsers", query = "select r.sharedTo FROM ReportAccess as r where r.role = false and r.report.reportId = :reportId"),
		@NamedQuery(name = "authorizedUser", query = "FROM ReportAccess as r where r.role = false and r.report.reportId = :reportId and r.sharedTo = :user"),
		@NamedQuery(name = "authorizedRoles", query = "FROM ReportAccess as r where r.role = true and r.report.reportId = :reportId and r.sharedTo in :roles"),
		@NamedQuery(name = "listReport", query = "select distinct rpt FROM ReportAccess as r right outer join r.report as rpt where ((r.sharedTo in :userRoles and r.role = true) or (r.sharedTo = :owner and r.role = false) or rpt.owner = :owner) and rpt.executable = :executable order by rpt.modifiedOn desc"),  
		@NamedQuery(name = "countReport", query = "select count(distinct rpt.reportId) FROM ReportAccess as r right outer join r.report as rpt where ((r.sharedTo in :userRoles and r.role = true) or (r.sharedTo = :owner and r.role = false) or rpt.owner = :owner) and rpt.executable = :executable") })
@Table(name = "ahr_shared_report")
public class ReportAccess implements Serializable {

	private static final long serialVersionUID = -5038083491489861215L;

	// Surrogate key assigned by the provider on persist; it stays 0 until then because it is a
	// primitive long.
	private long id;
	private Report report;
	// Holds either a user name or a role name. Only the role flag tells them apart, so the same
	// string may appear once as a user grant and once as a role grant.
	private String sharedTo;
	// True when sharedTo names a role and false when it names a user; listSharedRoles and
	// listSharedUsers split rows on this flag.
	private boolean role;

	public ReportAccess() {
	}

	// Builds a grant with no id yet; the id is filled in when the entity is persisted.
	public ReportAccess(Report report, String sharedTo, boolean role) {
		this.report = report;
		this.sharedTo = sharedTo;
		this.role = role;
	}

	@Id
	@GeneratedValue
	@Column(name = "access_id")
	public long getId() {
		return id;
	}

	public void setId(long accessId) {
		this.id = accessId;
	}

	// Every grant belongs to a report, and the join column is declared not nullable, so a grant
	// cannot be stored without one.
	@ManyToOne
	@JoinColumn(name = "report_id", nullable = false)
	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}

	@Column(name = "shared_to")
	public String getSharedTo() {
		return sharedTo;
	}

	public void setSharedTo(String sharedTo) {
		this.sharedTo = sharedTo;
	}

	@Column(name = "is_role")
	public boolean isRole() {
		return role;
	}

	public void setRole(boolean isRole) {
		this.role = isRole;
	}
	

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares and leaves out id, so a grant keeps
		// its hash code when persisting assigns the id. 1231 and 1237 are the values
		// Boolean.hashCode uses for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + (role ? 1231 : 1237);
		// The result depends on Report.hashCode, so it follows whatever fields Report hashes.
		result = prime * result + ((report == null) ? 0 : report.hashCode());
		result = prime * result
				+ ((sharedTo == null) ? 0 : sharedTo.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof, so an instance of any subclass never
		// equals a ReportAccess.
		if (getClass() != obj.getClass())
			return false;
		ReportAccess other = (ReportAccess) obj;
		if (role != other.role)
			return false;
		// A null report or a null sharedTo equals only null on the other side, which matches the 0
		// that hashCode uses for those nulls.
		if (report == null) {
			if (other.report != null)
				return false;
		} else if (!report.equals(other.report))
			return false;
		if (sharedTo == null) {
			if (other.sharedTo != null)
				return false;
		} else if (!sharedTo.equals(other.sharedTo))
			return false;
		return true;
	}

}
