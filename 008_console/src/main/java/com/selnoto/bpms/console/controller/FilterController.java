/*
 * Exposes the /filters endpoints that let the session user list, read, create, update and delete
 * filters through FilterService, and fetch an empty template. Each handler except getNewFilter
 * reads the user name from the APPLICATION_STATE session attribute, makes one service call and
 * returns a map. That map holds either the service data or, on BPMSConsoleException, an
 * error_message localised for the request locale. Create and update first unmarshal the JSON in
 * the "filter" parameter into FilterResponse, then pass it to the service with the optional state
 * and process lists. Both reply with a success_message naming the filter.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.FilterService;
import com.selnoto.bpms.console.service.model.FilterIdentity;
import com.selnoto.bpms.console.service.model.FilterResponse;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.JsonUtil;
import com.selnoto.bpms.console.utils.SessionAttribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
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
@RequestMapping("/filters")
public class FilterController {

	private static final Logger logger = Logger.getLogger(FilterController.class);

	/**
	 * Obtain implementation of filterService interface
	 */
	@Autowired
	@Qualifier("console.filterService")
	private FilterService filterService;

	/**
	 * Resolves BPMSConsoleException messages and success keys into text for the request's locale.
	 */
	@Autowired
	@Qualifier("console.messageSource")
	private ResourceBundleMessageSource messageSource;

	/**
	 * Returns data of all the available filters for either processes or tasks.
	 * 
	 * @param isProcess
	 *            isProcess a boolean to represent whether list of all filters
	 *            need to be obtained for processes or tasks
	 * @return the map of filter data for all available filters against key
	 *         "filter"
	 */
	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getAllFilters(@RequestParam(value = "isProcess", required = false) boolean isProcess,
			@SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		String userName = CommonUtils.getUserName(applicationState);

		List<FilterIdentity> filters = null;
		try {
			// isProcess is passed straight to the service to choose between process and task
			// filters. The returned list goes out under "filter" unchanged, so a null from the
			// service is sent as null.
			filters = this.filterService.getFilters(userName, isProcess);
		} catch (BPMSConsoleException bce) {
			logger.error("Error while getting data for all the filters", bce);
			// A fresh map is created so the error response carries only error_message.
			resultMap = new HashMap<String, Object>();
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		resultMap.put("filter", filters);
		return resultMap;
	}

	/**
	 * Returns data of a filter based on the passed filterId
	 * 
	 * @param filterId
	 *            the filter id requested from client
	 * @return the map of filter data, otherwise a map with "error_message" if
	 *         not able to obtain the filter data
	 */
	@RequestMapping(value = "/{filterId}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getFilter(@PathVariable("filterId") int filterId, @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

		Map<String, Object> resultMap = null;
		String userName = CommonUtils.getUserName(applicationState);
		// filterId is bound from the path as an int, so a non-numeric segment fails conversion
		// before this method runs.
		logger.debug("Filter Id received to fetch filter details:" + filterId);

		try {
			// On success the service's own map is the response body, unwrapped, so its keys are
			// whatever the service built.
			return resultMap = this.filterService.getFilter(filterId, userName);
		} catch (BPMSConsoleException bce) {
			logger.error("Error while getting data for filter Id:" + filterId, bce);
			resultMap = new HashMap<String, Object>();
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	/**
	 * Returns template of an empty filter
	 * 
	 * @return the map of empty filter data, otherwise a map with
	 *         "error_message"
	 */
	@RequestMapping(value = "/new", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getNewFilter() {

		// This initial map is discarded on both paths: the service map replaces it on success and
		// a new map replaces it on failure.
		Map<String, Object> resultMap = new HashMap<String, Object>();

		try {
			return resultMap = this.filterService.getEmptyFilter();
		} catch (BPMSConsoleException bce) {
			logger.error("Error while getting data for empty filter request", bce);
			resultMap = new HashMap<String, Object>();
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	@RequestMapping(method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> createFilter(@RequestParam("filter") String uiFilter,

	@RequestParam(value = "filter_state[]", required = false) List<Integer> uiFilterStates, @RequestParam(value = "filter_process[]", required = false) List<String> uiFilterProcesses, @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		String userName = CommonUtils.getUserName(applicationState);
		logger.debug("Filter data received for creation:" + uiFilter);
		logger.debug("Filter States received for creation:" + uiFilterStates);
		logger.debug("Filter Processes received for creation:" + uiFilterProcesses);

		FilterResponse filter = null;
		try {
			// Unlike updateFilter, any other exception from unmarshalling is also caught here. Its
			// raw, unlocalised message becomes error_message.
			filter = (FilterResponse) JsonUtil.unMarshalJson(uiFilter, FilterResponse.class);
		} catch (BPMSConsoleException bce) {
			logger.error(bce.getErrorMessage(), bce);
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultMap.put("error_message", e.getMessage());
			return resultMap;
		}

		try {
			// The state and process lists are null when their parameters are absent, since both
			// are optional. State values are bound as Integers, so a non-integer entry fails
			// binding before the method runs.
			filterService.createFilter(userName, filter, uiFilterProcesses, uiFilterStates);
		} catch (BPMSConsoleException bce) {
			logger.error(bce.getErrorMessage(), bce);
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		// The name comes from the submitted JSON, not from anything the service returned.
		resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.create.filter", new Object[] { filter.getName() }, LocaleContextHolder.getLocale()));
		return resultMap;
	}

	@RequestMapping(value = "/{filterId}", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> updateFilter(@PathVariable("filterId") int filterId, @RequestParam("filter") String uiFilter, @RequestParam(value = "filter_state[]", required = false) List<Integer> uiFilterStates, @RequestParam(value = "filter_process[]", required = false) List<String> uiFilterProcesses, @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		String userName = CommonUtils.getUserName(applicationState);
		logger.debug("Filter Id received for updation:" + filterId);
		logger.debug("Filter data received for updation:" + uiFilter);
		logger.debug("Filter States received for updation:" + uiFilterStates);
		logger.debug("Filter Processes received for updation:" + uiFilterProcesses);

		FilterResponse filter = null;
		try {
			// Only BPMSConsoleException is caught here; any other unmarshalling exception
			// propagates out of the handler.
			filter = (FilterResponse) JsonUtil.unMarshalJson(uiFilter, FilterResponse.class);
		} catch (BPMSConsoleException bce) {
			logger.error(bce.getErrorMessage(), bce);
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}

		try {
			// The id the service returns is stored under "filter", so a successful reply carries
			// both "filter" and success_message.
			int updatedFilterId = filterService.updateFilter(filterId, userName, filter, uiFilterProcesses, uiFilterStates);
			resultMap.put("filter", updatedFilterId);
		} catch (BPMSConsoleException bce) {
			logger.error(bce.getErrorMessage(), bce);
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		// As in createFilter, the message names the filter as the client sent it.
		resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.update.filter", new Object[] { filter.getName() }, LocaleContextHolder.getLocale()));
		return resultMap;
	}

	@RequestMapping(value = "/{filterId}", method = RequestMethod.DELETE)
	@ResponseBody
	public Map<String, Object> deleteFilter(@PathVariable("filterId") int filterId, @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		String userName = CommonUtils.getUserName(applicationState);
		logger.debug("Filter Id received for deletion:" + filterId);

		String filterName = null;
		try {
			// The service returns the deleted filter's name, since the request carries only the id
			// and the success message needs the name.
			filterName = filterService.deleteFilter(filterId, userName);
		} catch (BPMSConsoleException bce) {
			logger.error(bce.getErrorMessage(), bce);
			resultMap.put("error_message", bce.getLocalisedErrorMessage(this.messageSource, LocaleContextHolder.getLocale()));
			return resultMap;
		}
		resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.delete.filter", new Object[] { filterName }, LocaleContextHolder.getLocale()));
		return resultMap;
	}
}
