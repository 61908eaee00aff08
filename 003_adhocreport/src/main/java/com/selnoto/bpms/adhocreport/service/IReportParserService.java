/*
 * Reads a report design into DTOs: the full report details, or its data sets or data sources
 * returned as maps keyed by string. Each lookup works either from a report file opened through an
 * IAdHocDesignEngine or from a design handle that is already open.
 */
package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportDataSource;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.exception.ReportingException;

import java.util.Map;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Interface for ReportParserService
 */
public interface IReportParserService {

	public ReportInfo getReportDetails(String reportFile, IAdHocDesignEngine designEngine) throws ReportingException;
	
	/**
	 * This overload takes an already open handle, so the caller keeps ownership of that handle.
	 */
	public Map<String, ReportDataSet> getDataSets(ReportDesignHandle designHandle) throws ReportingException ;
	
	public Map<String, ReportDataSet> getDataSets(String reportFile, IAdHocDesignEngine designEngine)throws ReportingException ;

	public Map<String, ReportDataSource> getDataSources(String reportFile, IAdHocDesignEngine designEngine)throws ReportingException ;
	
	public Map<String, ReportDataSource> getDataSources(ReportDesignHandle designHandle)throws ReportingException ;

}
