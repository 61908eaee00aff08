/*
 * Codes that serve as keys into a message bundle rather than as display text. When one is resolved
 * through Utils.getMessageResourceString and the bundle has no entry for it, the caller gets the
 * code wrapped in three question marks on each side instead of an exception. For example,
 * DEFAULT_ERROR with no entry comes back as ???exception.default???.
 */
package com.selnoto.bpms.analytics.util;

public interface MessageCodes {

	// Default Exception
	public static final String DEFAULT_ERROR = "exception.default";
	// Exception messages for performance statistics configuration
	public static final String EXCEPTION_FETCHING_PROCESS_CONF = "exception.fetching.process.conf";
	/**
	 * In this group, failure codes start with exception. and success codes do not, so the prefix
	 * shows which outcome a code reports.
	 */
	public static final String EXCEPTION_UPDATING_PROCESS_CONF = "exception.updating.process.conf";
	public static final String PS_CONF_UPDATE_SUCCESS = "ps.conf.update.success";
	public static final String PS_RESUMED_SUCCESS = "ps.resumed.success";
	public static final String EXCEPTION_PS_RESUMED_FAILURE = "exception.ps.resumed.failure";
	public static final String PS_STOPPED_SUCCESS = "ps.stopped.success";
	public static final String EXCEPTION_PS_STOPPED_FAILURE = "exception.ps.stopped.failure";
	public static final String INSTANCE_COMPELETED_SUCCESS = "instance.completed.success";
	public static final String EXCEPTION_INSTANCE_COMPELETION = "exception.instance.completion";

	// Exception and success messages for report
	public static final String EXCEPTION_FETCHING_REPORT = "exception.fetching.report";
	public static final String EXCEPTION_FETCHING_REPORTS = "exception.fetching.reports";

	// Description for performance statistics calculation criteria
	public static final String DESCRIPTION_ALL = "description.for.all";
	/**
	 * Together with DESCRIPTION_ALL, each of these eight keys ends with the exact name of one
	 * InstancesSelectorType constant. For any type, "description.for." + type.name() therefore
	 * gives its key, for example description.for.startedInLastXDays.
	 */
	public static final String DESCRIPTION_LAST_X_COMPLETED_INSTANCES = "description.for.lastXCompletedInstances";
	public static final String DESCRIPTION_COMPLETED_IN_TIME_RANGE = "description.for.completedInATimeRange";
	public static final String DESCRIPTION_STARTED_IN_TIME_RANGE = "description.for.startedInATimeRange";
	public static final String DESCRIPTION_COMPLETED_IN_LAST_X_DAYS = "description.for.completedInLastXDays";
	public static final String DESCRIPTION_COMPLETED_SINCE_DATE = "description.for.completedSinceADate";
	public static final String DESCRIPTION_STARTED_IN_LAST_X_DAYS = "description.for.startedInLastXDays";
	public static final String DESCRIPTION_STARTED_SINCE_DATE = "description.for.startedSinceADate";

	// Exception for PS calculation
	public static final String EXCEPTION_PS_CALCULATION_FAILURE = "exception.ps.calculation.failure";

}
