/*
 * String keys shared across the analytics module, grouped into criteria map keys, a configuration
 * key and message and report keys.
 */
package com.selnoto.bpms.analytics.util;

public interface Constants {
	// Key For Criteria
	public static final String CRITERIA_TYPE = "criteria_type";
	/**
	 * Besides CRITERIA_TYPE, whose map value is cast to InstancesSelectorType when a task is
	 * built, these keys name a criterion's parameters.
	 */
	public static final String DELAY = "delay";
	public static final String LIMIT = "limit";
	public static final String DAYS = "days";
	public static final String SINCE = "since";
	public static final String UNTIL = "until";
	// Analytics constants
	public static final String PS_CONF = "psConfig";
	// Message provider keys
	public static final String ERROR_MESSAGE_KEY = "error_message";
	public static final String SUCCESS_MESSAGE_KEY = "success_message";
	public static final String REPORT = "report";
	public static final String REPORTS = "reports";

	public static final String IS_PS_CALCULATION_ON = "is_ps_calculation_on";

}
