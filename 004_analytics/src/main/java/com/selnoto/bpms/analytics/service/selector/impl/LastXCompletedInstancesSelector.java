/*
 * Fetches the durations of the last limit completed instances of a process, limit coming from
 * psConf, and hands them to AbstractInstancesSelector, which computes the statistics, saves a
 * report labelled by getReportDescription and records the calculation time when at least one
 * duration exists.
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
 * InstancesSelector implementation to get last 'x' number of completed process
 * instances.
 * 
 */
public class LastXCompletedInstancesSelector extends AbstractInstancesSelector {

    private static final Logger LOG = Logger
            .getLogger(LastXCompletedInstancesSelector.class);

    @Qualifier("analytics.messageSource")
    @Autowired
    private ResourceBundleMessageSource messageSource;

    @Override
    protected List<Double> getDurationForSelectedInstances(String processid,
            Map<String, Object> psConf) throws Exception {
        if (LOG.isDebugEnabled())
            LOG.debug("Statistics calculated on last " + psConf.get("limit")
                    + " completed instances for process:" + processid);
        return psDao.getDurationForLastXCompletedInstances(processid, psConf);
    }

    @Override
    protected String getReportDescription(Map<String, Object> psConf) {
        StringBuilder sb = new StringBuilder();
        // criteria_type must be an InstancesSelectorType; a wrong type throws ClassCastException,
        // a missing one NullPointerException.
        String criteriaType=((InstancesSelectorType)psConf.get("criteria_type")).name();
        sb.append("criteria_type").append(":").append(criteriaType).append(";");
        // limit must be an Integer, unlike days in the day-count selectors, which is a Long; limit
        // 10 with a type named X gives criteria_type:X;limit:10.
        int limit = (Integer)psConf.get("limit");
        sb.append("limit").append(":").append(limit);
        return sb.toString();
    }
}
