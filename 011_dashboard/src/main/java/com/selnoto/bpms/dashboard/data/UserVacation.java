/*
 * Mutable bean of one vacation. Each field has a plain getter and setter with no checks, so
 * nothing keeps fromDate before toDate or requires any field to be filled. An unset date stays 0,
 * which is the epoch itself.
 */
package com.selnoto.bpms.dashboard.data;

/**
 * A user's vacation as the vacation summary widget shows it; dates in ms since the epoch.
 */
public class UserVacation {

	private long id;
	private long fromDate;
	private long toDate;
	private String description;
	private String substitute;
	private String user;
	/**
	 * It is read through getIs_active and written through setIs_active, both named after the
	 * field's underscore name.
	 */
	private boolean is_active;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubstitute() {
		return substitute;
	}

	public void setSubstitute(String substitute) {
		this.substitute = substitute;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean getIs_active() {
		return is_active;
	}

	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}
}
