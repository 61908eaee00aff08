/*
 * Orders rows by String.compareTo on their names, multiplied by sortOrder to reverse the order for
 * descending.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.StatisticsCommand;

class StatisticsSortByName extends StatisticsSorter {
    public int compare(StatisticsCommand o1, StatisticsCommand o2) {
         return sortOrder * o1.getName().compareTo(o2.getName());
    }
}
