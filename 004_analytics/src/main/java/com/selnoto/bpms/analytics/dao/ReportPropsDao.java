/*
 * Stores per-process report settings as string param/value rows in analytics_report_props and
 * converts them to typed values on read. getReportProps parses the known params into
 * InstancesSelectorType, Long, Timestamp or Integer values. When a process has no rows, it writes
 * defaults through insertReportProps so that later reads find them. insertReportProps writes the
 * values back as their toString form in one JDBC batch, and picks an Oracle-specific statement
 * that fills the id from a sequence. The detected database name is cached in a static field shared
 * by all instances.
 */
package com.selnoto.bpms.analytics.dao;

import com.selnoto.bpms.analytics.util.Configuration;
import com.selnoto.bpms.analytics.util.InstancesSelectorType;
import com.selnoto.bpms.analytics.util.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ReportPropsDao {

    private static final Logger logger = Logger.getLogger(ReportPropsDao.class);

    private static final String SEL_ANALYTICS_REPORT_PROPS_SQL = "select param , value from analytics_report_props where process_id = ?";

    private static final String INSERT_ANALYTICS_REPORT_PROPS_SQL = "insert into analytics_report_props (process_id, param, value) values (?, ?, ?)";

    /**
     * Used when the database name contains Oracle: the id comes from the ID_analytics_report_props
     * sequence, while the plain statement does not set id at all.
     */
    private static final String INSERT_ANALYTICS_REPORT_PROPS_ORACLE_SQL = "insert into analytics_report_props (id, process_id, param, value) values (ID_analytics_report_props.nextval ,?, ?, ?)";
    private static final String DEL_ANALYTICS_REPORT_PROPS_SQL = "delete from analytics_report_props where process_id = ?";
    /**
     * Filled on the first insert and then reused by every instance, since the field is static.
     */
    private static String databaseName = null;

    @Autowired
    @Qualifier("analytics.configuration")
    private Configuration configuration;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Returns a fresh map keyed by param name; the RowMapper is used only to fill that map, and
     * the list that query builds from its return values is discarded.
     */
    public Map<String, Object> getReportProps(String process) {

	final Map<String, Object> map = new HashMap<String, Object>();

	jdbcTemplate.query(SEL_ANALYTICS_REPORT_PROPS_SQL, new Object[] { process }, new RowMapper<Object>() {

	    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		String param = rs.getString("param");
		String value = rs.getString("value");

		// Only these six params are kept and rows with other names are skipped; a value that does
		// not parse, such as abc for delay, throws out of the query before any defaults are
		// written.
		if (param.equals("criteria_type")) {
		    map.put(param, InstancesSelectorType.valueOf(value));
		} else if (param.equals("delay")) {
		    map.put(param, Long.valueOf(value));
		} else if (param.equals("since")) {
		    // Timestamp.valueOf expects the yyyy-mm-dd hh:mm:ss[.f] form, which is what
		    // Timestamp.toString writes in insertReportProps, so saved since and until values read
		    // back unchanged.
		    map.put(param, Timestamp.valueOf(value));
		} else if (param.equals("until")) {
		    map.put(param, Timestamp.valueOf(value));
		} else if (param.equals("limit")) {
		    map.put(param, Integer.valueOf(value));
		} else if (param.equals("days")) {
		    map.put(param, Long.valueOf(value));
		}
		return map;
	    }
	});

	// No rows means the process was never configured: use the configured task execution interval
	// and criteria type all, and persist them so the scheduler and later reads see the same
	// values.
	if (map.isEmpty()) {
	    map.put("delay", configuration.getTaskExecutionInterval());
	    map.put("criteria_type", InstancesSelectorType.all);
	    insertReportProps(process, map);
	}
	return map;
    }

    /**
     * Only adds rows and deletes nothing, so replacing settings needs a delete first, as
     * ReportPropsService.setReportProps does.
     */
    public void insertReportProps(final String Processid, final Map<String, Object> psConf) {
	// Copied into a list so that batch index i refers to the same entry on every setValues call.
	final List<Map.Entry<String, Object>> paramValues = new ArrayList<>(psConf.entrySet());
	String dbname = getDatabaseName();
	if (logger.isDebugEnabled()) {
	    logger.debug("Database name is " + dbname);
	}
	String sql = "";
	// A case-sensitive substring test on the database product name.
	if (dbname.indexOf("Oracle") >= 0) {
	    sql = INSERT_ANALYTICS_REPORT_PROPS_ORACLE_SQL;
	} else {
	    sql = INSERT_ANALYTICS_REPORT_PROPS_SQL;
	}
	jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

	    public void setValues(PreparedStatement ps, int i) throws SQLException {
		Map.Entry<String, Object> entry = paramValues.get(i);
		String param = entry.getKey();
		Object value = entry.getValue();
		String valueOf = null;
		// Each recognized key is written as value.toString(); a key outside these six is still
		// inserted, with a null value string.
		if (param.equals("criteria_type")) {
		    valueOf = value.toString();
		} else if (param.equals("delay")) {
		    valueOf = value.toString();
		} else if (param.equals("since") || param.equals("until")) {
		    valueOf = value.toString();
		} else if (param.equals("limit")) {
		    valueOf = value.toString();
		} else if (param.equals("days")) {
		    valueOf = value.toString();
		}

		// The placeholder order fits both statements, because the Oracle one supplies id inline
		// rather than as a parameter.
		ps.setString(1, Processid);
		ps.setString(2, param);
		ps.setString(3, valueOf);
	    }

	    public int getBatchSize() {
		return paramValues.size();
	    }
	});
    }

    public int deleteReportProps(String processid) {
	int update = jdbcTemplate.update(DEL_ANALYTICS_REPORT_PROPS_SQL, new Object[] { processid });
	return update;
    }

    private String getDatabaseName() {
	// A failure while detecting the name is rethrown unchecked and leaves the cache null, so the
	// next insert tries again.
	if (ReportPropsDao.databaseName == null) {
	    try {
		ReportPropsDao.databaseName = Utils.getDatabaseName(jdbcTemplate);
	    } catch (Exception sqle) {
		throw new RuntimeException("Error occured while fetching database name ", sqle);
	    }
	}

	return ReportPropsDao.databaseName;
    }
}
