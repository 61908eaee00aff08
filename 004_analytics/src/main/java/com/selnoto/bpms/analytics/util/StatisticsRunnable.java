/*
 * A Runnable that binds one process id and its configuration map to a selector and hands the
 * calculation to that selector on each run. Any exception is logged, so it never reaches the
 * thread running the task.
 */
package com.selnoto.bpms.analytics.util;

import com.selnoto.bpms.analytics.service.selector.InstancesSelector;

import java.util.Map;

import org.apache.log4j.Logger;

public class StatisticsRunnable implements Runnable {

	private final static Logger LOG = Logger.getLogger(StatisticsRunnable.class);

	private String processid;
	private Map<String, Object> psConf;
	private InstancesSelector instancesSelector;

	public StatisticsRunnable(String processid, Map<String, Object> psConf, InstancesSelector instancesSelector) {
		super();
		this.processid = processid;
		this.psConf = psConf;
		this.instancesSelector = instancesSelector;
	}

	@Override
	public void run() {
		try {
			// A null selector, passed by StatisticsCalculatorProvider when lookup fails, fails
			// here with a NullPointerException that is caught and logged below.
			getInstancesSelector().performCalculation(processid, psConf);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Calculation is being performed on process " + processid);
			}
		} catch (Exception e) {
			LOG.error("Exception occurred while performing calculation on process " + processid, e);
		}
	}

	public InstancesSelector getInstancesSelector() {
		return instancesSelector;
	}

}
