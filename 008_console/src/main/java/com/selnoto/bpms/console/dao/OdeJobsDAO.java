package com.selnoto.bpms.console.dao;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * DAO bean for native queries on the ODE_JOB table.
 */
public class OdeJobsDAO {

	private static final String PROCESS_NAME = "processId";
	private static final String GET_PROCE_NAME_FROM_INSTANCE_ID = "select BPEL_PROCESS.type_name from BPEL_PROCESS, BPEL_INSTANCE where BPEL_INSTANCE.PROCESS_ID = BPEL_PROCESS.ID and BPEL_PROCESS.type_name != 'TaskManagementProcess' and BPEL_INSTANCE.ID = ?";
	private static final String GET_JOBID_TIMESTAMP = "select jobid,ts,details from ODE_JOB where ts >= ? and ts <= ? and nodeid is null order by ts desc";
	private static final String UPDATE_ODE_JOB_TS = "update ODE_JOB set ts=? where jobid=?";
	private static final String JOB_ID = "jobid";
	private static final String JOB_IID = "iid";
	private static final String JOB_TYPE = "type";
	private static final String JOB_TYPE_TIMER = "TIMER";
	private static final String JOB_TS = "ts";

	private JdbcTemplate jdbcTemplate;

	/**
	 * Constructor.
	 * 
	 * @param ds
	 *            the data source to use.
	 */
	public OdeJobsDAO(DataSource ds) {
		jdbcTemplate = new JdbcTemplate(ds);
	}

	/**
	 * Fetches the list of jobs the have an ID and a timestamp in the given
	 * range. The arguments will result into the query:
	 * 
	 * select jobid,ts,details from ODE_JOB where ts >= ? and ts <= ? and nodeid
	 * is null order by ts desc
	 * 
	 * @param from
	 *            start date of the time range.
	 * @param to
	 *            end date of the time range.
	 * @return list of records containing job IDs and its timestamp.
	 */
	public List<Map<String, String>> getOdejob(long from, long to)
			throws IOException {
		List<Map<String, String>> response = jdbcTemplate.query(
				GET_JOBID_TIMESTAMP, new Object[] { from, to },
				new OdeJobMapper());
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> jobMap : response) {
			if (jobMap != null & !jobMap.isEmpty()) {
				try {
				String processId = jdbcTemplate.queryForObject(
						GET_PROCE_NAME_FROM_INSTANCE_ID,
						new Object[] { Long.parseLong(jobMap.get(JOB_IID)) },
						String.class);				
				jobMap.put(PROCESS_NAME, processId);
				result.add(jobMap);
				} catch(Exception e) {
					// jobs without a matching process are skipped
				}
			}
		}
		return result;
	}

	/**
	 * Updates the row with the given job ID.
	 * 
	 * @param jobid
	 *            Job ID of the row to update.
	 * @param ts
	 *            new timestamp value.
	 * @return number of affected rows.
	 */
	public int updateOdeJOb(String jobid, long ts) {
		return jdbcTemplate.update(UPDATE_ODE_JOB_TS, new Object[] { ts, jobid });
	}

	/**
	 * RowMapper implementation that reads the job ID, timestamp and instance
	 * ID of timer jobs from the ResultSet.
	 */
	private static class OdeJobMapper implements RowMapper<Map<String, String>> {
		public Map<String, String> mapRow(ResultSet rs, int rownum) throws SQLException {
			LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
			try {
				ObjectInputStream is = new ObjectInputStream(
						rs.getBinaryStream(3));
				Map<String, Object> details = (Map<String, Object>) is
						.readObject();
				if (details.get(JOB_TYPE).toString()
						.equalsIgnoreCase(JOB_TYPE_TIMER)) {
					ret.put(JOB_ID, rs.getString(1));
					ret.put(JOB_TS, String.valueOf(rs.getLong(2)));
					ret.put(JOB_IID, details.get(JOB_IID).toString());
				}
				return ret;
			} catch (Exception e) {
				throw new SQLException(e);
			}
		}
	}

}
