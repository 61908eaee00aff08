/*
 * Exposes HTTP endpoints under /config that pause or resume a process's statistics calculation and
 * read or replace its report properties. Each handler builds a fresh map that Spring serializes as
 * the response body. The map gets a success entry (success_message or psConfig) when the service
 * call returns and error_message when it throws, so clients check which key is present. Messages
 * come from the analytics message source in the request's locale, taken from LocaleContextHolder.
 */
package com.selnoto.bpms.analytics.controller;

import com.selnoto.bpms.analytics.exception.StaticsException;
import com.selnoto.bpms.analytics.service.ProcessService;
import com.selnoto.bpms.analytics.service.ReportPropsService;
import com.selnoto.bpms.analytics.service.UtilService;
import com.selnoto.bpms.analytics.util.Utils;

import java.util.HashMap;
import java.util.Map;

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
 * Handles request for start, stop operation for the process
 *
 */
@Controller
@RequestMapping(value = "/config")
public class ConfigurationController {
	/**
	 * Only the two property handlers log failures; stop and resume report errors through the map
	 * without logging.
	 */
	private static final Logger logger = Logger.getLogger(ConfigurationController.class);
	@Autowired
	private ProcessService processService;
	
	@Autowired
	private UtilService utilService;

	@Autowired
	private ReportPropsService reportPropsService;

	/**
	 * The qualifier picks the message source bean named analytics.messageSource, used for all
	 * success and error texts here.
	 */
	@Autowired
	@Qualifier("analytics.messageSource")
	private ResourceBundleMessageSource messageSource;

	/**
	 * Stop the report calculation task
	 * 
	 * @param processid
	 *            The process id for which the task needs to be disabled
	 * @return A map holding a success or error message
	 */
	@RequestMapping(value = "/stop", method = RequestMethod.GET)
	public @ResponseBody Map<String, String> stop(@RequestParam(value = "processid") String processid) {
		Map<String, String> model = null;
		try {
			// The map is created before the service call, so the catch block can always write its
			// error entry into it.
			model = new HashMap<String, String>();
			// Any Exception is caught here, not only StaticsException, so every failure becomes an
			// error_message and the request still returns normally.
			processService.stopPSCalculation(processid);
			model.put("success_message", Utils.getMessageResourceString(messageSource,
					"ps.stopped.success", new Object[] { processid },
					LocaleContextHolder.getLocale()));
		} catch (java.lang.Exception e) {
			// The process id fills the message placeholder, so the error text names the process
			// that failed to stop.
			model.put("error_message", Utils.getMessageResourceString(messageSource,
					"exception.ps.stopped.failure", new Object[] { processid },
					LocaleContextHolder.getLocale()));
		}
		return model;

	}


	/**
	 * Resume the report calculation task if the processid exists
	 * 
	 * @param processid
	 *            The process id for which the task needs to be resumed
	 * @return A map holding a success or error message
	 */
	@RequestMapping(value = "/resume", method = RequestMethod.GET)
	public @ResponseBody Map<String, String> resume(@RequestParam(value = "processid") String processid) {
		Map<String, String> model = null;
		try {
			model = new HashMap<String, String>();
			// As in stop, the success message is added only if resumePSCalculation returns without
			// throwing.
			processService.resumePSCalculation(processid);
			model.put("success_message", Utils.getMessageResourceString(messageSource,
					"ps.resumed.success", new Object[] { processid },
					LocaleContextHolder.getLocale()));
		} catch (java.lang.Exception e) {
			model.put("error_message", Utils.getMessageResourceString(messageSource,
					"exception.ps.resumed.failure", new Object[] { processid },
					LocaleContextHolder.getLocale()));
		}
		return model;
	}

	/**
	 * With no path of its own this handles GET /config; the POST handler below shares the path and
	 * is told apart by method.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public @ResponseBody Map<String, Object> getPsConfig(@RequestParam(value = "processid") String processid) {
		Map<String, Object> model = new HashMap<String, Object>();
		try {
			Map<String, Object> psConfig = reportPropsService.getReportProps(processid);
			model.put("psConfig", psConfig);
		} catch (StaticsException e) {
			logger.error(e.getErrorMessage(),e);
			model.put("error_message",
					e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return model;
	}

	@RequestMapping(method = RequestMethod.POST)
	public @ResponseBody Map<String, Object> setPsConfig(@RequestParam(value = "processid") String processid,
                                                		@RequestParam(value = "configParam") String configParam) {
		Map<String, Object> model = new HashMap<String, Object>();
		try {
			// configParam must be a JSON object string; for example {"limit":10} becomes a map
			// with key limit and a numeric value, which is passed on as is.
			Map<String, Object> configParameters = (Map<String, Object>) utilService.unMarshalJson(configParam, Map.class, String.class, Object.class);

			// Only StaticsException is caught, so other runtime failures, such as malformed JSON
			// raising something else, propagate to Spring.
			reportPropsService.setReportProps(processid, configParameters);
			// The argument array is empty because this message takes no placeholders.
			model.put("success_message",
					Utils.getMessageResourceString(messageSource, "ps.conf.update.success", new Object[] {},
							LocaleContextHolder.getLocale()));
		} catch (StaticsException e) {
			logger.error(e.getErrorMessage(),e);
			model.put("error_message",
					e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return model;
	}

}
