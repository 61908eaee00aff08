package com.selnoto.bpms.analytics.util;

import com.selnoto.bpms.analytics.service.selector.InstancesSelector;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component("statisticsCalculatorProvider")
public class StatisticsCalculatorProvider {

	private final static Logger LOG = Logger.getLogger(StatisticsCalculatorProvider.class);
	@Resource(name = "instancesSelectorMap")
	private Map<String, InstancesSelector> instancesSelectorMap = new HashMap<String, InstancesSelector>(8);

	/**
	 * This method is used to supply an implementation of
	 * {@link StatisticsRunnable} based on the performance statistics
	 * calculation criteria configured.
	 * 
	 * @param process
	 *            the process id.
	 * @param psConf
	 *            the performance statistics configuration.
	 * @return the task performing the calculation for the process
	 */
	public StatisticsRunnable getTaskBasedOnCriteria(String process, Map<String, Object> psConf) {
		InstancesSelector instancesSelector = null;
		try {
			// Throws if the criteria entry is missing or is not an InstancesSelectorType, for
			// example if it is the plain string "all". An unknown name gives null without
			// throwing.
			instancesSelector = instancesSelectorMap.get(((InstancesSelectorType) psConf.get(Constants.CRITERIA_TYPE)).name());
			if (LOG.isDebugEnabled()) {
				LOG.debug("Task is being scheduled based on criteria type " + (InstancesSelectorType) psConf.get(Constants.CRITERIA_TYPE));
			}
		} catch (Exception e) {
			LOG.error("Failed to get a task to be scheduled", e);
		}
		return new StatisticsRunnable(process, psConf, instancesSelector);
	}
}
