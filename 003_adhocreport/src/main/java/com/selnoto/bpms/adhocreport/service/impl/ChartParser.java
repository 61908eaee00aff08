/*
 * Holds shared helpers that turn parts of a BIRT chart model into report DTOs: the category
 * series, the value series, the optional sub-category group, sorting and the legend. The parsers
 * for charts with and without axes call these helpers for each chart. Value parsing also reads the
 * category's series definition, because whether the category is grouped decides if values become
 * aggregate columns or plain columns. Each series helper reads only the first series of a
 * definition and that series' first data definition, so an empty list fails with an index error.
 * No state is kept; every method works only on its arguments.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dto.AggregateColumn;
import com.selnoto.bpms.adhocreport.dto.ChartMetadata;
import com.selnoto.bpms.adhocreport.dto.Column;
import com.selnoto.bpms.adhocreport.dto.GroupColumn;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.layout.Legend;
import org.springframework.util.StringUtils;

/**
 * Abstract chart parser, a utility class for parsing charts.
 */
public abstract class ChartParser {

	/**
	 * Parse the category to prepare the category series.
	 * @param seriesDefinition
	 */
	protected ReportInfo.ReportSeries parseChartCategorySeries(SeriesDefinition seriesDefinition) {

		// Built as a ChartSeries but returned as the general ReportSeries type, so callers can set
		// a title or a sort without the concrete class.
		ReportInfo.ChartSeries categorySeries = new ReportInfo.ChartSeries();
		
		// Only the first runtime series is read. Its identifier gives the first title, which
		// ChartWithAxisParser later replaces with the axis caption.
		String categoryLabel = seriesDefinition.getSeries().get(0).getSeriesIdentifier().toString();
		categorySeries.setTitle(categoryLabel);
		
		if(seriesDefinition.getSeries().get(0).getLabel().isVisible()) {
			categorySeries.setShowLabel(true);
		} else {
			categorySeries.setShowLabel(false);
		}

		String categorySeriesDefinition = seriesDefinition.getSeries().get(0).getDataDefinition().get(0).getDefinition();
		// All whitespace and double quotes are removed, so row[ "Region" ] becomes row[Region].
		// That one string is used as both the column name and the expression.
		String categoryColumnExpression = StringUtils.trimAllWhitespace(categorySeriesDefinition).replaceAll("\"", "");
		
		SeriesGrouping grouping = seriesDefinition.getGrouping();
		
		// With grouping on, the category becomes a GroupColumn that carries the group type, unit
		// and interval. Otherwise it is a plain Column whose only extra data is the group type,
		// stored as its data type.
		if(grouping.isEnabled()) {
			GroupColumn categoryColumn = new GroupColumn();
			categoryColumn.setName(categoryColumnExpression);
			categoryColumn.setExpression(categoryColumnExpression);
			
			String groupingType = grouping.getGroupType().getName();
			double groupingInterval = grouping.getGroupingInterval();
			String groupingUnit = grouping.getGroupingUnit().getName();
			
			// The group type name is stored twice, as the data type and as the group type.
			categoryColumn.setDataType(groupingType);
			categoryColumn.setGroupingInterval(groupingInterval);
			categoryColumn.setGroupingUnit(groupingUnit);
			categoryColumn.setGroupType(groupingType);
			categorySeries.setColumn(categoryColumn);
		} else {
			Column categoryColumn = new Column();
			categoryColumn.setName(categoryColumnExpression);
			categoryColumn.setExpression(categoryColumnExpression);
			categoryColumn.setDataType(grouping.getGroupType().getName());
			categorySeries.setColumn(categoryColumn);
		}
		
		return categorySeries;
	}

	/**
	 * This method parses Chart Value Series.
	 * @param seriesDefinition
	 * @param categorySeriesDefinition
	 */
	protected ReportInfo.ReportSeries parseChartValueSeries(SeriesDefinition seriesDefinition, SeriesDefinition categorySeriesDefinition) {
		
		ReportInfo.ChartSeries valueSeries = new ReportInfo.ChartSeries();
		
		String valueLabel = seriesDefinition.getSeries().get(0).getSeriesIdentifier().toString();
		valueSeries.setTitle(valueLabel);
		
		if(seriesDefinition.getSeries().get(0).getLabel().isVisible()) {
			valueSeries.setShowLabel(true);
		} else {
			valueSeries.setShowLabel(false);
		}
		
		Query query = seriesDefinition.getSeries().get(0).getDataDefinition().get(0);
		
		String valueSeriesDefinition = query.getDefinition();
		String valueColumnExpression = StringUtils.trimAllWhitespace(valueSeriesDefinition).replaceAll("\"", "");
		
		// The choice follows the category definition's grouping, not this series' own, so values
		// are aggregated only when the categories are grouped.
		if(categorySeriesDefinition.getGrouping().isEnabled()) {
			AggregateColumn valueColumn = new AggregateColumn();
			valueColumn.setName(valueColumnExpression);
			valueColumn.setExpression(valueColumnExpression);
			
			SeriesGrouping grouping = query.getGrouping();
			// The aggregate function comes from the grouping of the value query, not from the
			// grouping of the series definition.
			valueColumn.setAggregateFunction(grouping.getAggregateExpression());
			valueColumn.setDataType(grouping.getGroupType().getName());
			
			valueSeries.setColumn(valueColumn);
		} else {
			Column valueColumn = new Column();
			
			valueColumn.setName(valueColumnExpression);
			valueColumn.setExpression(valueColumnExpression);
			
			SeriesGrouping grouping = query.getGrouping();
			valueColumn.setDataType(grouping.getGroupType().getName());
			
			valueSeries.setColumn(valueColumn);
		}
		
		return valueSeries;
	}

	/**
	 * Parse the Optional group details, Optional group is used to set the
	 * SubCategory on the Chart which is partially like Group
	 * @param query
	 */
	protected ReportInfo.Group parseOptionalGroup(Query query) {
		// Returns null when the query definition is null or empty, so charts without a
		// sub-category get a null optional group.
		ReportInfo.Group optionalGroup = null;

		if (!StringUtils.isEmpty(query.getDefinition())) {
			optionalGroup = new ReportInfo.Group();
			// The definition is kept as written, unlike the category and value expressions, which
			// have whitespace and quotes removed.
			String optionalGroupingExpression = query.getDefinition();
			String optionalGroupingType = query.getGrouping().getGroupType().getName();
			String optionalGroupingUnit = query.getGrouping().getGroupingUnit().getName();
			double optionalGroupingInterval = query.getGrouping().getGroupingInterval();
			optionalGroup.setAggregateOn(optionalGroupingExpression);
			optionalGroup.setType(optionalGroupingType);
			optionalGroup.setGroupingUnit(optionalGroupingUnit);
			optionalGroup.setGroupingInterval(optionalGroupingInterval);
		}

		return optionalGroup;
	}
	
	/**
	 * Parse and set the sorting for the series.
	 * @param seriesDefinition
	 * @param series
	 */
	protected void parseSorting(SeriesDefinition seriesDefinition, ReportInfo.ReportSeries series) {
		// A sort is attached only when sorting is explicitly set on the definition; otherwise the
		// series has no sort. The key is the sort key's definition exactly as written.
		if(seriesDefinition.isSetSorting()) {
			ReportInfo.Sort sort = new ReportInfo.Sort();
			sort.setDirection(seriesDefinition.getSorting().getName());
			sort.setKey(seriesDefinition.getSortKey().getDefinition());
			series.setSort(sort);
		}
	}
	
	/**
	 * Parse the legend present in the Chart.
	 * @param chart
	 */
	protected ChartMetadata.ChartLegend parseChartLegend(Chart chart) {
		
		ChartMetadata.ChartLegend chartLegend = new ChartMetadata.ChartLegend();
		
		Legend legend = chart.getLegend();

		// The position is stored as the enum's literal string.
		chartLegend.setPosition(legend.getPosition().getLiteral());
		chartLegend.setShowValue(legend.isShowValue());
		chartLegend.setVisible(legend.isVisible());
		
		return chartLegend;
	}
}
