/*
 * Converts between the console's stored filter entities, the response objects sent to the UI, and
 * the Apache ODE management API types. Filter and state lists are mapped field by field into
 * response objects, and a FilterResponse is turned back into a new Filter together with its
 * properties. ODE process info is folded into a ProcessGroup with per-state instance counts. A
 * list of such groups can then be summed into one ProcessSummary, and ODE instance info becomes an
 * Instance. All methods are static and keep no state between calls.
 */
package com.selnoto.bpms.console.utils;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.service.model.FilterIdentity;
import com.selnoto.bpms.console.service.model.FilterProcessResponse;
import com.selnoto.bpms.console.service.model.FilterPropertyResponse;
import com.selnoto.bpms.console.service.model.FilterResponse;
import com.selnoto.bpms.console.service.model.FilterStateResponse;
import com.selnoto.bpms.console.service.model.Instance;
import com.selnoto.bpms.console.service.model.ProcessGroup;
import com.selnoto.bpms.console.service.model.ProcessSummary;

import java.util.ArrayList;
import java.util.List;

import org.apache.ode.bpel.pmapi.TCorrelationProperty;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TInstanceStatus;
import org.apache.ode.bpel.pmapi.TInstanceSummary;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.apache.ode.bpel.pmapi.TProcessStatus;
import org.apache.ode.utils.DOMUtils;

public class ConverterUtil {

    /**
     * A null list yields an empty list rather than null, and each Filter contributes only its id
     * and name, in input order.
     */
    public static List<FilterIdentity> convertFiltersToFilterIdentity(List<Filter> filters) {
        List<FilterIdentity> filterIdentities = new ArrayList<FilterIdentity>();
        if (filters != null) {
            for (Filter filter : filters) {
                FilterIdentity filterIdentity = new FilterIdentity(filter.getId(), filter
                        .getName());
                filterIdentities.add(filterIdentity);
            }
        }
        return filterIdentities;
    }

    /**
     * Copies the pid, name, version and package flag of each group; null input gives an empty
     * list.
     */
    public static List<FilterProcessResponse> convertProcGroupsToFilterProcResponses(
            List<ProcessGroup> processGroups) {
        List<FilterProcessResponse> filterProcesses = new ArrayList<FilterProcessResponse>();
        if (processGroups != null) {
            for (ProcessGroup processGroup : processGroups) {
                FilterProcessResponse filterProcess = new FilterProcessResponse(processGroup
                        .getPid(),
                        processGroup.getName(), processGroup.getVersion(), processGroup
                                .isPackage());
                filterProcesses.add(filterProcess);
            }
        }
        return filterProcesses;
    }

    /**
     * Unlike the list converters this has no null guard, so both the filter and its property
     * collection must be non-null. Each property id is narrowed to an int with intValue().
     */
    public static FilterResponse convertFilterToFilterResponse(Filter filter) {
        List<FilterPropertyResponse> filterPropertyResponses = new ArrayList<FilterPropertyResponse>();
        for (FilterProperty filterProperty : filter.getFilterProperties()) {
            FilterPropertyResponse filterPropertyResponse = new FilterPropertyResponse(
                    filterProperty.getId().intValue(), filterProperty.getName(), filterProperty
                            .getValue());
            filterPropertyResponses.add(filterPropertyResponse);
        }
        FilterResponse filterResponse = new FilterResponse(filter.getId(), filter.getName(), filter
                .getCreatedBefore(), filter.getCreatedAfter(), filter.getLastActiveBefore(), filter
                .getLastActiveAfter(), filter.getProcessState(), filter.isAllProcesses(), filter
                .isAllStates(), filter.getIsProcess(), filterPropertyResponses);
        return filterResponse;
    }

    /**
     * The response's id is not passed to the Filter constructor. The result is a new Filter built
     * only from the response's name, dates, state and flags.
     */
    public static Filter convertFilterResponseToFilter(FilterResponse filterResponse) {
        Filter filter = new Filter(filterResponse.getName(), filterResponse.getCreatedBefore(),
                filterResponse.getCreatedAfter(), filterResponse.getLastActiveBefore(),
                filterResponse.getLastActiveAfter(), filterResponse.getProcessState(),
                filterResponse.isAllProcesses(), filterResponse.isAllStates(), filterResponse
                        .getIsProcess());
        List<FilterProperty> filterProperties = new ArrayList<FilterProperty>();
        for (FilterPropertyResponse filterPropertyResponse : filterResponse
                .getFilterProperties()) {
            // Each property is linked back to the new filter, and setFilterProperties then closes
            // the loop so the filter and its properties refer to each other.
            FilterProperty filterProperty = new FilterProperty(filter, filterPropertyResponse
                    .getName(), filterPropertyResponse.getValue());
            filterProperties.add(filterProperty);
        }
        filter.setFilterProperties(filterProperties);
        return filter;
    }

    /**
     * Returns null unless the process info, its definition info and its process name are all
     * present. The parts read afterwards (properties, status, deployment info) are used without
     * null checks.
     */
    public static ProcessGroup convertTProcessInfoToProcessGroup(TProcessInfo processInfo) {
        if (processInfo != null && processInfo.getDefinitionInfo() != null
                && processInfo.getDefinitionInfo().getProcessName() != null) {
            String processName = processInfo.getDefinitionInfo().getProcessName().getLocalPart();
            for (TProcessProperties.Property prop : processInfo.getProperties().getPropertyList()) {
                // Each property named PATH adds its text and a colon in front of the name. For
                // example, process Order with PATH a/b becomes a/b:Order, and a second PATH
                // property would be placed in front of that.
                if (prop.getName().getLocalPart().equals("PATH")) {
                    processName = "" + DOMUtils.getTextContent(prop.getDomNode()) + ":"
                            + processName;
                }
            }
            long version = processInfo.getVersion();
            ProcessGroup processGroup = new ProcessGroup(processName, false, version, processInfo
                    .getPid());
            processGroup.setStatus(processInfo.getStatus().toString());

            processGroup.setPackageName(processInfo.getDeploymentInfo().getPackage());
            processGroup.setDeployer(processInfo.getDeploymentInfo().getDeployer());
            processGroup.setDeployTime(processInfo.getDeploymentInfo().getDeployDate().getTime());
            processGroup.setStartEventExists(processInfo.getStartEventExists());

            TInstanceSummary processInstanceSummary = processInfo.getInstanceSummary();
            if (processInstanceSummary != null) {
                // The failure count is set only when it is positive, so otherwise the group keeps
                // its initial value.
                if (processInstanceSummary.getFailures() != null
                        && processInstanceSummary.getFailures().getCount() > 0) {
                    processGroup.setFailureCount(processInstanceSummary.getFailures().getCount());
                }
                List<TInstanceSummary.Instances> instanceList = processInstanceSummary
                        .getInstancesList();
                // Counts are added rather than assigned, so several entries with the same state
                // accumulate. ERROR entries and any other state add nothing.
                for (TInstanceSummary.Instances instance : instanceList) {
                    TInstanceStatus.Enum state = instance.getState();
                    if (TInstanceStatus.ACTIVE.equals(state)) {
                        processGroup.setInProgressCount(processGroup.getInProgressCount()
                                + instance.getCount());
                    } else if (TInstanceStatus.SUSPENDED.equals(state)) {
                        processGroup.setSuspendedCount(processGroup.getSuspendedCount()
                                + instance.getCount());
                    } else if (TInstanceStatus.FAILED.equals(state)) {
                        processGroup.setFailedCount(processGroup.getFailedCount()
                                + instance.getCount());
                    } else if (TInstanceStatus.COMPLETED.equals(state)) {
                        processGroup.setCompletedCount(processGroup.getCompletedCount()
                                + instance.getCount());
                    } else if (TInstanceStatus.TERMINATED.equals(state)) {
                        processGroup.setTerminatedCount(processGroup.getTerminatedCount()
                                + instance.getCount());
                    } else if (TInstanceStatus.ERROR.equals(state)) {
                        // Instances in error state are not counted
                    }
                }
                // The total is the sum of the five counted states; it excludes ERROR and the
                // separate failure count. For example, 3 active, 1 suspended and 2 completed give
                // 6.
                processGroup.setInstanceCount(processGroup.getInProgressCount() + processGroup.getSuspendedCount()
                                + processGroup.getFailedCount() + processGroup.getTerminatedCount()
                                + processGroup.getCompletedCount());
            }
            return processGroup;
        }
        // Callers get null for process info that lacks a definition name and must handle that
        // case.
        return null;
    }

    /**
     * The list must be non-null, and each non-package group needs a non-null status for the
     * comparison below.
     */
    public static ProcessSummary convertProcessGroupsToProcessSummary(
            List<ProcessGroup> processGroups) {
        ProcessSummary processSummary = new ProcessSummary();
        for (ProcessGroup processGroup : processGroups) {
            // Package entries are skipped entirely, so they add to neither the process count nor
            // any instance count.
            if (!processGroup.isPackage()) {
                processSummary.setProcessesCount(processSummary.getProcessesCount() + 1);
                // Any status that is not exactly ACTIVE's string form counts as retired.
                if (processGroup.getStatus().equals(TProcessStatus.ACTIVE.toString())) {
                    processSummary.setActiveCount(processSummary.getActiveCount() + 1);
                } else {
                    processSummary.setRetiredCount(processSummary.getRetiredCount() + 1);
                }

                processSummary.setInProgressCount(processSummary.getInProgressCount()
                        + processGroup.getInProgressCount());
                processSummary.setSuspendedCount(processSummary.getSuspendedCount()
                        + processGroup.getSuspendedCount());
                processSummary.setFailedCount(processSummary.getFailedCount()
                        + processGroup.getFailedCount());
                processSummary.setCompletedCount(processSummary.getCompletedCount()
                        + processGroup.getCompletedCount());
                processSummary.setTerminatedCount(processSummary.getTerminatedCount()
                        + processGroup.getTerminatedCount());
                processSummary.setFailureCount(processSummary.getFailureCount()
                        + processGroup.getFailureCount());
            }
        }
        // Example: an active group with 3 in progress and a retired group with 2 completed give
        // processes 2, active 1, retired 1 and instances 5. Failure counts are summed separately
        // and are not part of this total.
        processSummary.setInstancesCount(processSummary.getInProgressCount()
                + processSummary.getSuspendedCount() + processSummary.getFailedCount()
                + processSummary.getTerminatedCount() + processSummary.getCompletedCount());
        return processSummary;
    }

    /**
     * Null input yields an empty list; only the id and name of each state are carried over.
     */
    public static List<FilterStateResponse> convertStatesToFilterStateResponse(List<State> states) {
        List<FilterStateResponse> uiStates = new ArrayList<FilterStateResponse>();
        if (states != null) {
            for (State state : states) {
                FilterStateResponse uiState = new FilterStateResponse(state.getId(), state.getName());
                uiStates.add(uiState);
            }
        }
        return uiStates;
    }

    /**
     * Status, process name and pid are read without null checks. Failures, start and last-active
     * times and correlation properties are treated as optional.
     */
    public static Instance convertTInstanceInfoToInstance(TInstanceInfo instanceInfo) {
        Instance instance = new Instance();
        instance.setIid(instanceInfo.getIid());
        // Both iState and status receive the same status string.
        instance.setiState(instanceInfo.getStatus().toString());
        instance.setStatus(instanceInfo.getStatus().toString());

        instance.setProcessName(instanceInfo.getProcessName().getLocalPart());
        instance.setProcessBpmName(instanceInfo.getProcessBpmName());
        instance.setProcessPackage(instanceInfo.getProcessPackage());
        instance.setProcessVersion(instanceInfo.getProcessVersion());
        if (instanceInfo.getFailures() != null) {
            instance.setFailures(instanceInfo.getFailures().getCount());
        }
        if (instanceInfo.getDtStarted() != null) {
            instance.setStarted(instanceInfo.getDtStarted().getTime());
        }
        if (instanceInfo.getDtLastActive() != null) {
            instance.setLastActive(instanceInfo.getDtLastActive().getTime());
        }
        // Version is derived from the pid text, while processVersion above comes straight from the
        // instance info.
        instance.setVersion(parseVersion(instanceInfo.getPid()));
        instance.setPid(instanceInfo.getPid());

        // The display state is looked up in Constants.INSTANCE_STATE_MAP by the ODE status value.
        instance.setState(Constants.INSTANCE_STATE_MAP.get(instanceInfo.getStatus()));
        if (instanceInfo.getCorrelationProperties() != null && instanceInfo.getCorrelationProperties().getCorrelationPropertyList() != null) {
            for (TCorrelationProperty prop : instanceInfo.getCorrelationProperties().getCorrelationPropertyList()) {
                // Keys are the properties' local names, so two properties with the same local name
                // leave only the last value.
                instance.getCorrelationProperties().put(prop.getPropertyName().getLocalPart(), prop.getStringValue());
            }
        }
        return instance;
    }

    /**
     * Returns the text after the last hyphen, so pid order-7 gives 7. Without a hyphen,
     * lastIndexOf gives -1 and the whole id is returned; a trailing hyphen gives an empty string.
     */
    private static String parseVersion(String processId) {
        int pos = processId.lastIndexOf("-");
        if (pos < (processId.length() - 1)) {
            String version = processId.substring(pos + 1);
            return version;
        }
        return "";
    }

}
