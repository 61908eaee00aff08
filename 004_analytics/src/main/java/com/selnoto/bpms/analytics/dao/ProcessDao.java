package com.selnoto.bpms.analytics.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Process DB operations
 *
 */
@Repository
public class ProcessDao {
	private static final Logger logger = Logger
			.getLogger(ProcessDao.class);
	private static final String COL_PROCESS_ID = "process_id";
	private static final String COL_LAST_REPORT_CALCULATED = "last_report_calculated";
	private static final String COL_LAST_PI_COMPLETED = "last_pi_completed";
	private static final String COL_CALCULATE_PS = "calculate_ps";
	private static final String COL_REPORT_PROPS_UPDATED = "report_props_updated";

	/**
	 * The row mapper in getAllProcesses reads columns by name, so this star select only needs
	 * those five columns to exist.
	 */
	private static final String SEL_ANALYTICS_PROCESS_SQL = "select * from analytics_process";
	private static final String SEL_ANALYTICS_PROCESS_CALCULATE_PS_SQL = "select "
			+ COL_CALCULATE_PS + " from analytics_process where "
			+ COL_PROCESS_ID + " = ?";
	private static final String UPDATE_ANALYTICS_PROCESS_LAST_REPORT_CALCULATED_SQL = "update analytics_process "
			+ " set  "
			+ COL_LAST_REPORT_CALCULATED
			+ " = ? "
			+ " where " + COL_PROCESS_ID + " = ?";
	private static final String UPDATE_ANALYTICS_PROCESS_CALCULATE_PS_SQL = "update analytics_process set "
			+ COL_CALCULATE_PS + " = ? " + " where " + COL_PROCESS_ID + " = ?";

	private static final String UPDATE_ANALYTICS_PROCESS_REPORT_PROPS_UPDATED_SQL = "update analytics_process set " + COL_REPORT_PROPS_UPDATED +
		" = ? where " + COL_PROCESS_ID + " = ?";

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Get all the process in DB
	 */
	public List<ProcessStatus> getAllProcesses() {
		List<ProcessStatus> pstats = jdbcTemplate.query(
				SEL_ANALYTICS_PROCESS_SQL, new RowMapper<ProcessStatus>() {

					@Override
					public ProcessStatus mapRow(ResultSet row, int rowNum)
							throws SQLException {
						ProcessStatus pstat = new ProcessStatus();
						// A SQL NULL flag maps to false through getBoolean, while NULL timestamps
						// stay null.
						pstat.processId = row.getString(COL_PROCESS_ID);
						pstat.lastPICompleted = row
								.getTimestamp(COL_LAST_PI_COMPLETED);
						pstat.lastReportCalculated = row
								.getTimestamp(COL_LAST_REPORT_CALCULATED);
						pstat.calculatePS = row.getBoolean(COL_CALCULATE_PS);
						pstat.reportPropsUpdated = row.getBoolean(COL_REPORT_PROPS_UPDATED);
						return pstat;
					}
				});
		return pstats;
	}

	/**
	 * Update the last report calculated column for the given process id.
	 * 
	 * @param processID
	 *            The process id for which the last calculated time needs to be
	 *            updated
	 * @param time
	 *            The timestamp to be set.
	 * @return The number of rows updated in DB
	 */
	public int updateProcess(String processID, long time) {
		int update = 0;
		// time is in epoch milliseconds. No row is inserted when the id is absent, and the return
		// value is then 0.
		Timestamp lastRun = new Timestamp(time);
		update = jdbcTemplate
				.update(UPDATE_ANALYTICS_PROCESS_LAST_REPORT_CALCULATED_SQL,
						new Object[] { lastRun, processID });
		return update;
	}

	/**
	 * The model class for holding the process info in DB
	 */
	public class ProcessStatus {
		/**
		 * The mapper in getAllProcesses fills these fields directly, which the enclosing class can
		 * do without setters. Being non-static, each instance is tied to a ProcessDao.
		 */
		private String processId;
		private Timestamp lastPICompleted;
		private Timestamp lastReportCalculated;
		private boolean calculatePS;
		private boolean reportPropsUpdated;

		public String getProcessId() {
			return processId;
		}

		/**
		 * True when a completion is strictly later than the last report; equal timestamps count as
		 * no new activity.
		 */
		public boolean activeSinceLastReport() {
			if (null == lastReportCalculated)
				// No reports have been calculated in the past, so report should
				// be calculated.
				return true;
			if (null == lastPICompleted)
				// No completed instance recorded, so no activity since the last report.
				return false;
			return lastPICompleted.after(lastReportCalculated);
		}

		/**
		 * Runs only when calculation is switched on and there is activity that no report has
		 * covered yet.
		 */
		public boolean taskShouldRun() {
			return calculatePS && activeSinceLastReport();
		}

		public boolean isReportPropsUpdated() {
			return reportPropsUpdated;
		}
	}

	/**
	 * Update the calculate ps column for the given process.
	 *
	 * @param processId
	 *            The process id for which the value needs to be updated.
	 * @param calculatePS
	 *            true or false
	 * @return The number of rows updated
	 */
	public int updateCalculatePS(String processId, boolean calculatePS) {
		int update = jdbcTemplate.update(UPDATE_ANALYTICS_PROCESS_CALCULATE_PS_SQL, new Object[] {
				(calculatePS), (processId) });
		return update;
	}

	/**
	 * Check whether stats calculation is on or off for the process id
	 * 
	 * @param processId
	 *            The process id to check the status
	 * @return true if the report calculation is on otherwise false
	 */
	public boolean isCalculatePS(String processId) {
		// An unknown process id yields an empty list and so false, the same as a switched-off
		// process.
		List<Boolean> list = jdbcTemplate.queryForList(SEL_ANALYTICS_PROCESS_CALCULATE_PS_SQL, new Object[] { processId }, Boolean.class);
		if(null != list && !list.isEmpty()){
			return list.get(0);
		}else {
			return false;
		}
	}


	/**
	 * modify report_props_updated column in analytics_process table.
	 * @param processid Process id
	 * @param isReportPropsUpdated true or false
	 * @return number of rows updated.
	 */
	public int modifyReportPropsUpdatedColumn(String processid, boolean isReportPropsUpdated){
		// As with the other updates, a missing row is not created and the returned count is 0.
		int update = jdbcTemplate.update(UPDATE_ANALYTICS_PROCESS_REPORT_PROPS_UPDATED_SQL, new Object[] {isReportPropsUpdated, processid});
		if(logger.isDebugEnabled()){
			logger.debug("set report_props_updated column to true for process "+processid);
		}
		return update;
	}
}
