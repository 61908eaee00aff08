package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.dto.CreateRequest;
import com.selnoto.bpms.adhocreport.dto.Page;
import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportDataSource;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.dto.ReportItemResult;
import com.selnoto.bpms.adhocreport.dto.ReportMetadata;
import com.selnoto.bpms.adhocreport.dto.UpdateRequest;
import com.selnoto.bpms.adhocreport.exception.ReportingException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Interface for report manager service.
 */
public interface IReportService {

	/**
	 * Gets all the base reports in the system (shared in base folder). It
	 * returns the overview of the ReportDefinition
	 * 
	 * @param page
	 * @throws ReportingException
	 */
	public Map<String, Object> getAllBaseReports(Page page)
			throws ReportingException;
	
	/**
	 * Gets all the base reports shared to user or specified roles. It
	 * returns the overview of the ReportDefinition
	 * 
	 * @param user
	 * @param roles
	 * @param page
	 * @throws ReportingException
	 */
	public Map<String, Object> getAllBaseReports(String user, List<String> roles, Page page)
			throws ReportingException;

	/**
	 * Gets all the user reports. It returns the overview of the
	 * ReportDefinition.
	 * 
	 * @param user
	 * @param roles
	 * @param page
	 * @throws ReportingException
	 */
	public Map<String, Object> getAllUserReports(String user, List<String> roles, Page page) throws ReportingException;

	/**
	 * Gets report datasets by the given reportid.
	 * @param reportId
	 * @throws ReportingException
	 */
	public List<ReportDataSet> getReportDataSets(long reportId) throws ReportingException;
	
	/**
	 * Gets report datasource by the given reportId.
	 * @param reportId
	 * @throws ReportingException
	 */
	public List<ReportDataSource> getReportDataSources(long reportId) throws ReportingException;
	
	/**
	 * Gets report metadata by the given reportId.
	 * @param reportId
	 * @throws ReportingException
	 */
	public ReportMetadata getReportMetadata(long reportId)  throws ReportingException;
	
	/**
	 * Gets report details by reportId.
	 * @param reportId
	 * @throws ReportingException
	 */
	public ReportInfo getReportDetails(long reportId) throws ReportingException;

	/**
	 * Executes a report with given parameters and returns result.
	 * 
	 * @param reportId
	 *            Id of the report to be executed.
	 * @param params
	 *            Map of parameter values. Parameter values are passed as string
	 *            values.
	 * @param maxRows
	 * @throws ReportingException
	 */
	public List<ReportItemResult> executeReport(long reportId, Map<String, String> params, int maxRows)
			throws ReportingException;

	/**
	 * Creates the birt report in the BMS.
	 * 
	 * @param reportId
	 * @param createRequest
	 * @param user
	 * @throws ReportingException
	 */
	public void createReport(long reportId,  CreateRequest createRequest, String user)
			throws ReportingException;
	
	/**
	 * Updates report in BMS
	 * 
	 * @param reportId
	 * @param updateRequest
	 * @throws ReportingException
	 */
	public void updateReport(long reportId, UpdateRequest updateRequest) throws ReportingException;
	
	/**
	 * Uploads a file and creates a report in BMS.
	 * 
	 * @param rptDesign
	 * @param rptDesignName
	 * @param user
	 * @param roles
	 * @throws ReportingException
	 */
	public long uploadReport(InputStream rptDesign, String rptDesignName, String user, List<String> roles)
			throws ReportingException;

	
	/**
	 * Triggers report preview based on the request details passed in
	 * CreateRequest.
	 * 
	 * @param reportId
	 * @param createRequest
	 * @throws ReportingException
	 */
	public List<ReportItemResult> previewReport(long reportId, CreateRequest createRequest) throws ReportingException;
	
    /**
     * This method accepts a list of report id and delete this from report list
     * 
     * @param user
     * 		reference of the current user
     * @param reportIds
     *      List of reports which are to be deleted
     * @throws ReportingException
     **/

    public List<Long> deleteReports(String user, List<Long> reportIds) throws ReportingException;
    
    /**
     * This method accepts a list of report id and admin delete this from report list
     * 
     * @param user
     * 		reference of the current user
     * @param roles
     * @param reportIds
     *      List of reports which are to be deleted
     * @throws ReportingException
     **/
    public List<Long> deleteBaseReports(String user, List<String> roles, List<Long> reportIds) throws ReportingException;

	/**
	 * @param reportId
	 * @param dataSources
	 * @param activeDataSet
	 * @param reportDef
	 * @throws ReportingException
	 */
	public void updateDefinition(long reportId, List<ReportDataSource> dataSources, String activeDataSet,
			String reportDef) throws ReportingException;

}
