package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dto.AggregateColumn;
import com.selnoto.bpms.adhocreport.dto.Column;
import com.selnoto.bpms.adhocreport.dto.GroupColumn;
import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Group;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Report2DChart;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Report2DChartWithAxes;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportItem;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportSeries;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportTable;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.TableSeries;
import com.selnoto.bpms.adhocreport.dto.ReportItemResult;
import com.selnoto.bpms.adhocreport.dto.ReportItemResult.ResultRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Used to resolve report item results from the complete report result set.
 */
@Service("adhocreport.resultResolver")
public class ReportResultResolver {

    @Autowired
    @Qualifier("adhocreport.chartWithoutAxisParser")
    ChartWithoutAxisParser chartWithoutAxisParser;

    @Autowired
    @Qualifier("adhocreport.chartWithAxisParser")
    ChartWithAxisParser chartWithAxisParser;

    /**
     * Resolve report result.
     * 
     * @param reportItem
     *            Report item.
     * @param resultSet
     *            Complete result set.
     * @param dataSet
     *            {@link ReportDataSet} data set object.
     * @return result of the report item
     */
    public ReportItemResult resolveReportResult(ReportItem reportItem, ReportItemResult resultSet, ReportDataSet dataSet) {
        ReportItemResult reportItemResult = null;
        // Tables ignore the dimension. Only 2D and 2D-with-depth charts are resolved below.
        ChartDimension dimension = ChartDimension.get(reportItem.getDimensions());

        // get table result set
        if (reportItem instanceof ReportTable) {
            ReportTable table = (ReportTable) reportItem;
            reportItemResult = resolveTableResultSet(table, resultSet, dataSet);
        }

        else {

            // get 2D chart result set
            if (dimension.equals(ChartDimension.TWO_DIMENSIONAL_LITERAL)
                    || dimension.equals(ChartDimension.TWO_DIMENSIONAL_WITH_DEPTH_LITERAL)) {

                // get chart without axes
                if (reportItem instanceof Report2DChart) {
                    Report2DChart chart = (Report2DChart) reportItem;
                    reportItemResult = resolve2DChartResultSet(chart, resultSet, dataSet);
                }

                // get chart with axes
                else if (reportItem instanceof Report2DChartWithAxes) {
                    Report2DChartWithAxes chart = (Report2DChartWithAxes) reportItem;
                    reportItemResult = resolve2DChartWithAxesResultSet(chart, resultSet, dataSet);
                }

            }
        }
        // The result carries the item's id so it can be matched back to its widget.
        if (reportItemResult != null) {
            reportItemResult.setId(reportItem.getId());
        }

        return reportItemResult;
    }

    /**
     * Returns {@link ReportItemResult} object containing result set of the
     * table.
     * 
     * @param table
     *            Report item table.
     * @param resultSet
     *            initial set of data got from report executed.
     * @param dataSet
     *            {@link ReportDataSet} data set object.
     * @return table result set
     */
    private ReportItemResult resolveTableResultSet(ReportTable table, ReportItemResult resultSet, ReportDataSet dataSet) {
        ReportItemResult reportResult = new ReportItemResult();
        List<String> requiredColumns = new ArrayList<String>();
        List<Integer> requiredColumnIndexes = new ArrayList<Integer>();

        // get details widget details of the table
        for (ReportSeries series : table.getSeries()) {
            TableSeries tableSeries = (TableSeries) series;
            if (tableSeries.isVisible()) {
                reportResult.getColumns().add(series.getColumn().clone());
                requiredColumns.add(series.getColumn().getName());
            }

            // hidden table series columns are still required when a group binds them
            else {
                for (Group group : table.getGroups()) {
                    if (group.getColumnBindings().contains(tableSeries.getColumn().getName())) {
                        reportResult.getColumns().add(series.getColumn().clone());
                        requiredColumns.add(series.getColumn().getName());
                    }
                }
            }
        }

        // get the column indexes of required columns
        for (int i = 0; i < resultSet.getColumns().size(); i++) {
            Column column = resultSet.getColumns().get(i);
            if (requiredColumns.contains(column.getName())) {
                requiredColumnIndexes.add(i);
            }
        }

        List<ResultRow> rows = new ArrayList<ReportItemResult.ResultRow>();

        for (ResultRow resultRow : resultSet.getRows()) {

            ResultRow newRow = new ResultRow();
            for (int columnIndex : requiredColumnIndexes) {
                newRow.getData().add(resultRow.getData().get(columnIndex));
            }
            rows.add(newRow);
        }

        // The column count is the number of matched result-set indexes. It can differ from the
        // number of columns added above.
        reportResult.setColumnCount(requiredColumnIndexes.size());
        reportResult.setRows(rows);
        reportResult.setRowCount(rows.size());

        return reportResult;
    }

    /**
     * Return {@link ReportItemResult} object containing the result set of the
     * 2D chart.
     * 
     * @param chart
     *            report item chart.
     * @param resultSet
     *            entire result set of data.
     * @param dataSet
     *            {@link ReportDataSet} data set object.
     * @return resulted chart set of data.
     */
    public ReportItemResult resolve2DChartResultSet(Report2DChart chart, ReportItemResult resultSet, ReportDataSet dataSet) {
        // At most two columns are selected: the category first, then the value. A side with no
        // matching result-set column is left out.
        ReportItemResult reportResult = new ReportItemResult();
        List<Integer> requiredColumns = new ArrayList<Integer>();
        Map<Integer, ReportSeries> titleMap = new HashMap<Integer, ReportSeries>();

        // add the category series to the titleMap
        ReportSeries columnSeries = chart.getCategory();
        Column categoryColumn = columnSeries.getColumn();
        String categoryColumnExpression = categoryColumn.getExpression();
        String categoryColumnName = categoryColumn.getName();

        // for grouping columns get the dataset column name from dataset to
        // resultset for title calculation
        for (Column column : dataSet.getColumns()) {
            // The chart's own category column is renamed to the matching dataset column's name,
            // and the change outlives this call. This method matches on refExpression.
            if (column.getRefExpression().equals(categoryColumnExpression)) {
                categoryColumnName = column.getName();
                categoryColumn.setName(categoryColumnName);
                break;
            }
        }
        for (int i = 0; i < resultSet.getColumns().size(); i++) {
            Column column = resultSet.getColumns().get(i);
            // Only the first result-set column with the category name is used.
            if (column.getName().equals(categoryColumnName)) {
                titleMap.put(i, columnSeries);
                requiredColumns.add(i);
                break;
            }
        }

        String valueColumnExpression = null;

        // for value widget add column to titleMap by adding aggregate function,
        // grouping expression, grouping type, grouping interval
        ReportSeries valueSeries = chart.getValue();
        Column valueColumn = valueSeries.getColumn();
        if (valueSeries.getColumn() instanceof AggregateColumn) {

            AggregateColumn aggregateColumn = (AggregateColumn) valueSeries.getColumn();
            String valueColumnName = aggregateColumn.getName();
            String valueGroupingAggregation = aggregateColumn.getAggregateFunction();

            // An aggregate value requires the category column to be a GroupColumn, otherwise the
            // cast throws ClassCastException.
            GroupColumn groupColumn = (GroupColumn) categoryColumn;
            String valueGroupingExpression = StringUtils.trimAllWhitespace(categoryColumn.getExpression()).replaceAll("\"", "");
            String valueGroupingType = groupColumn.getGroupType();
            String valueGroupingUnit = groupColumn.getGroupingUnit();
            double valueGroupingInterval = groupColumn.getGroupingInterval();
            // Worked example: name "amount", function "SUM" and category expression
            // row["created"]. Spaces and quotes are removed from the expression, so with type
            // "date", unit "DAY" and interval 1 this gives "amount_SUM/row[created]_date_DAY_1.0".
            // The double interval always prints with a decimal part.
            valueColumnExpression = valueColumnName + "_" + valueGroupingAggregation + "/" + valueGroupingExpression + "_" + valueGroupingType
                    + "_" + valueGroupingUnit + "_" + valueGroupingInterval;

        }

        // add the column expression for non dataset columns and for columns
        // directly taken from dataset columns
        else {
            Column column = valueSeries.getColumn();
            String valueColumnName = column.getName();
            valueColumnExpression = valueColumnName;
        }
        // check for optional grouping column and add its details to the
        // valueColumnExpression to generated the title
        if (chart.getOptionalGroup() != null) {
            // An optional group appends a further "/expression_type_unit_interval" segment, built
            // the same way as the category part. For example,
            // "amount_SUM/row[created]_date_DAY_1.0" gains a segment such as "/row[status]_..." at
            // the end.
            String optionalGroupingExpression = StringUtils.trimAllWhitespace(chart.getOptionalGroup().getAggregateOn()).replaceAll("\"", "");
            String optionalGroupingType = chart.getOptionalGroup().getType();
            String optionalGroupingUnit = chart.getOptionalGroup().getGroupingUnit();
            double optionalGroupingInterval = chart.getOptionalGroup().getGroupingInterval();
            valueColumnExpression += "/" + optionalGroupingExpression + "_" + optionalGroupingType + "_" + optionalGroupingUnit + "_"
                    + optionalGroupingInterval;
        }

        // get the dataset value column name for ambiguity column names
        for (Column column : dataSet.getColumns()) {
            // This is a prefix match, so the first dataset column whose refExpression starts
            // valueColumnExpression wins, and dataset column order matters. Only the chart's value
            // column is renamed; the lookup below still uses valueColumnExpression.
            if (valueColumnExpression.startsWith(column.getRefExpression())) {
                valueColumn.setName(column.getName());
                break;
            }
        }
        for (int i = 0; i < resultSet.getColumns().size(); i++) {
            Column column = resultSet.getColumns().get(i);
            String columnName = column.getName();
            // The result-set column name must equal the whole built expression, including every
            // grouping segment.
            if (columnName.equals(valueColumnExpression)) {
                titleMap.put(i, valueSeries);
                requiredColumns.add(i);
                break;
            }
        }

        for (int columnIndex : requiredColumns) {
            ReportSeries series = titleMap.get(columnIndex);
            Column clonedColumn = series.getColumn().clone();
            clonedColumn.setDisplayName(series.getTitle());
            reportResult.getColumns().add(clonedColumn);
        }

        List<ResultRow> rows = new ArrayList<ReportItemResult.ResultRow>();
        for (ResultRow resultRow : resultSet.getRows()) {

            ResultRow newRow = new ResultRow();
            for (int columnIndex : requiredColumns) {
                newRow.getData().add(resultRow.getData().get(columnIndex));
            }

            // Rows that are equal by ResultRow.equals are kept once, in first-seen order.
            // List.contains makes this quadratic in the row count.
            if (!rows.contains(newRow)) {
                rows.add(newRow);
            }
        }

        reportResult.setRows(rows);
        reportResult.setColumnCount(requiredColumns.size());
        reportResult.setRowCount(rows.size());

        return reportResult;

    }

    /**
     * Returns {@link ReportItemResult} object containing the result set of the 2D
     * chart with axes.
     * 
     * @param chart
     *            Report item 2D chart with axes.
     * @param resultSet
     *            Entire result set of report item.
     * @param dataSet
     *            {@link ReportDataSet} data set object.
     * @return resulted chart set of data.
     */
    public ReportItemResult resolve2DChartWithAxesResultSet(Report2DChartWithAxes chart, ReportItemResult resultSet, ReportDataSet dataSet) {
        ReportItemResult reportResult = new ReportItemResult();
        List<Integer> requiredColumns = new ArrayList<Integer>();
        Map<Integer, ReportSeries> titleMap = new HashMap<Integer, ReportSeries>();

        // get the category axis details and get the category series column name
        ReportSeries columnSeries = chart.getCategory();
        Column categoryColumn = columnSeries.getColumn();
        String categoryColumnExpression = categoryColumn.getExpression();
        String categoryColumnName = categoryColumn.getName();
        for (Column column : dataSet.getColumns()) {
            // Unlike the chart without axes, this matches on getExpression, not getRefExpression.
            if (column.getExpression().equals(categoryColumnExpression)) {
                categoryColumnName = column.getName();
                categoryColumn.setName(categoryColumnName);
                break;
            }
        }
        for (int i = 0; i < resultSet.getColumns().size(); i++) {
            Column column = resultSet.getColumns().get(i);
            if (column.getName().equals(categoryColumnName)) {
                titleMap.put(i, columnSeries);
                requiredColumns.add(i);
                break;
            }
        }

        // for value axis series column

        ReportSeries valueSeries = chart.getValue();
        Column valueColumn = valueSeries.getColumn();
        String valueColumnExpression = null;

        // for aggregated column get the details of aggregation to calculate
        // column name
        if (valueSeries.getColumn() instanceof AggregateColumn) {
            AggregateColumn aggregateColumn = (AggregateColumn) valueSeries.getColumn();
            String valueColumnName = aggregateColumn.getName();
            String valueGroupingAggregation = aggregateColumn.getAggregateFunction();

            GroupColumn groupColumn = (GroupColumn) categoryColumn;
            String valueGroupingExpression = StringUtils.trimAllWhitespace(categoryColumn.getExpression()).replaceAll("\"", "");
            String valueGroupingType = groupColumn.getGroupType();
            String valueGroupingUnit = groupColumn.getGroupingUnit();
            double valueGroupingInterval = groupColumn.getGroupingInterval();
            valueColumnExpression = valueColumnName + "_" + valueGroupingAggregation + "/" + valueGroupingExpression + "_" + valueGroupingType
                    + "_" + valueGroupingUnit + "_" + valueGroupingInterval;
        }

        // for non aggregated column get the column name
        else {
            Column column = valueSeries.getColumn();
            String valueColumnName = column.getName();
            valueColumnExpression = valueColumnName;
        }

        // for optional grouping column get the column name and append to column
        // expression
        if (chart.getOptionalGroup() != null) {
            String optionalGroupingExpression = StringUtils.trimAllWhitespace(chart.getOptionalGroup().getAggregateOn()).replaceAll("\"", "");
            String optionalGroupingType = chart.getOptionalGroup().getType();
            String optionalGroupingUnit = chart.getOptionalGroup().getGroupingUnit();
            double optionalGroupingInterval = chart.getOptionalGroup().getGroupingInterval();
            valueColumnExpression += "/" + optionalGroupingExpression + "_" + optionalGroupingType + "_" + optionalGroupingUnit + "_"
                    + optionalGroupingInterval;
        }

        // replace the column expression according to the column name in the
        // dataset
        for (Column column : dataSet.getColumns()) {
            if (valueColumnExpression.startsWith(column.getRefExpression())) {
                valueColumn.setName(column.getName());
                break;
            }
        }

        // get the column index
        for (int i = 0; i < resultSet.getColumns().size(); i++) {
            Column column = resultSet.getColumns().get(i);
            String columnName = column.getName();
            if (columnName.equals(valueColumnExpression)) {
                // This display name stays on the chart's own value column. The clone added below
                // gets the series title instead.
                valueColumn.setDisplayName(column.getDisplayName());
                titleMap.put(i, valueSeries);
                requiredColumns.add(i);
                break;
            }
        }

        // add column details to the result
        for (int columnIndex : requiredColumns) {
            ReportSeries series = titleMap.get(columnIndex);
            Column clonedColumn = series.getColumn().clone();
            clonedColumn.setDisplayName(series.getTitle());
            reportResult.getColumns().add(clonedColumn);
        }

        // add result rows
        List<ResultRow> rows = new ArrayList<ReportItemResult.ResultRow>();
        for (ResultRow resultRow : resultSet.getRows()) {
            ResultRow newRow = new ResultRow();
            for (int columnIndex : requiredColumns) {
                newRow.getData().add(resultRow.getData().get(columnIndex));
            }
            if (!rows.contains(newRow)) {
                rows.add(newRow);
            }
        }

        reportResult.setRows(rows);
        reportResult.setColumnCount(requiredColumns.size());
        reportResult.setRowCount(rows.size());

        return reportResult;

    }
}
