/*
 * Supplies AbstractInstancesSelector with the durations the DAO returns for a process's instances
 * selected by the since and until entries of psConf, which the debug log describes as started and
 * completed between them; the base class then computes mean, median, mode and range, saves a
 * report labelled by getReportDescription and stamps the calculation time, skipping all of this
 * when no duration comes back.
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
 * InstancesSelector implementation to get process instances that their life time
 * is in a time range.
 * 
 */
public class InstancesLifeWithinATimeRangeSelector extends
        AbstractInstancesSelector {
    private static final Logger LOG = Logger
            .getLogger(InstancesLifeWithinATimeRangeSelector.class);

    @Qualifier("analytics.messageSource")
    @Autowired
    private ResourceBundleMessageSource messageSource;

    @Override
    protected List<Double> getDurationForSelectedInstances(String processid,
            Map<String, Object> psConf)
            throws Exception {
        // Guarded so the message is only concatenated with debug logging on.
        if (LOG.isDebugEnabled())
            LOG.debug("Statistics calculated on instances started and completed between "
                    + psConf.get("since") + " and "
                    + psConf.get("until")
                    + " for the process " + processid);
        return psDao.getDurationForInstancesLifeWithinATimeRange(
                processid, psConf);
    }

    @Override
    protected String getReportDescription(Map<String, Object> psConf) {
        StringBuilder sb = new StringBuilder();
        // criteria_type must be an InstancesSelectorType and since and until Timestamps; a wrong
        // type throws ClassCastException, a missing entry NullPointerException.
        String criteriaType = ((InstancesSelectorType) psConf
                .get("criteria_type")).name();
        sb.append("criteria_type").append(":")
                .append(criteriaType).append(";");
        long sinceTime=((Timestamp) psConf
                .get("since")).getTime();
        sb.append("since").append(":")
                .append(sinceTime).append(";");
        // until follows since, both as epoch milliseconds: 1000 and 5000 give
        // criteria_type:X;since:1000;until:5000 for a type named X.
        long untilTime=((Timestamp) psConf
                .get("until")).getTime();
        sb.append("until").append(":")
                .append(untilTime);
        return sb.toString();
    }

}
