/*
 * Fetches the durations of a process's instances started since the since entry of psConf and feeds
 * them to AbstractInstancesSelector, which derives the statistics, saves a report labelled by
 * getReportDescription and stamps the process with the calculation time; nothing is saved when no
 * duration returns.
 */
package com.selnoto.bpms.analytics.service.selector.impl;

import com.selnoto.bpms.analytics.util.InstancesSelectorType;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 
 * InstancesSelector implementation to get process instances that started since
 * a date.
 * 
 */
public class InstancesStartedSinceADateSelector extends
        AbstractInstancesSelector {
    private static final Logger LOG = Logger
            .getLogger(InstancesStartedSinceADateSelector.class);

    @Qualifier("analytics.messageSource")
    @Autowired
    private ResourceBundleMessageSource messageSource;

    @Override
    protected List<Double> getDurationForSelectedInstances(String processid,
            Map<String, Object> psConf) throws Exception {
        // Only built under debug logging.
        if (LOG.isDebugEnabled())
            LOG.debug("Statistics calculated on instances started since "
                    + psConf.get("since") + " for process:"
                    + processid);
        return psDao.getDurationForInstancesStartedSinceADate(processid,
                psConf);
    }

    @Override
    protected String getReportDescription(Map<String, Object> psConf) {
        StringBuilder sb = new StringBuilder();
        // criteria_type must be an InstancesSelectorType and since a Timestamp; a wrong type
        // throws ClassCastException, a missing entry NullPointerException.
        String criteriaType = ((InstancesSelectorType) psConf
                .get("criteria_type")).name();
        sb.append("criteria_type").append(":")
                .append(criteriaType).append(";");
        // A since Timestamp at 86400000 ms with a type named X gives
        // criteria_type:X;since:86400000.
        long sinceTime=((Timestamp) psConf
                .get("since")).getTime();
        sb.append("since").append(":")
                .append(sinceTime);
        return sb.toString();
    }

}
