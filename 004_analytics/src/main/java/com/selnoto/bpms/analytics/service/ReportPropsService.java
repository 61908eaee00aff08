/*
 * Reads and replaces a process's report settings for callers, wrapping DAO failures in
 * StaticsException. A replacement also sets the report-props-updated mark through ProcessDao, the
 * mark that StatisticsService's poller acts on by rebuilding the task.
 */
package com.selnoto.bpms.analytics.service;

import com.selnoto.bpms.analytics.dao.ProcessDao;
import com.selnoto.bpms.analytics.dao.ReportPropsDao;
import com.selnoto.bpms.analytics.exception.StaticsException;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("reportPropsService")
public class ReportPropsService {

    private static final Logger LOG = Logger.getLogger(ReportPropsService.class);

    @Autowired
    private ReportPropsDao reportPropsDao;

    @Autowired
    private ProcessDao processDao;

    /**
     * For a process with no stored settings, this also writes the defaults, because the DAO
     * inserts them on the first read.
     */
    public Map<String, Object> getReportProps(String processid) throws StaticsException {

	Map<String, Object> config = null;
	try {
	    config = reportPropsDao.getReportProps(processid);
	    return config;
	} catch (Exception e) {
	    throw new StaticsException("exception.fetching.process.conf",
		    "Error occurred while fetching configuration of Process " + processid, e, processid);
	}
    }

    /**
     * Naming StaticsException makes it trigger a rollback even though Spring by default rolls back
     * only on unchecked exceptions, so a failure after the delete does not leave the process with
     * no settings.
     */
    @Transactional(rollbackFor = { StaticsException.class })
    public void setReportProps(String processid, Map<String, Object> psConf) throws StaticsException {

	try {
	    // Delete comes first because insertReportProps only adds rows; without it, old and new
	    // rows for one param would both exist and whichever is read last would win.
	    reportPropsDao.deleteReportProps(processid);
	    reportPropsDao.insertReportProps(processid, psConf);
	    processDao.modifyReportPropsUpdatedColumn(processid, true);
	    if (LOG.isDebugEnabled()) {
		LOG.debug("Process " + processid + " configuration is update successfully with configuration " + psConf);
	    }
	} catch (Exception exception) {
	    throw new StaticsException("exception.updating.process.conf",
		    "Error occurred while updating configuration of Process " + processid, exception, processid);
	}
    }

}
