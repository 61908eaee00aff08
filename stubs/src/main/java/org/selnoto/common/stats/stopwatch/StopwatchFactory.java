// Stand-in for the maker's statistics library (org.selnoto.common.stats.stopwatch.StopwatchFactory): the
// in-JVM registry of named stopwatches, switched on and off as a whole. Nothing in the program starts a
// stopwatch yet, so the registry stays empty unless a caller records into it.
package org.selnoto.common.stats.stopwatch;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.selnoto.common.stats.StopwatchStatistic;

public class StopwatchFactory {

    private static volatile boolean enabled = true;

    private static final Map<String, StopwatchStatistic> STOPWATCHES = new TreeMap<String, StopwatchStatistic>();

    public static void setFactoryEnabled(boolean on) {
        enabled = on;
    }

    public static synchronized void disposeAll() {
        STOPWATCHES.clear();
    }

    public static synchronized Iterable<String> getNames() {
        return new ArrayList<String>(STOPWATCHES.keySet());
    }

    public static synchronized StopwatchStatistic snapshot(String name) {
        return STOPWATCHES.get(name);
    }
}
