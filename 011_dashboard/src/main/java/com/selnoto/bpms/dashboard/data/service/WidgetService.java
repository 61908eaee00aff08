/*
 * Serves the dashboard widgets by turning request parameters into queries and passing them to
 * helpers. Most methods turn since/until strings into dates with the widget helper's time filter,
 * or into console Filter objects, and call the matching WidgetHelper method. Some also resolve
 * console states by name, convert a group-by label to an int, or parse vacation date bounds
 * themselves. Vacation data is read through a DAO connection opened for each call. User display
 * names come from an organization user service that is looked up in a shared Spring context at
 * construction time, not injected.
 */
package com.selnoto.bpms.dashboard.data.service;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.service.FilterService;
import com.selnoto.bpms.console.service.helper.InstanceHelper;
import com.selnoto.bpms.console.service.model.Instance;
import com.selnoto.bpms.console.service.model.InstanceData;
import com.selnoto.bpms.dashboard.data.ActivityAverageRunningTime;
import com.selnoto.bpms.dashboard.data.OngoingActivity;
import com.selnoto.bpms.dashboard.data.ProcessInstanceSummary;
import com.selnoto.bpms.dashboard.data.TaskSummary;
import com.selnoto.bpms.dashboard.data.UserTaskCompletionSummary;
import com.selnoto.bpms.dashboard.data.UserVacation;
import com.selnoto.bpms.dashboard.data.WsOpeartionResTime;
import com.selnoto.bpms.dashboard.data.helper.WidgetHelper;
import com.selnoto.bpms.dashboard.data.util.ConverterUtil;
import com.selnoto.bpms.dashboard.data.util.DashboardFilterFormatter;
import com.selnoto.bpms.dashboard.exception.DashboardException;
import com.selnoto.tempo.orgmapping.exception.OrganizationMappingException;
import com.selnoto.tempo.orgmapping.service.OrganizationUserService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.ode.utils.ISO8601DateParser;
import org.selnoto.tempo.workflow.task.Vacation;
import org.selnoto.tempo.workflow.tms.server.dao.VacationDAOConnection;
import org.selnoto.tempo.workflow.tms.server.dao.VacationDAOConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dashboard.widgetService")
public class WidgetService {

    private final static Logger _logger = LoggerFactory.getLogger(WidgetService.class);

    @Autowired
    @Qualifier("console.filterService")
    private FilterService filterService;

    @Autowired
    @Qualifier("dashboard.widgetHelper")
    private WidgetHelper widgetHelper;

    @Autowired
    @Qualifier("console.instanceHelper")
    private InstanceHelper instanceHelper;
    
    @Autowired
    @Qualifier("tms.vacationDAOConnectionFactory")
    private VacationDAOConnectionFactory vacationDAOConnectionFactory;

    /**
     * Not autowired; it is assigned in the constructor by looking up a bean in the shared context.
     */
    private OrganizationUserService organizationUserService;

    public WidgetService() {
        // Runs when Spring creates the bean, before the autowired fields are injected, so it can
        // use only the static locator. It throws if the "shareSpringContext" factory or the
        // "orgMapping.userService" bean cannot be found.
        BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator.getInstance();
        BeanFactoryReference bf = beanFactoryLocator.useBeanFactory("shareSpringContext");
        organizationUserService = (OrganizationUserService) bf.getFactory().getBean("orgMapping.userService");
    }

    public Map<String, Long> getAverageCompletionTime(String since, String until, List<String> processIds,
            boolean activeOnly) throws DashboardException {

        // Only instances in the console's Completed state enter the average.
        State state = filterService.getState("Completed");
        Filter filter = widgetHelper.getFilter(state, since, until, processIds, activeOnly);
        List<Instance> instances = null;
        try {
            InstanceData instanceData = instanceHelper.getInstances(filter, "name", -1, -1);
            instances = instanceData.getInstances();
        } catch (BPMSConsoleException e) {
            // Console errors are rethrown with their code, message and data unchanged, so the
            // dashboard reports the same error the console raised.
            throw new DashboardException(e.getErrorCode(), e.getErrorMessage(), e, e.getErrorData());
        }
        Map<String, Long> avgTime = widgetHelper.calculateAverageCompletionTime(instances);

        return avgTime;
    }

    public Map<String, ProcessInstanceSummary> getProcessInstanceStatusSummary(String since, String until,
            List<String> processIds, List<String> statusList, boolean activeOnly) throws DashboardException {

        Map<String, ProcessInstanceSummary> resultMap = new HashMap<String, ProcessInstanceSummary>();

        List<State> stateList = new ArrayList<State>();
        // A null status list gives an empty state list. Otherwise each name is resolved through
        // the filter service in order, so three names give three State entries.
        if (statusList != null) {
            for (String status : statusList) {
                State state = filterService.getState(status);
                stateList.add(state);
            }
        }

        // The states, date strings, process ids and activeOnly flag go into one filter, and the
        // helper both builds that filter and evaluates the summary from it.
        Filter filter = widgetHelper.getFilterWithLastActiveDate(stateList, since, until, processIds, activeOnly);
        resultMap = widgetHelper.getProcessesSummary(filter);

        return resultMap;
    }

    public Map<String, Long> getInstanceStatusSummary(String since, String until, String processId)
            throws DashboardException {

        Map<String, Long> resultMap = new HashMap<String, Long>();
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);
        resultMap = widgetHelper.getInstancesSummary(dateSince, dateUntil);

        return resultMap;
    }

    public Map<String, WsOpeartionResTime> getWebserviceAverageResponseTime(String since, String until,
            List<String> webservices) throws DashboardException {

        Map<String, WsOpeartionResTime> resultMap = new HashMap<String, WsOpeartionResTime>();
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);
        // The entries are copied into a new HashMap, so the caller gets a map separate from the
        // one the helper returned.
        Map<String, WsOpeartionResTime> wsResponseTimeMap = widgetHelper.getWebserviceAverageResponseTime(dateSince, dateUntil, webservices);
        for(Map.Entry<String, WsOpeartionResTime> entry: wsResponseTimeMap.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue());
        }

        return resultMap;
    }

    public TaskSummary getUserTaskSummary(String since, String until, String user, List<String> userRoles)
            throws DashboardException {
        
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);
        // Appends "*" to the caller's list before the query, so the list must be modifiable, and
        // the caller sees the extra entry afterwards. Passing the same list to two calls leaves
        // two "*" entries in it.
        userRoles.add("*");
        TaskSummary tasksSummary = widgetHelper.getUserTaskSummary(dateSince, dateUntil, user, userRoles);

        return tasksSummary;
    }

    /**
     * The user list is passed through unchanged, unlike in the role variant below, which appends
     * "*".
     */
    public List<Object> getUserTaskDistributionSummary(String since, String until, List<String> users, List<String> status)
            throws DashboardException {

        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);
        List<Object> readyClaimDetails = widgetHelper.getUserTaskDistributionSummary(dateSince, dateUntil, users, status);

        return readyClaimDetails;
    }

    public List<Object> getRoleTaskDistributionSummary(String since, String until, List<String> roles, List<String> status)
            throws DashboardException {

        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);
        // Appends "*" in the same way as getUserTaskSummary, so roles must be a modifiable list;
        // with a fixed-size list such as one from Arrays.asList, add throws
        // UnsupportedOperationException.
        roles.add("*");
        List<Object> readyClaimDetails = widgetHelper.getRoleTaskDistributionSummary(dateSince, dateUntil, roles, status);

        return readyClaimDetails;
    }

    /**
     * Four optional ISO 8601 strings bound the vacation start and end dates; the users list goes
     * to the DAO unchanged.
     */
    public List<UserVacation> getVacationSummary(String startSince, String startUntil, String endSince, String endUntil, List<String> users)
            throws DashboardException {

        // Each bound stays null when its string is null and is passed to the DAO as null; only
        // endSince gets a default.
        Date dateStartSince = null;
        Date dateStartUntil = null;
        Date dateEndSince = null;
        Date dateEndUntil = null;
        
        if(startSince != null) {
            try {
                dateStartSince = ISO8601DateParser.parse(startSince);
            } catch (ParseException e) {
                // Each parse failure is rethrown under one shared error code, with the string that
                // failed attached as error data.
                throw new DashboardException("exception.date.parse",
                        "Error while parsing one of the provided dates: " + startSince, e, new Object[] {startSince});
            }
        }

        if(startUntil != null) {
            try {
                dateStartUntil = ISO8601DateParser.parse(startUntil);
            } catch (ParseException e) {
                throw new DashboardException("exception.date.parse",
                        "Error while parsing one of the provided dates: " + startUntil, e, new Object[] {startUntil});
            }
        }

        if(endSince != null) {
            try {
                dateEndSince = ISO8601DateParser.parse(endSince);
            } catch (ParseException e) {
                throw new DashboardException("exception.date.parse",
                        "Error while parsing one of the provided dates: " + endSince, e, new Object[] {endSince});
            }
        } else {
            try {
                // With no endSince, the current time is formatted as ISO 8601 and parsed back, so
                // the bound is built the same way as a supplied one. The formatted string is also
                // what an error would report.
                endSince = ISO8601DateParser.format(new Date());
                dateEndSince = ISO8601DateParser.parse(endSince);
            } catch (ParseException e) {
                throw new DashboardException("exception.date.parse",
                        "Error while parsing one of the provided dates: " + endSince, e, new Object[] {endSince});
            }
        }
        
        if(endUntil != null) {
            try {
                dateEndUntil = ISO8601DateParser.parse(endUntil);
            } catch (ParseException e) {
                throw new DashboardException("exception.date.parse",
                        "Error while parsing one of the provided dates: " + endUntil, e, new Object[] {endUntil});
            }
        }

        // The connection is closed in finally, so it is released even when the query throws; the
        // conversion runs only after the connection is closed.
        VacationDAOConnection vacationDAOConnection = vacationDAOConnectionFactory.openConnection();
        List<Vacation> vacations;
        try {
            vacations = vacationDAOConnection.getVacationDetails(dateStartSince, dateStartUntil, dateEndSince, dateEndUntil, users);
        } finally {
            vacationDAOConnection.close();
        }

        return ConverterUtil.convertVacationsToUserVacations(vacations);
    }

    public List<Object> getTaskSummary(String since, String until) throws DashboardException {
        
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);

        return widgetHelper.getTaskSummary(dateSince, dateUntil);
    }
    
    public List<Object> getTaskPrioritySummary(String since, String until) throws DashboardException {
        
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);

        return widgetHelper.getTaskPrioritySummary(dateSince, dateUntil);
    }

    public Map<Integer, Integer> getTaskCreationSummary(String since, String until, String groupBy) throws DashboardException {
        
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);
        // The helper converts the group-by label into an int before the query, and the resulting
        // counts are keyed by Integer.
        int groupByCalendar = widgetHelper.getGroupByCalendar(groupBy);
        
        return widgetHelper.getTaskCreationSummary(dateSince, dateUntil, groupByCalendar);
    }
    
    public Map<String, Long> getUserAverageTaskCompletionSummary(String since, String until, List<String> users) throws DashboardException {
        
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);

        return widgetHelper.getAverageTaskCompletionTimeSummary(dateSince, dateUntil, users);
    }

    public List<UserTaskCompletionSummary> getMaxTaskCompletionSummary(String since, String until, int limit) throws DashboardException {
        
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);

        // The limit is passed to the helper unchanged.
        return widgetHelper.getMaxTaskCompletionForUsers(dateSince, dateUntil, limit);
    }
    
    public List<ActivityAverageRunningTime> getLongestRunningActivitySummary(String since, String until, String processId, int limit, boolean activeOnly) throws DashboardException {
        
        // Here the raw since/until strings go into a Filter, instead of being turned into dates
        // first as in the date-based methods.
        Filter filter = widgetHelper.getFilter(since, until, processId, activeOnly);
        
        return widgetHelper.getLongestRunningActivitySummary(filter, limit);
    }

    public List<OngoingActivity> getProcessOngoingActivitySummary(String since, String until, String processId, int limit) throws DashboardException {
        
        Date dateSince = widgetHelper.getTimeFilter(since, true);
        Date dateUntil = widgetHelper.getTimeFilter(until, false);
        
        return widgetHelper.getProcessOngoingActivitySummary(dateSince, dateUntil, processId, limit);
    }
    
    public Map<Integer, Long> getPeakInstanceCreationSummary(String since, String until, String processId, String groupBy, boolean activeOnly) throws DashboardException {
        
        Filter filter = widgetHelper.getFilter(since, until, processId, activeOnly);
        int groupByCalendar = widgetHelper.getGroupByCalendar(groupBy);
        
        return widgetHelper.getPeakInstanceCreationSummary(filter, groupByCalendar);
    }

    public Map<Integer, Long> getPeakInstanceCompletedSummary(String since, String until, String processId, String groupBy, boolean activeOnly) throws DashboardException {

        // Has the same shape as getPeakInstanceCreationSummary, but is restricted to the Completed
        // state through the filter variant that takes a state.
        State state = filterService.getState("Completed");
        Filter filter = widgetHelper.getFilterWithLastActiveDate(since, until, processId, state, activeOnly);
        int groupByCalendar = widgetHelper.getGroupByCalendar(groupBy);

        return widgetHelper.getPeakInstanceCompletedSummary(filter, groupByCalendar);
    }

    public Map<Integer, Long> getPeakInstanceFailureSummary(String since, String until, String processId, String groupBy, boolean activeOnly) throws DashboardException {
        // Only the process id and activeOnly go into the Filter; the dates are added when the
        // filter is formatted into a string below.
        Filter filter = widgetHelper.getFilter(processId, activeOnly);
        int groupByCalendar = widgetHelper.getGroupByCalendar(groupBy);
        String formattedUntilDate = null;
        // StringUtils.isEmpty treats null and "" alike, so either leaves formattedUntilDate null.
        // The since value is passed on as given, without this formatting.
        if (!StringUtils.isEmpty(until)) {
            formattedUntilDate = widgetHelper.formatBeforeDate(until);
        }
        String filterString = DashboardFilterFormatter.format(filter, since, formattedUntilDate);

        // This helper receives a formatted filter string, not a Filter object.
        return widgetHelper.getPeakInstanceFailureSummary(filterString, groupByCalendar);
    }
    
    public List<OrgUserID> getUserDisplayNames(List<String> users){
        // Only OrganizationMappingException is caught; it is logged as a warning and the method
        // returns null. Other exceptions propagate to the caller.
        try {
            return organizationUserService.getDisplayNames(users);
        } catch (OrganizationMappingException e) {
            _logger.warn("Not able to import users: " + users);
        }
        
        return null;
    }

    public OrgUserID getUserDisplayName(String user) {
        // Wraps the single user in a one-element list so that the batch lookup can be reused.
        // Returns the first result, or null when the lookup failed.
        List<String> users = new ArrayList<String>();
        users.add(user);
        List<OrgUserID> userIDs = getUserDisplayNames(users);
        if(userIDs != null) {
            return userIDs.get(0);
        }
        
        return null;
    }

}
