/*
 * Fills a two-dimensional chart DTO, such as a pie, from a BIRT chart without axes. Each top-level
 * series definition supplies the category. Its first nested series definition supplies the value,
 * the optional group and, for pie series, the inner radius, all through the helpers in
 * ChartParser. The legend, the empty-data message and the description are added to the metadata
 * after the loop.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dto.ChartMetadata;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.service.IChartParser;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.type.PieSeries;
import org.springframework.stereotype.Service;

/**
 * This class represents a chart parser to parse chart without Axis.
 */
@Service("adhocreport.chartWithoutAxisParser")
public class ChartWithoutAxisParser extends ChartParser implements IChartParser {

	/**
	 * Parse the chart which do not have axis.
	 * @param chart
	 * @param reportItem
	 */
	public void parseChart(Chart chart, ReportInfo.ReportItem reportItem) {
		
		// Both casts throw ClassCastException if they are given a chart or a report item of
		// another kind.
		ChartWithoutAxesImpl chartWithoutAxes = (ChartWithoutAxesImpl) chart;
		ReportInfo.Report2DChart reportChart = (ReportInfo.Report2DChart) reportItem;

		// The metadata is created once before the loop, so the inner radius set inside the loop
		// survives until the legend fields are added after it.
		ChartMetadata chartMetadata = new ChartMetadata();
		
		// Each pass overwrites the category, value, optional group and inner radius, so with
		// several top-level definitions only the last one remains on the chart.
		for (SeriesDefinition seriesDefinition : chartWithoutAxes.getSeriesDefinitions()) {
			ReportInfo.ReportSeries categorySeries = parseChartCategorySeries(seriesDefinition);
			parseSorting(seriesDefinition, categorySeries);
			
			ReportInfo.ReportSeries valueSeries = parseChartValueSeries(seriesDefinition.getSeriesDefinitions().get(0),
					seriesDefinition);
			
			//Optional group {Sub Category}
			ReportInfo.Group optionalGroup = parseOptionalGroup(seriesDefinition.getSeriesDefinitions().get(0).getQuery());
			
			double innerRadius = parseInnerRadius(seriesDefinition.getSeriesDefinitions().get(0));
			chartMetadata.setInnerRadius(innerRadius);
			
			reportChart.setCategory(categorySeries);
			reportChart.setValue(valueSeries);
			reportChart.setOptionalGroup(optionalGroup);	
		}
		
		ChartMetadata.ChartLegend legend = parseChartLegend(chartWithoutAxes);
		String noDataMessage = chartWithoutAxes.getEmptyMessage().getCaption().getValue();
		
		chartMetadata.setLegend(legend);
		chartMetadata.setNoDataMessage(noDataMessage);
		chartMetadata.setDescription(chartWithoutAxes.getDescription().getValue());
		
		reportChart.setMetadata(chartMetadata);
	}

	/**
	 * Parse the inner radius if it's PieChart.
	 * @param seriesDefinition
	 */
	private double parseInnerRadius(SeriesDefinition seriesDefinition) {
		// Returns 0.0 for any series other than a PieSeries. Only the first series of the
		// definition is checked.
		double innerRadius = 0.0;
		
		Series series = seriesDefinition.getSeries().get(0);
		if(series instanceof PieSeries) {
			PieSeries pieSeries = (PieSeries)series;
			innerRadius = pieSeries.getInnerRadius();
		}
		
		return innerRadius;
	}
	
}
