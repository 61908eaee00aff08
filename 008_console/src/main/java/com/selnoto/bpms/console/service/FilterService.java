/*
 * Manages a user's saved instance filters: listing them, loading one for editing, building a blank
 * form, creating, updating and deleting. Reads go through filterDao, scoped by user name, and are
 * combined with the state list from stateDao and the process groups from ProcessHelper.
 * FilterHelper then turns them into UI models. Writes first validate the dates, then build a
 * Filter in prepareFilter, which attaches the selected states and processes. They save or update
 * inside a transaction that rolls back on BPMSConsoleException. Database errors are translated
 * into BPMSConsoleException with a message key per operation.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.dao.IFilterDao;
import com.selnoto.bpms.console.dao.IStateDao;
import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.service.helper.FilterHelper;
import com.selnoto.bpms.console.service.helper.ProcessHelper;
import com.selnoto.bpms.console.service.model.FilterIdentity;
import com.selnoto.bpms.console.service.model.FilterProcessResponse;
import com.selnoto.bpms.console.service.model.FilterResponse;
import com.selnoto.bpms.console.service.model.FilterStateResponse;
import com.selnoto.bpms.console.service.model.ProcessGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service class for filters.
 *
 */
@Service("console.filterService")
public class FilterService {

	/**
	 * DAO for loading, saving, updating and deleting filters, always looked up together with the
	 * owning user name.
	 */
	@Autowired
	@Qualifier("console.filterDao")
	private IFilterDao filterDao;

	/**
	 * Supplies the full list of process states offered on the filter form.
	 */
	@Autowired
	@Qualifier("console.stateDao")
	private IStateDao stateDao;

	/**
	 * Converts between stored Filter entities and the response models used by the UI, and
	 * validates input.
	 */
	@Autowired
	@Qualifier("console.filterHelper")
	private FilterHelper filterHelper;

	/**
	 * Supplies the full list of process groups, used to present and resolve process selections.
	 */
	@Autowired
	@Qualifier("console.processHelper")
	private ProcessHelper processHelper;

	/**
	 * Fetches list of all filters of the given user
	 * 
	 * @return
	 * @throws BPMSConsoleException
	 */
	public List<FilterIdentity> getFilters(String userName, boolean isProcess) throws BPMSConsoleException {
		List<Filter> filters = null;
		try {
			// Only DataAccessException is translated here. Other runtime exceptions from the DAO
			// reach the caller unwrapped.
			filters = filterDao.getFilters(userName, isProcess);
		} catch (DataAccessException e) {
			throw new BPMSConsoleException("exception.get.list.filters", "Error during database operation while querying for all the filters", e);
		}
		// The stored filters are reshaped into identity entries suitable for a drop-down.
		return filterHelper.prepareModelForFilterDropDown(filters);
	}

	/**
	 * Fetches the details for a selected filter.
	 * 
	 * @param filterId
	 * @param userName
	 * @return
	 * @throws BPMSConsoleException
	 */
	public Map<String, Object> getFilter(int filterId, String userName) throws BPMSConsoleException {
		Map<String, Object> filterDetails = new HashMap<String, Object>();
		Filter filter = null;
		List<State> states = null;
		List<ProcessGroup> processGroups = null;
		try {
			// The lookup is keyed by both id and user, so an id that belongs to another user
			// yields null and is reported as not present below.
			filter = filterDao.getFilter(filterId, userName);
		} catch (DataAccessException e) {
			throw new BPMSConsoleException("exception.get.filter", "Error while querying filter with id:" + filterId, e, filterId);
		}
		if (filter == null) {
			// A missing filter is an error here, unlike getSelectedFilter, which returns null.
			throw new BPMSConsoleException("exception.get.filter", "Filter with id:" + filterId + " is not present", filterId);
		}

		try {
			states = stateDao.getStates();
		} catch (DataAccessException e) {
			throw new BPMSConsoleException("exception.get.list.states", "Error during database operation while querying for process states", e);
		}

		try {
			// Any exception from the process lookup, not just database ones, is wrapped with the
			// process-list key.
			processGroups = processHelper.fetchAllProcessList();
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.fetch.list.processes", "Error while fetching list of processes", e);
		}

		// The state and process models are built from the full catalogs together with the loaded
		// filter.
		List<FilterStateResponse> filterStateResponses = filterHelper.prepareModelForFilterStates(
				states, filter);
		List<FilterProcessResponse> filterProcessResponses = filterHelper.prepareModelForFilterProcesses(
				processGroups, filter);

		filterDetails.put("filter", filterHelper.prepareModelForFilter(filter));
		filterDetails.put("filter_state", filterStateResponses);
		filterDetails.put("filter_process", filterProcessResponses);

		return filterDetails;
	}

	/**
	 * Fetches all necessary data to prepare a model for UI to create a new
	 * filter
	 * 
	 * @return
	 * @throws BPMSConsoleException
	 */
	public Map<String, Object> getEmptyFilter() throws BPMSConsoleException {
		Map<String, Object> filterDetails = new HashMap<String, Object>();
		// A new, unfilled response object acts as the blank filter for the creation form.
		FilterResponse filter = new FilterResponse();
		List<State> states = null;
		List<ProcessGroup> processGroups = null;
		try {
			states = stateDao.getStates();
		} catch (DataAccessException e) {
			throw new BPMSConsoleException("exception.get.list.states", "Error during database operation while querying for process states", e);
		}

		try {
			processGroups = processHelper.fetchAllProcessList();
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.fetch.list.processes", "Error while fetching list of processes", e);
		}

		filterDetails.put("filter", filter);
		// These one-argument helper overloads take no filter, so the models are built from the
		// catalogs alone.
		filterDetails.put("filter_state", filterHelper.prepareModelForFilterStates(states));
		filterDetails.put("filter_process", filterHelper.prepareModelForFilterProcesses(processGroups));

		return filterDetails;
	}

	/**
	 * Adds on a new filter with all the properties passed on.
	 * 
	 * @param userName
	 * @param filterResponse
	 * @param selectedProcessIds
	 * @param selectedStateIds
	 * @throws BPMSConsoleException
	 */
	@Transactional(rollbackFor = BPMSConsoleException.class, readOnly = false)
	public void createFilter(String userName, FilterResponse filterResponse, List<String> selectedProcessIds, List<Integer> selectedStateIds) throws BPMSConsoleException {
		try {
			// Dates are validated before any database work, so invalid input fails without
			// touching the DAO.
			filterHelper.validateDateFields(filterResponse);
			Filter filter = prepareFilter(userName, filterResponse,
					selectedProcessIds, selectedStateIds);
			filterDao.save(filter);
		} catch (DataAccessException e) {
			throw new BPMSConsoleException("exception.save.filter", "Error during database operation while creating filter with name:" + filterResponse.getName(), e, filterResponse.getName());
		} catch (BPMSConsoleException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is turned into a BPMSConsoleException, which keeps the rollback
			// rule in force.
			throw new BPMSConsoleException("exception.default", "Error while creating filter with name:" + filterResponse.getName(), e, filterResponse.getName());
		}
	}

	/**
	 * Updates filter entry. Update is implemented as 'delete' and 'insert'.
	 * 
	 * @param filterId
	 * @param userName
	 * @param filterResponse
	 * @param selectedProcessIds
	 * @param selectedStateIds
	 * @throws BPMSConsoleException
	 */
	@Transactional(rollbackFor = BPMSConsoleException.class, readOnly = false)
	public int updateFilter(int filterId, String userName, FilterResponse filterResponse, List<String> selectedProcessIds, List<Integer> selectedStateIds) throws BPMSConsoleException {
		try {
			filterHelper.validateDateFields(filterResponse);
			Filter filter = prepareFilter(userName, filterResponse,	selectedProcessIds, selectedStateIds);
			// The stored filter takes over the new values and selections under its own id (its old
			// selections are removed), so callers keep referring to the same filter after an update.
			filter.setId(filterId);
			// The ownership check runs after prepareFilter, so the process list is already fetched
			// even when the filter turns out to be missing.
			Filter oldFilter = filterDao.getFilter(filterId, userName);
			// Only this user's filter is replaced. In one transaction: if the update fails, the
			// wrapped exception triggers a rollback and the old filter is kept.
			if (oldFilter == null) {
				// Thrown inside the try, this is caught by the BPMSConsoleException branch and
				// reaches the caller with its not-present key.
				throw new BPMSConsoleException("exception.get.filter", "Filter with id:" + filterId + " is not present", filterId);
			}
			filterDao.update(filter);
			// The result is the id passed in, since it was set on the filter before the update.
			return filter.getId();
		} catch (DataAccessException e) {
			throw new BPMSConsoleException("exception.update.filter", "Error during database operation while updating filter with name:" + filterResponse.getName(), e, filterResponse.getName());
		} catch (BPMSConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.default", "Error while updating filter with name:" + filterResponse.getName(), e, filterResponse.getName());
		}
	}

	/**
	 * 
	 * @param filterId
	 * @param userName
	 * @throws BPMSConsoleException
	 */
	@Transactional(rollbackFor = BPMSConsoleException.class, readOnly = false)
	public String deleteFilter(int filterId, String userName) throws BPMSConsoleException {
		// It stays null when the user has no filter with this id. Nothing is then deleted, no
		// error is raised, and null is returned.
		String filterName = null;
		try {
			Filter filter = filterDao.getFilter(filterId, userName);
			if (filter != null) {
				filterName = filter.getName();
				filterDao.deleteFilter(filter);
			}
			return filterName;
		} catch (DataAccessException e) {
			// The name is still null in the message if the lookup itself fails.
			throw new BPMSConsoleException("exception.delete.filter", "Error during database operation while deleting filter with name:" + filterName, e, filterName);
		}
		

	}

	/**
	 * This method prepares filter data model from the incoming model objects.
	 * 
	 * @param userName
	 * @param filterResponse
	 * @param selectedProcessIds
	 * @param selectedStateIds
	 * @return
	 * @throws Exception
	 */
	private Filter prepareFilter(String userName, FilterResponse filterResponse, List<String> selectedProcessIds, List<Integer> selectedStateIds) throws Exception {
	
			// The helper builds the entity from the submitted fields. The user name is set
			// afterwards, and it ties the filter to its owner.
			Filter filter = filterHelper
					.prepareDataModelForFilter(filterResponse);
			filter.setUserName(userName);
		
		List<ProcessGroup> processGroups = null;
		try {
			// The full process list is needed to resolve the selected process ids into
			// FilterProcess entries.
			processGroups = processHelper.fetchAllProcessList();
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.fetch.list.processes", "Error while fetching list of processes", e);
		}
		// Each selected state entry is linked to the filter being built.
		List<FilterState> selectedStates = filterHelper
				.getSelectedStates(selectedStateIds, filter);
		List<FilterProcess> selectedProcesses = filterHelper
				.getSelectedProcesses(selectedProcessIds, processGroups, filter);

		filter.setSelectedStates(selectedStates);
		// The all-states flag is cleared only when at least one state is selected. With a null or
		// empty selection, it keeps the value given by prepareDataModelForFilter.
		if (filter.getSelectedStates() != null
				&& filter.getSelectedStates().size() > 0) {
			filter.setAllStates(false);
		}
		filter.setSelectedProcesses(selectedProcesses);
		// Same rule for processes: any selected process switches the all-processes flag off.
		if (filter.getSelectedProcesses() != null
				&& filter.getSelectedProcesses().size() > 0) {
			filter.setAllProcesses(false);
		}
		
		return filter;
	}
	
	/**
	 * 
	 * @param filterId
	 * @param userName
	 * @return
	 * @throws BPMSConsoleException 
	 */
	public Filter getSelectedFilter(int filterId, String userName) throws BPMSConsoleException {
		Filter  filter = null;
		try {
			// Returns null when no filter with this id belongs to the user. InstanceService relies
			// on this to list instances without a filter.
			filter = filterDao.getFilter(filterId, userName);
		} catch (DataAccessException e) {
			throw new BPMSConsoleException("exception.get.filter", "Error while querying filter with id:" + filterId, e, filterId);
		}
		return filter;
	}
	
	/**
	 * 
	 * @param stateName
	 * @return
	 */
	public State getState(String stateName) {
		// The lookup is passed straight to the DAO with no exception translation.
		return stateDao.getState(stateName);
	}
	
}
