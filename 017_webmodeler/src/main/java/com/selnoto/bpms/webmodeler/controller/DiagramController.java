package com.selnoto.bpms.webmodeler.controller;

import com.selnoto.bpms.webmodeler.CommonUtils;
import com.selnoto.bpms.webmodeler.Configuration;
import com.selnoto.bpms.webmodeler.exception.WebModelerException;
import com.selnoto.bpms.webmodeler.model.Diagram;
import com.selnoto.bpms.webmodeler.service.DiagramService;
import com.selnoto.bpms.webmodeler.service.UtilityService;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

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

/**
 * Controller to handle diagram repository requests
 * For e.g. Save/Edit diagrams 
 */

@Controller
@RequestMapping("/diagram")
public class DiagramController {
	private static final Logger LOG = Logger.getLogger(DiagramController.class);

	@Autowired
	@Qualifier("webmodeler.diagramService")
	private DiagramService diagramService;

	@Autowired
	@Qualifier("webmodeler.messageSource")
	private ResourceBundleMessageSource messageSource;

	@Autowired
	@Qualifier("webmodeler.utilityService")
	private UtilityService utilityService;

	@Autowired
	@Qualifier("webmodeler.configuration")
	private Configuration configuration;

	/**
	 * Handles request to save/edit diagram
	 * @param uuid of the BPMN2.0 JSON diagram
	 * @param description of the BPMN2.0 JSON diagram
	 * @param json of the BPMN2.0 JSON diagram to be saved/edited
	 * @param svg of the BPMN2.0 JSON diagram to be saved/edited
	 * @param action action to be performed on the BPMN2.0 JSON diagram
	 * @param request Http Servlet request
	 * @return Map object containing the success or error message of the action
	 * @throws DiagramValidationException
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	public @ResponseBody
		Map<String, Object> saveDiagram(@RequestParam(value = "uuid", required = true)
		String uuid, @RequestParam(value = "description", required = false)
		String description, @RequestParam(value = "json", required = true)
		String json, @RequestParam(value = "svg", required = true)
		String svg, @RequestParam(value = "action", required = true)
		String action, HttpServletRequest request)
			throws DiagramValidationException {

		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);

		if ((appState == null) || (appState.getCurrentUser() == null)) {
			return resultMap;
		}

		User user = appState.getCurrentUser();
		String userName = user.getName();
		try {
			Diagram diagram = diagramService.getDiagram(uuid);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Diagram " + diagram);
			}
			if ("new".equals(action) && (diagram != null)) {
				String createdBy = utilityService.getDisplayName(diagram.getCreatedBy());

				resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.duplicate.diagram",
						new Object[] {
							uuid, createdBy
						}, LocaleContextHolder.getLocale()));

				return resultMap;
			} else if ("edit".equals(action) && (diagram == null)) {
				resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.missing.diagram",
						new Object[] {
							uuid
						}, LocaleContextHolder.getLocale()));
				return resultMap;
			}
			synchronized (diagramService) {
				diagramService.save(diagram, uuid, description, userName, json, svg, action);
			}

			if ("new".equals(action)) {
				resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.create.diagram", new Object[] { uuid
				}, LocaleContextHolder.getLocale()));
			} else if ("edit".equals(action)) {
				resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.save.diagram", new Object[] { uuid
				}, LocaleContextHolder.getLocale()));
			}
		} catch (DiagramValidationException e) {
			String errorMessage = "Error while saving diagram";
			LOG.error(errorMessage, e);
			resultMap.put("error_message", new WebModelerException("exception.save.diagram", errorMessage, e, new Object[] { uuid })
					.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

	/**
	 * Handles request to get the diagram repository
	 * @param uuid of the BPMN2.0 JSON diagram
	 * @param request Http Servlet request
	 * @return Map object containing the following:
	 *         1. Value for the key data containing the json of the BPMN2.0 JSON diagram as string
	 *         2. Value for the key permission containing the permission activities on the
	 *            BPMN2.0 JSON diagram as an array of strings
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public @ResponseBody
		Map<String, Object> getDiagram(@RequestParam(value = "uuid", required = true)
		String uuid, HttpServletRequest request) throws IOException {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);
		if ((appState == null) || (appState.getCurrentUser() == null)) {
			return resultMap;
		}
		User user = appState.getCurrentUser();

		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("userId", user.getName());
		userInfo.put("displayName", user.getDisplayName());

		try {
			Set<String> permissions = diagramService.getDiagramPermission(uuid, user);
			Diagram diagram = diagramService.getDiagram(uuid);

			if ((diagram != null) && (permissions != null) && !permissions.isEmpty()) {
				resultMap.put("data", new String(diagram.getJson()));
				resultMap.put("permission", permissions);
				resultMap.put("user", userInfo);
				resultMap.put("isAutoSaveEnabled", configuration.isAutoSaveEnabled());
				resultMap.put("autoSaveInterval", configuration.getAutoSaveInterval());
			} else {
				resultMap.put("error_message", new WebModelerException("diagram.doesnot.exist", "Diagram " + uuid + " doesn't exist", new Object[] {
					uuid
				}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			}
		} catch (DiagramValidationException e) {
			String errorMessage = "Error while fetching diagram info.";
			LOG.error(errorMessage, e);
			resultMap.put("error_message", new WebModelerException("exception.fetch.diagram.info", errorMessage, e, new Object[] { uuid })
					.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

	/**
	 * Handles request to list all the diagram ids
	 * @param request Http Servlet request
	 * @return map object containing the list of diagram ids and their meta data
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public @ResponseBody
		Map<String, Object> listDiagrams(HttpServletRequest request) throws DiagramValidationException {
		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);
		if ((appState == null) || (appState.getCurrentUser() == null)) {
			return new HashMap<String, Object>();
		}
		User user = appState.getCurrentUser();
		return diagramService.listDiagrams(user);
	}

	/**
	 * Handles request to delete BPMN2.0 JSON diagrams
	 * @param uuids of the BPMN2.0 JSON diagram that needs to be deleted
	 * @param request Http Servlet request
	 * @return Map object containing success status of deletion of diagram(s)
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public @ResponseBody
		Map<String, Object> deleteDiagram(@RequestParam(value = "uuid[]", required = true)
		List<String> uuids, HttpServletRequest request) throws DiagramValidationException {
		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);
		if ((appState == null) || (appState.getCurrentUser() == null)) {
			return resultMap;
		}

		User user = appState.getCurrentUser();
		try {
			List<String> deletableUUIDS = diagramService.deleteDiagrams(uuids, user);
			prepareDeleteMessage(uuids, deletableUUIDS, resultMap);
		} catch (DiagramValidationException e) {
			String errorMessage = "Error while deleting diagrams.";
			LOG.error(errorMessage, e);
			resultMap.put("error_message", new WebModelerException("exception.delete.diagram", errorMessage, e, new Object[] {
				}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

	/**
	 * Prepare success message for the user based on the success status of the diagram(s)
	 * @param uuids of the BPMN2.0 JSON diagram
	 * @param deletableUUIDS list of successfully deleted diagrams
	 * @param resultMap Map object containing success / failure status of the diagram(s) to the user
	 */
	private void prepareDeleteMessage(List<String> uuids, List<String> deletableUUIDS, Map<String, Object> resultMap) {
		if (deletableUUIDS.size() == uuids.size()) {
			resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.delete.diagram", new Object[] {
				}, LocaleContextHolder.getLocale()));
		} else if (deletableUUIDS.isEmpty()) {
			resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.delete.diagram", new Object[] {
				}, LocaleContextHolder.getLocale()));
		} else {
			resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "partial.success.delete.diagram", new Object[] {
				}, LocaleContextHolder.getLocale()));
		}
	}

	/**
	 * Handles request to mark diagrams ready to import into Designer
	 * @param uuids list of BPMN2 JSON diagrams uuids marked ready to import into the Designer
	 * @param request HttpServletRequest object
	 * @return Map object containing success status of marking BPMN2 JSON diagrams as 'ready to import'
	 */
	@RequestMapping(value = "/readyToImport", method = RequestMethod.POST)
	public @ResponseBody
		Map<String, Object> readyToImport(@RequestParam(value = "uuid[]", required = true)
		List<String> uuids, HttpServletRequest request) throws DiagramValidationException {
		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);
		if ((appState == null) || (appState.getCurrentUser() == null)) {
			return resultMap;
		}

		User user = appState.getCurrentUser();
		try {
			List<String> imporatableUUIDS = diagramService.readyToImport(uuids, user);
			prepareImportMessage(uuids, imporatableUUIDS, resultMap);
		} catch (DiagramValidationException e) {
			String errorMessage = "Error while diagram was being ready to import into designer";
			LOG.error(errorMessage, e);
			resultMap.put("error_message", new WebModelerException("exception.ready.to.import", errorMessage, e, new Object[] {
				}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}

		return resultMap;
	}

	/**
	 * Prepare success message for the user based on the success status of the diagram(s)
	 * @param uuids of the BPMN2.0 JSON diagram
	 * @param imporatableUUIDS list of diagrams successfully marked ready to import
	 * @param resultMap Map object containing success / failure status of the diagram(s) to the user
	 */
	private void prepareImportMessage(List<String> uuids, List<String> imporatableUUIDS, Map<String, Object> resultMap) {
		if (imporatableUUIDS.size() == uuids.size()) {
			resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "diagram.ready.to.shipped", new Object[] {
				}, LocaleContextHolder.getLocale()));
		} else {
			resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "diagram.partially.ready.to.shipped", new Object[] {
				}, LocaleContextHolder.getLocale()));
		}
	}

	/**
	 * Handles request at /diagram/getjson with diagram id in the request and 
	 * returns the BPMN2.0 JSON string
	 * @param uuid of the BPMN2.0 JSON diagram that needs to be fetched
	 * @return BPMN2.0 JSON string
	 * @throws DiagramValidationException
	 */
	@RequestMapping(value = "/getjson", method = RequestMethod.GET)
	public @ResponseBody
		String getJsonForDiagram(@RequestParam(value = "uuid", required = true)
		String uuid, HttpServletRequest request) throws DiagramValidationException {
		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);
		if ((appState == null) || (appState.getCurrentUser() == null)) {
			return "not found";
		}
		User user = appState.getCurrentUser();

		if (user.isSuperAdmin()) {
			Diagram diagram = diagramService.getDiagram(uuid);
			if (diagram == null)
				return "not found";

			byte[] jsonBytes = diagram.getJson();
			String json = new String(jsonBytes);

			return json;
		}

		return "not found";
	}

	/**
	 * Handles request for searching diagrams based on keyword
	 * @param keyword value used for searching diagrams
	 * @param request HttpServletRequest object
	 * @return Map object containing diagram(s) matching the keyword
	 */
	@RequestMapping(value = "/search", method = RequestMethod.GET)
	public @ResponseBody
		Map<String, Object> searchDiagrams(@RequestParam(value = "keyword", required = true)
		String keyword, HttpServletRequest request) throws DiagramValidationException {
		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);
		if ((appState == null) || (appState.getCurrentUser() == null)) {
			return new HashMap<String, Object>();
		}
		User user = appState.getCurrentUser();

		if (keyword == null) {
			keyword = "";
		}
		return diagramService.searchDiagram(user, keyword.toLowerCase());
	}
}
