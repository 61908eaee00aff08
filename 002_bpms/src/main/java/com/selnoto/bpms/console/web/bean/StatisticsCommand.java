/*
 * Form and view bean for one stopwatch statistic. The snapshot constructor copies timing,
 * concurrency and distribution figures from a StopwatchStatistic and derives a throughput. The
 * converting getters turn raw epoch milliseconds and bucket arrays into display strings. The
 * sortBy and orderBy settings ride along on the same object, and their setters force them into a
 * fixed set of values, so a bad request parameter falls back to name and desc instead of reaching
 * the sorting code. equals compares only the snapshot figures, not the sort settings.
 */
package com.selnoto.bpms.console.web.bean;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.selnoto.common.stats.StopwatchStatistic;

public class StatisticsCommand {
    public static final String NAME = "name";
    public static final String MIN_TIME = "minTime";
    public static final String MAX_TIME = "maxTime";
    public static final String AVG_TIME = "avgTime";
    public static final String ASC = "asc";
    public static final String DESC = "desc";

    /**
     * Whitelist consulted by setSortBy; any field name not listed here is replaced by NAME.
     */
    private static final Set<String> allowedFieldsForSorting = new HashSet<String>(Arrays.asList(NAME, MIN_TIME, MAX_TIME, AVG_TIME));
    /**
     * Shared pattern template. SimpleDateFormat keeps mutable state, so dateToString formats with
     * a clone instead of this instance.
     */
    private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

    public StatisticsCommand() {
    }

    public StatisticsCommand(StopwatchStatistic snapshot) {
        this.name = snapshot.getName();
        this.minTime = snapshot.getMinTime();
        this.maxTime = snapshot.getMaxTime();
        this.avgTime = snapshot.getAverageTime();
        this.stdDevTime = snapshot.getStandardDeviationTime();
        this.totalTime = snapshot.getTotalTime();
        this.activeThreads = snapshot.getCurrent();
        this.maxThreads = snapshot.getHighWaterMark();
        this.avgThreads = snapshot.getAverage();
        this.firstAccess = snapshot.getStartTime();
        this.lastAccess = snapshot.getLastSampleTime();
        // Throughput is samples per second over the span in milliseconds between the first and
        // last sample: 50 samples over 2000 ms give 50 * 1000 / 2000 = 25. The long division
        // truncates before the Float is made, so 5 samples over 2000 ms give 2.0. A span of zero
        // or less leaves throughput null.
        long delta = this.lastAccess - this.firstAccess;
        this.throughput = delta > 0 ? new Float(snapshot.getCount() * 1000L / delta) : null;
        this.buckets = snapshot.getBuckets();
        this.distribution = snapshot.getDistribution();
    }

    /**
     * Cloning on each call gives every caller its own formatter. The value is read as epoch
     * milliseconds and shown in the server's default time zone.
     */
    private static String dateToString(long value) {
        DateFormat dateFormat = (DateFormat) DATE_FORMAT.clone();
        Date date = new Date(value);
        return dateFormat.format(date);
    }

    /**
     * Uses the default locale, so grouping separators may appear, for example 1234 shown as 1,234
     * in an English locale.
     */
    private static String convertToString(long value) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        return numberFormat.format(value);
    }

    public String getConvertedFirstAccess() {
        return dateToString(this.firstAccess);
    }

    public String getConvertedLastAccess() {
        return dateToString(this.lastAccess);
    }

    /**
     * Each bucket entry is an exclusive upper bound, and each range starts where the previous one
     * ended, beginning at 0. Buckets {10, 100} with distribution {3, 5} give "0-9 ms: 3, 10-99 ms:
     * 5". The distribution array must have at least as many entries as buckets, and null buckets
     * yield an empty string.
     */
    public String getConvertedDistribution() {
        StringBuffer buf = new StringBuffer(15);
        if (this.buckets != null) {
            long last = 0;
            for (int i = 0; i < this.buckets.length; i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                buf.append(convertToString(last));
                buf.append("-");
                buf.append(convertToString(this.buckets[i] - 1));
                buf.append(" ms: ");
                buf.append(convertToString(this.distribution[i]));
                last = this.buckets[i];
            }
        }
        return buf.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StatisticsCommand)) {
            return false;
        }

        StatisticsCommand statisticsCommand = (StatisticsCommand) obj;

        // Name and throughput are compared null-safely and the arrays element by element. The
        // floats are compared with ==, and sortBy and orderBy are not compared.
        return ObjectUtils.equals(this.name, statisticsCommand.name)
                && this.minTime == statisticsCommand.minTime
                && this.maxTime == statisticsCommand.maxTime
                && this.avgTime == statisticsCommand.avgTime
                && this.stdDevTime == statisticsCommand.stdDevTime
                && this.totalTime == statisticsCommand.totalTime
                && this.activeThreads == statisticsCommand.activeThreads
                && this.maxThreads == statisticsCommand.maxThreads
                && this.avgThreads == statisticsCommand.avgThreads
                && this.firstAccess == statisticsCommand.firstAccess
                && this.lastAccess == statisticsCommand.lastAccess
                && ObjectUtils.equals(this.throughput, statisticsCommand.throughput)
                && Arrays.equals(this.buckets, statisticsCommand.buckets)
                && Arrays.equals(this.distribution, statisticsCommand.distribution);
    }

    protected String name;
    protected long minTime;
    protected long maxTime;
    protected float avgTime;
    protected long stdDevTime;
    protected long totalTime;
    protected long activeThreads;
    protected long maxThreads;
    protected float avgThreads;
    protected long firstAccess, lastAccess;
    protected Float throughput;
    protected long[] buckets;
    protected long[] distribution;

    /**
     * These defaults match the values the setters fall back to.
     */
    private String sortBy = NAME;
    private String orderBy = DESC;

    public long getActiveThreads() {
        return this.activeThreads;
    }

    public void setActiveThreads(long activeThreads) {
        this.activeThreads = activeThreads;
    }

    public float getAvgThreads() {
        return this.avgThreads;
    }

    public void setAvgThreads(float avgThreads) {
        this.avgThreads = avgThreads;
    }

    public float getAvgTime() {
        return this.avgTime;
    }

    public void setAvgTime(float avgTime) {
        this.avgTime = avgTime;
    }

    public long[] getDistribution() {
        return this.distribution;
    }

    public void setDistribution(long[] distribution) {
        this.distribution = distribution;
    }

    public long getFirstAccess() {
        return this.firstAccess;
    }

    public void setFirstAccess(long firstAccess) {
        this.firstAccess = firstAccess;
    }

    public long getLastAccess() {
        return this.lastAccess;
    }

    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public long getMaxThreads() {
        return this.maxThreads;
    }

    public void setMaxThreads(long maxThreads) {
        this.maxThreads = maxThreads;
    }

    public long getMaxTime() {
        return this.maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public long getMinTime() {
        return this.minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStdDevTime() {
        return this.stdDevTime;
    }

    public void setStdDevTime(long stdDevTime) {
        this.stdDevTime = stdDevTime;
    }

    public Float getThroughput() {
        return this.throughput;
    }

    public void setThroughput(Float throughput) {
        this.throughput = throughput;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long[] getBuckets() {
        return this.buckets;
    }

    public void setBuckets(long[] buckets) {
        this.buckets = buckets;
    }


    public String getOrderBy() {
        return this.orderBy;
    }

    public void setOrderBy(String orderBy) {
        // Anything other than exactly asc or desc becomes desc, including null and ASC in
        // capitals.
        this.orderBy = (!ASC.equals(orderBy) && !DESC.equals(orderBy)) ? DESC : orderBy;
    }

    public String getSortBy() {
        return this.sortBy;
    }

    public void setSortBy(String sortBy) {
        // Unknown or null field names become name; for example, setSortBy("count") stores name.
        this.sortBy = allowedFieldsForSorting.contains(sortBy) ? sortBy : NAME;
    }
}
