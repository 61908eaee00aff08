package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.dto.ReportItemResult;
import com.selnoto.bpms.adhocreport.exception.ReportingException;

import java.util.Map;

/**
 * 
 * Interface to Extract data of a particular dataset element of a report.
 * 
 */
public interface IDataExtractionService {

	/**
	 * Parameter values are passed as strings; any failure is reported as ReportingException.
	 */
	public ReportItemResult extractReportResult(String reportFile, IAdHocReportEngine reportEngine, Map<String, String> params, int maxRows, boolean usePrevParams) throws ReportingException;

}
