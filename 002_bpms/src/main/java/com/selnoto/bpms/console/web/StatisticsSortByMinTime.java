/*
 * Orders statistics rows by minimum time as a long; equal values give 0, otherwise the sign
 * follows sortOrder.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.StatisticsCommand;

class StatisticsSortByMinTime extends StatisticsSorter {
    public int compare(StatisticsCommand o1, StatisticsCommand o2) {
        long minTime1 = o1.getMinTime();
        long minTime2 = o2.getMinTime();
        if (minTime1 == minTime2)
            return 0;
        return (minTime1 < minTime2) ? -sortOrder : sortOrder;
    }
}
