/*
 * Base for the statistics comparators: sortOrder starts at 1 for ascending, is set to -1 for
 * descending, and subclasses apply it to each result.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.StatisticsCommand;

import java.util.Comparator;

abstract class StatisticsSorter implements Comparator<StatisticsCommand> {
    protected int sortOrder = 1;
    protected void setAscSortOrder()  { sortOrder  =  1; }
    protected void setDescSortOrder() { sortOrder  = -1; }
}
