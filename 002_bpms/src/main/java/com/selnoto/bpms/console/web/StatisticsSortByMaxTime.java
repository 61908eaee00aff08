/*
 * Orders statistics rows by maximum time as a long; equal values give 0, otherwise the sign
 * follows sortOrder.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.StatisticsCommand;

class StatisticsSortByMaxTime extends StatisticsSorter {
    public int compare(StatisticsCommand o1, StatisticsCommand o2) {
        long maxTime1 = o1.getMaxTime();
        long maxTime2 = o2.getMaxTime();
        if (maxTime1 == maxTime2)
            return 0;
        return (maxTime1 < maxTime2) ? -sortOrder : sortOrder;
    }
}
