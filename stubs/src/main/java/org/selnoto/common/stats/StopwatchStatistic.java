// Stand-in for the maker's statistics library (org.selnoto.common.stats.StopwatchStatistic): a snapshot of
// one named stopwatch's timings, as StopwatchFactory.snapshot gives it.
package org.selnoto.common.stats;

public class StopwatchStatistic {

    private final String name;
    private final long[] times;
    private final long startTime;
    private final long lastSampleTime;
    private final long current;
    private final long highWaterMark;
    private final long[] buckets;

    /** The durations measured (ms), their first and last sample times, threads now and at most inside, the buckets' bounds (ms). */
    public StopwatchStatistic(String name, long[] times, long startTime, long lastSampleTime, long current, long highWaterMark,
            long[] buckets) {
        this.name = name;
        this.times = times;
        this.startTime = startTime;
        this.lastSampleTime = lastSampleTime;
        this.current = current;
        this.highWaterMark = highWaterMark;
        this.buckets = buckets;
    }

    public String getName() {
        return name;
    }

    public long getCount() {
        return times.length;
    }

    public long getMinTime() {
        long min = times.length == 0 ? 0 : Long.MAX_VALUE;
        for (long t : times) {
            min = Math.min(min, t);
        }
        return min;
    }

    public long getMaxTime() {
        long max = 0;
        for (long t : times) {
            max = Math.max(max, t);
        }
        return max;
    }

    public long getTotalTime() {
        long total = 0;
        for (long t : times) {
            total += t;
        }
        return total;
    }

    public float getAverageTime() {
        return times.length == 0 ? 0 : (float) getTotalTime() / times.length;
    }

    public long getStandardDeviationTime() {
        double avg = getAverageTime(), sum = 0;
        for (long t : times) {
            sum += (t - avg) * (t - avg);
        }
        return times.length == 0 ? 0 : Math.round(Math.sqrt(sum / times.length));
    }

    public long getCurrent() {
        return current;
    }

    public long getHighWaterMark() {
        return highWaterMark;
    }

    /** The mean number of threads inside the stopwatch: total time over the sampled span. */
    public float getAverage() {
        long span = lastSampleTime - startTime;
        return span <= 0 ? current : (float) getTotalTime() / span;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastSampleTime() {
        return lastSampleTime;
    }

    public long[] getBuckets() {
        return buckets.clone();
    }

    /** The number of samples in each bucket: from the bucket before's bound up to its own (ms, exclusive). */
    public long[] getDistribution() {
        long[] counts = new long[buckets.length];
        for (long t : times) {
            for (int i = 0; i < buckets.length; i++) {
                if (t < buckets[i]) {
                    counts[i]++;
                    break;
                }
            }
        }
        return counts;
    }
}
