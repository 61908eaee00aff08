package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.dto.CreateRequest;
import com.selnoto.bpms.adhocreport.dto.ReportDataSource;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.dto.ReportMetadata;
import com.selnoto.bpms.adhocreport.dto.UpdateRequest;
import com.selnoto.bpms.adhocreport.exception.ReportingException;

import java.io.InputStream;
import java.util.List;

/**
 * Interface for report manager service.
 */
public interface IReportUpdationService {

	/**
	 * This method is used to create a new report in the system. This is used for
	 * two purposes. 1) To add a base report or upload reports 2) To add report
	 * derived from a report. When this report definition is created, it won't
	 * compile it. While execution, it will be compiled.
	 * 
	 * @param userId
	 * @param rptDesignName
	 * @param createRequest
	 * @param designEngine
	 * @throws ReportingException
	 */
	public String createReport(String userId, String rptDesignName, CreateRequest createRequest,
			IAdHocDesignEngine designEngine) throws ReportingException;

	/**
	 * Creates a basic report file ( without results agregation ) for corresponding to
	 * a report. This method is being used to create session report, temporary report required 
	 * to generate session reports.
	 * 
	 * @param user
	 * @param rptDesignName
	 * @param createRequest
	 * @param reportItem
	 * @param designEngine
	 * @throws ReportingException
	 */
	public String createReport(String user, String rptDesignName,
			ReportMetadata createRequest, ReportInfo.ReportItem reportItem,
			IAdHocDesignEngine designEngine) throws ReportingException;

	/**
	 * This method is used to update the report definition. When this report is
	 * updated, it won't compile it. While execution, it will be compiled again.
	 * 
	 * @param rptDesignName
	 * @param updateRequest
	 * @param designEngine
	 * @throws ReportingException
	 */
	public void updateReport(String rptDesignName, UpdateRequest updateRequest, IAdHocDesignEngine designEngine)
			throws ReportingException;

	
	/**
	 * Uploads an external report with the name of original file name provided by user at the time of uploading.
	 * 
	 * @param rptDesign
	 * @param rptDesignName
	 * @param user
	 * @param designEngine
	 * @param itemId
	 * @throws ReportingException
	 */
	public String uploadReport(InputStream rptDesign, String rptDesignName,
			String user, IAdHocDesignEngine designEngine, List<String> itemId)
			throws ReportingException;

	/**
	 * @param rptDesignName
	 * @param dataSources
	 * @param designEngine
	 * @throws ReportingException
	 */
	public void updateDataSources(String rptDesignName,
			List<ReportDataSource> dataSources, IAdHocDesignEngine designEngine)
			throws ReportingException;

}
