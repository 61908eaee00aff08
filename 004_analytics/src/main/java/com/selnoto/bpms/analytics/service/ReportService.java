/*
 * Fetches analytics reports from ReportDao: one by process id, all of them, or those for a list of
 * ids. Each StaticsException from the DAO is wrapped again with a message key specific to the
 * operation.
 */
package com.selnoto.bpms.analytics.service;

import com.selnoto.bpms.analytics.dao.ReportDao;
import com.selnoto.bpms.analytics.exception.StaticsException;
import com.selnoto.bpms.analytics.model.Report;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("reportService")
public class ReportService {

    private static final Logger LOG = Logger.getLogger(ReportService.class);

    @Autowired
    private ReportDao reportDao;

    /**
     * Only StaticsException is wrapped, here with the process id attached; any other exception
     * from the DAO passes through unchanged.
     */
    public Report getReport(String processid) throws StaticsException {

	Report report = null;
	try {
	    report = reportDao.getReport(processid);
	    if (LOG.isDebugEnabled()) {
		LOG.debug("Report for process " + processid);
	    }
	    return report;
	} catch (StaticsException e) {
	    throw new StaticsException("exception.fetching.report", "Error occurred while fetching report of Process "
		    + processid, e, processid);
	}
    }

    /**
     * Returns the DAO's set as it is, with no copy or filtering.
     */
    public Set<Report> getReports() throws StaticsException {

	Set<Report> reports = null;
	try {
	    reports = reportDao.getReports();
	} catch (StaticsException e) {
	    throw new StaticsException("exception.fetching.reports", "Error occurred while fetching reports ", e);
	}

	return reports;
    }
    
    /**
     * A null or empty list gives an empty set. The LinkedHashSet keeps the reports in the order of
     * the ids, and the first id whose fetch fails aborts the whole call, so no partial set is
     * returned.
     */
    public Set<Report> getReportsByProcessIds(List<String> processids) throws StaticsException {

	Set<Report> reports = null;
	Report report = null;
	try {
	    reports = new LinkedHashSet<Report>();
	    if (!(processids == null || processids.isEmpty())) {
		for (String processid : processids) {
		    report = reportDao.getReport(processid);
		    reports.add(report);
		}
	    }
	} catch (StaticsException e) {
	    throw new StaticsException("exception.fetching.reports", "Error occurred while fetching reports ", e);
	}

	return reports;
    }

}
