/*
 * Serves dashboard widget data as response-body maps under the /widgets path: each handler takes
 * optional date bounds and widget-specific filters, passes them to WidgetService, and puts the
 * result in a new HashMap under a key for that widget. Every handler catches DashboardException,
 * logs it, and adds a message localised through messageSource and the request locale under
 * "error_message"; values put before the failing call stay in the map. Handlers that take the
 * APPLICATION_STATE session value fall back to the current user's name or roles when the request
 * names no users or roles. The only state shared across requests is the three injected beans.
 */
package com.selnoto.bpms.dashboard.data.controller;

import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.SessionAttribute;
import com.selnoto.bpms.dashboard.data.ActivityAverageRunningTime;
import com.selnoto.bpms.dashboard.data.OngoingActivity;
import com.selnoto.bpms.dashboard.data.ProcessInstanceSummary;
import com.selnoto.bpms.dashboard.data.TaskSummary;
import com.selnoto.bpms.dashboard.data.UserTaskCompletionSummary;
import com.selnoto.bpms.dashboard.data.UserVacation;
import com.selnoto.bpms.dashboard.data.WsOpeartionResTime;
import com.selnoto.bpms.dashboard.data.service.UserService;
import com.selnoto.bpms.dashboard.data.service.WidgetService;
import com.selnoto.bpms.dashboard.exception.DashboardException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.selnoto.tempo.web.ApplicationState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Handler paths are relative to /widgets, so taskSummary is served at /widgets/taskSummary. None
 * of the mappings sets a method attribute, so Spring matches any HTTP method on these paths.
 */
@Controller
@RequestMapping("/widgets")
public class WidgetController {

    /**
     * Used only in the catch blocks, where it logs the exception message together with the stack
     * trace before the error is turned into a response value.
     */
    private static final Logger _logger = LoggerFactory
            .getLogger(WidgetController.class);

    /**
     * Resolved by the bean name dashboard.widgetService. Every widget query and every display-name
     * lookup in this controller goes through it.
     */
    @Autowired
    @Qualifier("dashboard.widgetService")
    private WidgetService widgetService;

    /**
     * Used only by getUserTaskSummary, to load the roles of a user named in the request rather
     * than the roles held in the session.
     */
    @Autowired
    @Qualifier("dashboard.userService")
    private UserService userService;

    /**
     * Passed with LocaleContextHolder.getLocale() to DashboardException.getLocalisedErrorMessage,
     * so error_message is in the language of the current request.
     */
    @Autowired
    @Qualifier("dashboard.messageSource")
    private ResourceBundleMessageSource messageSource;

    /**
     * The bracketed parameter name means process[]=a&process[]=b binds to the two-element list [a,
     * b]; with no such parameter the list is null. activeOnly is false unless the request sets it.
     * On success the map holds "average_completion_time".
     */
    @RequestMapping("/processAverageCompletionTime")
    public @ResponseBody Map<String, Object> getAverageCompletionTime(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "process[]", required = false) List<String> processIds,
            @RequestParam(value = "activeOnly", required = false, defaultValue = "false") Boolean activeOnly) {

        // A new map is built for each call, so handlers keep no state between requests and
        // concurrent calls don't share results.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // Absent since, until and process[] arrive here as null, and the service decides what
            // an open bound or empty filter means.
            Map<String, Long> averageCompletionTimeMap = widgetService
                    .getAverageCompletionTime(since, until, processIds,
                            activeOnly);
            resultMap.put("average_completion_time", averageCompletionTimeMap);
        } catch (DashboardException e) {
            // The error is written into the body instead of being rethrown, so the handler returns
            // normally and the client must check for "error_message" itself. Other exception types
            // are not caught here.
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Unlike the neighbouring handlers, this one takes a single "process" value rather than a
     * process[] list. The service result goes under "instance_status_summary".
     */
    @RequestMapping("/instanceStatusSummary")
    public @ResponseBody Map<String, Object> getInstanceStatusSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "process", required = false) String processId) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            Map<String, Long> instanceStatusSummaryMap = widgetService
                    .getInstanceStatusSummary(since, until, processId);
            resultMap.put("instance_status_summary", instanceStatusSummaryMap);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Filters by both a process[] list and a status[] list, either of which may be null. The map
     * comes back keyed by string, with ProcessInstanceSummary values, under
     * "process_instance_status_summary".
     */
    @RequestMapping("/processInstanceStatusSummary")
    public @ResponseBody Map<String, Object> getProcessInstanceStatusSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "process[]", required = false) List<String> processIds,
            @RequestParam(value = "status[]", required = false) List<String> status,
            @RequestParam(value = "activeOnly", required = false, defaultValue = "false") Boolean activeOnly) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            Map<String, ProcessInstanceSummary> processInstanceStatusMap = widgetService
                    .getProcessInstanceStatusSummary(since, until, processIds,
                            status, activeOnly);
            resultMap.put("process_instance_status_summary",
                    processInstanceStatusMap);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * webservice[] binds repeated values into a list, or null when absent. The per-key
     * WsOpeartionResTime results go under "webservice_average_response_time".
     */
    @RequestMapping("/webserviceAverageResponseTime")
    public @ResponseBody Map<String, Object> getWebserviceAverageResponseTime(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "webservice[]", required = false) List<String> webservices) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            Map<String, WsOpeartionResTime> webserviceResponseTimeMap = widgetService
                    .getWebserviceAverageResponseTime(since, until,
                            webservices);
            resultMap.put("webservice_average_response_time",
                    webserviceResponseTimeMap);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    @RequestMapping("/userTaskSummary")
    public @ResponseBody Map<String, Object> getUserTaskSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "user", required = false) String user,
            @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        TaskSummary userTaskSummary = null;
        try {
            // A named user has roles loaded through userService. Otherwise the name and roles come
            // from the session state, so the summary covers the caller. Both branches then fill
            // the same two keys, "name" and "task_summary".
            if (user != null) {
                List<String> userRoles = userService.getUserRoles(user);
                userTaskSummary = widgetService.getUserTaskSummary(since,
                        until, user, userRoles);
                // The display name is looked up before task_summary is stored. If this lookup
                // throws DashboardException, the response holds only error_message even though the
                // summary was already computed.
                resultMap.put("name", widgetService.getUserDisplayName(user));
            } else {
                String currentUserName = CommonUtils
                        .getUserName(applicationState);
                List<String> currentUserRoles = CommonUtils
                        .getUserRoles(applicationState);
                userTaskSummary = widgetService.getUserTaskSummary(since,
                        until, currentUserName, currentUserRoles);
                resultMap.put("name",
                        widgetService.getUserDisplayName(currentUserName));
            }
            resultMap.put("task_summary", userTaskSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * limit defaults to 10. Because it is a primitive int, a non-numeric value fails Spring's type
     * conversion before the method runs. Results go under "task_summary", with display names under
     * "name".
     */
    @RequestMapping("/maxTaskCompletionSummary")
    public @ResponseBody Map<String, Object> getMaxTaskCompletionSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "limit", required = false, defaultValue = "10") int limit) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<UserTaskCompletionSummary> userTaskSummary = null;
        try {
            userTaskSummary = widgetService.getMaxTaskCompletionSummary(since,
                    until, limit);
            // Names are resolved only for summaries that carry a non-empty user ID.
            // StringUtils.isEmpty is true for both null and "", so summaries for "a", "" and null
            // give userIDs = [a]. Duplicate IDs are kept.
            if (userTaskSummary != null) {
                List<String> userIDs = new ArrayList<String>();
                for (UserTaskCompletionSummary summary : userTaskSummary) {
                    String userID = summary.getUser();
                    if (!StringUtils.isEmpty(userID)) {
                        userIDs.add(userID);
                    }
                }
                // With no usable IDs the display-name call is skipped and "name" is left out,
                // while task_summary is still stored, even when the service returned null.
                if (!userIDs.isEmpty()) {
                    resultMap.put("name",
                            widgetService.getUserDisplayNames(userIDs));
                }
            }
            resultMap.put("task_summary", userTaskSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Served at userTaskDistributionSummary. The results go under "ready_claim_task_summary", and
     * display names for the same user list go under "name".
     */
    @RequestMapping("/userTaskDistributionSummary")
    public @ResponseBody Map<String, Object> getUserReadyClaimTaskSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "user[]", required = false) List<String> users,
            @RequestParam(value = "status[]", required = false) List<String> status,
            @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<Object> userReadyClaimTaskSummary = null;
        // Read from the session before the try and on every call, even when users[] is supplied
        // and the value goes unused.
        String userName = CommonUtils.getUserName(applicationState);
        try {
            // without requested users, report on the current user
            if (users == null || users.size() < 1) {
                // A new list replaces the absent or empty one, so a request with no users[] asks
                // for the session user alone, for example [currentUser].
                users = new ArrayList<String>();
                users.add(userName);
            }
            userReadyClaimTaskSummary = widgetService
                    .getUserTaskDistributionSummary(since, until, users, status);
            resultMap.put("ready_claim_task_summary",
                    userReadyClaimTaskSummary);
            // Names are looked up for the final list, so after the fallback "name" covers only the
            // session user.
            resultMap.put("name", widgetService.getUserDisplayNames(users));
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Same pattern as the user version, but keyed by roles and with no "name" entry in the
     * response.
     */
    @RequestMapping("/roleTaskDistributionSummary")
    public @ResponseBody Map<String, Object> getRoleReadyClaimTaskSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "role[]", required = false) List<String> roles,
            @RequestParam(value = "status[]", required = false) List<String> status,
            @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<Object> userReadyClaimTaskSummary = null;
        // without requested roles, use the current user's roles
        if (roles == null || roles.size() < 1) {
            // The fallback runs before the try block, so the service always gets either the
            // requested roles or the session user's roles.
            roles = CommonUtils.getUserRoles(applicationState);
        }
        try {
            userReadyClaimTaskSummary = widgetService
                    .getRoleTaskDistributionSummary(since, until, roles, status);
            resultMap.put("ready_claim_task_summary",
                    userReadyClaimTaskSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Applies the same users[] fallback as userTaskDistributionSummary. The service returns one
     * Long per key, stored under "average_task_completion_summary", with display names of the
     * queried users under "name".
     */
    @RequestMapping("/userAverageTaskCompletionSummary")
    public @ResponseBody Map<String, Object> getUserAverageTaskCompletionTimeSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "user[]", required = false) List<String> users,
            @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, Long> averageTaskCompletionSummary = null;
        String userName = CommonUtils.getUserName(applicationState);
        try {
            if (users == null || users.size() < 1) {
                users = new ArrayList<String>();
                users.add(userName);
            }
            averageTaskCompletionSummary = widgetService
                    .getUserAverageTaskCompletionSummary(since, until, users);
            resultMap.put("average_task_completion_summary",
                    averageTaskCompletionSummary);
            resultMap.put("name", widgetService.getUserDisplayNames(users));
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Start and end dates of a vacation have separate optional bounds (startSince/startUntil,
     * endSince/endUntil), which are passed on to the service unchanged.
     */
    @RequestMapping("/vacationSummary")
    public @ResponseBody Map<String, Object> getVacationSummary(
            @RequestParam(value = "startSince", required = false) String startSince,
            @RequestParam(value = "startUntil", required = false) String startUntil,
            @RequestParam(value = "endSince", required = false) String endSince,
            @RequestParam(value = "endUntil", required = false) String endUntil,
            @RequestParam(value = "user[]", required = false) List<String> users,
            @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<UserVacation> vacationSummary = null;
        String userName = CommonUtils.getUserName(applicationState);
        try {
            // With no users[] the session user is queried. The list built here is later extended
            // with substitutes.
            if (users == null || users.size() < 1) {
                users = new ArrayList<String>();
                users.add(userName);
            }
            vacationSummary = widgetService.getVacationSummary(startSince,
                    startUntil, endSince, endUntil, users);
            // Stored before the name lookup, so a DashboardException from getUserDisplayNames
            // leaves both vacation_summary and error_message in the map.
            resultMap.put("vacation_summary", vacationSummary);
            // substitutes need display names as well
            for (UserVacation userVacation : vacationSummary) {
                if (!StringUtils.isEmpty(userVacation.getSubstitute())) {
                    // Substitutes are appended to the same users list that is sent for display
                    // names. Users [u1] with vacations whose substitutes are s1 and "" give [u1,
                    // s1], and a substitute named twice is appended twice.
                    users.add(userVacation.getSubstitute());
                }
            }
            resultMap.put("name", widgetService.getUserDisplayNames(users));
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Filtered only by the date range. The service list goes under "task_summary".
     */
    @RequestMapping("/taskSummary")
    public @ResponseBody Map<String, Object> getTaskSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<Object> userTaskSummary = null;
        try {
            userTaskSummary = widgetService.getTaskSummary(since, until);
            resultMap.put("task_summary", userTaskSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Same shape as taskSummary, but the list comes from the priority query. It is also stored
     * under "task_summary".
     */
    @RequestMapping("/taskPrioritySummary")
    public @ResponseBody Map<String, Object> getTaskPrioritySummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<Object> userTaskSummary = null;
        try {
            userTaskSummary = widgetService.getTaskPrioritySummary(since, until);
            resultMap.put("task_summary", userTaskSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * groupBy is passed to the service as a raw string. The result is a map from integer keys to
     * integer counts, stored under "task_summary".
     */
    @RequestMapping("/taskCreationSummary")
    public @ResponseBody Map<String, Object> getTaskCreationSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "groupBy", required = false) String groupBy) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<Integer, Integer> taskSummary = null;
        try {
            taskSummary = widgetService.getTaskCreationSummary(since, until,
                    groupBy);
            resultMap.put("task_summary", taskSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * "process" is required, so Spring rejects a request without it before this method runs. limit
     * defaults to 10 and activeOnly to false. The list goes under
     * "longest_running_activity_summary".
     */
    @RequestMapping("/longestRunningActivitySummary")
    public @ResponseBody Map<String, Object> getLongestRunningactivitySummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam("process") String process,
            @RequestParam(value = "limit", required = false, defaultValue = "10") int limit,
            @RequestParam(value = "activeOnly", required = false, defaultValue = "false") Boolean activeOnly) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<ActivityAverageRunningTime> activitySummary = null;
        try {
            activitySummary = widgetService.getLongestRunningActivitySummary(
                    since, until, process, limit, activeOnly);
            resultMap.put("longest_running_activity_summary", activitySummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * The process filter and groupBy are optional strings passed on unchanged. The service returns
     * Long values keyed by Integer, stored under "instance_creation_summary".
     */
    @RequestMapping("/peakInstanceCreationSummary")
    public @ResponseBody Map<String, Object> getPeakInstanceCreationSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "process", required = false) String processId,
            @RequestParam(value = "groupBy", required = false) String groupBy,
            @RequestParam(value = "activeOnly", required = false, defaultValue = "false") Boolean activeOnly) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<Integer, Long> instanceCreationSummary = null;
        try {
            instanceCreationSummary = widgetService
                    .getPeakInstanceCreationSummary(since, until, processId,
                            groupBy, activeOnly);
            resultMap.put("instance_creation_summary", instanceCreationSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Served at processOngoingActivitySummary. process is required and limit defaults to 10. The
     * OngoingActivity list goes under "ongoing_activity_summary".
     */
    @RequestMapping("/processOngoingActivitySummary")
    public @ResponseBody Map<String, Object> getProcessPendingActivitySummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam("process") String process,
            @RequestParam(value = "limit", required = false, defaultValue = "10") int limit) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<OngoingActivity> activitySummary = null;
        try {
            activitySummary = widgetService.getProcessOngoingActivitySummary(
                    since, until, process, limit);
            resultMap.put("ongoing_activity_summary", activitySummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Takes the same parameters as peakInstanceCreationSummary but calls the completed-instance
     * query. The result goes under "instance_completed_summary".
     */
    @RequestMapping("/peakInstanceCompletedSummary")
    public @ResponseBody Map<String, Object> getPeakInstanceCompletedSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "process", required = false) String processId,
            @RequestParam(value = "groupBy", required = false) String groupBy,
            @RequestParam(value = "activeOnly", required = false, defaultValue = "false") Boolean activeOnly) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<Integer, Long> instanceCompletedSummary = null;
        try {
            instanceCompletedSummary = widgetService
                    .getPeakInstanceCompletedSummary(since, until, processId,
                            groupBy, activeOnly);
            resultMap.put("instance_completed_summary",
                    instanceCompletedSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Takes the same parameters as the other peak summaries but calls the failure query. The
     * result goes under "instance_failure_summary".
     */
    @RequestMapping("/peakInstanceFailureSummary")
    public @ResponseBody Map<String, Object> getPeakInstanceFailureSummary(
            @RequestParam(value = "since", required = false) String since,
            @RequestParam(value = "until", required = false) String until,
            @RequestParam(value = "process", required = false) String processId,
            @RequestParam(value = "groupBy", required = false) String groupBy,
            @RequestParam(value = "activeOnly", required = false, defaultValue = "false") Boolean activeOnly) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<Integer, Long> instanceFailureSummary = null;
        try {
            instanceFailureSummary = widgetService
                    .getPeakInstanceFailureSummary(since, until, processId,
                            groupBy, activeOnly);
            resultMap.put("instance_failure_summary", instanceFailureSummary);
        } catch (DashboardException e) {
            _logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(
                    messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

}
