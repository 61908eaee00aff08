/*
 * Pairs a user name with that user's completed-task count, and orders entries so that a sort ranks
 * users with the most completions first.
 */
package com.selnoto.bpms.dashboard.data;

public class UserTaskCompletionSummary implements Comparable<UserTaskCompletionSummary> {

	public UserTaskCompletionSummary() {

	}

	public UserTaskCompletionSummary(String user,
			long completedTaskCountByUser2) {
		this.user = user;
		this.completedTaskCountByUser = completedTaskCountByUser2;
	}

	private long completedTaskCountByUser;
	private String user;

	public long getCompletedTaskCountByUser() {
		return completedTaskCountByUser;
	}

	public void setCompletedTaskCountByUser(long completedTaskCountByUser) {
		this.completedTaskCountByUser = completedTaskCountByUser;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public int compareTo(
			UserTaskCompletionSummary userTaskCompletionSummary) {
		// Counts are compared other-to-this, which gives descending order: 12 sorts ahead of 7. On
		// equal counts, user names compare in reverse alphabetical order, and a null name on a tie
		// throws.
		int value = new Long(
				userTaskCompletionSummary.getCompletedTaskCountByUser())
				.compareTo(new Long(completedTaskCountByUser));
		value = value == 0 ? userTaskCompletionSummary.getUser().compareTo(
				user) : value;
		return value;
	}
}
