/*
 * Supplies AbstractInstancesSelector with the durations of every instance of a process, with no
 * filtering by psConf, so the base class can compute mean, median, mode and range, save a report
 * labelled by getReportDescription and record the calculation time.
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
 * InstancesSelector implementation to get all the process instances.
 * 
 */
public class AllInstancesSelector extends AbstractInstancesSelector {

    private static final Logger LOG = Logger
            .getLogger(AllInstancesSelector.class);

    @Qualifier("analytics.messageSource")
    @Autowired
    private ResourceBundleMessageSource messageSource;

    @Override
    protected List<Double> getDurationForSelectedInstances(String processid,
            Map<String, Object> psConf) {
        if (LOG.isDebugEnabled())
            LOG.debug("Statistics calculated on all instances for the process "
                    + processid);
        // psConf is not passed on here; only its criteria_type entry is read, and only to build
        // the description.
        return psDao.getDurationForAllInstances(processid);
    }

    @Override
    protected String getReportDescription(Map<String, Object> psConf) {
        StringBuilder sb = new StringBuilder();
        // criteria_type must be an InstancesSelectorType, else ClassCastException, or
        // NullPointerException at name() when absent; a type named X gives criteria_type:X.
        String criteriaType = ((InstancesSelectorType) psConf
                .get("criteria_type")).name();
        sb.append("criteria_type").append(":")
                .append(criteriaType);
        return sb.toString();
    }
}
