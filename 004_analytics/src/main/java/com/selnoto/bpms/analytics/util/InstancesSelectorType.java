package com.selnoto.bpms.analytics.util;

/**
 * Each constant's name() is the lookup key into instancesSelectorMap, so a renamed constant no
 * longer finds its selector bean.
 */
public enum InstancesSelectorType {

	/**
	 * For all the past instances to be considered for Performance Statistics
	 * calculation.
	 */
	all,

	/**
	 * For all the past instances which has been completed in a given time
	 * range.
	 */
	completedInATimeRange,

	/**
	 * For all the past instances which has been completed in last x days.
	 */
	completedInLastXDays,

	/**
	 * For all the past instances which has been completed since some given
	 * date.
	 */
	completedSinceADate,

	/**
	 * For all the past instances which have been started in some given time
	 * range.
	 */
	startedInATimeRange,

	/**
	 * For all the past instances which been started in last x days.
	 */
	startedInLastXDays,

	/**
	 * For all the past instances which have been started since some given
	 * date.
	 */
	startedSinceADate,

	/**
	 * Last x completed instances.
	 */
	lastXCompletedInstances;
}
