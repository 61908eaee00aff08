package com.selnoto.bpms.analytics.dao;

import com.selnoto.bpms.analytics.util.Utils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Fetch the process statistics from analytics_pi table
 *
 */
@Repository
public class ProcessStatisticsDao {
	private static final Logger logger = Logger.getLogger(ProcessStatisticsDao.class);

	/**
	 * Every query selects only duration, but the bind order differs. The since-X queries take the
	 * timestamp first, the range and limit queries take the process id first, and the TOP query
	 * takes the count first.
	 */
	private static final String SEL_ALL_SQL = "select duration from analytics_pi where process_id = ?";
	private static final String SEL_LAST_X_COMPLETED_SQL = "select duration from analytics_pi where process_id=? ORDER BY insert_time DESC limit ?";
	private static final String SEL_LAST_X_COMPLETED_MS_SQL = "select top (?) duration from analytics_pi where process_id=? ORDER BY insert_time DESC";
	private static final String SEL_LAST_X_COMPLETED_ORACLE_SQL = "select duration from analytics_pi where process_id=? and ROWNUM <= ? ORDER BY insert_time DESC ";
	private static final String SEL_STARTED_SINCE_X_SQL = "select duration from analytics_pi where start_time >= ? and process_id=? ";
	private static final String SEL_COMPLETED_SINCE_X_SQL = "select duration from analytics_pi where end_time >= ? and process_id=? ";
	/**
	 * BETWEEN includes both ends, so instances that end exactly at "since" or "until" are counted.
	 */
	private static final String SEL_COMPLETED_BETWEEN_X_AND_Y_SQL = "select duration from analytics_pi where process_id = ? and end_time between ? AND ?";
	private static final String SEL_STARTED_BETWEEN_X_AND_Y_SQL = "select duration from analytics_pi where process_id=? and start_time between ? AND ?";
	/**
	 * This counts only instances whose whole run lies inside the window: started at or after since
	 * and ended at or before until.
	 */
	private static final String SEL_LIFETIME_BETWEEN_X_AND_Y_SQL = "select duration from analytics_pi where process_id = ? and start_time >= ? AND end_time <= ?";


	/**
	 * The field is static, so one cached name serves every instance in the class loader. It stays
	 * null until the first successful lookup.
	 */
	private static  String databaseName=null;

	@Autowired
	private JdbcTemplate jdbcTemplate;


	/**
	 * Get the durations for all the instances.
	 *
	 * @param pid
	 *            The process id for which the instances are fetched
	 * @return The list of durations
	 */
	public List<Double> getDurationForAllInstances(String pid) {
		// This has no time or count bound and returns every duration for the process. An unknown
		// id gives an empty list.
		List<Double> durations = jdbcTemplate.queryForList(SEL_ALL_SQL,
				new Object[] { pid }, Double.class);

		return durations;
	}

	/**
	 * Get the durations for the last 'x' completed instances, using the
	 * row limiting syntax of the underlying database
	 *
	 * @param pid
	 *            The process id for which the instances are fetched
	 * @param psConf
	 *            A map containing the configuration of process statistics
	 *            calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForLastXCompletedInstances(String pid, Map<String, Object> psConf) {
		String dbname=getDatabaseName();
		if(logger.isDebugEnabled()){
			logger.debug("Database name is "+dbname);
		}
		List<Double> durations=null;
		// The branch is chosen by a substring of the product name, and any database not matched
		// here gets the LIMIT form.
		if(dbname.indexOf("Microsoft SQL")>=0){
			durations = jdbcTemplate.queryForList(SEL_LAST_X_COMPLETED_MS_SQL,
					new Object[] { 2,pid }, Double.class);
		}
		else if(dbname.indexOf("Oracle")>=0) {
			durations = jdbcTemplate.queryForList(SEL_LAST_X_COMPLETED_ORACLE_SQL,
					new Object[] { pid, psConf.get("limit")}, Double.class);
		}
		else {
			durations = jdbcTemplate.queryForList(SEL_LAST_X_COMPLETED_SQL,
					new Object[] { pid, psConf.get("limit") }, Double.class);
		}
		return durations;
	}

	/**
	 * Get the list of durations for the instances completed between the
	 * "since" and "until" values of the configuration
	 *
	 * @param pid
	 *            The process id for which the instances are fetched
	 * @param psConf
	 *            A map containing the configuration of process statistics
	 *            calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForInstancesCompletedInATimeRange(String pid, Map<String, Object> psConf) {
		// "since" and "until" are bound as they sit in the map, so they must be values the driver
		// accepts for end_time.
		List<Double> durations = jdbcTemplate.queryForList(
                SEL_COMPLETED_BETWEEN_X_AND_Y_SQL,
				new Object[] { pid, psConf.get("since"), psConf.get("until")}, Double.class);
		return durations;
	}

	/**
	 * Get the list of durations for the instances started between the
	 * "since" and "until" values of the configuration
	 *
	 * @param pid
	 *            The process id for which the instances are fetched
	 * @param psConf
	 *            A map containing the configuration of process statistics
	 *            calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForInstancesStartedInATimeRange(String pid, Map<String, Object> psConf) {
		List<Double> durations = jdbcTemplate.queryForList(
                SEL_STARTED_BETWEEN_X_AND_Y_SQL,
				new Object[] { pid, psConf.get("since"), psConf.get("until")}, Double.class);
		return durations;
    }

	/**
	 * Get the list of durations for the instances that started and completed
	 * within the "since" and "until" values of the configuration
	 *
	 * @param pid
	 *            The process id for which the instances are fetched
	 * @param psConf
	 *            A map containing the configuration of process statistics
	 *            calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForInstancesLifeWithinATimeRange(String pid, Map<String, Object> psConf) {
		List<Double> durations = jdbcTemplate.queryForList(
                SEL_LIFETIME_BETWEEN_X_AND_Y_SQL,
				new Object[] { pid, psConf.get("since"), psConf.get("until")}, Double.class);
		return durations;
    }

	/**
	 * Get the list of durations for the instances started in the last 'x' days
	 *
	 * @param processID
	 *            The process id for which the instances are fetched
	 * @param psConf
	 *            A map containing the configuration of process statistics
	 *            calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForInstancesStartedInLastXDays(
			String processID, Map<String, Object> psConf) {
		// "days" must be stored as a Long: an Integer fails the cast and a missing key fails on
		// unboxing. For days = 7 the cutoff is now minus 604,800,000 ms.
		long days = (Long) psConf.get("days");
		Date date = new Date();
		Timestamp timestamp = new Timestamp(date.getTime()
				- TimeUnit.DAYS.toMillis(days));
		List<Double> durations = jdbcTemplate.queryForList(
				SEL_STARTED_SINCE_X_SQL, new Object[] {
						timestamp, processID
				}, Double.class);
		return durations;
	}

	/**
	 * Get the list of durations for the instances completed in the last 'x' days
	 *
	 * @param processID
	 *            The process id for which the instances are fetched
	 * @param psConf
	 *            A map containing the configuration of process statistics
	 *            calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForInstancesCompletedInLastXDays(String processID, Map<String, Object> psConf) {
		// This uses the same cutoff as the started variant but applies it to end_time. A null
		// "days" fails when unboxed for toMillis.
		Long days = (Long) psConf.get("days");
		Date date = new Date();
		Timestamp timestamp = new Timestamp(date.getTime() - TimeUnit.DAYS.toMillis(days));
		List<Double> durations = jdbcTemplate.queryForList(SEL_COMPLETED_SINCE_X_SQL,
				new Object[] {
						timestamp, processID
				}, Double.class);
		return durations;
	}

	/**
	 * Get the list of durations for the instances completed since the given time
	 *
	 * @param processID
	 *          The process id for which the instances are fetched
	 * @param psConf
	 * 	        A map containing the configuration of process statistics calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForInstancesCompletedSinceADate(String processID, Map<String, Object> psConf) {
		// "since" must already be a Timestamp, so the cast fails for a plain Date or a String.
		Timestamp timestamp = (Timestamp) psConf.get("since");
		List<Double> durations = jdbcTemplate.queryForList(SEL_COMPLETED_SINCE_X_SQL,
				new Object[] {
						timestamp, processID
				}, Double.class);
		return durations;
	}


	/**
	 * Get the list of durations for the instances started since the given time
	 *
	 * @param processID
	 *          The process id for which the instances are fetched
	 * @param psConf
	 * 	        A map containing the configuration of process statistics calculation
	 * @return The list of durations
	 */
	public List<Double> getDurationForInstancesStartedSinceADate(String processID, Map<String, Object> psConf) {
		Timestamp timestamp = (Timestamp) psConf.get("since");
		List<Double> durations = jdbcTemplate.queryForList(SEL_STARTED_SINCE_X_SQL,
				new Object[] {
						timestamp, processID
				}, Double.class);
		return durations;
	}
	/**
	 * Looks up the database name once and caches it.
	 *
	 * @return The database name
	 */
	private String getDatabaseName() {
		// A failed lookup is wrapped in a RuntimeException and leaves the cache null, so the next
		// call tries again.
		if(databaseName==null) {
			try {
				databaseName = Utils.getDatabaseName(jdbcTemplate);
			} catch (Exception e) {
				throw new RuntimeException("Error occured while fetching database name ", e);
			}
		}
		return databaseName;
	}
}
