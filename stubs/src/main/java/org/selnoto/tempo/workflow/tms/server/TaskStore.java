// Stand-in for the maker's task-management service's store (org.selnoto.tempo.workflow.tms.server):
// the tasks in the program's database (tables of stubs/src/main/resources/sql/000_tempo_tms.sql), read
// and changed by the stand-in SOAP services.
package org.selnoto.tempo.workflow.tms.server;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.selnoto.tempo.web.User;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class TaskStore {

    public static class Task {
        public long id;
        public String taskId, type, state, input, output, completedBy;
        public boolean shared;
        public Date created, completed;
        public List<String> users, roles;

        /** Whether the user is one of the owners or has one of the owner roles. */
        public boolean isAvailableTo(User user) {
            if (users.contains(user.getName())) {
                return true;
            }
            for (String role : user.getRoles()) {
                if (roles.contains(role)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final JdbcTemplate jdbc;

    public TaskStore(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    /** The task with this id, with its owners, or null. */
    public Task find(String taskId) {
        List<Task> tasks = jdbc.query("select * from tempo_task where taskid = ?", new RowMapper<Task>() {
            public Task mapRow(ResultSet rs, int row) throws SQLException {
                Task t = new Task();
                t.id = rs.getLong("id");
                t.taskId = rs.getString("taskid");
                t.type = rs.getString("task_type");
                t.state = rs.getString("state");
                t.shared = rs.getBoolean("is_shared");
                t.input = rs.getString("input_xml");
                t.output = rs.getString("output_xml");
                t.created = rs.getTimestamp("creation_date");
                t.completed = rs.getTimestamp("completion_date");
                t.completedBy = rs.getString("completed_by");
                return t;
            }
        }, taskId);
        if (tasks.isEmpty()) {
            return null;
        }
        Task t = tasks.get(0);
        t.users = jdbc.queryForList("select user_id from tempo_task_user where task_id = ? order by user_id", String.class, t.id);
        t.roles = jdbc.queryForList("select role_id from tempo_task_role where task_id = ? order by role_id", String.class, t.id);
        return t;
    }

    /** A new READY task; returns its id. */
    public String create(String type, String input, Collection<String> users, Collection<String> roles) {
        String taskId = UUID.randomUUID().toString();
        jdbc.update("insert into tempo_task (taskid, task_type, input_xml) values (?, ?, ?)", taskId, type, input);
        long id = jdbc.queryForObject("select id from tempo_task where taskid = ?", Long.class, taskId);
        setUsers(id, users);
        for (String role : roles) {
            jdbc.update("insert into tempo_task_role (task_id, role_id) values (?, ?)", id, role);
        }
        return taskId;
    }

    public void setUsers(long id, Collection<String> users) {
        jdbc.update("delete from tempo_task_user where task_id = ?", id);
        for (String user : users) {
            jdbc.update("insert into tempo_task_user (task_id, user_id) values (?, ?)", id, user);
        }
    }

    public void setState(long id, String state) {
        jdbc.update("update tempo_task set state = ? where id = ?", state, id);
    }

    public void setOutput(long id, String output) {
        jdbc.update("update tempo_task set output_xml = ? where id = ?", output, id);
    }

    /** COMPLETED now by the user; the output is kept when null. */
    public void complete(long id, String user, String output) {
        jdbc.update("update tempo_task set state = 'COMPLETED', completion_date = ?, completed_by = ?, output_xml = coalesce(?, output_xml) where id = ?",
                new Timestamp(System.currentTimeMillis()), user, output, id);
    }

    public void addAttachment(long id, String url, String fileName, String mimeType, String title, String description) {
        jdbc.update("insert into tempo_attachment (task_id, payload_url, file_name, mime_type, title, description) values (?, ?, ?, ?, ?, ?)",
                id, url, fileName, mimeType, title, description);
    }

    /** Each attachment as payload_url, file_name, mime_type, title, description, creation_date. */
    public List<List<Object>> attachments(long id) {
        return jdbc.query("select payload_url, file_name, mime_type, title, description, creation_date from tempo_attachment where task_id = ? order by id",
                new RowMapper<List<Object>>() {
                    public List<Object> mapRow(ResultSet rs, int row) throws SQLException {
                        return Arrays.<Object>asList(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getTimestamp(6));
                    }
                }, id);
    }

    public int removeAttachment(long id, String url) {
        return jdbc.update("delete from tempo_attachment where task_id = ? and payload_url = ?", id, url);
    }
}
