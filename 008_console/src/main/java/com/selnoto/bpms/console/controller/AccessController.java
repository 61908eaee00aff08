package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.ModuleAction;
import com.selnoto.bpms.console.service.AccessService;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.SessionAttribute;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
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
@RequestMapping("/modules")
public class AccessController {
	/* The logger variable */
	private static final Logger logger = Logger
			.getLogger(AccessController.class);

	/* Reference to the Access Service */
	@Autowired
	@Qualifier("console.accessService")
	private AccessService accessService;

	/* The Resource bundle Message source */
	@Autowired
	@Qualifier("console.messageSource")
	private ResourceBundleMessageSource messageSource;

	@PostConstruct
	public void autoMigrateReportingModules() throws BPMSConsoleException {
		int reportModuleID;
		int preDefinedReportsModuleId;
		int adhocReportsModuleID;
		List<ModuleAction> reportsModule = accessService
				.getModulesByName("Reports");

		if (reportsModule != null && reportsModule.size() > 0) {
			reportModuleID = reportsModule.get(0).getId();
		} else {
			return;
		}

		reportsModule = accessService.getModulesByName("Pre Defined Reports");

		if (reportsModule != null && reportsModule.size() > 0) {
			preDefinedReportsModuleId = reportsModule.get(0).getId();
		} else {
			return;
		}

		reportsModule = accessService.getModulesByName("Ad hoc Reports");

		if (reportsModule != null && reportsModule.size() > 0) {
			adhocReportsModuleID = reportsModule.get(0).getId();
		} else {
			return;
		}

		List<String> reportRoles = accessService
				.getModuleSpecificRoles(reportModuleID);
		List<String> preDefinedReportRoles = accessService
				.getModuleSpecificRoles(preDefinedReportsModuleId);
		List<String> adhocReportRoles = accessService
				.getModuleSpecificRoles(adhocReportsModuleID);

		for (String role : reportRoles) {
			if (!preDefinedReportRoles.contains(role)
					&& !adhocReportRoles.contains(role)) {
				List<Integer> predefinedReportModule = new ArrayList<Integer>();
				predefinedReportModule.add(preDefinedReportsModuleId);
				accessService.updateAccess(role, new ArrayList<Integer>(),
						predefinedReportModule);
			}
		}
	}

	/**
	 * Retrieve the list of all modules availble in BPMS.
	 *
	 * @return the map
	 * <br><b>JSON Structure</b><br>
	 * { MODULE : [ { ID : 1, NAME: "Inbox", MODULE_TYPE: "ACTION" , PARENT_MODULE_ID: 0, ACTION: "index.html#/myactivity",</br>
	 *              REL: "layout/nav/inbox", ICON: "font-size: 18px; color: #ffb947;text-shadow: 0 0 8px #ffb947;", SEQUENCE: 4 }, 
	                .........
	    ]
	    }
	 * 
	 * * <br><b>MODULE_TYPE - Can be MODULE, ACTION</b></br>
	 * <ul>If ALL IDs are zero, entire console is inaccessible</ul>
	 * <ul>If MODULE ID is zero, the entire module is inaccessible</ul>
	 */
	
	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getListOfModules() {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			resultMap.put("module", accessService.getListOfModules());
		} catch (BPMSConsoleException e) {
			logger.error("Error while getting module list", e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

	/**
	 * Retrieve the list of modules available for the Logged User.
	 *
	 * @param applicationState
	 *            the application state
	 * @return the accessible modules
	 */
	@RequestMapping(value = "/access", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAccessibleModules(
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			User user = applicationState.getCurrentUser();
			resultMap.put(
					"module",
					accessService.getListOfAccessibleModules(
							Arrays.asList(user.getRoles()),
							user.isSuperAdmin()));

		} catch (BPMSConsoleException e) {
			logger.error("Error while getting module list", e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Retrieve the list of actions available to the Logged User.
	 *
	 * @param applicationState
	 *            the application state
	 * @param parentId
	 *            the parent module id
	 * @return the accessible actions
	 */
	@RequestMapping(value = "/actions", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAccessibleActions(
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState,
			@RequestParam("parentId") Integer parentId) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			User user = applicationState.getCurrentUser();
			resultMap.put("module",
					accessService.getAccessibleActions(user, parentId));

		} catch (BPMSConsoleException e) {
			logger.error("Error while getting module list", e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Retrieve the list of modules available for Role/Group.
	 *
	 * @param role
	 *            the role
	 * @return the accessible modules
	 */
	@RequestMapping(value = "/access/role", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAccessibleModules(
			@RequestParam("role") String role) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			resultMap.put("module", accessService.getListOfAccessibleModules(role));
		} catch (BPMSConsoleException e) {
			logger.error("Error while getting module list", e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

	/**
	 * Update the modle access for the role/group.
	 *
	 * @param role
	 *            the role
	 * @param removeAccess
	 *            the list of modules to remove access for the role/group
	 * @param addAccess
	 *            the list of modules to add access for the role/group
	 * @return the map
	 */
	@RequestMapping(value = "/role", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateAccess(@RequestParam("role") String role,
			@RequestParam(value = "remove_access[]",required = false) List<Integer> removeAccess,
			@RequestParam(value = "add_access[]", required = false) List<Integer> addAccess) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			accessService.updateAccess(role, removeAccess, addAccess);
			resultMap.put("status", CommonUtils.getMessageResourceString(
					messageSource, "access.success", new Object[] { role },
					LocaleContextHolder.getLocale()));
		} catch (BPMSConsoleException e) {
			logger.error("Error while getting module list", e);
			resultMap.put(
					"error_message",
					e.getLocalisedErrorMessage(messageSource,
							LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

}
