/*
 * Message codes for failures in the dashboard data service, grouped by the work that failed:
 * computing summary data, loading filter data, computing task and process statistics, parsing
 * dates and loading version properties. Each value is a dotted key beginning with "exception.",
 * not readable text like the message strings in Constants.
 */
package com.selnoto.bpms.dashboard.data.util;

/**
 * List of message codes to be used in the dashboard data service.
 *
 */
public interface MessageCodes {

    /**
     * This is the only code that names no specific operation.
     */
    String DEFAULT_ERROR = "exception.default";

    // Messages from compute summary data
    String EXCEPTION_PROCESS_SUMMARY = "exception.process.summary";
    String EXCEPTION_INSTANCE_SUMMARY = "exception.instance.summary";
    String EXCEPTION_GET_WEBSERVICE_DETAILS = "exception.get.webservice.details";
    String EXCEPTION_WEBSERVICE_AVERAGE_RESPONSE_TIME = "exception.webservice.average.response.time";
    String EXCEPTION_USER_TASK_SUMMARY = "exception.user.task.summary";
    String EXCEPTION_ROLE_TASK_DISTRIBUTION = "exception.role.task.distribution";
    String EXCEPTION_TASK_SUMMARY_BY_STATUS = "exception.task.summary.by.status";
    String EXCEPTION_TASK_SUMMARY_BY_PRIORITY = "exception.task.summary.by.priority";
    String EXCEPTION_TASK_SUMMARY_BY_CREATION_DATE = "exception.task.summary.by.creation.date";
    /**
     * Role lookups have three distinct codes in three groups: this one, EXCEPTION_GET_ROLES and
     * EXCEPTION_GET_USER_DESCENDANT_ROLES.
     */
    String EXCEPTION_GET_USER_ROLES = "exception.get.user.roles";

    // Messages from getting filter related data
    String EXCEPTION_GET_ROLES = "exception.get.roles";
    String EXCEPTION_GET_PROCESS_LIST = "exception.get.process.list";

    // Messages from compute task statistics
    String EXCEPTION_AVERAGE_TASK_COMPLETION_SUMMARY = "exception.average.task.completion.summary";
    String EXCEPTION_GET_USER_DESCENDANT_ROLES = "exception.get.user.descendant.roles";
    String EXCEPTION_USER_TASK_DISTRIBUTION = "exception.user.task.distribution";
    String EXCEPTION_MAX_TASK_COMPLETION_SUMMARY = "exception.max.task.completion.summary";

    // Messages from compute process statistics
    String EXCEPTION_LONGEST_RUNNING_ACTIVITY_SUMMARY = "exception.longest.running.activity.summary";
    String EXCEPTION_ONGOING_ACTIVITY_SUMMARY = "exception.ongoing.activity.summary";
    /**
     * The three peak codes differ only in their last words (creation, completed and failure),
     * matching the three instance summary keys in Constants.
     */
    String EXCEPTION_PEAK_INSTANCE_CREATION_SUMMARY = "exception.peak.instance.creation.summary";
    String EXCEPTION_PEAK_INSTANCE_COMPLETED_SUMMARY = "exception.peak.instance.completed.summary";
    String EXCEPTION_PEAK_INSTANCE_FAILURE_SUMMARY = "exception.peak.instance.failure.summary";

    // Messages related to dates
    String EXCEPTION_DATE_PARSE = "exception.date.parse";

    // Message related version properties
    String EXCEPTION_LOAD_VERSION_PROPERTIES = "exception.load.version.properties";

}
