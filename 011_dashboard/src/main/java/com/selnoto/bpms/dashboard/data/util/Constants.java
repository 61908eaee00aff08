/*
 * Shared string constants for the dashboard data service: an application state key, filter and
 * instance status labels, keys naming each dashboard summary, time range filter codes, group-by
 * names, message texts, and the version property names and their file. As interface fields, every
 * value is implicitly public, static and final.
 */
package com.selnoto.bpms.dashboard.data.util;

/**
 * Constants for the Dashboard Data Service.
 *
 */
public interface Constants {

    String APPLICATION_STATE = "APPLICATION_STATE";

    /**
     * This has the same text, "Completed", as INSTANCE_STATUS_COMPLETED, so the two values cannot
     * be told apart by content.
     */
    String FILTER_STATE_COMPLETED = "Completed";

    String FILTER_STATE_ACTIVE = "Active";

    String INSTANCE_STATUS_COMPLETED = "Completed";

    String INSTANCE_STATUS_INPROGRESS = "In Progress";

    String INSTANCE_STATUS_SUSPENDED = "Suspended";

    String INSTANCE_STATUS_FAILED = "Failed";

    String INSTANCE_STATUS_TERMINATED = "Terminated";

    /**
     * From here through INSTANCE_FAILURE_SUMMARY_KEY, the summary keys are lowercase snake_case
     * strings, unlike the status labels above.
     */
    String TASK_SUMMARY_KEY = "task_summary";

    String READY_CLAIM_TASK_SUMMARY_KEY = "ready_claim_task_summary";

    String VACATION_SUMMARY_KEY = "vacation_summary";

    String AVERAGE_COMPLETION_TIME_KEY = "average_completion_time";

    String INSTANCE_STATUS_SUMMARY_KEY = "instance_status_summary";

    String PROCESS_INSTANCE_STATUS_SUMMARY_KEY = "process_instance_status_summary";

    String WEBSERVICE_AVERAGE_RESPONSE_TIME_KEY = "webservice_average_response_time";

    String AVERAGE_TASK_COMPLETION_SUMMARY_KEY = "average_task_completion_summary";

    String LONGEST_RUNNING_ACTIVITY_SUMMARY_KEY = "longest_running_activity_summary";

    String ONGOING_ACTIVITY_SUMMARY_KEY = "ongoing_activity_summary";

    String INSTANCE_CREATION_SUMMARY_KEY = "instance_creation_summary";

    String INSTANCE_COMPLETED_SUMMARY_KEY = "instance_completed_summary";

    String INSTANCE_FAILURE_SUMMARY_KEY = "instance_failure_summary";

    String USER_KEY = "user";

    String ROLE_KEY = "role";

    String WEBSERVICE_KEY = "web_service";

    String PROCESS_KEY = "process";

    String ERROR_MESSAGE_KEY = "error_message";

    /**
     * Each time range code is a count followed by one unit letter (d, w, m or y), for example "2w"
     * or "10y".
     */
    String FILTER_ONE_DAY = "1d";

    String FILTER_TWO_DAYS = "2d";

    String FILTER_ONE_WEEK = "1w";

    String FILTER_TWO_WEEKS = "2w";

    String FILTER_ONE_MONTH = "1m";

    String FILTER_THREE_MONTHS = "3m";

    String FILTER_SIX_MONTHS = "6m";

    String FILTER_ONE_YEAR = "1y";

    String FILTER_TWO_YEARS = "2y";

    String FILTER_FIVE_YEARS = "5y";

    String FILTER_TEN_YEARS = "10y";

    // group by strings

    String HOUR_OF_DAY = "HourOfDay";

    String DAY_OF_WEEK = "DayOfWeek";

    String DAY_OF_MONTH = "DayOfMonth";

    String WEEK_OF_MONTH = "WeekOfMonth";

    String WEEK_OF_YEAR = "WeekOfYear";

    String MONTH = "Month";

    String YEAR = "Year";

    String GROUP_BY = "groupBy";

    // MESSAGES CODES
    String Update_Error_Msg = "Error occurred while updaing dashboard";

    String Exception_Msg = "Exception occurred while saving the dashboard";

    // version properties

    public static String BPMS_VERSION_PROP = "bpms-version";
    public static String BPMS_BUILD_NUMBER_PROP = "bpms-build-number";

    String JSON_VIEW = "jsonView";

    String USER_NAME = "name";
    
    String VERSIONS_PROPERTIES = "versions.properties";

}
