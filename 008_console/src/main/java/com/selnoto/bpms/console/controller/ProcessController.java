/*
 * Serves the /processes HTTP API of the console: paged listing, details, operations, instances,
 * resources, exposed services, start events, images, activity summaries, and bulk activate and
 * retire. Every handler delegates to ProcessService and returns a map rendered as the body or, for
 * images, raw bytes with headers. Handlers that take a single process id pass it through
 * CommonUtils.normalizeString before the service sees it. A BPMSConsoleException is logged and
 * becomes a localised error_message entry, or a 500 text body for images. Activate and retire pass
 * the client's singleLogin cookie on, then compare requested and successful process groups to pick
 * a full, partial or total-failure message.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Page;
import com.selnoto.bpms.console.service.ProcessService;
import com.selnoto.bpms.console.service.model.InstanceData;
import com.selnoto.bpms.console.service.model.Operation;
import com.selnoto.bpms.console.service.model.ProcessDetails;
import com.selnoto.bpms.console.service.model.ProcessGroup;
import com.selnoto.bpms.console.service.model.ProcessInstanceSummary;
import com.selnoto.bpms.console.service.model.ProcessStartEventDetails;
import com.selnoto.bpms.console.service.model.Resource;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.Constants;
import com.selnoto.bpms.console.utils.JsonUtil;
import com.selnoto.bpms.console.utils.SessionAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.ode.bpel.iapi.ProcessExposedService;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/processes")
public class ProcessController {

	private static final Logger logger = Logger.getLogger(ProcessController.class);

	@Autowired
	@Qualifier("console.processService")
	private ProcessService processService;

	/**
	 * Used for every localised message this controller returns, both error texts from exceptions
	 * and the activate and retire outcome texts.
	 */
	@Autowired
	@Qualifier("console.messageSource")
	private ResourceBundleMessageSource messageSource;

	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcesses(Page page, @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		String userName = CommonUtils.getUserName(applicationState);
		logger.debug(
				new StringBuilder().append("Pagination info for fetching processes:").append(page).toString());
		try {
			// Assigning, not copying, makes the service's own map the response. If the service
			// throws, resultMap is still the empty map from above.
			resultMap = processService.getProcesses(page, userName);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * A GET to /processes that carries an id parameter lands here rather than in getProcesses,
	 * because the params condition makes this mapping more specific.
	 */
	@RequestMapping(method = RequestMethod.GET, params = { "id" })
	@ResponseBody
	public Map<String, Object> getProcess(@RequestParam(value = "id") String processId) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(new StringBuilder().append("Received process Id to fetch process details:").append(processId).toString());

		try {
			processId = CommonUtils.normalizeString(processId);
			ProcessDetails processDetails = processService.getProcess(processId);
			// The details are returned under the single key process.
			resultMap.put("process", processDetails);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * The id is a required query parameter, so a request without it is rejected by Spring before
	 * this runs.
	 */
	@RequestMapping(value = "/operations", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcessOperations(@RequestParam("id") String processId) {
		logger.debug(new StringBuilder().append("Received process Id to fetch process operations:").append(processId).toString());
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			processId = CommonUtils.normalizeString(processId);
			List<Operation> operations = processService.getOperations(processId);
			resultMap.put("operation", operations);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * The process parameter must be a JSON array of ProcessGroup objects. The token is the
	 * singleLogin cookie and falls back to "autoLogin" when the cookie is absent.
	 */
	@RequestMapping(value = "/activate", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> activateProcesses(@RequestParam(value = "process") String processes,
			@CookieValue(defaultValue = "autoLogin", value = "singleLogin", required = false) String token) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(new StringBuilder().append("Received process details to activate processes:").append(processes).toString());
		List<ProcessGroup> processGroups = null;
		List<ProcessGroup> successfulProcesses = null;
		try {
			// List.class plus ProcessGroup.class tells the JSON utility the element type. If
			// parsing fails, the handler returns before the service is ever called.
			processGroups = (List<ProcessGroup>) JsonUtil.unMarshalJson(processes, List.class, ProcessGroup.class);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		try {
			// The service returns the groups that were activated. This list, not an exception, is
			// how per-group failures are reported.
			successfulProcesses = processService.activateProcesses(processGroups, token);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		// The outcome messages are written into resultMap in place; the helper's return value is
		// not needed here.
		prepareActivateResponse(processGroups, resultMap, successfulProcesses);
		return resultMap;
	}

	/**
	 * Mirrors activateProcesses step for step, but calls the retire service method and uses the
	 * retire message keys.
	 */
	@RequestMapping(value = "/retire", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> retireProcesses(@RequestParam(value = "process") String processes,
			@CookieValue(defaultValue = "autoLogin", value = "singleLogin", required = false) String token) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(new StringBuilder().append("Received process details to retire processes:").append(processes).toString());
		List<ProcessGroup> processGroups = null;
		List<ProcessGroup> successfulProcesses = null;
		try {
			processGroups = (List<ProcessGroup>) JsonUtil.unMarshalJson(processes, List.class, ProcessGroup.class);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		try {
			// The returned list holds the groups that were retired; prepareRetireResponse compares
			// it with the request.
			successfulProcesses = processService.retireProcesses(processGroups, token);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		prepareRetireResponse(processGroups, resultMap, successfulProcesses);
		return resultMap;
	}

	/**
	 * Without a status parameter this mapping serves all instances of the process. The paging
	 * fields again come from request parameters.
	 */
	@RequestMapping(value = "/instances", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcessInstances(@RequestParam("id") String processId, Page page) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(
				new StringBuilder().append("Pagination info for fetching processes:").append(page).toString());
		logger.debug(new StringBuilder().append("Received process id to fetch process instances:").append(processId).toString());
		try {
			processId = CommonUtils.normalizeString(processId);
			InstanceData instanceData = processService.getInstances(processId, page);
			// The instance key holds one page of instances, and total holds the full count, so a
			// client can compute the number of pages.
			resultMap.put("instance", instanceData.getInstances());
			resultMap.put("total", instanceData.getTotalInstanceCount());
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Adding a status parameter routes the same path here instead, because the extra params
	 * condition is more specific. The status string goes to the service unchanged.
	 */
	@RequestMapping(value = "/instances", method = RequestMethod.GET, params = { "status" })
	@ResponseBody
	public Map<String, Object> getProcessInstancesWithStatus(@RequestParam(value = "id") String processId,
			@RequestParam(value = "status") String status, Page page) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(
				new StringBuilder().append("Pagination info for fetching processes:").append(page).toString());
		logger.debug(new StringBuilder().append("Received process id to fetch process instances:").append(processId).toString());
		logger.debug(new StringBuilder().append("Received status to fetch process instances:").append(status).toString());
		try {
			processId = CommonUtils.normalizeString(processId);
			InstanceData instanceData = processService.getInstances(processId, status, page);
			resultMap.put("instance", instanceData.getInstances());
			resultMap.put("total", instanceData.getTotalInstanceCount());
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	@RequestMapping(value = "/resources", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcessResources(@RequestParam("id") String processId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(new StringBuilder().append("Received process id to fetch process resources:").append(processId).toString());
		try {
			processId = CommonUtils.normalizeString(processId);
			List<Resource> resources = processService.getResources(processId);
			resultMap.put("resource", resources);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * The service receives the caller's own scheme, host and port as a base URL alongside the id.
	 */
	@RequestMapping(value = "/services", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcessServices(@RequestParam("id") String processId, HttpServletRequest request) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(new StringBuilder().append("Received process id to fetch process services:").append(processId).toString());
		String baseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
		try {
			processId = CommonUtils.normalizeString(processId);
			List<ProcessExposedService> processServices = processService.getProcessServices(processId, baseUrl);
			resultMap.put("services", processServices);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Unlike most handlers here, this one reads the id from a parameter named pid.
	 */
	@RequestMapping(value = "/startevent", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcessStartEvent(@RequestParam(value = "pid") String processId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(new StringBuilder().append("Received process id to fetch start event info:").append(processId).toString());
		try {
			processId = CommonUtils.normalizeString(processId);
			ProcessStartEventDetails processStartEventDetails = processService.getProcessStartEvent(processId);
			// The details are returned under start_event.
			resultMap.put("start_event", processStartEventDetails);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * The start event id comes from the path as a long, so a non-numeric segment fails binding
	 * before this method runs. The process id still arrives as the pid parameter.
	 */
	@RequestMapping(value = "/startevent/{id}/expression", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateStartEventExpression(@PathVariable("id") long id,
			@RequestParam(value = "expressionType") String expressionType, @RequestParam(value = "expression") String expression,
			@RequestParam(value = "pid") String processId) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug("Received startEventId: " + id + ", expressionType: " + expressionType + ", expression: " + expression + ", pid: " + processId
				+ " to update start event");
		try {
			processId = CommonUtils.normalizeString(processId);
			String response = processService.updateStartEventExpression(id, expressionType, expression, processId);
			// The service's string result is passed back as the success text as-is, not resolved
			// through the message source.
			resultMap.put("success_message", response);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * The imageType path segment selects both the image the service renders and the Content-Type
	 * header, looked up in Constants.contentTypeMap.
	 */
	@RequestMapping(value = "/images/{imageType}", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<byte[]> getProcessImage(@RequestParam(value = "id") String processId, @PathVariable(value = "imageType") String imageType) {

		logger.debug(new StringBuilder().append("Received process id to fetch process image:").append(processId).toString());
		logger.debug(new StringBuilder().append("Received image type to fetch process image:").append(imageType).toString());
		HttpHeaders headers = new HttpHeaders();
		byte[] imageData = null;
		try {
			processId = CommonUtils.normalizeString(processId);
			imageData = processService.getImage(processId, imageType);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			// On failure the body is the plain text "error_message:" followed by the localised
			// message. It is encoded with the platform default charset and sent as status 500 with
			// no Content-Type.
			String errorMessage = new StringBuilder().append("error_message:")
					.append(e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale())).toString();
			return new ResponseEntity<byte[]>(errorMessage.getBytes(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// The content type is looked up with the same imageType key that was sent to the service.
		String contentType = Constants.contentTypeMap.get(imageType);
		headers.add("Content-Type", contentType);
		return new ResponseEntity<byte[]>(imageData, headers, HttpStatus.OK);
	}

	/**
	 * Identical to getProcessImage except that a Content-Disposition attachment header is added,
	 * so a browser saves the image instead of showing it.
	 */
	@RequestMapping(value = "/images/{imageType}/export", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<byte[]> exportProcessImage(@RequestParam(value = "id") String processId, @PathVariable(value = "imageType") String imageType) {
		logger.debug(new StringBuilder().append("Received process id to export process image:").append(processId).toString());
		logger.debug(new StringBuilder().append("Received image type to export process image:").append(imageType).toString());
		HttpHeaders headers = new HttpHeaders();
		byte[] imageData = null;
		try {
			processId = CommonUtils.normalizeString(processId);
			imageData = processService.getImage(processId, imageType);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			String errorMessage = new StringBuilder().append("error_message:")
					.append(e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale())).toString();
			return new ResponseEntity<byte[]>(errorMessage.getBytes(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
		String contentType = Constants.contentTypeMap.get(imageType);
		headers.add("Content-Type", contentType);
		// The filename is the process name, a dot, then the image type; a process named Order
		// exported as svg gives "Order.svg". The name is fetched with the normalised id.
		headers.add("Content-Disposition",
				new StringBuilder().append("attachment ;filename=").append(processService.getProcessName(processId)).append(".").append(imageType)
						.toString());
		return new ResponseEntity<byte[]>(imageData, headers, HttpStatus.OK);
	}

	/**
	 * Returns the service's summary under activity_status_summary.
	 */
	@RequestMapping(value = "/activities/status", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getProcessActivityStatusSummary(@RequestParam("id") String processId) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		logger.debug(
				new StringBuilder().append("Received process id to fetch process image:").append(processId).toString());
		try {
			// The id is passed through normalizeString before it goes to the service.
			processId = CommonUtils.normalizeString(processId);
			ProcessInstanceSummary summary = processService.getProcessActivityStatusSummary(processId);
			resultMap.put("activity_status_summary", summary);
		} catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Sorts the retire outcome into one of three cases: none succeeded, some succeeded, or all
	 * succeeded. Groups are matched by pid, not by name. For example, if A, B and C are requested
	 * and A and C succeed, partial_success_message lists [A, C] and partial_failure_message lists
	 * [B].
	 */
	private Map<String, Object> prepareRetireResponse(List<ProcessGroup> processes, Map<String, Object> resultMap,
			List<ProcessGroup> successfulProcessGroups) {
		List<String> successfulProcessesIds = new ArrayList<String>();
		List<String> successfulProcesses = new ArrayList<String>();
		// Pids are collected for matching and names for the user-facing messages, so each list
		// keeps the service's order.
		for (ProcessGroup process : successfulProcessGroups) {
			successfulProcessesIds.add(process.getPid());
			successfulProcesses.add(process.getName());
		}
		// An empty success list counts as total failure. All requested names are logged, but the
		// user gets only a generic message.
		if (successfulProcessesIds == null || successfulProcessesIds.size() == 0) {
			List<String> failedProcesses = new ArrayList<String>();
			for (ProcessGroup process : processes) {
				failedProcesses.add(process.getName());
			}
			logger.error(new StringBuilder().append("Error while retiring process(es):").append(failedProcesses).toString());
			String errorMessage = CommonUtils.getMessageResourceString(messageSource, "exception.retire.all.failure", new Object[] {},
					LocaleContextHolder.getLocale());
			resultMap.put("error_message", errorMessage);
		} else {
			// Only a size mismatch triggers the partial branch. Requested groups whose pid is
			// missing from the successful pids are then reported as failed.
			if (successfulProcessesIds.size() != processes.size()) {
				List<String> unsuccessfulProcesses = new ArrayList<String>();
				for (ProcessGroup process : processes) {
					if (!successfulProcessesIds.contains(process.getPid())) {
						unsuccessfulProcesses.add(process.getName());
					}
				}
				// Each name list is a single message argument, so it renders through
				// List.toString, for example "[A, C]".
				resultMap.put("partial_success_message", CommonUtils.getMessageResourceString(messageSource, "partial.success.retire",
						new Object[] { successfulProcesses }, LocaleContextHolder.getLocale()));
				resultMap.put("partial_failure_message", CommonUtils.getMessageResourceString(messageSource, "partial.failure.retire",
						new Object[] { unsuccessfulProcesses }, LocaleContextHolder.getLocale()));
			} else {
				resultMap.put("success_message",
						CommonUtils.getMessageResourceString(messageSource, "success.retire", new Object[] {}, LocaleContextHolder.getLocale()));
			}
		}
		// This is the same map the caller passed in, now holding the chosen message entries.
		return resultMap;
	}

	/**
	 * Same three-way logic as prepareRetireResponse: pid matching, a size check for a partial
	 * outcome, and a generic error when nothing succeeded. Only the activate message keys and the
	 * log text differ.
	 */
	private Map<String, Object> prepareActivateResponse(List<ProcessGroup> processes, Map<String, Object> resultMap,
			List<ProcessGroup> successfulProcessGroups) {
		List<String> successfulProcessesIds = new ArrayList<String>();
		List<String> successfulProcesses = new ArrayList<String>();
		for (ProcessGroup process : successfulProcessGroups) {
			successfulProcessesIds.add(process.getPid());
			successfulProcesses.add(process.getName());
		}
		if (successfulProcessesIds == null || successfulProcessesIds.size() == 0) {
			List<String> failedProcesses = new ArrayList<String>();
			for (ProcessGroup process : processes) {
				failedProcesses.add(process.getName());
			}
			logger.error(new StringBuilder().append("Error while activating process(es):").append(failedProcesses).toString());
			String errorMessage = CommonUtils.getMessageResourceString(messageSource, "exception.activate.all.failure", new Object[] {},
					LocaleContextHolder.getLocale());
			resultMap.put("error_message", errorMessage);
		} else {
			// Differing counts mean that only some groups were activated. Each requested pid
			// absent from the successful set is reported by name.
			if (successfulProcessesIds.size() != processes.size()) {
				List<String> unsuccessfulProcesses = new ArrayList<String>();
				for (ProcessGroup process : processes) {
					if (!successfulProcessesIds.contains(process.getPid())) {
						unsuccessfulProcesses.add(process.getName());
					}
				}
				// Both partial messages are set together, so a client showing one should expect
				// the other.
				resultMap.put("partial_success_message", CommonUtils.getMessageResourceString(messageSource, "partial.success.activate",
						new Object[] { successfulProcesses }, LocaleContextHolder.getLocale()));
				resultMap.put("partial_failure_message", CommonUtils.getMessageResourceString(messageSource, "partial.failure.activate",
						new Object[] { unsuccessfulProcesses }, LocaleContextHolder.getLocale()));
			} else {
				resultMap.put("success_message",
						CommonUtils.getMessageResourceString(messageSource, "success.activate", new Object[] {}, LocaleContextHolder.getLocale()));
			}
		}
		return resultMap;
	}
}
