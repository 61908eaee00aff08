// Stand-in for the maker's task-management vacation store (org.selnoto.tempo.workflow.tms.server.dao):
// the vacations of tempo_vacation (stubs/src/main/resources/sql/tempo_tms.sql).
package org.selnoto.tempo.workflow.tms.server.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.selnoto.tempo.workflow.task.Vacation;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class VacationDAOConnection {

    private static final RowMapper<Vacation> ROW = new RowMapper<Vacation>() {
        public Vacation mapRow(ResultSet rs, int row) throws SQLException {
            return new Vacation(rs.getLong("id"), rs.getString("user_id"), rs.getTimestamp("from_date"),
                    rs.getTimestamp("to_date"), rs.getString("description"), rs.getString("substitute"),
                    rs.getBoolean("is_active"));
        }
    };

    private final NamedParameterJdbcTemplate jdbc;

    VacationDAOConnection(DataSource dataSource) {
        jdbc = new NamedParameterJdbcTemplate(dataSource);
    }

    /** The user's active vacations that overlap the period from..to. */
    public List<Vacation> getUserMatchedVacations(String user, Date from, Date to) {
        return jdbc.query("select * from tempo_vacation where user_id = :user and is_active and from_date <= :to"
                + " and to_date >= :from order by from_date", new MapSqlParameterSource("user", user)
                .addValue("from", from).addValue("to", to), ROW);
    }

    /** The users' vacations starting and ending within the given bounds; a null bound is left out. */
    public List<Vacation> getVacationDetails(Date startSince, Date startUntil, Date endSince, Date endUntil, List<String> users) {
        return jdbc.query("select * from tempo_vacation where user_id in (:users)"
                + (startSince == null ? "" : " and from_date >= :startSince")
                + (startUntil == null ? "" : " and from_date <= :startUntil")
                + (endSince == null ? "" : " and to_date >= :endSince")
                + (endUntil == null ? "" : " and to_date <= :endUntil") + " order by user_id, from_date",
                new MapSqlParameterSource("users", users).addValue("startSince", startSince).addValue("startUntil", startUntil)
                        .addValue("endSince", endSince).addValue("endUntil", endUntil), ROW);
    }

    /** Nothing is held: each query takes a connection from the pool and gives it back. */
    public void close() {
    }
}
