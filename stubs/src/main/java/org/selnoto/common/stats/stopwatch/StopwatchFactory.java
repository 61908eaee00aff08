// Stand-in for the maker's statistics library (org.selnoto.common.stats.stopwatch.StopwatchFactory): the
// in-JVM registry of named stopwatches, switched on and off as a whole. The engine stand-in times its
// work here (start, stop) while the registry is on.
package org.selnoto.common.stats.stopwatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.selnoto.common.stats.StopwatchStatistic;

public class StopwatchFactory {

    /** The upper bounds (ms, exclusive) of a snapshot's distribution buckets. */
    private static final long[] BUCKETS = {10, 100, 1000, 10000};

    private static volatile boolean enabled = true;

    private static final Map<String, Stopwatch> STOPWATCHES = new TreeMap<String, Stopwatch>();

    /** One stopwatch's samples: the durations (ms), the first and last sample times, the threads inside. */
    private static class Stopwatch {
        final List<Long> times = new ArrayList<Long>();
        long startTime;
        long lastSampleTime;
        long current;
        long highWaterMark;
    }

    public static void setFactoryEnabled(boolean on) {
        enabled = on;
    }

    /** A thread enters the named stopwatch: the time it did (ms), or -1 while the registry is off. */
    public static synchronized long start(String name) {
        if (!enabled) {
            return -1;
        }
        Stopwatch watch = STOPWATCHES.get(name);
        if (watch == null) {
            watch = new Stopwatch();
            watch.startTime = System.currentTimeMillis();
            STOPWATCHES.put(name, watch);
        }
        watch.current++;
        watch.highWaterMark = Math.max(watch.highWaterMark, watch.current);
        return System.currentTimeMillis();
    }

    /** The thread that entered at started (start's answer) leaves: its time inside is a sample. */
    public static synchronized void stop(String name, long started) {
        Stopwatch watch = STOPWATCHES.get(name);
        if (started < 0 || watch == null) {
            return;
        }
        watch.lastSampleTime = System.currentTimeMillis();
        watch.times.add(watch.lastSampleTime - started);
        watch.current = Math.max(0, watch.current - 1);
    }

    public static synchronized void disposeAll() {
        STOPWATCHES.clear();
    }

    public static synchronized Iterable<String> getNames() {
        return new ArrayList<String>(STOPWATCHES.keySet());
    }

    public static synchronized StopwatchStatistic snapshot(String name) {
        Stopwatch watch = STOPWATCHES.get(name);
        if (watch == null) {
            return null;
        }
        long[] times = new long[watch.times.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = watch.times.get(i);
        }
        return new StopwatchStatistic(name, times, watch.startTime, watch.lastSampleTime, watch.current, watch.highWaterMark,
                BUCKETS.clone());
    }
}
