// Stand-in for the maker's task-management store (org.selnoto.tempo.workflow.tms.server.dao): the
// task store's tables in the program's database (stubs/src/main/resources/sql/tempo_tms.sql), the
// same tasks the task-management service stand-in (TaskStore) keeps.
package org.selnoto.tempo.workflow.tms.server.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class TaskDAOConnectionFactory implements ITaskDAOConnectionFactory {

    private final NamedParameterJdbcTemplate jdbc;

    public TaskDAOConnectionFactory(DataSource dataSource) {
        jdbc = new NamedParameterJdbcTemplate(dataSource);
    }

    public ITaskDAOConnection openConnection() {
        return new Connection();
    }

    /**
     * Tasks are the ACTIVITY rows of tempo_task, notifications its NOTIFICATION rows. A task is
     * pending while READY and counts for a period by its creation date; a completed one counts by its
     * completion date. A task is someone's when the user or one of the roles owns it.
     */
    private class Connection implements ITaskDAOConnection {

        private static final String CREATED = " t.creation_date >= :since and t.creation_date < :until";
        private static final String COMPLETED = " t.state = 'COMPLETED' and t.completion_date >= :since and t.completion_date < :until";
        private static final String USER_OWNS = " exists (select 1 from tempo_task_user u where u.task_id = t.id and u.user_id = :user)";
        private static final String ROLE_OWNS = " exists (select 1 from tempo_task_role r where r.task_id = t.id and r.role_id in (:roles))";

        private MapSqlParameterSource period(Date since, Date until) {
            return new MapSqlParameterSource("since", since).addValue("until", until);
        }

        private long count(String where, MapSqlParameterSource params) {
            return jdbc.queryForObject("select count(*) from tempo_task t where" + where, params, Long.class);
        }

        private List<Object> rows(String sql, MapSqlParameterSource params) {
            return new ArrayList<Object>(jdbc.queryForList(sql, params));
        }

        public long getPendingTaskCount(Date since, Date until, String user, List<String> roles) {
            return count(" t.task_type = 'ACTIVITY' and t.state = 'READY' and" + CREATED + " and (" + USER_OWNS + " or" + ROLE_OWNS + ")",
                    period(since, until).addValue("user", user).addValue("roles", roles));
        }

        public long getCompletedTaskCountByUser(Date since, Date until, String user) {
            return count(" t.task_type = 'ACTIVITY' and t.completed_by = :user and" + COMPLETED, period(since, until).addValue("user", user));
        }

        public long getCompletedTaskCountByUserAssignedRoles(Date since, Date until, List<String> roles) {
            return count(" t.task_type = 'ACTIVITY' and" + COMPLETED + " and" + ROLE_OWNS, period(since, until).addValue("roles", roles));
        }

        public long getClaimedTaskCount(Date since, Date until, String user) {
            return count(" t.task_type = 'ACTIVITY' and t.state = 'CLAIMED' and" + CREATED + " and" + USER_OWNS,
                    period(since, until).addValue("user", user));
        }

        public long getPendingNotificationCount(Date since, Date until, String user, List<String> roles) {
            return count(" t.task_type = 'NOTIFICATION' and t.state = 'READY' and" + CREATED + " and (" + USER_OWNS + " or" + ROLE_OWNS + ")",
                    period(since, until).addValue("user", user).addValue("roles", roles));
        }

        /** One row per owner and state: {user|role, status, count}. */
        private List<Object> distribution(String owner, String table, String column, Date since, Date until, List<String> owners, List<String> status) {
            return rows("select o." + column + " as \"" + owner + "\", t.state as \"status\", count(*) as \"count\" from tempo_task t join "
                    + table + " o on o.task_id = t.id where t.task_type = 'ACTIVITY' and" + CREATED + " and o." + column + " in (:owners)"
                    + (status == null ? "" : " and t.state in (:status)") + " group by o." + column + ", t.state order by 1, 2",
                    period(since, until).addValue("owners", owners).addValue("status", status));
        }

        public List<Object> getTaskDistributionByUsers(Date since, Date until, List<String> users, List<String> status) {
            return distribution("user", "tempo_task_user", "user_id", since, until, users, status);
        }

        public List<Object> getTaskDistributionByRoles(Date since, Date until, List<String> roles, List<String> status) {
            return distribution("role", "tempo_task_role", "role_id", since, until, roles, status);
        }

        public List<Object> getTaskCountByStatus(Date since, Date until) {
            return rows("select t.state as \"status\", count(*) as \"count\" from tempo_task t where t.task_type = 'ACTIVITY' and"
                    + CREATED + " group by t.state order by 1", period(since, until));
        }

        public List<Object> getTaskCountByPriority(Date since, Date until) {
            return rows("select t.priority as \"priority\", count(*) as \"count\" from tempo_task t where t.task_type = 'ACTIVITY' and"
                    + CREATED + " group by t.priority order by 1", period(since, until));
        }

        public Map<String, Date> getTaskCountByCreationDate(Date since, Date until) {
            final Map<String, Date> created = new LinkedHashMap<String, Date>();
            jdbc.query("select t.taskid, t.creation_date from tempo_task t where t.task_type = 'ACTIVITY' and" + CREATED,
                    period(since, until), new RowCallbackHandler() {
                        public void processRow(ResultSet rs) throws SQLException {
                            created.put(rs.getString(1), rs.getTimestamp(2));
                        }
                    });
            return created;
        }

        /** One row per task the users completed: {User, StartDate, EndDate}. */
        public List<Object> getAverageTaskCompletionSummary(Date since, Date until, List<String> users) {
            return rows("select t.completed_by as \"User\", t.creation_date as \"StartDate\", t.completion_date as \"EndDate\""
                    + " from tempo_task t where t.task_type = 'ACTIVITY' and" + COMPLETED + " and t.completed_by in (:users)",
                    period(since, until).addValue("users", users));
        }

        public Map<String, Long> getMaxTaskCompletionForUsers(Date since, Date until) {
            final Map<String, Long> completed = new LinkedHashMap<String, Long>();
            jdbc.query("select t.completed_by, count(*) from tempo_task t where t.task_type = 'ACTIVITY' and" + COMPLETED
                    + " and t.completed_by is not null group by t.completed_by", period(since, until), new RowCallbackHandler() {
                        public void processRow(ResultSet rs) throws SQLException {
                            completed.put(rs.getString(1), rs.getLong(2));
                        }
                    });
            return completed;
        }

        public void close() {
        }
    }
}
