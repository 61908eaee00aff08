/*
 * Orders statistics rows by their float average time; equal averages give 0, otherwise sortOrder
 * decides ascending or descending.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.StatisticsCommand;

class StatisticsSortByAvgTime extends StatisticsSorter {
    public int compare(StatisticsCommand o1, StatisticsCommand o2) {
        float avgTime1 = o1.getAvgTime();
        float avgTime2 = o2.getAvgTime();
        if (avgTime1 == avgTime2)
            return 0;
        return (avgTime1 < avgTime2) ? -sortOrder : sortOrder;
    }
}
