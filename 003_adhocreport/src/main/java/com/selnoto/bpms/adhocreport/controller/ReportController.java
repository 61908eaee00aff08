/*
 * Spring MVC controller under /reports that returns JSON maps for listing the caller's reports,
 * reading details and data sets, executing, previewing, creating, updating and deleting reports,
 * and exposing timeout and row-limit settings. Report definitions, execution parameters and update
 * requests arrive as JSON strings, which the utility service unmarshals into request objects
 * before the report service is called. success_message is set only after the service calls return,
 * and a ReportingException is logged and mapped to a localized error_message for the current
 * locale. Listing, creating and deleting use the user name from the APPLICATION_STATE session
 * attribute, and listing also passes the user's roles.
 */
package com.selnoto.bpms.adhocreport.controller;

import com.selnoto.bpms.adhocreport.common.SessionAttribute;
import com.selnoto.bpms.adhocreport.dto.CreateRequest;
import com.selnoto.bpms.adhocreport.dto.Page;
import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.dto.ReportItemResult;
import com.selnoto.bpms.adhocreport.dto.ReportMetadata;
import com.selnoto.bpms.adhocreport.dto.ReportUser;
import com.selnoto.bpms.adhocreport.dto.UpdateRequest;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IReportService;
import com.selnoto.bpms.adhocreport.service.impl.UtilityService;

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
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/reports")
public class ReportController {

	private static final Logger logger = Logger
			.getLogger(ReportController.class);

	@Autowired
	@Qualifier("adhocreport.reportService")
	private IReportService reportService;

	@Autowired
	@Qualifier("adhocreport.utilityService")
	private UtilityService utilityService;

	@Autowired
	@Qualifier("adhocreport.messageSource")
	private ResourceBundleMessageSource messageSource;

	/**
	 * Lists the reports visible to the caller, by name and roles, for the requested page. Like the
	 * definition listing, it adds the ReportUser list derived from the returned report metadata.
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getAllUserReports(Page page,
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String userName = utilityService.getUserName(applicationState);
			List<String> userRoles = utilityService
					.getUserRoles(applicationState);
			Map<String, Object> reports = reportService.getAllUserReports(
					userName, userRoles, page);
			List<ReportMetadata> reportMetadata = (List<ReportMetadata>) reports
					.get("reports");
			List<ReportUser> users = utilityService.getUsers(reportMetadata);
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
	 * temp_id is not used to look anything up; it is only copied into the response.
	 */
	@RequestMapping(value = "/{report_id}", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getReport(@PathVariable("report_id") long reportId,
			@RequestParam(value = "temp_id", required = false) String tempId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			ReportInfo reportInfo = reportService.getReportDetails(reportId);
			resultMap.put("success_message", true);
			resultMap.put("report", reportInfo);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		// Written after the try/catch, so temp_id is echoed on both success and failure and the
		// client can match the reply to its request.
		resultMap.put("temp_id", tempId);
		return resultMap;
	}

	@RequestMapping(value = "/{report_id}/datasets", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getReportDataSets(
			@PathVariable("report_id") long reportId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			List<ReportDataSet> dataSets = reportService
					.getReportDataSets(reportId);
			resultMap.put("success_message", true);
			resultMap.put("datasets", dataSets);
			// The report id is echoed so the client can tell which report the data sets belong to.
			resultMap.put("report_id", reportId);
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
	 * Runs a report with optional parameters. limit defaults to 100 when the request omits it, and
	 * temp_id is echoed as in getReport.
	 */
	@RequestMapping(value = "/{report_id}/execute", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> executeReport(
			@PathVariable("report_id") long reportId,
			@RequestParam(value = "parameters", required = false) String parameters,
			@RequestParam(value = "limit", required = false, defaultValue = "100") int limit,
			@RequestParam(value = "temp_id", required = false) String tempId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			Map<String, String> parameterMap = null;
			// StringUtils.isEmpty is true for null and for an empty string, so the service
			// receives a null parameter map when no parameters are sent. Otherwise JSON such as
			// {"region":"north"} becomes a map with key region and value north.
			if (!StringUtils.isEmpty(parameters)) {
				parameterMap = (Map<String, String>) utilityService
						.unMarshalJson(parameters, Map.class, String.class,
								String.class);
			}
			List<ReportItemResult> reportResult = reportService
					.executeReport(reportId, parameterMap, limit);
			resultMap.put("success_message", true);
			resultMap.put("report_results", reportResult);
			resultMap.put("report_id", reportId);
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		// Echoed outside the try block, as in getReport, so it accompanies both results and
		// errors.
		resultMap.put("temp_id", tempId);
		return resultMap;
	}

	/**
	 * Parses the report JSON into a CreateRequest and returns the results the service computes for
	 * it against the given report id; no session user is passed.
	 */
	@RequestMapping(value = "/preview", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> previewReport(
			@RequestParam("report_id") long reportId,
			@RequestParam("report") String createRequest) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			CreateRequest request = (CreateRequest) utilityService
					.unMarshalJson(createRequest, CreateRequest.class);
			List<ReportItemResult> reportResult = reportService
					.previewReport(reportId, request);
			resultMap.put("success_message", true);
			resultMap.put("report_results", reportResult);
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
	 * Creates a report from the same CreateRequest JSON as preview and passes the session user's
	 * name to the service; only the success flag is returned.
	 */
	@RequestMapping(value = "", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> createReport(
			@RequestParam("report_id") long reportId,
			@RequestParam("report") String createRequest,
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String user = utilityService.getUserName(applicationState);
			CreateRequest request = (CreateRequest) utilityService
					.unMarshalJson(createRequest, CreateRequest.class);
			reportService.createReport(reportId, request, user);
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

	/**
	 * The update request is JSON unmarshalled into an UpdateRequest. Unlike create and delete, no
	 * session user is passed.
	 */
	@RequestMapping(value = "/{report_id}/update", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> updateReport(
			@PathVariable("report_id") long reportId,
			@RequestParam("report") String updateRequest) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			UpdateRequest request = (UpdateRequest) utilityService
					.unMarshalJson(updateRequest, UpdateRequest.class);
			reportService.updateReport(reportId, request);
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

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> deleteReports(
			@RequestParam("report_ids[]") List<Long> reportIds,
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String user = utilityService.getUserName(applicationState);
			// Unlike definition deletion, only the user name is passed, not roles. Ids the user
			// may not delete come back and are reported under unauthorized_reports, while
			// success_message stays true.
			List<Long> unauthroizedReportIds = reportService.deleteReports(
					user, reportIds);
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

	/**
	 * Reads three settings from the utility service with no exception handling and no
	 * success_message key, so clients read the values directly.
	 */
	@RequestMapping(value = "/configuration/params", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getConfigurationParams() {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("preview_timeout", utilityService.getPreviewTimeout());
		resultMap.put("execution_timeout",
				utilityService.getExecutionTimeout());
		resultMap.put("max_preview_rows", utilityService.getMaxPreviewRows());
		return resultMap;
	}
}
