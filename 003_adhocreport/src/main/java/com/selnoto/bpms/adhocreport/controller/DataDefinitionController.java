/*
 * Spring MVC controller under /definitions that returns JSON maps for listing, reading, updating,
 * uploading and deleting data definitions, passing the work to the report service. Each handler
 * builds a fresh HashMap, calls the utility and report services, and sets success_message to true
 * only after every service call in its try block returns. A ReportingException is logged and
 * turned into a localized error_message by resolving its error code and data through the message
 * source for the current request locale. Apart from IOException in the upload handler, no other
 * exception is caught here. Handlers that need the caller read user name and roles from the
 * APPLICATION_STATE session attribute through the utility service.
 */
package com.selnoto.bpms.adhocreport.controller;

import com.selnoto.bpms.adhocreport.common.SessionAttribute;
import com.selnoto.bpms.adhocreport.dto.Page;
import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportDataSource;
import com.selnoto.bpms.adhocreport.dto.ReportFile;
import com.selnoto.bpms.adhocreport.dto.ReportMetadata;
import com.selnoto.bpms.adhocreport.dto.ReportUser;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IReportService;
import com.selnoto.bpms.adhocreport.service.impl.UtilityService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/definitions")
public class DataDefinitionController {

	private static final Logger logger = Logger
			.getLogger(DataDefinitionController.class);

	@Autowired
	@Qualifier("adhocreport.reportService")
	private IReportService reportService;

	@Autowired
	@Qualifier("adhocreport.utilityService")
	private UtilityService utilityService;

	/**
	 * Message bundle used with LocaleContextHolder's locale to turn a ReportingException's error
	 * code and data into the error_message text.
	 */
	@Autowired
	@Qualifier("adhocreport.messageSource")
	private ResourceBundleMessageSource messageSource;

	/**
	 * Lists all data definitions for the requested page. The service result is read through its
	 * reports and total keys, and the users key adds the ReportUser list the utility service
	 * derives from that report metadata.
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getAllDataDefinitions(Page page) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			Map<String, Object> reports = reportService
					.getAllBaseReports(page);
			List<ReportMetadata> reportMetadata = (List<ReportMetadata>) reports
					.get("reports");
			List<ReportUser> users = utilityService.getUsers(reportMetadata);
			// Keys are filled only after all three service calls succeed, so a failed request
			// returns just error_message with no partial listing.
			resultMap.put("success_message", true);
			resultMap.put("reports", reports.get("reports"));
			resultMap.put("total", reports.get("total"));
			resultMap.put("users", users);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Same listing restricted by the caller's user name and roles; unlike the unfiltered listing
	 * it adds no users entry.
	 */
	@RequestMapping(value = "/user", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getAllDataDefinitionsForUser(Page page,
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String userName = utilityService.getUserName(applicationState);
			List<String> userRoles = utilityService
					.getUserRoles(applicationState);
			Map<String, Object> reports = reportService.getAllBaseReports(
					userName, userRoles, page);
			resultMap.put("success_message", true);
			resultMap.put("reports", reports.get("reports"));
			resultMap.put("total", reports.get("total"));
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Combines the definition's metadata and its data sources. Both are fetched before any key is
	 * written, so an error in either leaves the response with only error_message.
	 */
	@RequestMapping(value = "/{definition_id}", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getDefinition(
			@PathVariable("definition_id") long definitionId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			ReportMetadata metadata = reportService
					.getReportMetadata(definitionId);
			List<ReportDataSource> dataSources = reportService
					.getReportDataSources(definitionId);
			resultMap.put("success_message", true);
			resultMap.put("definition", metadata);
			resultMap.put("datasources", dataSources);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	@RequestMapping(value = "/{definition_id}/datasets", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getReportDataSets(
			@PathVariable("definition_id") long definitionId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			List<ReportDataSet> dataSets = reportService
					.getReportDataSets(definitionId);
			resultMap.put("success_message", true);
			resultMap.put("datasets", dataSets);
			// The definition id is echoed so the client can tell which definition the data sets
			// belong to.
			resultMap.put("report_id", definitionId);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	@RequestMapping(value = "/{definition_id}/update", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> updateReport(
			@PathVariable("definition_id") long definitionId,
			@RequestParam("data_sources") String dataSources,
			@RequestParam("name") String name,
			@RequestParam("description") String description) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// data_sources arrives as JSON text and is unmarshalled as a List of ReportDataSource
			// elements, then passed with the new name and description to the service.
			List<ReportDataSource> dataSourceList = (List<ReportDataSource>) utilityService
					.unMarshalJson(dataSources, List.class,
							ReportDataSource.class);
			reportService.updateDefinition(definitionId, dataSourceList, name,
					description);
			resultMap.put("success_message", true);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	@RequestMapping(value = "", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> uploadDataDefinitions(ReportFile reportFile,
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Read before the try block so both catch blocks can name the file in the log; it is the
		// file name the client sent with the upload.
		String fileName = reportFile.getFile().getOriginalFilename();
		try {
			String userName = utilityService.getUserName(applicationState);
			// uploadReport fills this list with validation messages instead of returning them, so
			// it must be checked after the call.
			List<String> errors = new ArrayList<String>();
			long definitionId = reportService.uploadReport(reportFile.getFile()
					.getInputStream(), fileName, userName, errors);
			// Written before the error check, so a response for a file with validation errors
			// carries both definition_id and error_message but no success_message.
			resultMap.put("definition_id", definitionId);
			if (errors.size() > 0) {
				// Turns the collected errors into a ReportingException with code
				// validation.failure and the error list as its single message argument, so the
				// same catch localizes it as it does service failures. For errors ["x"] the log
				// text ends with "[x]".
				throw new ReportingException("validation.failure",
						"Data definition validation failed. " + errors,
						new Object[] { errors });
			}
			resultMap.put("success_message", true);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		} catch (IOException e) {
			logger.error("Error while uploading report: " + fileName, e);
			// I/O failures from reading the uploaded stream are reported with the raw exception
			// message, not a localized one.
			resultMap.put("error_message", e.getMessage());
		}
		return resultMap;
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> deleteDataDefinitions(
			@RequestParam("definition_ids[]") List<Long> definitionIds,
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String user = utilityService.getUserName(applicationState);
			List<String> roles = utilityService.getUserRoles(applicationState);
			// The service returns the ids that the caller, checked by name and roles, was not
			// allowed to delete.
			List<Long> unauthroizedReportIds = reportService
					.deleteBaseReports(user, roles, definitionIds);
			// unauthorized_reports appears only when some ids were refused, and success_message is
			// still true in that case, so clients must check both keys.
			if (unauthroizedReportIds.size() > 0) {
				resultMap.put("unauthorized_reports", unauthroizedReportIds);
			}
			resultMap.put("success_message", true);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

}
