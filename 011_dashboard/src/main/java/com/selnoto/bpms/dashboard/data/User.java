package com.selnoto.bpms.dashboard.data;

/**
 * A user of a role, with the display name (null when the user has none).
 */
public class User {

	private final String id;
	private final String name;

	public User(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
