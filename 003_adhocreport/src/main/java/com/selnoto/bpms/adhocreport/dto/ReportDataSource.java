/*
 * Describes one JDBC data source of a report design, as written to and read from JSON. The
 * no-argument constructor and the setters let a reader fill it. The other two constructors build
 * either a JNDI source or a URL, user and password source.
 */
package com.selnoto.bpms.adhocreport.dto;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A JDBC data source of a design: reached by JNDI name, or by driver class, URL, user and
 * password.
 */
public class ReportDataSource {

	private long id;
	private String name;
	private String jndi;
	private String url;
	private String username;
	private String password;
	/**
	 * The JSON member is drive_class, spelled like the field. Neither value constructor sets it,
	 * so it stays null unless setDriveClass is called.
	 */
	@JsonProperty("drive_class")
	private String driveClass;

	public ReportDataSource() {
	}

	/**
	 * Leaves url, username, password and driveClass null.
	 */
	public ReportDataSource(long id, String name, String jndi) {
		this.id = id;
		this.name = name;
		this.jndi = jndi;
	}

	/**
	 * Leaves jndi and driveClass null.
	 */
	public ReportDataSource(long id, String name, String url, String username, String password) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJndi() {
		return jndi;
	}

	public void setJndi(String jndi) {
		this.jndi = jndi;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDriveClass() {
		return driveClass;
	}

	public void setDriveClass(String driveClass) {
		this.driveClass = driveClass;
	}
}
