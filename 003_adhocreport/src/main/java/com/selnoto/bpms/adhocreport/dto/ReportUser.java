/*
 * Immutable pair of a user id and display name, written to JSON under the keys user_id and
 * user_name.
 */
package com.selnoto.bpms.adhocreport.dto;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A user id with its display name.
 */
public class ReportUser {

	@JsonProperty("user_id")
	private final String userId;
	@JsonProperty("user_name")
	private final String userName;

	public ReportUser(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
