/*
 * Spring MVC controller under /access that reports whether the session user is a report admin, and
 * that reads or grants report access for users and roles through the access service. Each handler
 * returns a fresh JSON map. A ReportingException from the service is logged and becomes a
 * localized error_message through the message source and the current locale.
 */
package com.selnoto.bpms.adhocreport.controller;

import com.selnoto.bpms.adhocreport.common.SessionAttribute;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IReportAccessService;
import com.selnoto.bpms.adhocreport.service.impl.UtilityService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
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
@RequestMapping("/access")
public class ReportAccessController {

	private static final Logger logger = Logger
			.getLogger(ReportAccessController.class);

	@Autowired
	@Qualifier("adhocreport.reportAccessService")
	private IReportAccessService reportAccessService;

	@Autowired
	@Qualifier("adhocreport.utilityService")
	private UtilityService utilityService;

	@Autowired
	@Qualifier("adhocreport.messageSource")
	private ResourceBundleMessageSource messageSource;

	/**
	 * Has no exception handling and always returns success_message true; the utility service makes
	 * the admin decision from the session's current user.
	 */
	@RequestMapping(value = "/admin", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> isReportAdmin(
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		User user = applicationState.getCurrentUser();
		resultMap.put("success_message", true);
		resultMap.put("is_report_admin", utilityService.isReportAdmin(user));
		return resultMap;
	}

	@RequestMapping(value = "/reports/{report_id}", method = RequestMethod.GET)
	public @ResponseBody
	Map<String, Object> getAllAccessors(
			@PathVariable("report_id") long reportId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// The accessors map is passed through unchanged: each string key maps to a list of
			// strings.
			Map<String, List<String>> accessors = reportAccessService
					.getAllAccessors(reportId);
			resultMap.put("success_message", true);
			resultMap.put("accessors", accessors);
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
	 * Shares every listed report with the given users and/or roles in a single service call.
	 */
	@RequestMapping(value = "/reports", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> shareReports(
			@RequestParam("report_ids[]") List<Long> reportIds,
			@RequestParam(value = "users[]", required = false) List<String> users,
			@RequestParam(value = "roles[]", required = false) List<String> roles) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// At least one of the optional users and roles lists must be present. When both are
			// missing, the service is not called and a fixed English message, not a localized one,
			// is returned without success_message. When only one is present, the other is passed
			// to the service as null.
			if (users == null && roles == null) {
				String errorMessage = "Invalid request. At least one of the users or roles are mandatory.";
				resultMap.put("error_message", errorMessage);
			} else {
				reportAccessService.shareReports(reportIds, users, roles);
				resultMap.put("success_message", true);
			}
		} catch (ReportingException e) {
			logger.error(e.getLocalizedMessage(), e);
			resultMap.put("error_message", utilityService
					.getMessageResourceString(messageSource,
							e.getErrorCode(), e.getErrorData(),
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	@RequestMapping(value = "/reports/base", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> grantAccess(
			@RequestParam("report_ids[]") List<Long> reportIds,
			@RequestParam(value = "users[]", required = false) List<String> users,
			@RequestParam(value = "roles[]", required = false) List<String> roles) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			if (users == null && roles == null) {
				String errorMessage = "Invalid request. At least one of the users or roles are mandatory.";
				resultMap.put("error_message", errorMessage);
			} else {
				// Same users-or-roles check as sharing, but the ids are passed to
				// accessDataDefinitions instead of shareReports.
				reportAccessService.accessDataDefinitions(reportIds, users,
						roles);
				resultMap.put("success_message", true);
			}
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
