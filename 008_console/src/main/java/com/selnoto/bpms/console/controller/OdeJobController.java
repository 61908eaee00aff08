/*
 * Exposes HTTP endpoints under /odeJobs that list jobs and reschedule a job through OdeJobService,
 * returning a map that @ResponseBody turns into the response body. Each handler builds a fresh map
 * per request, so calls share only the injected service and message source. A BPMSConsoleException
 * is logged and becomes an error_message entry, localised for the request's locale, instead of
 * propagating.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.OdeJobService;
import com.selnoto.bpms.console.utils.CommonUtils;

import java.util.Date;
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

@Controller
@RequestMapping("/odeJobs")
public class OdeJobController {

	private static final Logger LOG = Logger.getLogger(OdeJobController.class);

	/**
	 * Resolves the localised success and error texts for both handlers.
	 */
	@Autowired
	@Qualifier("console.messageSource")
	private ResourceBundleMessageSource messageSource;

	@Autowired
	@Qualifier("console.odeJobService")
	private OdeJobService odeJobService;

	/**
	 * The required action and the optional fromDate and toDate are passed to the service as raw
	 * strings, unparsed.
	 */
	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getOdeJobs(@RequestParam("action") String action,
			@RequestParam(value = "fromDate", required = false) String fromDate,
			@RequestParam(value = "toDate", required = false) String toDate) {
		Map<String, Object> response = new HashMap<>();
		try {
			// The service's entries are copied in, so the response keys are whatever the service
			// chose; if it throws, error_message is the only entry.
			response.putAll(odeJobService.getOdeJobs(action, fromDate, toDate));
		} catch (BPMSConsoleException e) {
			LOG.error(e.getErrorMessage(), e);
			response.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return response;
	}

	/**
	 * ts is read as epoch milliseconds. The result is one of three outcomes: rejected as past,
	 * rescheduled, or refused by the service.
	 */
	@RequestMapping(method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateOdeJobs(@RequestParam("ts") String timestamp, @RequestParam("jobid") String jobid) {
		Map<String, Object> response = new HashMap<>();
		try {
			// A non-numeric ts raises NumberFormatException, which is not a BPMSConsoleException,
			// so the catch below does not handle it.
			long ts = Long.parseLong(timestamp);
			// Past times are rejected before the service is called, compared to the millisecond at
			// request time; ts=1000 is long past, so the message names the job and that date.
			if (ts < System.currentTimeMillis()) {
				String responseMessage = CommonUtils.getMessageResourceString(messageSource, "failure.update.ode.jobs.with.passed.time",
						new Object[] { jobid, new Date(ts) }, LocaleContextHolder.getLocale());
				response.put("error_message", responseMessage);
			} else if (odeJobService.updateOdeJobs(ts, jobid)) {
				String responseMessage = CommonUtils.getMessageResourceString(messageSource, "success.update.ode.jobs",
						new Object[] { jobid, new Date(ts) }, LocaleContextHolder.getLocale());
				response.put("success_message", responseMessage);
			} else {
				// A false result gives a failure message that carries only the job id.
				String responseMessage = CommonUtils.getMessageResourceString(messageSource, "failure.update.ode.jobs", new Object[] { jobid },
						LocaleContextHolder.getLocale());
				response.put("error_message", responseMessage);
			}
		} catch (BPMSConsoleException e) {
			LOG.error(e.getErrorMessage(), e);
			response.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return response;
	}
}
