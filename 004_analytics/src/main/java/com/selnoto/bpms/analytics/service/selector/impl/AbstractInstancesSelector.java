package com.selnoto.bpms.analytics.service.selector.impl;

import com.selnoto.bpms.analytics.dao.ProcessDao;
import com.selnoto.bpms.analytics.dao.ProcessStatisticsDao;
import com.selnoto.bpms.analytics.dao.ReportDao;
import com.selnoto.bpms.analytics.service.selector.InstancesSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.math3.stat.Frequency;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * Base class of all InstancesSelector implementations
 * 
 */
public abstract class AbstractInstancesSelector implements InstancesSelector {

    private static final Logger LOG = Logger.getLogger(AbstractInstancesSelector.class);

    @Autowired
    protected ProcessStatisticsDao psDao;

    @Autowired
    private ProcessDao processDao;

    @Autowired
    private ReportDao reportDao;

    /**
     * Calculates statistics on the selected process instances and saves the
     * report
     * 
     * @param processID
     *            ID of the process which statistics needs to be calculated
     * @param psConf
     *            selection criteria of the process instances
     * @throws Exception
     */
    @Override
    public void performCalculation(String processID, Map<String, Object> psConf)
            throws Exception {
        // Store the current time at the time of Calculation
        long now = System.currentTimeMillis();
        // The time is taken before the durations are read, so the stored last calculation time
        // marks the start of this run.
        List<Double> durations = getDurationForSelectedInstances(processID,
                psConf);
        int size = durations.size();
        // With no selected instances nothing is saved, and the process's last calculation time is
        // left unchanged.
        if (size > 0) {
            double[] durns = new double[size];

            for (int i = 0; i < durations.size(); i++) {
                Double durn = durations.get(i);
                durns[i] = durn;
            }

            double mean = StatUtils.mean(durns);
            double median = StatUtils.percentile(durns, 50.0);
            double max = StatUtils.max(durns);
            double min = StatUtils.min(durns);
            // The mode is estimated from durations grouped into classes, so it need not equal any
            // single duration.
            String modes = findMode(durations, median, min, max);

            // Stored as text; min 12.0 and max 340.0 give "12.0- 340.0".
            String range = min + "- " + max;

            if (LOG.isDebugEnabled())
                LOG.debug("Mean - " + mean + " Median - " + median + " Mode - "
                        + modes + " Range - " + range);

            String description = getReportDescription(psConf);

            // The instance count saved is the number of durations the statistics were computed
            // from.
            reportDao.saveReport(processID, mean, median, modes, range,
                    durations.size(), description);

            // Update the last calculation time
            processDao.updateProcess(processID, now);

        }
    }

    /**
     * Returns up to five estimated modes joined by commas.
     */
    private String findMode(List<Double> durations, double median, double min,
            double max) {
        // Modal class interval is the median divided by 50
        int modeClassIntrvl = Math.max(1, (int) (median / 50));
        // The class width is the median over 50, truncated to an int and at least 1; a median of
        // 1000 gives 20.
        List<Double> modeList = getMode(durations, modeClassIntrvl, min, max);
        String modes = getModeAsString(modeList);
        return modes;
    }

    private List<Double> getMode(List<Double> durations, int modeClassIntrvl,
            double min, double max) {
        int size = durations.size();
        // A single duration is its own mode, returned without grouping or clamping.
        if (size == 1) {
            // If there is only one instance then allow that as a mode
            return durations;
        }
        double[] durns4Mode = new double[size];
        Frequency frequency = new Frequency();
        for (int i = 0; i < size; i++) {
            double duration = durations.get(i);
            /*
             * Round the value to modal class interval v = (d / class interval);
             * rv = (v * class interval);
             */
            long modeClassVal = (long)(duration / modeClassIntrvl) * modeClassIntrvl;
            // Each duration is floored to its class lower limit; with width 20, 1037 becomes 1020.
            // Counts are keyed by that long value, which getPreciseMode looks up again.
            frequency.addValue(modeClassVal);
            durns4Mode[i] = modeClassVal;
        }
        // Every class limit sharing the highest count is returned, lowest first.
        double[] rawModes = StatUtils.mode(durns4Mode);
        List<Double> preciseModes = new ArrayList<Double>();
        List<Double> repeatedVals = new ArrayList<Double>();
        for (int i = 0; i < rawModes.length; i++) {
            // Find the precise value of mode between the modal class interval
            double preciseMode = getPreciseMode(
                    new Double(rawModes[i]).longValue(), modeClassIntrvl,
                    frequency);
            // Mode should not exceed the boundaries min and max
            preciseMode = Math.max(preciseMode, min);
            preciseMode = Math.min(preciseMode, max);
            // When two modal classes give the same estimate, only the repeated estimates are kept.
            if (preciseModes.contains(preciseMode)) {
                repeatedVals.add(preciseMode);
            } else {
                preciseModes.add(preciseMode);
            }
        }
        // If repeated values are found then return it instead
        List<Double> modeList = repeatedVals.isEmpty() ? preciseModes
                : repeatedVals;

        // At most five modes are reported; the returned sublist is a view of modeList.
        if (modeList.size() > 5) {
            return modeList.subList(0, 5);
        } else {
            return modeList;
        }
    }

    private String getModeAsString(List<Double> modeList) {
        String modes = StringUtils.join(modeList, ",");
        return modes;
    }

    /**
     * Text saved with the report to record the selection criteria.
     */
    abstract String getReportDescription(Map<String, Object> psConf);

    /**
     * Durations of the instances chosen by psConf; an empty list means no report is saved.
     */
    protected abstract List<Double> getDurationForSelectedInstances(
            String processID, Map<String, Object> psConf) throws Exception;

    /**
     * Grouped-data mode: L + (fm - fa) / (2fm - fa - fb) * c, where fa and fb count the classes
     * just below and above. L 1020, fm 5, fa 2, fb 3, c 20 gives 1020 + 0.6 * 20 = 1032.
     */
    private double getPreciseMode(long lowerLimit, int interval,
            Frequency frequency) {
        long precedingFeq;
        long modeFeq;
        long subsequentFeq;
        long denominator;
        float ratio;

        // using grouping technique to calculate mode
        // L(lower limit)
        // f(predecessor) - f(a)
        // f(m) = f(mode modal class)
        // f(successor) - f(b)
        // c(interval)

        precedingFeq = frequency.getCount((lowerLimit - interval));
        modeFeq = frequency.getCount(lowerLimit);
        subsequentFeq = frequency.getCount((lowerLimit + interval));

        denominator = (2 * modeFeq - precedingFeq - subsequentFeq);
        if (denominator != 0) {
            ratio = (float) (modeFeq - precedingFeq) / denominator;
        } else {
            // Mid point is taken if all frequencies are same across the class
            // intervals
            ratio = (float) 0.5;
        }
        return lowerLimit + (ratio * interval);
    }

}
