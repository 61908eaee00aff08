/*
 * Lists scheduled ODE jobs inside a time window and reschedules a single job, passing both
 * requests to the injected OdeJobsDAO through two private pass-through helpers. getOdeJobs turns
 * an action name and dd-MM-yyyy date strings into millisecond bounds, moving the start of each
 * window ten minutes ahead. Every failure in either public method is wrapped in a
 * BPMSConsoleException.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.dao.OdeJobsDAO;
import com.selnoto.bpms.console.exception.BPMSConsoleException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("console.odeJobService")
public class OdeJobService {
	@Autowired
	@Qualifier("console.odeJobsDAO")
	private OdeJobsDAO odeJobsDAO;
	/**
	 * Offset of ten minutes in milliseconds (10 × 60 × 1000 = 600000), added to the start of each
	 * query window.
	 */
	private int time = 10 * 60 * 1000;
	private static final Logger LOG = Logger.getLogger(OdeJobService.class);

	public Map<String, Object> getOdeJobs(String action, String fromDate,
			String toDate) throws BPMSConsoleException {
		// If the action is null or matches neither recognised name, this map is returned empty
		// instead of failing.
		Map<String, Object> response = new HashMap<String, Object>();
		try {
			DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			Calendar from = Calendar.getInstance();
			if (action != null && action.equalsIgnoreCase("getParticularJobs")) {
				// An unparsable or null date string throws here and reaches the caller as the
				// wrapped exception below. A parsed date falls at midnight, so the window runs
				// from 00:10 on fromDate to 00:00 on toDate.
				from.setTime(format.parse(fromDate));
				Calendar to = Calendar.getInstance();
				to.setTime(format.parse(toDate));
				LOG.debug("fromDate" + (from.getTimeInMillis() + time)
						+ "toDate" + to.getTimeInMillis());

				response.put("odejobs", getOdeJObs(from.getTimeInMillis()
						+ time, to.getTimeInMillis(), odeJobsDAO));

			} else if (action != null && action.equalsIgnoreCase("getAllJobs")) {
				// The window starts at now plus 600000 ms and ends three calendar months after
				// that same instant.
				from.setTimeInMillis(System.currentTimeMillis() + time);
				// 3 month from todays time
				from.add(Calendar.MONTH, 3);
				LOG.debug("fromDate" + (System.currentTimeMillis() + time)
						+ "toDate" + from.getTimeInMillis());
				response.put("odejobs", getOdeJObs(System.currentTimeMillis()
						+ time, from.getTimeInMillis(), odeJobsDAO));
			}

			return response;
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.ode.jobs",
					"Error while getting ode jobs ", e, new Object[] {});
		}
	}

	public boolean updateOdeJobs(long scheduletime, String jobid)
			throws BPMSConsoleException {
		try {
			int count = updateOdeJOb(jobid, scheduletime, odeJobsDAO);
			// A zero or negative affected-row count from the DAO is reported as false, meaning no
			// job was updated for jobid.
			if (count <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.update.ode.jobs",
					"Error while updating ode job: " + jobid, e,
					new Object[] { jobid });
		}
	}

	private List<Map<String, String>> getOdeJObs(long fromDate, long toDate,
			OdeJobsDAO delegateReq) throws IOException {
		return delegateReq.getOdejob(fromDate, toDate);
	}

	private int updateOdeJOb(String jobid, long ts, OdeJobsDAO delegateReq) {
		return delegateReq.updateOdeJOb(jobid, ts);
	}

	public OdeJobsDAO getOdeJobsDAO() {
		return odeJobsDAO;
	}

	public void setOdeJobsDAO(OdeJobsDAO odeJobsDAO) {
		this.odeJobsDAO = odeJobsDAO;
	}
}
