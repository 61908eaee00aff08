/*
 * Fills a two-dimensional chart-with-axes DTO from a BIRT chart. The category comes from the first
 * axis and its first series definition. The value comes from the first axis associated with that
 * axis. The axis captions replace the series identifiers as titles. The legend, the empty-data
 * message and the description go into new chart metadata.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dto.ChartMetadata;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.service.IChartParser;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.springframework.stereotype.Service;

/**
 * This class represents a chart parser to parse chart with Axis.
 */
@Service("adhocreport.chartWithAxisParser")
public class ChartWithAxisParser extends ChartParser implements IChartParser {
	
	/**
	 * Parse the chart which have axis.
	 * @param chart
	 * @param reportItem
	 */
	public void parseChart(Chart chart, ReportInfo.ReportItem reportItem) {
		
		// Both casts throw ClassCastException if they are given a chart or a report item of
		// another kind.
		ChartWithAxesImpl chartWithAxes = (ChartWithAxesImpl) chart;
		
		ReportInfo.Report2DChartWithAxes reportChart = (ReportInfo.Report2DChartWithAxes) reportItem;

		Axis axis = chartWithAxes.getAxes().get(0);
		
		SeriesDefinition seriesDefinition = axis.getSeriesDefinitions().get(0);
		ReportInfo.ReportSeries categorySeries = parseChartCategorySeries(seriesDefinition);
		// The axis caption overwrites the title that was taken from the series identifier during
		// parsing.
		categorySeries.setTitle(axis.getTitle().getCaption().getValue());
		parseSorting(seriesDefinition, categorySeries);
		
		Axis associatedAxis = axis.getAssociatedAxes().get(0);
		
		SeriesDefinition associatedSeriesDef = associatedAxis.getSeriesDefinitions().get(0);
		
		// The category's series definition is passed in so the value column is aggregated only
		// when the category is grouped.
		ReportInfo.ReportSeries valueSeries = parseChartValueSeries(associatedSeriesDef, seriesDefinition);
		valueSeries.setTitle(associatedAxis.getTitle().getCaption().getValue());

		// Optional Group section
		ReportInfo.Group optionalGroup = parseOptionalGroup(associatedSeriesDef.getQuery());
		
		reportChart.setCategory(categorySeries);
		reportChart.setValue(valueSeries);
		reportChart.setOptionalGroup(optionalGroup);
		
		ChartMetadata.ChartLegend legend = parseChartLegend(chartWithAxes);
		
		String noDataMessage = chartWithAxes.getEmptyMessage().getCaption().getValue();
		
		ChartMetadata chartMetadata = new ChartMetadata();
		chartMetadata.setLegend(legend);
		chartMetadata.setNoDataMessage(noDataMessage);
		chartMetadata.setDescription(chartWithAxes.getDescription().getValue());
		
		reportChart.setMetadata(chartMetadata);
	}
}
