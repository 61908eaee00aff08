// Stand-in for the maker's task-management store (org.selnoto.tempo.workflow.tms.server.dao): the
// counts and summaries the dashboard reads over the tasks of a period.
package org.selnoto.tempo.workflow.tms.server.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ITaskDAOConnection {

    long getPendingTaskCount(Date since, Date until, String user, List<String> roles);

    long getCompletedTaskCountByUser(Date since, Date until, String user);

    long getCompletedTaskCountByUserAssignedRoles(Date since, Date until, List<String> roles);

    long getClaimedTaskCount(Date since, Date until, String user);

    long getPendingNotificationCount(Date since, Date until, String user, List<String> roles);

    List<Object> getTaskDistributionByUsers(Date since, Date until, List<String> users, List<String> status);

    List<Object> getTaskDistributionByRoles(Date since, Date until, List<String> roles, List<String> status);

    List<Object> getTaskCountByStatus(Date since, Date until);

    List<Object> getTaskCountByPriority(Date since, Date until);

    Map<String, Date> getTaskCountByCreationDate(Date since, Date until);

    List<Object> getAverageTaskCompletionSummary(Date since, Date until, List<String> users);

    Map<String, Long> getMaxTaskCompletionForUsers(Date since, Date until);

    void close();
}
