package com.selnoto.bpms.analytics.dao;

import com.selnoto.bpms.analytics.exception.StaticsException;
import com.selnoto.bpms.analytics.model.Report;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Database Operations for generated processes
 *
 */
@Repository
public class ReportDao {
	private static final Logger logger = Logger.getLogger(ReportDao.class);

	private static final String COL_PROCESS_ID = "process_id";
	private static final String COL_MODE = "ps_mode";
	private static final String COL_MEDIAN = "ps_median";
	private static final String COL_MEAN = "ps_mean";
	private static final String COL_RANGE = "ps_range";
	private static final String COL_INSTANCE_COUNT = "instance_count";
	private static final String COL_UPDATED_TIME= "update_time";
	private static final String COL_DESCRIPTION= "description";

	private static final String SEL_ANALYTICS_REPORT_SQL= "select * from analytics_report";
	private static final String SEL_ANALYTICS_REPORT_BY_PROCESS_ID_SQL = "select " + COL_PROCESS_ID+ ", "
			+ COL_MEAN + ", " + COL_MEDIAN + ", " + COL_MODE + ", "
			+ COL_RANGE + ", " + COL_INSTANCE_COUNT + ", "
			+ "insert_time" + ", "
			+ COL_UPDATED_TIME + " , "
			+ COL_DESCRIPTION
			+ " from analytics_report" + " where " + COL_PROCESS_ID + " = ?";
	/**
	 * The placeholder order must match the array in saveReport: id, mean, median, mode, range,
	 * count, insert_time, update_time, description.
	 */
	private static final String INSERT_ANALYTICS_REPORT_SQL = "insert into analytics_report "
			+ "("
			+ COL_PROCESS_ID
			+ ", "
			+ COL_MEAN
			+ ", "
			+ COL_MEDIAN
			+ ", "
			+ COL_MODE
			+ ", "
			+ COL_RANGE
			+ ", "
			+ COL_INSTANCE_COUNT
			+ ", "
			+ "insert_time"
			+ ", "
			+ COL_UPDATED_TIME
			+ " , "
			+ COL_DESCRIPTION
			+ ") "
			+ "values (? , ?, ?, ?, ?, ?, ?, ? , ?)";

	private static final String SEL_PROCESS_ID_SQL = "select "
			+ COL_PROCESS_ID + " from analytics_report where "
			+ COL_PROCESS_ID + " = ?";
	/**
	 * insert_time is not in the set list, so it keeps the value from the first save. The process
	 * id is bound last.
	 */
	private static final String UPDATE_ANALYTICS_REPORT_SQL = "update analytics_report"
			+ " set "
			+ COL_MEAN
			+ " = ?, "
			+ COL_MEDIAN
			+ " = ?, "
			+ COL_MODE
			+ " = ?, "
			+ COL_RANGE
			+ " = ?, "
			+ COL_INSTANCE_COUNT
			+ " = ?, "
			+ COL_UPDATED_TIME
			+ " = ?  , "
			+ COL_DESCRIPTION
			+ " = ?  "
			+ "where " + COL_PROCESS_ID + " = ?";
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
     * Writes the generated business process statistics to DB.
	 *
	 * @param processID
	 *            The process id for which the statistics is generated.
	 * @return The number of rows inserted or updated
	 */
	public int saveReport(String processID, double mean, double median,	String mode, String range, long instances, String description) {
		// Existence is checked with a separate select, and then either an insert or an update
		// runs. The result is the row count from whichever statement ran.
		int update = 0;
		// Checks whether any rows exist with given process
		// id
		List<String> process = jdbcTemplate
				.query(SEL_PROCESS_ID_SQL,
						new Object[] { processID },
						new RowMapper<String>() {
							@Override
							public String mapRow(ResultSet rs, int i)
									throws SQLException {
								String ps = rs.getString(COL_PROCESS_ID);
								return ps;
							}
						});
		// On a first save one timestamp fills both insert_time and update_time, so the two are
		// equal until the next update.
		Timestamp now = new Timestamp(new Date().getTime());
		if (process == null || process.size() == 0) {
			update = jdbcTemplate.update(INSERT_ANALYTICS_REPORT_SQL,
					new Object[] { (processID), (mean), (median),
							(mode), (range), (instances), (now),
							(now), description });
		} else {
			update = jdbcTemplate.update(UPDATE_ANALYTICS_REPORT_SQL,
					new Object[] { (mean), (median),
							(mode), (range), (instances), (now),
							description, (processID) });
		}
		return update;
	}

	/**
	 * Returns a
	 * {@link com.selnoto.bpms.analytics.model.Report}
	 * for the given process Id
	 *
	 * @param processid
	 *            The process id for which the report needs to fetched
	 * @throws StaticsException
	 * @return {@link com.selnoto.bpms.analytics.model.Report}
	 */
	public Report getReport(String processid) throws StaticsException {
		Report report = null;
		try {
			// queryForObject throws EmptyResultDataAccessException for no row and another
			// DataAccessException for more than one. That second case, like any other failure, is
			// logged and thrown to the caller as a StaticsException.
			report = jdbcTemplate
					.queryForObject(
							SEL_ANALYTICS_REPORT_BY_PROCESS_ID_SQL,
							new Object[] { processid }, new ReportMapper());
		} catch (EmptyResultDataAccessException e1) {
			// No reports found for this process id
			return null;
		} catch (RuntimeException e) {
			logger.error("SQL execution failed. Sql:"
					+ SEL_ANALYTICS_REPORT_BY_PROCESS_ID_SQL + ". Args:" + processid, e);
			throw new StaticsException("exception.fetching.report", "SQL execution failed for process " + processid, e, processid);
		}
		return report;
	}

	/**
	 * Get all the reports in database
	 *
	 * @return A Set of
	 *         {@link com.selnoto.bpms.analytics.model.Report}
	 * @throws StaticsException
	 */
	public Set<Report> getReports() throws StaticsException {
		// LinkedHashSet keeps the row order of the query.
		Set<Report> reports = new LinkedHashSet<Report>();
			// Values are cast from the driver's column objects, so instance_count must come back
			// as Long and the means as Double, or the loop throws ClassCastException.
			List<Map<String, Object>> rpts = jdbcTemplate
					.queryForList(SEL_ANALYTICS_REPORT_SQL);
				for (Map<String, Object> rpt : rpts) {
					Report report = new Report();
					report.setReportGeneratedTime((Timestamp) rpt.get(COL_UPDATED_TIME));
					report.setInstanceCount(((Long) rpt.get(COL_INSTANCE_COUNT)));
					report.setMean((Double) rpt.get(COL_MEAN));
					report.setMedian((Double) rpt.get(COL_MEDIAN));
					report.setMode((String) rpt.get(COL_MODE));
					report.setRange((String) rpt.get(COL_RANGE));
					report.setProcessId((String) rpt.get(COL_PROCESS_ID));
					report.setReportDescription((String) rpt.get(COL_DESCRIPTION));
					reports.add(report);
				}

		return reports;
	}

	/**
	 * Maps a Row in ResultSet to a Report
	 */
	private final class ReportMapper implements RowMapper<Report> {
		@Override
		public Report mapRow(ResultSet rs, int arg1) throws SQLException {
			Report report = new Report();
			report.setReportGeneratedTime(rs.getTimestamp(COL_UPDATED_TIME));
			// getLong and getDouble turn SQL NULL into 0, so a missing statistic reads as zero
			// here.
			report.setInstanceCount(rs.getLong(COL_INSTANCE_COUNT));
			report.setMean(rs.getDouble(COL_MEAN));
			report.setMedian(rs.getDouble(COL_MEDIAN));
			report.setMode(rs.getString(COL_MODE));
			report.setRange(rs.getString(COL_RANGE));
			report.setProcessId(rs.getString(COL_PROCESS_ID));
			report.setReportDescription(rs.getString(COL_DESCRIPTION));
			return report;
		}
	}


}
