/*
 * Converts filters between persisted entities and the response models behind the filter form,
 * mostly by delegating to ConverterUtil. Submitted process and state ids become FilterProcess and
 * FilterState links bound to a Filter. When a filter is shown, its stored selections mark the
 * matching entries in the full process and state lists. The state DAO is used only to resolve
 * selected state ids, and validateDateFields checks the four date inputs.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.dao.IStateDao;
import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.service.model.FilterIdentity;
import com.selnoto.bpms.console.service.model.FilterProcessResponse;
import com.selnoto.bpms.console.service.model.FilterResponse;
import com.selnoto.bpms.console.service.model.FilterStateResponse;
import com.selnoto.bpms.console.service.model.ProcessGroup;
import com.selnoto.bpms.console.utils.ConverterUtil;
import com.selnoto.bpms.console.utils.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component( "console.filterHelper" )
public class FilterHelper {

    @Autowired
    @Qualifier("console.stateDao")
    private IStateDao stateDao;

    public List<FilterIdentity> prepareModelForFilterDropDown(List<Filter> filters) {
        return ConverterUtil.convertFiltersToFilterIdentity(filters);
    }
    
    public FilterResponse prepareModelForFilter(Filter filter) {
        return ConverterUtil.convertFilterToFilterResponse(filter);
    }

    public List<FilterStateResponse> prepareModelForFilterStates(List<State> states) {
        return ConverterUtil.convertStatesToFilterStateResponse(states);
    }

    public List<FilterProcessResponse> prepareModelForFilterProcesses(List<ProcessGroup> processGroups) {
        return ConverterUtil.convertProcGroupsToFilterProcResponses(processGroups);
    }

    public Filter prepareDataModelForFilter(FilterResponse filterResponse) {
        return ConverterUtil.convertFilterResponseToFilter(filterResponse);
    }

    /**
     * Only ids that match a known process group produce links, so unknown ids are dropped. A null
     * id list gives an empty result.
     */
    public List<FilterProcess> getSelectedProcesses( List<String> selectedProcessIds, List<ProcessGroup> processGroups, Filter filter ) throws BPMSConsoleException {
        List<FilterProcess> selectedProcesses = new ArrayList<FilterProcess>();
        if (selectedProcessIds != null) {
            for (ProcessGroup processGroup : processGroups) {
                if (selectedProcessIds.contains(processGroup.getPid())) {
                    FilterProcess filterProcess = new FilterProcess(filter, processGroup.getPid());
                    selectedProcesses.add(filterProcess);
                }
            }
        }
        return selectedProcesses;
    }

    public List<FilterState> getSelectedStates( List<Integer> selectedStateIds, Filter filter ) throws BPMSConsoleException {
        List<FilterState> selectedStates = new ArrayList<FilterState>();
        List<State> states = null;

        try {
            // States are loaded before the null check, so a database error is raised even when no
            // state ids were submitted.
            states = stateDao.getStates();
        } catch (DataAccessException e) {
            throw new BPMSConsoleException("exception.get.list.states", 
                    "Error during database operation while querying for process states", e);
        }

        // One FilterState is built for each known state whose id was selected. Unknown ids are
        // ignored.
        if (selectedStateIds != null) {
            for (State state : states) {
                if (selectedStateIds.contains(state.getId())) {
                    FilterState filterState = new FilterState(filter, state);
                    selectedStates.add(filterState);
                }
            }
        }
        return selectedStates;        
    }

    public List<FilterProcessResponse> prepareModelForFilterProcesses(List<ProcessGroup> processGroupModels, Filter filter) {
        List<FilterProcessResponse> filterProcessResponses = ConverterUtil.convertProcGroupsToFilterProcResponses(processGroupModels);
        // When the filter covers all processes, no entry is marked selected.
        if (!filter.isAllProcesses()) {
            List<String> selectedProcessIds = getProcessIds(filter.getSelectedProcesses());
            for (FilterProcessResponse filterProcessResponse : filterProcessResponses) {
                // A response entry is marked when its id equals the name of one of the filter's
                // stored processes.
                if (selectedProcessIds.contains(filterProcessResponse.getId())) {
                    filterProcessResponse.setSelected(true);
                }
            }
        }
        return filterProcessResponses;
    }

    private List<String> getProcessIds(Collection<FilterProcess> filterProcesses) {
        List<String> processIds = new ArrayList<String>();
        for (FilterProcess filterProcess : filterProcesses) {
            processIds.add(filterProcess.getName());
        }
        return processIds;
    }

    public List<FilterStateResponse> prepareModelForFilterStates(List<State> states, Filter filter) {
        List<FilterStateResponse> filterStateResponses = ConverterUtil.convertStatesToFilterStateResponse(states);
        // When the filter covers all states, nothing is marked. Otherwise entries whose id belongs
        // to a stored state are marked.
        if (!filter.isAllStates()) {
            List<Integer> selectedStateIds = getStateIds(filter.getSelectedStates());
            for (FilterStateResponse filterStateResponse : filterStateResponses) {
                if (selectedStateIds.contains(filterStateResponse.getId())) {
                    filterStateResponse.setSelected(true);
                }
            }
        }
        return filterStateResponses;
    }

    private List<Integer> getStateIds(Collection<FilterState> filterStates) {
        List<Integer> statesIds = new ArrayList<Integer>();
        for (FilterState filterState : filterStates) {
            // Each FilterState must hold a non-null State, or getId fails here.
            State state = filterState.getState();
            statesIds.add(state.getId());
        }
        return statesIds;
    }
    
    /**
     * The dates are checked in this order, and the first invalid one stops validation with its
     * field key.
     */
    public void validateDateFields( FilterResponse filterResponse ) throws BPMSConsoleException {
        ValidationUtil.validateDate("date_create_before", filterResponse.getCreatedBefore());
        ValidationUtil.validateDate("date_create_after", filterResponse.getCreatedAfter());
        ValidationUtil.validateDate("date_last_active_before", filterResponse.getLastActiveBefore());
        ValidationUtil.validateDate("date_last_active_after", filterResponse.getLastActiveAfter());
    }

}
