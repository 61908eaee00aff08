package com.selnoto.bpms.dashboard.data.controller;

import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.SessionAttribute;
import com.selnoto.bpms.dashboard.data.User;
import com.selnoto.bpms.dashboard.data.WebServiceInfo;
import com.selnoto.bpms.dashboard.data.service.ReferenceService;
import com.selnoto.bpms.dashboard.data.service.UserService;
import com.selnoto.bpms.dashboard.exception.DashboardException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.selnoto.tempo.web.ApplicationState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The ReferenceController serves the reference data used by the dashboard filters
 */
@Controller
@RequestMapping(value="/filters")
public class ReferenceController {
	private static final Logger _logger = LoggerFactory.getLogger(ReferenceController.class);

	@Autowired
	@Qualifier("dashboard.referenceService")
	private ReferenceService referenceService;
	
	@Autowired
	@Qualifier("dashboard.userService")
	private UserService userService;
	
	@Autowired
	@Qualifier("dashboard.messageSource")
	private ResourceBundleMessageSource messageSource;

	/**
	 * Gives the roles provided by the user service
	 * @return roles in JSON format
	 */
	@RequestMapping(value="/roles")
	public @ResponseBody Map<String,Object> getRoles(){
		// A fresh map per call holds either the data key or "error_message", never both.
		// @ResponseBody writes it as the JSON body.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try
		{
			Map<String, List<User>> roleDetails = userService.getRoles();
			resultMap.put("role", roleDetails);
		} 
		catch (DashboardException e) 
		{
			_logger.error(e.getErrorMessage(), e);
			// A DashboardException is not rethrown. The client still gets a map, with
			// "error_message" in place of "role", localised to the locale of the current request.
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		
		return resultMap;
	}
	
	/**
	 * Gives the descendant roles of the current user, or the user's own roles if there are none
	 * @return list of roles in JSON format
	 */
	@RequestMapping(value="/roles/descendants")
	public @ResponseBody Map<String, Object> getDescendantRoles(@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// The user name comes from the session's application state, so the result depends on who
		// is logged in.
		String currentUserName = CommonUtils.getUserName(applicationState);
		
		try {
			List<String> roles = userService.getUserDescendantRoles(currentUserName);
			
			// A null or empty descendant list falls back to the user's own roles. The fallback
			// result is stored as it is, so "role" may still end up null or empty.
			if (roles == null || roles.size() <= 0) {
				roles = userService.getUserRoles(currentUserName);
			}
			
			resultMap.put("role", roles);
		} catch (DashboardException e) {
			_logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		
		return resultMap;
	}
	
	/**
	 * Gives the details of the web services and their operations
	 * @return list of web service details in JSON format
	 */
	@RequestMapping(value="/webservices/operations")
	public @ResponseBody Map<String,Object> getWebServiceOperations(){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try
		{
			List<WebServiceInfo> processWebservices = referenceService.getWebServiceDetails();
			// This uses the same "web_service" key as /webservices, but here each entry is a
			// WebServiceInfo rather than a String.
			resultMap.put("web_service", processWebservices);
		} 
		catch (DashboardException e) 
		{
			_logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}
	
	/**
	 * Gives the names of the web services
	 * @return list of web services in JSON format
	 */
	@RequestMapping(value="/webservices")
	public @ResponseBody Map<String,Object> getWebServices(){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try
		{
			List<String> processWebservices = referenceService.getWebServices();
			resultMap.put("web_service", processWebservices);
		} 
		catch (DashboardException e) 
		{
			_logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}
	
	/**
	 * Gives the list of processes
	 * @return list of processes in JSON format
	 */
	@RequestMapping(value="/processes")
	public @ResponseBody Map<String,Object> getProcesses(){
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try
		{
			// The fully qualified name keeps this Process distinct from java.lang.Process, which
			// is imported implicitly.
			List<com.selnoto.bpms.dashboard.data.Process> processList = referenceService.getProcessList();
			resultMap.put("process", processList);
		} 
		catch (DashboardException e) 
		{
			_logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}
	
	/**
	 * Gives the available group by options
	 * @return list of group by options in JSON format
	 */
	@RequestMapping(value="/groupBy")
	public @ResponseBody Map<String, Object> getGroupBy() {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		List<String> processList = referenceService.getGroupBy();
		// There is no error handling here, so "error_message" is never set. Any exception leaves
		// the method instead of being folded into the map.
		resultMap.put("groupBy", processList);
		
		return resultMap;
	}
}
