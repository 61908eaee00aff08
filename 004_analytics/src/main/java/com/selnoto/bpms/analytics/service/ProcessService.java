/*
 * Turns the stored per-process flag for process statistics calculation on or off, and reads it
 * back, through ProcessDao. Each method wraps any failure in a StaticsException that carries a
 * message key, a readable message and the process id, so callers deal with one exception type.
 */
package com.selnoto.bpms.analytics.service;

import com.selnoto.bpms.analytics.dao.ProcessDao;
import com.selnoto.bpms.analytics.exception.StaticsException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("processService")
public class ProcessService {

    private static final Logger LOG = Logger.getLogger(ProcessService.class);

    @Autowired
    private ProcessDao processDao;

    /**
     * Only writes the flag as false; nothing here cancels a task that is already scheduled.
     */
    public void stopPSCalculation(String processid) throws StaticsException {

	try {
	    processDao.updateCalculatePS(processid, false);
	    if (LOG.isDebugEnabled()) {
		LOG.debug("Process statistics calculation is stopped for process: " + processid);
	    }
	} catch (Exception exception) {
	    throw new StaticsException("exception.ps.stopped.failure",
		    "Error occurred while stopping process statistics for Process "
			    + processid, exception, processid);
	}
    }

    /**
     * Writes the flag back as true; like stopPSCalculation, it changes stored state only and
     * schedules nothing itself.
     */
    public void resumePSCalculation(String processid) throws StaticsException {

	try {
	    processDao.updateCalculatePS(processid, true);
	    if (LOG.isDebugEnabled()) {
		LOG.debug("Process statistics calculation is resumed for process: " + processid);
	    }
	} catch (Exception exception) {
	    throw new StaticsException("exception.ps.resumed.failure",
		    "Error occurred while resuming process statistics for Process "
			    + processid, exception, processid);
	}
    }

    /**
     * Returns the stored flag; a DAO failure becomes exception.ps.calculation.failure and is never
     * reported as a false result.
     */
    public boolean isPSCalculationON(String processId) throws StaticsException {

	try {
	    boolean calculatePS = processDao.isCalculatePS(processId);
	    if (LOG.isDebugEnabled()) {
		LOG.debug("Process statistics calculation status :" + calculatePS + " for process: " + processId);
	    }
	    return calculatePS;
	} catch (Exception exception) {
	    throw new StaticsException("exception.ps.calculation.failure",
		    "Error occurred while querying process statistics calculation status for Process "
			    + processId, exception, processId);
	}
    }

}
