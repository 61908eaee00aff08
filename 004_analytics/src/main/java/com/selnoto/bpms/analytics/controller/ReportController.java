package com.selnoto.bpms.analytics.controller;

import com.selnoto.bpms.analytics.exception.StaticsException;
import com.selnoto.bpms.analytics.model.Report;
import com.selnoto.bpms.analytics.service.ProcessService;
import com.selnoto.bpms.analytics.service.ReportService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handles requests for the reports
 * 
 */
@Controller
@RequestMapping(value = "/report")
public class ReportController {
	/**
	 * All handlers return a map. A StaticsException is logged and then appears as a localized
	 * "error_message" rather than as an HTTP error.
	 */
	private static final Logger logger = Logger.getLogger(ReportController.class);
	@Autowired
	@Qualifier("analytics.messageSource")
	private ResourceBundleMessageSource messageSource;

	@Autowired
	private ReportService reportService;

	@Autowired
	private ProcessService processService;

	/**
	 * Get the report for the process id passed in the request. Response object
	 * also gives whether the report calculation is on or off for the given
	 * process
	 * 
	 * @param processid
	 *            The process id for which the report need to generated
	 * @return {@link com.selnoto.bpms.analytics.model.Report}
	 * @see com.selnoto.bpms.analytics.model.Report
	 */
	@RequestMapping(value = "/process", method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> getReport(@RequestParam(value = "processid") String processid) {
		Map<String, Object> model = new HashMap<String, Object>();
		try {
			// If getReport throws, neither "report" nor the flag is set. If the flag lookup
			// throws, the map keeps "report" next to "error_message".
			Report report = reportService.getReport(processid);
			model.put("report", report);
			boolean psCalculationON = processService.isPSCalculationON(processid);
			model.put("is_ps_calculation_on", psCalculationON);
		} catch (StaticsException e) {
			logger.error(e.getErrorMessage(),e);
			model.put("error_message",
					e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return model;
	}

	/**
	 * Get a list all reports
	 * 
	 * @return Returns all the reports
	 */
	@RequestMapping(method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> getAllReports() {
		// This shares its mapping with getReportsByProcessIds, and Spring picks it only when no
		// "processid[]" parameter is sent.
		Map<String, Object> model = new HashMap<String, Object>();
		try {
			Set<Report> report = reportService.getReports();
			model.put("reports", report);
		} catch (StaticsException e) {
			logger.error(e.getErrorMessage(),e);
			model.put("error_message",
					e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return model;
	}

	/**
	 * Get a list of reports for the given process ids
	 * 
	 * @param processids
	 *            The list of process ids to be read from the RequestParam.
	 * @return Returns report objects for the process ids passed
	 */
	@RequestMapping(method = RequestMethod.GET, params = { "processid[]" })
	public @ResponseBody Map<String, Object> getReportsByProcessIds(
			@RequestParam(value = "processid[]") List<String> processids) {
		// The bracketed name is matched literally, so ids must arrive as repeated "processid[]"
		// parameters, the form jQuery uses for arrays; a plain "processid" falls through to
		// getAllReports.
		Map<String, Object> model = new HashMap<String, Object>();
		try {
			Set<Report> reports = reportService.getReportsByProcessIds(processids);
			model.put("reports", reports);
		} catch (StaticsException e) {
			logger.error(e.getErrorMessage(),e);
			model.put("error_message",
					e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return model;
	}

}
