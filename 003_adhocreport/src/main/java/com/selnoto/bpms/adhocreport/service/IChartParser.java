package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.dto.ReportInfo;

import org.eclipse.birt.chart.model.Chart;

/**
 * Interface to parse Chart element of a report.
 */
public interface IChartParser {
	
	/**
	 * Fills reportItem in place from the chart; nothing is returned.
	 */
	public void parseChart(Chart chart, ReportInfo.ReportItem reportItem);

}
