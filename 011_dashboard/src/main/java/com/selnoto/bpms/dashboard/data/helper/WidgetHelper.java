/*
 * Builds the data behind dashboard widgets from two back ends: the process-management API taken
 * from ServiceInstanceHolder, and task DAO connections opened from the injected factory. Callers
 * usually first turn UI parameters into query bounds, either a console Filter from one of the
 * getFilter builders or Dates from getTimeFilter. They then pass those bounds to a summary method
 * that runs the query and reshapes the rows into maps or sorted, size-limited lists. An inclusive
 * "until" day is moved forward one day, by formatBeforeDate or getTimeFilter, so that the whole
 * day is covered. Each task query opens its own connection and closes it in a finally block, and
 * most query methods wrap any failure in a DashboardException that carries a message key.
 */
package com.selnoto.bpms.dashboard.data.helper;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.service.model.Instance;
import com.selnoto.bpms.console.utils.FilterFormatter;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;
import com.selnoto.bpms.dashboard.data.ActivityAverageRunningTime;
import com.selnoto.bpms.dashboard.data.OngoingActivity;
import com.selnoto.bpms.dashboard.data.ProcessInstanceSummary;
import com.selnoto.bpms.dashboard.data.TaskSummary;
import com.selnoto.bpms.dashboard.data.UserTaskCompletionSummary;
import com.selnoto.bpms.dashboard.data.WsOpeartionResTime;
import com.selnoto.bpms.dashboard.data.util.ConverterUtil;
import com.selnoto.bpms.dashboard.exception.DashboardException;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.InstanceStatusCountDocument;
import org.apache.ode.bpel.pmapi.ProcessInfoCustomizer;
import org.apache.ode.bpel.pmapi.ProcessInfoListDocument;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TInstanceStatusCount;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.apache.ode.bpel.pmapi.TWsResponseTime;
import org.apache.ode.bpel.pmapi.TWsResponseTimeList;
import org.apache.ode.bpel.pmapi.WsResponseTimeListDocument;
import org.apache.ode.utils.DOMUtils;
import org.apache.ode.utils.ISO8601DateParser;
import org.selnoto.tempo.workflow.tms.server.dao.ITaskDAOConnection;
import org.selnoto.tempo.workflow.tms.server.dao.ITaskDAOConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Apart from the logger, the only field is the injected DAO factory. Every method builds its
 * result in local variables, so calls do not depend on each other or on their order.
 */
@Component("dashboard.widgetHelper")
public class WidgetHelper {

    private static final Logger _logger = LoggerFactory.getLogger(WidgetHelper.class);

    /**
     * Factory for task DAO connections, injected by Spring under this qualifier. Each task method
     * below opens a fresh connection from it and closes that connection in its finally block.
     */
    @Autowired
    @Qualifier("tms.taskDAOFactory")
    private ITaskDAOConnectionFactory taskDAOFactory;

    /**
     * Get the map of process name and Average Completion time for processes.
     * 
     * @param instances
     * @return Map<String, Long>
     */
    public Map<String, Long> calculateAverageCompletionTime(List<Instance> instances) {
        // avgTime first holds the summed duration in milliseconds for each "name(pid)" key, and
        // lengthOfProc holds how many instances were added to it. The second loop then turns each
        // sum into a mean. For example, two instances of Order with pid 7 that last 4000 and 6000
        // ms give a sum of 10000 and a count of 2, so Order(7) maps to 5000.
        Map<String, Long> avgTime = new HashMap<String, Long>();
        Map<String, Integer> lengthOfProc = new HashMap<String, Integer>();
        Set<String> procNames = new HashSet<String>();
        // The per-instance increment added to a key's count. Its value never changes.
        int inc = 1;

        for (int i = 0; i < instances.size(); i++) {
            Instance procSummaryModel = instances.get(i);
                        
            // Instances whose last active time equals their start time are
            // left out of the calculation.
            Long diffTime = procSummaryModel.getLastActive().getTime() - procSummaryModel.getStarted().getTime();

            if (diffTime != 0) {
                // Records every key that received a duration, so the second loop divides each key
                // exactly once.
                procNames.add(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")");
                // The first duration for a key seeds the sum and sets the count to 1.
                if (avgTime.get(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")") == null) {
                    avgTime.put(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")",
                                procSummaryModel.getLastActive().getTime() - procSummaryModel.getStarted().getTime());
                    lengthOfProc.put(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")", inc);
                } else {
                    // A later duration for the same key is added to the running sum, and the key's
                    // count is increased by one.
                    Long time = avgTime.get(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")");

                    avgTime.put(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")", time
                                    + (procSummaryModel.getLastActive().getTime() - procSummaryModel.getStarted().getTime()));
                    lengthOfProc.put(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")", inc + lengthOfProc.get(procSummaryModel.getProcessName() + "(" + procSummaryModel.getPid() + ")"));
                }

            }

        }

        // Replaces each sum with its integer mean, and long division truncates: durations of 3000
        // and 4001 ms give 7001 / 2 = 3500. Every key was given a count of at least 1, so the
        // division never divides by zero. An empty or all-zero input returns an empty map.
        for (Iterator<String> i = procNames.iterator(); i.hasNext();) {
            String procName = i.next();
            long length = lengthOfProc.get(procName);

            avgTime.put(procName, avgTime.get(procName) / length);
        }
        return avgTime;
    }

    /**
     * Returns process Summary
     * 
     * @param filter
     * @return
     */
    public Map<String, ProcessInstanceSummary> getProcessesSummary(Filter filter) throws DashboardException {
        // Keys take the form "[PATH:]processName[vN]", and only processes that have instances or
        // failures are put in.
        Map<String, ProcessInstanceSummary> processSummaryMap = new HashMap<String, ProcessInstanceSummary>();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        String filterString = FilterFormatter.format(filter, null);
        try {
            // A single listing call fetches every process that matches the formatted filter,
            // together with its summary properties.
            ProcessInfoListDocument processInfoListDocument = pmapi.listProcessesCustom(filterString, null, ProcessInfoCustomizer.SUMMARY_PROPERTIES);
            for (TProcessInfo process : processInfoListDocument.getProcessInfoList().getProcessInfoList()) {
                String processName;
                String packageName = process.getDeploymentInfo().getPackage();
                // Only element 1, the version, is used below. A version text that is not numeric
                // makes Long.parseLong throw, and the catch below turns that into a
                // DashboardException.
                Object[] packageAndVersion = resolvePackageAndVersion(packageName);
                processName = process.getDefinitionInfo().getProcessName().getLocalPart();
                // Each property whose local name is PATH puts its text content and a colon in
                // front of the name. For example, PATH "Sales" and process "Order" give
                // "Sales:Order", and a second PATH property would add a second prefix.
                for (TProcessProperties.Property prop : process.getProperties().getPropertyList()) {
                    if (prop.getName().getLocalPart().equals("PATH")) {
                        processName = "" + DOMUtils.getTextContent(prop.getDomNode()) + ":" + processName;
                    }
                }

                ProcessInstanceSummary processInstanceSummary = ConverterUtil.convertTProcessInfoToProcessInstanceSummary(process);
                // Processes with no instances and no failures are left out of the map entirely.
                if (processInstanceSummary.getInstancesCount() > 0 || processInstanceSummary.getFailureCount() > 0) {
                    // This gives a key such as "Sales:Order[v3]". If a later process produces the
                    // same key, it replaces the earlier entry.
                    processSummaryMap.put(processName + "[v" + packageAndVersion[1] + "]", processInstanceSummary);
                }
            }
        } catch (Exception e) {
            throw new DashboardException("exception.process.summary", "Error while getting process summary with filter", e);
        }

        return processSummaryMap;
    }

    /**
     * Return Filter Object
     * 
     * @param state
     * @param since
     * @param until
     * @param processIds
     * @param activeOnly
     * @return
     */
    public Filter getFilter(State state, String since, String until, List<String> processIds,
                            boolean activeOnly) throws DashboardException {

        // A null state means all states, and a null or empty processIds means all processes. since
        // is copied through as given. until is moved to the following day by formatBeforeDate,
        // which throws DashboardException if it cannot parse the value.
        Filter filter = new Filter();
        List<FilterState> states = new ArrayList<FilterState>();
        List<FilterProcess> processes = new ArrayList<FilterProcess>();

        // State for Process and Instances
        if (state != null) {
            FilterState fstate = new FilterState();
            fstate.setState(state);
            states.add(fstate);
        }
        // Process List.
        if (processIds != null && processIds.size() > 0) {
            for (String processId : processIds) {
                FilterProcess fprocess = new FilterProcess();
                fprocess.setName(processId);
                processes.add(fprocess);
            }
        }
        // State condition.
        if (states.size() > 0) {
            // allStates is false only when a state was supplied. Otherwise the filter matches
            // every state.
            filter.setAllStates(false);
        } else {
            filter.setAllStates(true);
        }
        // Processes
        if (processes.size() > 0) {
            filter.setAllProcesses(false);
            filter.setSelectedProcesses(processes);
        } else {
            filter.setAllProcesses(true);
        }

        // Time conditions.
        if (since != null && !since.isEmpty()) {
            // since is stored unchanged as the created-after bound. Only the upper bound goes
            // through date handling.
            filter.setCreatedAfter(since);
        }

        if (until != null && !until.isEmpty()) {
            // For an until of day D, this stores day D+1 in yyyy-MM-dd form, so that instances
            // created at any time on day D pass the before-bound.
            String date = formatBeforeDate(until);
            filter.setCreatedBefore(date);

        }

        // The list is set even when it is empty, in which case allStates is already true.
        filter.setSelectedStates(states);
        // activeOnly adds both the flag and the "ACTIVE" process state. When it is false, both
        // keep whatever defaults Filter has.
        if (activeOnly) {
            filter.setActiveOnly(true);
            filter.setProcessState("ACTIVE");
        }
        return filter;

    }

    /**
     * Return Filter Object
     * 
     * @param since
     * @param until
     * @param processId
     * @param activeOnly
     * @return
     * @throws DashboardException
     */
    public Filter getFilter(String since, String until, String processId, boolean activeOnly) throws DashboardException {

        // Works like the state-based builder, but takes a single optional process id and sets no
        // state fields at all, so these keep the Filter defaults. A null or empty processId
        // selects all processes.
        Filter filter = new Filter();
        List<FilterProcess> processes = new ArrayList<FilterProcess>();

        // Process List.
        if (processId != null && !processId.isEmpty()) {
            FilterProcess fprocess = new FilterProcess();
            fprocess.setName(processId);
            processes.add(fprocess);
        }

        // Processes
        if (processes.size() > 0) {
            filter.setAllProcesses(false);
            filter.setSelectedProcesses(processes);
        } else {
            filter.setAllProcesses(true);
        }

        // Time conditions.
        if (since != null && !since.isEmpty()) {
            filter.setCreatedAfter(since);
        }

        if (until != null && !until.isEmpty()) {
            String date = formatBeforeDate(until);
            filter.setCreatedBefore(date);

        }

        if (activeOnly) {
            filter.setActiveOnly(true);
            filter.setProcessState("ACTIVE");
        }
        return filter;

    }

    /**
     * Returns Filter Object with lastActive Dates.
     * 
     * @param since
     * @param until
     * @param processId
     * @param state
     * @param activeOnly
     * @return
     * @throws DashboardException
     */
    public Filter getFilterWithLastActiveDate(String since, String until, String processId, State state,
                                              boolean activeOnly) throws DashboardException {
        // Works like the creation-date builders, but since and until bound the instances' last
        // active time rather than their creation time. The until value is again pushed forward to
        // the following day.
        Filter filter = new Filter();
        List<FilterState> states = new ArrayList<FilterState>();
        List<FilterProcess> processes = new ArrayList<FilterProcess>();

        // Process List.
        if (processId != null && !processId.isEmpty()) {
            FilterProcess fprocess = new FilterProcess();
            fprocess.setName(processId);
            processes.add(fprocess);
        }
        // Processes
        if (processes.size() > 0) {
            filter.setAllProcesses(false);
            filter.setSelectedProcesses(processes);
        } else {
            filter.setAllProcesses(true);
        }

        // Time conditions.
        if (since != null && !since.isEmpty()) {
            // since is stored unchanged as the last-active-after bound.
            filter.setLastActiveAfter(since);
        }

        if (until != null && !until.isEmpty()) {
            String date = formatBeforeDate(until);
            filter.setLastActiveBefore(date);
        }

        // State condition.
        if (state != null) {
            FilterState fstate = new FilterState();
            fstate.setState(state);
            states.add(fstate);
        }

        if (states.size() > 0) {
            filter.setAllStates(false);
        } else {
            filter.setAllStates(true);
        }
        filter.setSelectedStates(states);

        if (activeOnly) {
            filter.setActiveOnly(true);
            filter.setProcessState("ACTIVE");
        }
        return filter;

    }

    /**
     * Return Filter Object
     * 
     * @param stateList
     * @param since
     * @param processIds
     * @return
     */
    public Filter getFilter(List<State> stateList, String since, List<String> processIds) {
        // Accepts several states and processes, a created-after bound only, and no until or
        // activeOnly. stateList is iterated directly, so it must not be null, while an empty list
        // means all states. Both a null and an empty processIds mean all processes.
        Filter filter = new Filter();
        List<FilterState> states = new ArrayList<FilterState>();
        List<FilterProcess> processes = new ArrayList<FilterProcess>();
        // State for Process and Instances
        for (State state : stateList) {
            FilterState fstate = new FilterState();
            fstate.setState(state);
            states.add(fstate);
        }
        // Process List.
        if (processIds != null) {
            for (String processId : processIds) {
                FilterProcess fprocess = new FilterProcess();
                fprocess.setName(processId);
                processes.add(fprocess);
            }
        }
        // State condition.
        if (states.size() > 0) {
            filter.setAllStates(false);
        } else {
            filter.setAllStates(true);
        }
        // Processes
        if (processes.size() > 0) {
            filter.setAllProcesses(false);
            filter.setSelectedProcesses(processes);
        } else {
            filter.setAllProcesses(true);
        }

        // Time conditions.
        if (since != null && !since.isEmpty()) {
            filter.setCreatedAfter(since);
        }

        filter.setSelectedStates(states);
        return filter;

    }

    /**
     * Returns Filter Object with the lastActive Dates.
     * 
     * @param stateList
     * @param since
     * @param until
     * @param processIds
     * @param activeOnly
     * @return
     * @throws DashboardException
     */
    public Filter getFilterWithLastActiveDate(List<State> stateList, String since, String until,
                                              List<String> processIds, boolean activeOnly) throws DashboardException {
        // Combines a state list, a process list and last-active bounds. stateList must not be null
        // because it is iterated directly. This is the only builder here that marks the filter as
        // a process filter.
        Filter filter = new Filter();
        List<FilterState> states = new ArrayList<FilterState>();
        List<FilterProcess> processes = new ArrayList<FilterProcess>();
        // State for Process and Instances
        for (State state : stateList) {
            FilterState fstate = new FilterState();
            fstate.setState(state);
            states.add(fstate);
        }
        // Process List.
        if (processIds != null) {
            for (String processId : processIds) {
                FilterProcess fprocess = new FilterProcess();
                fprocess.setName(processId);
                processes.add(fprocess);
            }
        }
        // State condition.
        if (states.size() > 0) {
            filter.setAllStates(false);
        } else {
            filter.setAllStates(true);
        }
        // Processes
        if (processes.size() > 0) {
            filter.setAllProcesses(false);
            filter.setSelectedProcesses(processes);
        } else {
            filter.setAllProcesses(true);
        }

        // Time conditions.
        if (since != null && !since.isEmpty()) {
            filter.setLastActiveAfter(since);
        }

        if (until != null && !until.isEmpty()) {
            String date = formatBeforeDate(until);
            filter.setLastActiveBefore(date);

        }

        filter.setSelectedStates(states);
        // setIsProcess(true) is set only by this builder. The other builders leave it at the
        // Filter default.
        filter.setIsProcess(true);

        if (activeOnly) {
            filter.setActiveOnly(true);
            filter.setProcessState("ACTIVE");
        }
        return filter;

    }

    /**
     * Format the date to ISO 8601 standard and increment the given date to cover up the whole day.
     * 
     * @param beforeDate
     * @return
     */
    public String formatBeforeDate(String beforeDate) throws DashboardException {
        // Parses an ISO 8601 value, adds one calendar day, and formats the result as yyyy-MM-dd in
        // the default time zone, so any time of day is dropped. An input on day D returns day D+1,
        // which makes an exclusive "before" bound cover all of D. Text that cannot be parsed
        // becomes a DashboardException with the "exception.date.parse" key.
        Date date = null;
        try {
            date = ISO8601DateParser.parse(beforeDate);
        } catch (ParseException e) {
            throw new DashboardException("exception.date.parse", "Error while parsing one of the provided dates: " + beforeDate
                                         + " for widget filter", e, new Object[] {beforeDate});
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DATE carries over into the month and year, so the last day of a month moves to
        // the first day of the next.
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();

        // SimpleDateFormat is not thread-safe, so creating a new one on each call means no
        // instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The simplest builder: an optional single process and the activeOnly switch, with no state or
     * time conditions.
     */
    public Filter getFilter(String processId, boolean activeOnly) {
        Filter filter = new Filter();
        List<FilterProcess> processes = new ArrayList<FilterProcess>();

        // Process List.
        if (processId != null && !processId.isEmpty()) {
            FilterProcess fprocess = new FilterProcess();
            fprocess.setName(processId);
            processes.add(fprocess);
        }

        // Processes
        if (processes.size() > 0) {
            filter.setAllProcesses(false);
            filter.setSelectedProcesses(processes);
        } else {
            filter.setAllProcesses(true);
        }

        if (activeOnly) {
            filter.setActiveOnly(true);
            filter.setProcessState("ACTIVE");
        }
        return filter;

    }

    /**
     * Gets package name and version from a deployment package string.
     * 
     * @param packageString
     * @return Object[] with package name string and package version long.
     */
    private Object[] resolvePackageAndVersion(String packageString) {
        // Splits a deployment package string into a name and a numeric version, defaulting the
        // version to 1. When a version is found, the name is the input with as many trailing
        // characters removed as the version text has, plus one.
        String versionString;
        String packageName = packageString;

        versionString = findVersionStringFromNodeToken(packageString);
        if (null != versionString) {
            packageName = packageString.substring(0, packageString.length() - versionString.length() - 1);
        }

        // With no separator, or no '-' before the separator, the version is 1. A '-' as the last
        // character before the separator gives an empty version text, and Long.parseLong throws on
        // it.
        long version = null == versionString ? 1 : Long.parseLong(versionString);

        return new Object[] {packageName, version};
    }

    /**
     * A backslash is checked first. If the string contains one, it is used even when a '/' appears
     * earlier in the string.
     */
    private String findVersionStringFromNodeToken(String packageName) {

        int index = packageName.indexOf("\\");
        if (index != -1) {
            return extractVersion(packageName, index);
        }
        index = packageName.indexOf("/");
        if (index != -1) {
            return extractVersion(packageName, index);
        }
        return null;
    }

    /**
     * Takes the text before the separator and returns what follows its last '-'. For example,
     * "my-pkg-12\proc" gives tempName "my-pkg-12" and version "12". Without a '-', it returns
     * null.
     */
    private String extractVersion(String packageName, int index) {
        String version = null;
        String tempName = packageName.substring(0, index);
        index = tempName.lastIndexOf("-");
        if (index != -1) {
            version = tempName.substring(index + 1);
        }
        return version;
    }

    public Map<String, Long> getInstancesSummary(Date since, Date until) throws DashboardException {

        // A single status-count call covers since to until, and its five counts are stored under
        // fixed English labels. Any failure, including a null document, is wrapped with the since
        // date as the message argument.
        Map<String, Long> instanceSummaryMap = new HashMap<String, Long>();
        try {
            IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
            InstanceStatusCountDocument instanceStatusCountDocument = pmapi.getInstanceStatusSummary(since, until);
            TInstanceStatusCount instanceStatusCount = instanceStatusCountDocument.getInstanceStatusCount();

            instanceSummaryMap.put("Completed", instanceStatusCount.getCompletedCount());
            instanceSummaryMap.put("In Progress", instanceStatusCount.getInProgressCount());
            instanceSummaryMap.put("Suspended", instanceStatusCount.getSuspendedCount());
            instanceSummaryMap.put("Failed", instanceStatusCount.getFailedCount());
            instanceSummaryMap.put("Terminated", instanceStatusCount.getTerminatedCount());
        } catch (Exception e) {
            throw new DashboardException("exception.instance.summary", "Error while getting instance summary since " + since, e,
                                         new Object[] {since});
        }
        return instanceSummaryMap;
    }

    /**
     * Returns the details of web service including the port types and operations.
     * 
     * @return
     */
    public Map<String, List<String>> getWebServiceDetails() throws DashboardException {

        // The map returned by the process-management API is passed through as it is. Failures come
        // back as DashboardException with the "get.webservice.details" key.
        Map<String, List<String>> webServices = null;
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        try {
            webServices = pmapi.getWebServices();
        } catch (Exception e) {
            throw new DashboardException("exception.get.webservice.details", "Error while getting web service details", e);
        }
        return webServices;
    }

    /**
     * Returns the webservice response time value list
     * 
     * @param since
     * @param until
     * @param webservices
     * @return
     */
    private List<TWsResponseTime> getWebServiceResponseTimeList(Date since, Date until,
                                                                List<String> webservices) throws Exception {
        // Checked exceptions are declared rather than caught here.
        // getWebserviceAverageResponseTime catches them and wraps them.
        List<TWsResponseTime> webserviceList = null;
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        WsResponseTimeListDocument wsresponsetimeDoc = pmapi.getWsResponseTime(since, until, webservices);
        TWsResponseTimeList twsTime = wsresponsetimeDoc.getWsResponseTimeList();
        webserviceList = twsTime.getWsResponseTimeList();
        return webserviceList;
    }

    /**
     * Returns the average response time of web service for each operation.
     * 
     * @param since
     * @param until
     * @param webservices
     * @return
     */
    public Map<String, WsOpeartionResTime> getWebserviceAverageResponseTime(Date since, Date until, List<String> webservices)
        throws DashboardException {

        // Groups response-time records under a "service(operation)" key, with one
        // WsOpeartionResTime per key created on first sight. Every record passes its request and
        // response times in milliseconds to that object and increments its operation count. The
        // averaging itself is done by that object's setters.
        HashMap<String, WsOpeartionResTime> wsAvgMap = new HashMap<String, WsOpeartionResTime>();

        List<TWsResponseTime> list;

        try {
            list = getWebServiceResponseTimeList(since, until, webservices);

            for (TWsResponseTime res : list) {
                WsOpeartionResTime resTimeObj = null;
                // For example, service Billing with operation charge gives the key
                // "Billing(charge)". All records with the same pair share one object.
                String serviceName = res.getService() + "(" + res.getOperation() + ")";
                if (wsAvgMap.containsKey(serviceName)) {
                    resTimeObj = wsAvgMap.get(serviceName);
                } else {
                    resTimeObj = new WsOpeartionResTime();
                    resTimeObj.setServiceName(serviceName);
                    wsAvgMap.put(serviceName, resTimeObj);
                }

                resTimeObj.setReqTime(res.getReqTime().getTimeInMillis());
                resTimeObj.setResTime(res.getResTime().getTimeInMillis());
                resTimeObj.increaeOperationCount();
            }
        } catch (Exception e) {
            throw new DashboardException("exception.webservice.average.response.time",
                                         "Error while getting web service average response time for webservices "
                                             + webservices + " since " + since, e, new Object[] {since});
        }
        return wsAvgMap;
    }

    /**
     * Given the time filter from the UI, a Date is returned
     * 
     * @param timeFilterValue
     * @param isSince
     * @return
     */
    public Date getTimeFilter(String timeFilterValue, boolean isSince) throws DashboardException {
        // Turns a UI time choice into a Date. Relative codes ("1d" to "10y") subtract from the
        // current moment and keep the time of day, whatever isSince is. Any other text is parsed
        // as an ISO 8601 date. For example, "3m" goes back three calendar months from now.
        Calendar cal = Calendar.getInstance();

        if (timeFilterValue != null) {
            if (timeFilterValue.equals("1d")) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
            } else if (timeFilterValue.equals("2d")) {
                cal.add(Calendar.DAY_OF_MONTH, -2);
            } else if (timeFilterValue.equals("1w")) {
                // Adding -1 to WEEK_OF_MONTH moves the calendar back seven days, which is the same
                // as one week.
                cal.add(Calendar.WEEK_OF_MONTH, -1);
            } else if (timeFilterValue.equals("2w")) {
                cal.add(Calendar.WEEK_OF_MONTH, -2);
            } else if (timeFilterValue.equals("1m")) {
                cal.add(Calendar.MONTH, -1);
            } else if (timeFilterValue.equals("3m")) {
                cal.add(Calendar.MONTH, -3);
            } else if (timeFilterValue.equals("6m")) {
                cal.add(Calendar.MONTH, -6);
            } else if (timeFilterValue.equals("1y")) {
                cal.add(Calendar.YEAR, -1);
            } else if (timeFilterValue.equals("2y")) {
                cal.add(Calendar.YEAR, -2);
            } else if (timeFilterValue.equals("5y")) {
                cal.add(Calendar.YEAR, -5);
            } else if (timeFilterValue.equals("10y")) {
                cal.add(Calendar.YEAR, -10);
            } else {
                //the value provided is a date
                try {
                    // An explicit date used as an upper bound (isSince false) is moved one day
                    // later, so that the named day is included. A lower bound is used as it is
                    // parsed.
                    Date date = ISO8601DateParser.parse(timeFilterValue);
                    cal.setTime(date);
                    if (!isSince) {
                        cal.add(Calendar.DATE, 1);
                    }
                } catch (Exception e) {
                    throw new DashboardException("exception.date.parse", "Error while parsing one of the provided dates: "
                            + timeFilterValue + " for widget filter", e, new Object[] {timeFilterValue});
                }
            }
        } else {
            if (isSince) {
                // With no value, the lower bound is the epoch, so nothing is excluded at the
                // start.
                cal.setTime(new Date(0L));
            } else {
                // With no value, the upper bound is one day after now, so records stamped up to
                // the current moment fall inside the range.
                cal.setTime(new Date());
                cal.add(Calendar.DATE, 1);
            }
        }

        return cal.getTime();
    }

    /**
     * 
     * @param since
     * @param until
     * @param user
     * @param userRoles
     * @return
     */
    public TaskSummary getUserTaskSummary(Date since, Date until, String user, List<String> userRoles)
        throws DashboardException {
        // All five counts come from a single connection and are passed to TaskSummary in this
        // order. If any query fails, nothing is returned, the error is wrapped, and the connection
        // is still closed.
        TaskSummary taskSummary = null;
        ITaskDAOConnection dao = null;
        try {
            // If openConnection itself throws, dao stays null and the finally block skips close.
            dao = taskDAOFactory.openConnection();
            long pendingTaskCount = dao.getPendingTaskCount(since, until, user, userRoles);
            long completedTaskCountByUser = dao.getCompletedTaskCountByUser(since, until, user);
            long completedTaskCountByUserAssignedRoles = dao
                .getCompletedTaskCountByUserAssignedRoles(since, until, userRoles);
            long claimedTaskCount = dao.getClaimedTaskCount(since, until, user);
            long pendingNotificationCount = dao
                .getPendingNotificationCount(since, until, user, userRoles);
            taskSummary = new TaskSummary(pendingTaskCount, completedTaskCountByUser,
                completedTaskCountByUserAssignedRoles, claimedTaskCount, pendingNotificationCount);
        } catch (Exception e) {
            throw new DashboardException("exception.user.task.summary",
                                         "Error while getting user task summary for user " + user + " with roles "
                                             + userRoles + " since " + since, e, new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return taskSummary;
    }

    /**
     * 
     * @param since
     * @param until
     * @param users
     * @param status
     * @return
     */
    public List<Object> getUserTaskDistributionSummary(Date since, Date until, List<String> users,
                                                       List<String> status) throws DashboardException {
        // The DAO's list is returned as it is, and the connection is closed whether the call
        // succeeds or fails.
        List<Object> taskData = null;
        ITaskDAOConnection dao = null;
        try {
            dao = taskDAOFactory.openConnection();
            taskData = dao.getTaskDistributionByUsers(since, until, users, status);
        } catch (Exception e) {
            throw new DashboardException("exception.user.task.distribution",
                                         "Error while getting task distribution for users " + users + " and status " + status
                                             + " since " + since, e, new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return taskData;
    }

    /**
     * 
     * @param since
     * @param until
     * @param roles
     * @param status
     * @return
     */
    public List<Object> getRoleTaskDistributionSummary(Date since, Date until, List<String> roles,
                                                       List<String> status) throws DashboardException {
        // Same pattern as the user distribution query, but grouped by roles. The DAO result is
        // passed through unchanged.
        List<Object> taskData = null;
        ITaskDAOConnection dao = null;
        try {
            dao = taskDAOFactory.openConnection();
            taskData = dao.getTaskDistributionByRoles(since, until, roles, status);
        } catch (Exception e) {
            throw new DashboardException("exception.role.task.distribution",
                                         "Error while getting task distribution for roles " + roles + " and status "
                                             + status + " since " + since, e, new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return taskData;
    }

    /**
     * 
     * @param since
     * @param until
     * @return
     */
    public List<Object> getTaskSummary(Date since, Date until) throws DashboardException {
        // Returns the DAO's counts by task status for the period, unchanged.
        List<Object> taskData = null;
        ITaskDAOConnection dao = null;
        try {
            dao = taskDAOFactory.openConnection();
            taskData = dao.getTaskCountByStatus(since, until);
        } catch (Exception e) {
            throw new DashboardException("exception.task.summary.by.status",
                                         "Error while getting task summary by status since " + since, e, new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return taskData;
    }

    /**
     * 
     * @param since
     * @param until
     * @return
     */
    public List<Object> getTaskPrioritySummary(Date since, Date until) throws DashboardException {
        // Returns the DAO's counts by task priority for the period, unchanged.
        List<Object> taskData = null;
        ITaskDAOConnection dao = null;
        try {
            dao = taskDAOFactory.openConnection();
            taskData = dao.getTaskCountByPriority(since, until);
        } catch (Exception e) {
            throw new DashboardException("exception.task.summary.by.priority",
                                         "Error while getting task summary by priority since " + since, e, new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return taskData;
    }

    /**
     * 
     * @param since
     * @param until
     * @param groupByCalendar
     * @return
     */
    public Map<Integer, Integer> getTaskCreationSummary(Date since, Date until, int groupByCalendar)
        throws DashboardException {
        // Counts task creation dates by the value of one Calendar field, using the default time
        // zone, and ignores the keys of the DAO map. For example, with HOUR_OF_DAY, tasks created
        // at 9:10, 9:45 and 14:00 give {9=2, 14=1}. With MONTH the keys start at 0 for January.
        Map<Integer, Integer> taskData = new HashMap<Integer, Integer>();
        ITaskDAOConnection dao = null;
        try {
            dao = taskDAOFactory.openConnection();
            Map<String, Date> taskCreationDates = dao.getTaskCountByCreationDate(since, until);
            Calendar calendar = Calendar.getInstance();
            for (Date date : taskCreationDates.values()) {
                calendar.setTime(date);
                // groupByCalendar must be a valid Calendar field constant, such as a value from
                // getGroupByCalendar. Calendar.get throws on an invalid field, and that becomes a
                // DashboardException.
                int dataKey = calendar.get(groupByCalendar);
                if (taskData.containsKey(dataKey)) {
                    taskData.put(dataKey, taskData.get(dataKey) + 1);
                } else {
                    taskData.put(dataKey, 1);
                }
            }
        } catch (Exception e) {
            throw new DashboardException("exception.task.summary.by.creation.date",
                                         "Error while getting task summary by creation date since " + since, e, new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return taskData;
    }

    /**
     * 
     * @param since
     * @param until
     * @param users
     * @return
     */
    public Map<String, Long> getAverageTaskCompletionTimeSummary(Date since, Date until,
                                                                 List<String> users) throws DashboardException {
        // Keeps a running mean of completion time in whole seconds per user, with taskCounter
        // holding how many rows went into each mean. Rows that lack a start or end date are
        // skipped and do not count. Users who have no complete rows do not appear in the result.
        Map<String, Long> taskSummary = new HashMap<String, Long>();
        Map<String, Long> taskCounter = new HashMap<String, Long>();
        ITaskDAOConnection dao = null;
        try {
            dao = taskDAOFactory.openConnection();
            List<Object> taskData = dao
                .getAverageTaskCompletionSummary(since, until, users);
            for (Object task : taskData) {
                @SuppressWarnings("unchecked")
                Map<String, Object> taskMap = (Map<String, Object>)task;
                // The user value is read from the "User" key of each row map. A null user is a
                // valid HashMap key, so such rows are grouped together.
                String user = (String)taskMap.get("User");
                if (taskSummary.containsKey(user)) {
                    Date endDate = (Date)taskMap.get("EndDate");
                    Date startDate = (Date)taskMap.get("StartDate");
                    if (endDate != null && startDate != null) {
                        // The millisecond difference is truncated to whole seconds before it is
                        // averaged.
                        long difference = (endDate.getTime() - startDate.getTime()) / 1000;
                        // The new mean is (oldMean × count + difference) / (count + 1), and each
                        // step truncates. Durations of 10, 11 and 11 s give 10, then (10 + 11) / 2
                        // = 10, then (20 + 11) / 3 = 10, although the exact mean is 10.67.
                        long average = ((taskSummary.get(user) * taskCounter.get(user) + difference)
                            / (taskCounter.get(user) + 1));
                        taskSummary.put(user, average);
                        taskCounter.put(user, taskCounter.get(user) + 1);
                    } else {
                        continue;
                    }
                } else {
                    Date endDate = (Date)taskMap.get("EndDate");
                    Date startDate = (Date)taskMap.get("StartDate");
                    if (endDate != null && startDate != null) {
                        long difference = (endDate.getTime() - startDate.getTime()) / 1000;
                        // The first complete row for a user sets that user's mean to its own
                        // duration, with a count of 1.
                        taskSummary.put(user, difference);
                        taskCounter.put(user, 1L);
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            throw new DashboardException("exception.average.task.completion.summary",
                                         "Error while calculating average task completion time since " + since, e,
                                         new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return taskSummary;
    }

    /**
     * Returns users with maximum task completed Summary.
     * 
     * @param since
     * @param until
     * @param limit
     * @return
     */
    public List<UserTaskCompletionSummary> getMaxTaskCompletionForUsers(Date since,
                                                                        Date until, int limit) throws DashboardException {
        // Turns the DAO's user-to-count map into summary objects, sorts them by
        // UserTaskCompletionSummary's compareTo, and keeps the first limit entries.
        List<UserTaskCompletionSummary> userTaskSummaryList = new ArrayList<UserTaskCompletionSummary>();
        // This empty map is replaced right away by the DAO's result.
        Map<String, Long> taskData = new HashMap<String, Long>();
        ITaskDAOConnection dao = null;
        try {
            dao = taskDAOFactory.openConnection();
            taskData = dao.getMaxTaskCompletionForUsers(since, until);

            for (Map.Entry<String, Long> taskInfo : taskData.entrySet()) {
                UserTaskCompletionSummary userTaskSummary = new UserTaskCompletionSummary(
                    taskInfo.getKey(), taskInfo.getValue());
                userTaskSummaryList.add(userTaskSummary);
            }
        } catch (Exception e) {
            throw new DashboardException("exception.max.task.completion.summary",
                                         "Error while getting max task completion summary since " + since, e, new Object[] {since});
        } finally {
            if (dao != null) {
                dao.close();
            }
        }

        // Sorting and trimming happen after the try block, so a negative limit makes subList throw
        // IndexOutOfBoundsException without a wrap. When limit equals the size, the whole list
        // comes back as a subList view.
        Collections.sort(userTaskSummaryList);
        if (limit > userTaskSummaryList.size()) {
            return userTaskSummaryList;
        } else {
            return userTaskSummaryList.subList(0, limit);
        }
    }

    /**
     * Returns the activities sorted by their running time, at most limit of them.
     * 
     * @param filter
     * @param limit
     * @return
     */
    public List<ActivityAverageRunningTime> getLongestRunningActivitySummary(Filter filter,
                                                                             int limit) throws DashboardException {
        // Asks the process-management API for a map from activity name to time value, sorts the
        // entries by ActivityAverageRunningTime's compareTo, and trims the list to limit.
        List<ActivityAverageRunningTime> activityRunningTimeSumary = new ArrayList<ActivityAverageRunningTime>();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        String filterString = FilterFormatter.format(filter, null);

        try {
            Map<String, Long> activitySummary = pmapi.getActivityTimeSummary(filterString);

            for (Map.Entry<String, Long> activity : activitySummary.entrySet()) {
                String activityName = activity.getKey();
                // The long is widened to float. Values above 2^24 may lose their exact low digits.
                float averageRunningTime = activity.getValue();
                ActivityAverageRunningTime activityRunningTime = new ActivityAverageRunningTime(
                    activityName, averageRunningTime);
                activityRunningTimeSumary.add(activityRunningTime);
            }
        } catch (Exception e) {
            throw new DashboardException("exception.ongoing.activity.summary",
                                         "Error while getting longest running activity summary", e);
        }

        // Trimming follows the same rule as the other top-N methods. Any limit above the size
        // returns the full list, and a negative limit throws outside the catch.
        Collections.sort(activityRunningTimeSumary);
        if (limit > activityRunningTimeSumary.size()) {
            return activityRunningTimeSumary;
        } else {
            return activityRunningTimeSumary.subList(0, limit);
        }
    }

    /**
     * 
     * @param since
     * @param until
     * @param processId
     * @param limit
     * @return
     */
    public List<OngoingActivity> getProcessOngoingActivitySummary(Date since, Date until,
                                                                  String processId, int limit) throws DashboardException {
        // Counts how often each activity id appears across all the activity lists returned by
        // getOngoingActivities. The name and status of the first occurrence are kept. Unnamed
        // activities are skipped, and a null result map gives an empty list.
        List<OngoingActivity> ongoingActivities = new ArrayList<OngoingActivity>();
        Map<String, Long> ongoingActivitySummary = new HashMap<String, Long>();
        Map<String, OngoingActivity> ongoingActivityMap = new HashMap<String, OngoingActivity>();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        try {
            Map<Long, List<TActivityInfo>> instanceActivitySummary = pmapi.getOngoingActivities(since,
                                                                                                until,
                                                                                                processId);
            if (instanceActivitySummary != null) {
                for (Map.Entry<Long, List<TActivityInfo>> activityInfo : instanceActivitySummary.entrySet()) {
                    List<TActivityInfo> activities = activityInfo.getValue();
                    for (TActivityInfo activity : activities) {
                        String activityName = activity.getName();
                        // Activities with a null or empty name are skipped before counting, so
                        // they never reach either map.
                        if (StringUtils.isEmpty(activityName)) {
                            continue;
                        }

                        String activityId = activity.getAiid();
                        // For example, id a1 appearing in two lists ends with a count of 2, while
                        // its OngoingActivity is created only once.
                        if (ongoingActivitySummary.containsKey(activityId)) {
                            long count = ongoingActivitySummary.get(activityId);
                            ongoingActivitySummary.put(activityId, count + 1);
                        } else {
                            ongoingActivitySummary.put(activityId, 1L);
                            // The instance count starts as a 0 placeholder and is overwritten with
                            // the final count in the loop below.
                            OngoingActivity ongoingActivity = new OngoingActivity(activityName,
                                                                                  activity.getStatus().toString(),
                                                                                  0L);
                            ongoingActivityMap.put(activityId, ongoingActivity);
                        }
                    }
                }
            }
            // Both maps receive an id at the same time, so every counted id has an OngoingActivity
            // and get never returns null here.
            for (final Map.Entry<String, Long> activity : ongoingActivitySummary.entrySet()) {
                OngoingActivity ongoingActivity = ongoingActivityMap.get(activity.getKey());
                ongoingActivity.setInstanceCount(activity.getValue());
                ongoingActivities.add(ongoingActivity);
            }
        } catch (Exception e) {
            throw new DashboardException("exception.ongoing.activity.summary",
                                         "Error while getting ongoing activity summary", e);
        }

        // Sorting uses OngoingActivity's compareTo, and the list is then trimmed to limit, which
        // must not be negative.
        Collections.sort(ongoingActivities);
        if (limit > ongoingActivities.size()) {
            return ongoingActivities;
        } else {
            return ongoingActivities.subList(0, limit);
        }
    }

    /**
     * 
     * @param filter
     * @param groupBy
     * @return
     */
    public Map<Integer, Long> getPeakInstanceCreationSummary(Filter filter, int groupBy) throws DashboardException {
        // This uses FilterFormatter.formatFilter rather than format, and passes groupBy to the API
        // unchanged. The API's map is returned as it is.
        try {
            String filterString = FilterFormatter.formatFilter(filter);
            IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
            return pmapi.getInstanceCountByCreationDate(filterString, groupBy);
        } catch (Exception e) {
            throw new DashboardException("exception.peak.instance.creation.summary", "Error while getting peak instance creation summary",
                                         e);
        }
    }

    /**
     * 
     * @param filter
     * @param groupBy
     * @return
     */
    public Map<Integer, Long> getPeakInstanceCompletedSummary(Filter filter, int groupBy) throws DashboardException {
        // Same as the creation summary, but grouped by each instance's last active time.
        try {
            String filterString = FilterFormatter.formatFilter(filter);

            IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
            return pmapi.getInstanceCountByLastActive(filterString, groupBy);
        } catch (Exception e) {
            throw new DashboardException("exception.peak.instance.completed.summary", "Error while getting peak instance completed summary",
                                         e);
        }
    }

    /**
     * 
     * @param filterString
     * @param groupBy
     * @return
     */
    public Map<Integer, Long> getPeakInstanceFailureSummary(String filterString, int groupBy) throws DashboardException {
        // Unlike its siblings, this takes a filter string that the caller has already formatted,
        // and passes it on together with groupBy.
        try {
            IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
            return pmapi.getInstanceCountByFailureDate(filterString, groupBy);
        } catch (Exception e) {
            throw new DashboardException("exception.peak.instance.failure.summary", "Error while getting peak instance failure summary", e);
        }
    }

    /**
     * Get the integer field of Calendar to group the data when displayed to user.
     * 
     * @param groupBy
     * @return
     */
    public int getGroupByCalendar(String groupBy) {
        // Maps a UI grouping name to a Calendar field, ignoring case. For example, "month" gives
        // Calendar.MONTH. A null or unknown name falls back to HOUR_OF_DAY, and "DayOfMonth" maps
        // to Calendar.DATE, which is the same field as DAY_OF_MONTH.
        int groupByCalendar = Calendar.HOUR_OF_DAY;
        if ("DayOfWeek".equalsIgnoreCase(groupBy)) {
            groupByCalendar = Calendar.DAY_OF_WEEK;
        } else if ("DayOfMonth".equalsIgnoreCase(groupBy)) {
            groupByCalendar = Calendar.DATE;
        } else if ("WeekOfMonth".equalsIgnoreCase(groupBy)) {
            groupByCalendar = Calendar.WEEK_OF_MONTH;
        } else if ("WeekOfYear".equalsIgnoreCase(groupBy)) {
            groupByCalendar = Calendar.WEEK_OF_YEAR;
        } else if ("Month".equalsIgnoreCase(groupBy)) {
            groupByCalendar = Calendar.MONTH;
        } else if ("Year".equalsIgnoreCase(groupBy)) {
            groupByCalendar = Calendar.YEAR;
        }
        return groupByCalendar;
    }

    /**
     * 
     * @return
     * @throws DashboardException
     */
    public static Properties getBPMSVersions() throws DashboardException {

        // Static, so it can be used without the Spring bean. The properties are read again from
        // the classpath resource on every call.
        Properties properties = new Properties();
        InputStream is = WidgetHelper.class.getClassLoader().getResourceAsStream("versions.properties");
        try {
            // If the resource is absent, the stream is null and Properties.load throws
            // NullPointerException, which is caught and reported as a DashboardException.
            properties.load(is);
        } catch (Exception e) {
            throw new DashboardException("exception.load.version.properties",
                                         "Error while loading BPMS version properties from file: " + "versions.properties",
                                         new Object[] {"versions.properties"});
        } finally {
            // closeQuietly ignores a null stream and any close error, so the finally block runs in
            // every case.
            IOUtils.closeQuietly(is);
        }
        return properties;
    }
}
