/*
 * Holds one entry of the process filter list. Every field is fixed at construction except status,
 * which setStatus may change later; isPackage tells a package entry from a process entry.
 */
package com.selnoto.bpms.dashboard.data;

/**
 * A process or a package of the process filter's list.
 */
public class Process {

	private final String id;
	private final String name;
	private final long version;
	private final boolean isPackage;
	/**
	 * This is the only non-final field, so it is the one value a caller can change after the entry
	 * is built.
	 */
	private String status;

	public Process(String id, String name, long version, boolean isPackage, String status) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.isPackage = isPackage;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getVersion() {
		return version;
	}

	public boolean isPackage() {
		return isPackage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
