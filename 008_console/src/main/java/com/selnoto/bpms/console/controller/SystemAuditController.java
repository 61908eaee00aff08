/*
 * Serves /systemaudit. A GET returns audit details for the running server under the systemAudit
 * key, and /download hands the servlet response to SystemAuditService, which writes the download
 * into it. The JSON endpoint turns a BPMSConsoleException into a localised error_message entry,
 * while the download endpoint has no map to put an error in.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.SystemAuditService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/systemaudit")
public class SystemAuditController {
	private static final Logger logger = Logger.getLogger(SystemAuditController.class);

	@Autowired
	@Qualifier("console.systemAuditService")
	private SystemAuditService auditService;

	@Autowired
	@Qualifier("console.messageSource")
	private ResourceBundleMessageSource messageSource;

	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAudits() {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// The service's result is stored as-is under systemAudit. If the call throws,
			// error_message becomes the only entry.
			resultMap.put("systemAudit", auditService.fetchDetailsForRunningServer());
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Writes the system audit download to the response; failures are only logged.
	 */
	@RequestMapping(value = "/download", method = RequestMethod.GET)
	@ResponseBody
	public void downloadAll(HttpServletResponse response) {

		try {
			// The raw servlet response goes to the service, which sets whatever headers and body
			// the download needs; this handler writes nothing itself.
			auditService.downloadAll(response);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
		}
	}

}
