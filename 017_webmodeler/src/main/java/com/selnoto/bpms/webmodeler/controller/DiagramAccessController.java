/*
 * Handles POST /access/update, which grants view, comment or edit permission on one or more
 * diagrams to lists of users and roles. Each uuid's diagram is loaded through DiagramService. A
 * diagram is skipped when it is missing or when a target user is its creator; otherwise the grant
 * goes to DiagramAccessService. The skipped uuids then decide, in prepareAccessUpdateMessage,
 * whether the reply holds full success, an already-owner error or partial success. Unsupported
 * actions and DiagramValidationException become localized error messages.
 */
package com.selnoto.bpms.webmodeler.controller;

import com.selnoto.bpms.webmodeler.AccessType;
import com.selnoto.bpms.webmodeler.CommonUtils;
import com.selnoto.bpms.webmodeler.Constants;
import com.selnoto.bpms.webmodeler.MessageCodes;
import com.selnoto.bpms.webmodeler.exception.WebModelerException;
import com.selnoto.bpms.webmodeler.model.Diagram;
import com.selnoto.bpms.webmodeler.service.DiagramAccessService;
import com.selnoto.bpms.webmodeler.service.DiagramService;
import com.selnoto.bpms.webmodeler.service.UtilityService;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@Controller
@RequestMapping(value = "/access")
public class DiagramAccessController {

	private static final Logger LOG = Logger
			.getLogger(DiagramAccessController.class);

	@Autowired
	@Qualifier("webmodeler.diagramAccessService")
	private DiagramAccessService diagramAccessService;

	/**
	 * Localized reply texts are resolved from this source using the locale from
	 * LocaleContextHolder.
	 */
	@Autowired
	@Qualifier("webmodeler.messageSource")
	private ResourceBundleMessageSource messageSource;

	@Autowired
	@Qualifier("webmodeler.diagramService")
	private DiagramService diagramService;

	@Autowired
	@Qualifier("webmodeler.utilityService")
	private UtilityService utilityService;

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> shareDiagrams(
			@RequestParam(value = "uuid[]", required = true) List<String> uuids,
			@RequestParam(value = "users[]", required = false) List<String> users,
			@RequestParam(value = "roles[]", required = false) List<String> roles,
			@RequestParam(value = "action", required = true) String action,
			HttpServletRequest request) throws DiagramValidationException {
		Diagram diagram = null;
		String createdBy = null;
		String errMessage;
		List<String> nonUpdatableUUIDS = new ArrayList<String>();
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// With no session state or no current user an empty map is returned, so the client gets
		// neither a success nor an error key.
		HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(request);
		ApplicationState appState = ApplicationState.getCurrentInstance(requestWrapper);

		if (appState == null || appState.getCurrentUser() == null)
			return resultMap;
		User user = appState.getCurrentUser();
		if (LOG.isDebugEnabled())
			LOG.debug("user - " + user.getName());
		try {
			// The action must equal one of the three AccessType names exactly; anything else is
			// rejected before any diagram is loaded.
			if (AccessType.VIEW.getType().equals(action)
					|| AccessType.COMMENT.getType().equals(action)
					|| AccessType.EDIT.getType().equals(action)) {
				for (String uuid : uuids) {
					diagram = diagramService.getDiagram(uuid);
					if (diagram != null) {
						createdBy = diagram.getCreatedBy();
						// If the creator appears among the users, the whole diagram is skipped,
						// including its roles, and the uuid counts as not updatable.
						if (users != null && users.contains(createdBy)) {
							nonUpdatableUUIDS.add(uuid);
							errMessage = "Selected user "
									+ utilityService.getDisplayName(createdBy)
									+ " already has a owner permission for a Diagram "
									+ uuid + ".";
							LOG.error(errMessage);
							continue;
						}
						// A DiagramValidationException from this call ends the loop: later uuids
						// are not processed and the reply holds only the update error.
						diagramAccessService.updateAccessPermission(diagram,
								users, roles, action, user.getName());
					} else {
						// A missing diagram is counted in the same list as an owner conflict, so
						// it feeds the outcome below in the same way.
						nonUpdatableUUIDS.add(uuid);
						errMessage = "Diagram " + uuid + " doesnot exist.";
						LOG.error(errMessage);
					}
				}
				prepareAccessUpdateMessage(uuids, nonUpdatableUUIDS, resultMap);
			} else {
				errMessage = "Action " + action + " is not supported";
				LOG.error(errMessage);
				resultMap
						.put(Constants.ERROR_MESSAGE_KEY,
								new WebModelerException(
										MessageCodes.DiagramCodes.EXCEPTION_ACTION_NOT_SUPPORTED,
										errMessage, new Object[] { action })
										.getLocalisedErrorMessage(
												messageSource,
												LocaleContextHolder.getLocale()));
			}
		} catch (DiagramValidationException e) {
			String errorMessage = "Error while updating access permission of diagram ";
			LOG.error(errorMessage, e);
			resultMap
					.put(Constants.ERROR_MESSAGE_KEY,
							new WebModelerException(
									MessageCodes.DiagramCodes.EXCEPTION_UPDATE_PERMISSION_DIAGRAM,
									errorMessage, e, new Object[] {}).getLocalisedErrorMessage(
									messageSource,
									LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Picks the reply from the two counts. None skipped gives success, which includes an empty
	 * uuid list. All skipped gives the already-owner error, even when the skips came from missing
	 * diagrams. Some skipped gives partial success under the success key. For example, with 3
	 * uuids, 1 skipped gives partial success and 3 skipped give the owner error.
	 */
	private void prepareAccessUpdateMessage(List<String> uuids,
			List<String> nonUpdatableUUIDS, Map<String, Object> resultMap) {
		String errMessage;
		if (nonUpdatableUUIDS.isEmpty()) {
			resultMap
					.put(Constants.SUCCESS_MESSAGE_KEY,
							CommonUtils
									.getMessageResourceString(
											messageSource,
											MessageCodes.DiagramCodes.SUCCESS_UPDATE_PERMISSION_DIAGRAM,
											new Object[] {},
											LocaleContextHolder.getLocale()));
		} else if (nonUpdatableUUIDS.size() == uuids.size()) {
			errMessage = "Selected user  already has an owner permission";
			resultMap
					.put(Constants.ERROR_MESSAGE_KEY,
							new WebModelerException(
									MessageCodes.DiagramCodes.EXCEPTION_ALREADY_OWNER,
									errMessage, new Object[] {})
									.getLocalisedErrorMessage(messageSource,
											LocaleContextHolder.getLocale()));
		} else if (nonUpdatableUUIDS.size() < uuids.size()) {
			resultMap
					.put(Constants.SUCCESS_MESSAGE_KEY,
							CommonUtils
									.getMessageResourceString(
											messageSource,
											MessageCodes.DiagramCodes.PARTIAL_UPDATE_PERMISSION_DIAGRAM,
											new Object[] {},
											LocaleContextHolder.getLocale()));
		}
	}
}
