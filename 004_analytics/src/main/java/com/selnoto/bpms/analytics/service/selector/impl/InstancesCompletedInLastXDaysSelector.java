/*
 * Fetches the durations of a process's instances completed within the last days given in psConf
 * and passes them to AbstractInstancesSelector, which derives the statistics, saves a report
 * labelled by getReportDescription and records the calculation time; the description is built only
 * when some duration was found.
 */
package com.selnoto.bpms.analytics.service.selector.impl;

import com.selnoto.bpms.analytics.util.InstancesSelectorType;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 
 * InstancesSelector implementation to get process instances that are completed
 * in last x number of days.
 * 
 */
public class InstancesCompletedInLastXDaysSelector extends
        AbstractInstancesSelector {
    private static final Logger LOG = Logger
            .getLogger(InstancesCompletedInLastXDaysSelector.class);

    @Qualifier("analytics.messageSource")
    @Autowired
    private ResourceBundleMessageSource messageSource;

    @Override
    protected List<Double> getDurationForSelectedInstances(String processid,
            Map<String, Object> psConf) throws Exception {
        // Built only under debug logging; days is printed as stored in psConf.
        if (LOG.isDebugEnabled())
            LOG.debug("Statistics calculated on instances completed in last "
                    + psConf.get("days")
                    + " for the process " + processid);
        return psDao.getDurationForInstancesCompletedInLastXDays(processid,
                psConf);
    }

    @Override
    protected String getReportDescription(Map<String, Object> psConf) {
        StringBuilder sb = new StringBuilder();
        String criteriaType = ((InstancesSelectorType) psConf
                .get("criteria_type")).name();
        sb.append("criteria_type").append(":")
                .append(criteriaType).append(";");
        // days must be a Long: an Integer throws ClassCastException and a missing entry throws
        // NullPointerException on unboxing; days 7 with a type named X gives
        // criteria_type:X;days:7.
        long days = ((Long) psConf.get("days"));
        sb.append("days").append(":")
                .append(days);
        return sb.toString();
    }

}
