/*
 * Reads an Eclipse BIRT report design and turns it into the module's own DTOs: a ReportInfo with
 * parameters, tables, charts and data sets, or maps of data sets or data sources. getReportDetails
 * opens a design session, builds the data set map first, then reads the parameters, then walks the
 * report body. Each table or chart in the body becomes a report item, linked to its data set's id
 * through the data set name. Tables are read from column bindings, header and detail rows, groups,
 * sorts, filters and highlight rules. Charts go to the two injected chart parsers. Each public
 * method that takes a report location opens its own session, closes it in finally, and wraps
 * failures in ReportingException with a message key.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.ibm.icu.util.ULocale;
import com.selnoto.bpms.adhocreport.dto.AggregateColumn;
import com.selnoto.bpms.adhocreport.dto.Column;
import com.selnoto.bpms.adhocreport.dto.Filter;
import com.selnoto.bpms.adhocreport.dto.Parameter;
import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportDataSource;
import com.selnoto.bpms.adhocreport.dto.ReportInfo;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Report2DChart;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Report2DChartWithAxes;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportItem;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportItemType;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportSeries;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportTable;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Sort;
import com.selnoto.bpms.adhocreport.dto.TableMetadata;
import com.selnoto.bpms.adhocreport.dto.TableMetadata.Font;
import com.selnoto.bpms.adhocreport.dto.TableMetadata.Highlight;
import com.selnoto.bpms.adhocreport.dto.TableMetadata.Modifier;
import com.selnoto.bpms.adhocreport.dto.TableMetadata.SeriesMetadata;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IAdHocDesignEngine;
import com.selnoto.bpms.adhocreport.service.IReportParserService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.ColumnHint;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.eclipse.birt.report.model.api.elements.structures.SelectionChoice;
import org.eclipse.birt.report.model.api.elements.structures.SortKey;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service registered under an explicit bean name, so callers and injection points refer to
 * it by that qualifier.
 */
@Service("adhocreport.reportParserService")
public class  ReportParserService implements IReportParserService {

    /**
     * Used only to warn when a design session cannot be closed in getDataSources and getDataSets.
     */
    private static final Logger logger = Logger.getLogger(ReportParserService.class);

    /**
     * Fills Report2DChart items for charts without axes; called from parseExtendedReportItem.
     */
    @Autowired @Qualifier("adhocreport.chartWithoutAxisParser") ChartWithoutAxisParser chartWithoutAxisParser;
    /**
     * Fills Report2DChartWithAxes items for charts with axes; called from parseExtendedReportItem.
     */
    @Autowired @Qualifier("adhocreport.chartWithAxisParser") ChartWithAxisParser chartWithAxisParser;
    
    @SuppressWarnings("rawtypes")
	public ReportInfo getReportDetails(String reportLocation, IAdHocDesignEngine adHocDesignEngine) throws ReportingException {

        // The BIRT design engine comes from the caller's wrapper, not from this service.
        IDesignEngine designEngine = adHocDesignEngine.getDesignEngine();
        SessionHandle sessionHandle = null;
        ReportInfo reportInfo = new ReportInfo();
        try {
            // Session uses the English locale and is closed in finally, whether parsing succeeds
            // or fails.
            sessionHandle = designEngine.newSessionHandle(ULocale.ENGLISH);
            ReportDesignHandle reportDesignHandle = sessionHandle.openDesign(reportLocation);
            
            // Data sets are read before the body so each item can look up its data set id by name;
            // the map is keyed by data set name and holds only ODA data sets.
            Map<String, ReportDataSet> dataSetMap = getDataSets(reportDesignHandle);
           
            SlotHandle bodySlot = reportDesignHandle.getBody();
            List<Parameter> reportParameters = parseReportParameters(reportDesignHandle);
            reportInfo.setParameters(reportParameters);
            
            // Items are added in body order; any element that is neither a table nor an extended
            // item leaves reportItem null and is skipped.
            for (Object handle : bodySlot.getContents()) {
            	ReportItem reportItem = null;
            	String dataSetName = null;
                if (handle instanceof TableHandle) {
                	TableHandle tableHandle = (TableHandle) handle;
                    reportItem = parseReportTable(tableHandle);
                    // Name of the data set bound to the table, used below as the key into
                    // dataSetMap.
                    dataSetName = tableHandle.getDataSet().getName();
                } else if (handle instanceof ExtendedItemHandle) {
                    ExtendedItemHandle reportItemHandle = (ExtendedItemHandle) handle;
                    // Returns null for extensions other than charts, so those elements are not
                    // added.
                    reportItem = parseExtendedReportItem(reportItemHandle);
                    dataSetName = reportItemHandle.getDataSet().getName();
                }
                if (reportItem != null) {
                	// With no data set name, the item keeps no data set id.
                	if (!StringUtils.isEmpty(dataSetName)) {
                		ReportDataSet dataSet = dataSetMap.get(dataSetName);
                		reportItem.setDataSetId(dataSet.getId());
                	}
                	reportInfo.getItems().add(reportItem);
                }
            }
            // Data sets are appended in HashMap iteration order, not in design order.
            reportInfo.getDataSets().addAll(dataSetMap.values());
        } catch (Exception e) {
        	// A ReportingException from getDataSets is rethrown unchanged so its own message key
        	// survives; anything else is wrapped as failure.get.report.details.
        	if (e instanceof ReportingException) {
        		throw (ReportingException) e;
        	} else {
        		throw new ReportingException("failure.get.report.details", null, e);
        	}
        } finally {
            if (sessionHandle != null) {
                try {
                    // A failure to close is printed and swallowed, so it never replaces the result
                    // or an exception already being thrown.
                    sessionHandle.closeAll(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return reportInfo;
    }
    
    @SuppressWarnings("rawtypes")
	private List<Parameter> parseReportParameters(ReportDesignHandle reportDesignHandle){
    	List<Parameter> parameters = new ArrayList<Parameter>();
        SlotHandle parameterSlotHandle = reportDesignHandle.getParameters();
        if (parameterSlotHandle.getContents() != null) {
            for (Object parameterObject : parameterSlotHandle.getContents()) {
                if (parameterObject instanceof ScalarParameterHandle) {
                	Parameter parameter = new Parameter();
                    ScalarParameterHandle parameterHandle = (ScalarParameterHandle) parameterObject;
                    parameter.setName(parameterHandle.getName());
                    // The selectionList property holds the parameter's fixed choices; entries that
                    // are not SelectionChoice are skipped below.
                    PropertyHandle selectionListHandle = parameterHandle.getPropertyHandle("selectionList");
                    List itemList = selectionListHandle.getItems();
                    for (Object itemObject : itemList) {
                        if (itemObject instanceof SelectionChoice) {
                            SelectionChoice choice = (SelectionChoice) itemObject;
                            Parameter.Value value = new Parameter.Value();
                            value.setLabel(choice.getLabel());
                            value.setValue(choice.getValue());
                            parameter.getValues().add(value);
                        }
                    }
                    parameters.add(parameter);
                }
            }
        }
        return parameters;
    }
    

    @SuppressWarnings("rawtypes")
	private ReportInfo.ReportItem parseReportTable(TableHandle tableHandle) throws ExtendedElementException {

		ReportTable reportTable = new ReportTable();
		// Uses the BIRT design element ID as the item id.
		reportTable.setId(tableHandle.getID());
		reportTable.setType(ReportItemType.TABLE.name());
		reportTable.setTitle(tableHandle.getDisplayName());
        
        // Map: column.getName() -> series
        Map<String, ReportSeries> seriesMap = new HashMap<String, ReportSeries>();
        
        // get column bindings
		PropertyHandle columnSet = tableHandle.getColumnBindings();
		// Each binding item is cast to ComputedColumn.
		List<?> columns = columnSet.getItems();
		
		for (Object columnObject : columns) {
			ComputedColumn computedColumn = (ComputedColumn) columnObject;
			String columnName = computedColumn.getName();
			String columnDisplayName = computedColumn.getDisplayName();
			String expression = computedColumn.getExpression();
			String dataType = computedColumn.getDataType();

			String aggregateOn = computedColumn.getAggregateOn();
			// Title starts as the binding display name and is replaced by the header label when a
			// detail cell refers to this binding.
			ReportInfo.TableSeries series = new ReportInfo.TableSeries();
			series.setTitle(columnDisplayName);
			Column column = null;
			// A binding with no aggregateOn is a plain column with its own expression; otherwise
			// it becomes an AggregateColumn whose aggregate name is the aggregateOn value.
			if (StringUtil.isEmpty(aggregateOn)) {
				column = new Column(columnName, columnDisplayName, dataType);
				column.setExpression(expression);
			} else {
				// Aggregate column
				AggregateColumn aggregateColumn = new AggregateColumn(columnName, columnDisplayName, dataType);
				String aggregationFunction = computedColumn.getAggregateFunction();
				aggregateColumn.setAggregateName(aggregateOn);
				aggregateColumn.setAggregateFunction(aggregationFunction);
				// The arguments property holds the aggregation arguments; only the first
				// argument's value is used as the column expression.
				Object object = computedColumn.getProperty(null, "arguments");
				if (object != null) {
					List<AggregationArgument> argument = (List<AggregationArgument>) object;
					aggregateColumn.setExpression(argument.get(0).getValue());
				}
				column = aggregateColumn;
			}
			series.setColumn(column);
			// Keyed by binding name, the same name a detail data item returns from
			// getResultSetColumn.
			seriesMap.put(column.getName(), series);
			reportTable.getSeries().add(series);
		}
		
		// get headers
		Map<Integer, String> headerMap = new HashMap<Integer, String>();
		// Only the first header row is read.
		RowHandle headerHandle = (RowHandle) tableHandle.getHeader().get(0);
		SlotHandle headerSlotHandle = headerHandle.getCells();
		// Titles are keyed by cell position i; if a cell holds several labels the last one wins,
		// and a cell with no label leaves no entry. Each cell content is cast to LabelHandle.
		for (int i = 0; i < headerSlotHandle.getContents().size();i++) {
			CellHandle cellHandle = (CellHandle) headerSlotHandle.getContents().get(i);
			SlotHandle cellSlotHandle = cellHandle.getContent();
			for (Object cellContent : cellSlotHandle.getContents()) {
				LabelHandle labelHandle = (LabelHandle) cellContent;
				String headerTitle = labelHandle.getText();
				headerMap.put(i, headerTitle);
			}
		}

		// get details rows
		SlotHandle columnSlotHandle = tableHandle.getColumns();
		// Counts data items seen so far and picks the table column by that count rather than by
		// cell index. Cell i and the column index stay equal only while every cell holds exactly
		// one data item.
		int visibleColumnCount = 0;
		RowHandle detailsHandle = (RowHandle) tableHandle.getDetail().get(0);
		SlotHandle detailsSlotHandle = detailsHandle.getCells();
		for (int i = 0; i < detailsSlotHandle.getContents().size(); i++) {
			CellHandle cellHandle = (CellHandle) detailsSlotHandle.getContents().get(i);
			SlotHandle cellSlotHandle = cellHandle.getContent();
			for (Object cellContent : cellSlotHandle.getContents()) {
				DataItemHandle dataItem = (DataItemHandle) cellContent;
				ColumnHandle columnHandle = (ColumnHandle) columnSlotHandle.getContents().get(visibleColumnCount++);
				// width from inches
				String absoluteValue = columnHandle.getWidth().getStringValue().replaceAll("in", "");
				Double width = Double.parseDouble(absoluteValue);
				
				// Get column metadata
				SeriesMetadata metadata = new SeriesMetadata();
				// highligths
				List<TableMetadata.Highlight> highlights = parseHightlightRules(dataItem.getPropertyHandle("highlightRules").getItems());
				metadata.getHighlights().addAll(highlights);
				// modifiers
				List<TableMetadata.Modifier> modifiers = parseModifierRules(dataItem.getPropertyHandle("mapRules").getItems());
				metadata.getModifiers().addAll(modifiers);
				
				String resultColumn = dataItem.getResultSetColumn();
				// get column
				ReportInfo.TableSeries series = (ReportInfo.TableSeries) seriesMap.get(resultColumn);
				// Header label from the same cell position; null when that header cell had no
				// label.
				String headerTitle = headerMap.get(i);
				
				series.setTitle(headerTitle);
				// visibility
				series.setVisible(true);
				// width
				series.setWidth(width);
				// metadata
				series.setMetadata(metadata);
			}
		}
		
		// get groups
		SlotHandle groupSlotHandle = tableHandle.getGroups();
		// Groups are added in design order.
		for (Object groupObject : groupSlotHandle.getContents()) {
			TableGroupHandle groupHandle = (TableGroupHandle) groupObject;
			ReportInfo.Group group = new ReportInfo.Group();
			// group name
			group.setAggregateName(groupHandle.getName());
			// key expression
			group.setAggregateOn(groupHandle.getKeyExpr());
			// Binding columns for group
			RowHandle groupHeaderHandle = (RowHandle) groupHandle.getHeader().get(0);
			SlotHandle groupHeaderSlotHandle = groupHeaderHandle.getCells();
			for (Object headerContent : groupHeaderSlotHandle.getContents()) {
				CellHandle cellHandle = (CellHandle) headerContent;
				SlotHandle cellSlotHandle = cellHandle.getContent();
				for (Object cellContent : cellSlotHandle.getContents()) {
					DataItemHandle dataItem = (DataItemHandle) cellContent;
					group.getColumnBindings().add(dataItem.getResultSetColumn());
				}
			}
			// filters
			List<com.selnoto.bpms.adhocreport.dto.Filter> groupFilters = parseFilterConditions(groupHandle.getPropertyHandle("filter").getItems());
			group.getFilters().addAll(groupFilters);
			// sorts
			List<Sort> sorts = parseSorts(groupHandle.getPropertyHandle("sort").getItems());
			group.getSorts().addAll(sorts);
			reportTable.getGroups().add(group);
		}
		
		// sort columns
		List<Sort> sorts = parseSorts(tableHandle.getPropertyHandle("sort").getItems());
		for (Sort sort : sorts) {
			String sortKey = sort.getKey().replace("row[", "dataSetRow[");
			for (ReportSeries series : reportTable.getSeries()) {
				if (sortKey.equals(series.getColumn().getExpression())) {
					series.setSort(sort);
					break;
				}
			}
		}
		// table filters
		List<com.selnoto.bpms.adhocreport.dto.Filter> filters = parseFilterConditions(tableHandle.getListProperty("filter"));
		reportTable.getFilters().addAll(filters);
		
		// Table level metadata
		List<TableMetadata.Highlight> highlights = parseHightlightRules(tableHandle.getPropertyHandle("highlightRules").getItems());
		TableMetadata metadata = new TableMetadata();
		metadata.setHighlights(highlights);
		// The page break interval and the table summary are copied into table metadata unchanged.
		metadata.setPageBreak(tableHandle.getPageBreakInterval());
		metadata.setDescription(tableHandle.getSummary());
		reportTable.setMetadata(metadata);
		
		return reportTable;
	}
    
    private List<Sort> parseSorts(List<?> sortConditions) {
    	// A null list gives an empty result; each entry is cast to SortKey, and its key and
    	// direction are copied.
    	List<Sort> sorts = new ArrayList<Sort>();
    	if (sortConditions != null) {
			for (Object sortObject : sortConditions) {
				SortKey sortKey = (SortKey) sortObject;
				Sort sort = new ReportInfo.Sort();
				sort.setKey(sortKey.getKey());
				sort.setDirection(sortKey.getDirection());
				sorts.add(sort);
			}
		}
        return sorts;
    }
    
    private List<TableMetadata.Modifier> parseModifierRules(List<?> mapRules) {
    	// Each map rule becomes a Modifier: a filter built from operator, test expression and
    	// values, plus the display text to show when the filter matches.
    	List<TableMetadata.Modifier> modifiers = new ArrayList<TableMetadata.Modifier>();
		if (mapRules != null) {
			for (Object mapObject : mapRules) {
				MapRule rule = (MapRule) mapObject;
				Modifier modifier = new TableMetadata.Modifier();
				// filters
				Filter filter = new Filter();
				filter.setOperator(rule.getOperator());
				filter.setExpression(rule.getTestExpression());
				// Values keep their order: value1 expressions first, then value2 if non-empty, so
				// a between rule with 10 and 20 gives values ["10", "20"].
				List<?> filterValueExpressions = rule.getValue1ExpressionList();
				for (Object expressionObject : filterValueExpressions) {
					Expression expression = (Expression) expressionObject;
					filter.getValues().add(expression.getStringExpression());
				}
				
				if (!StringUtil.isEmpty(rule.getValue2())) {
					filter.getValues().add(rule.getValue2());
				}
				modifier.setFilter(filter);
				modifier.setValue(rule.getDisplay()); 
				modifiers.add(modifier);
			}
		}
		return modifiers;
	}

	private List<TableMetadata.Highlight> parseHightlightRules(List<?> highlightRules) {
		// Each highlight rule becomes a filter, built as in parseModifierRules, plus the font
		// styling to apply when the filter matches.
		List<TableMetadata.Highlight> highlights = new ArrayList<TableMetadata.Highlight>();
		if (highlightRules != null) {
			for (Object highlightObject : highlightRules) {
				HighlightRule rule = (HighlightRule) highlightObject;
				Highlight highlight = new TableMetadata.Highlight();
				// filter
				Filter filter = new Filter();
				String operator = rule.getOperator();
				filter.setOperator(operator);
				filter.setExpression(rule.getTestExpression());
				
				List<?> filterValueExpressions = rule.getValue1ExpressionList();
				for (Object expressionObject : filterValueExpressions) {
					Expression expression = (Expression) expressionObject;
					filter.getValues().add(expression.getStringExpression());
				}
				if (!StringUtil.isEmpty(rule.getValue2())) {
					filter.getValues().add(rule.getValue2());
				}
				// formatting
				Font font = new TableMetadata.Font();
				// Colors are stored as Integer RGB and written as hex with a '#'. 0xFF0000 becomes
				// "#ff0000", but toHexString drops leading zeros, so 0x0000FF becomes "#ff".
				Integer color = (Integer) rule.getProperty(null, "color");
				font.setColor("#" + Integer.toHexString(color));
				Integer backgroudColor = (Integer) rule.getProperty(null, "backgroundColor");
				font.setBackgroundColor("#" + Integer.toHexString(backgroudColor));
				
				// formatting options
				String italics = (String) rule.getProperty(null,"fontStyle");
				// Each flag is set only on the exact keyword; any other value leaves the font's
				// default.
				if ("italic".equals(italics)) {
					font.setItalics(true);
				}
				String bold = (String) rule.getProperty(null, "fontWeight");
				if ("bold".equals(bold)) {
					font.setBold(true);
				}
				String textUnderline = (String) rule.getProperty(null, "textUnderline");
				if ("underline".equals(textUnderline)) {
					font.setTextUnderline(true);
				}
				String lineThrough = (String) rule.getProperty(null, "textLineThrough");
				if ("line-through".equals(lineThrough)) {
					font.setTextLineThrough(true);
				}
				
				highlight.setFilter(filter);
				highlight.setFont(font);
				highlights.add(highlight);
			}
		}
        return highlights;
	}
    
	private ReportInfo.ReportItem parseExtendedReportItem(ExtendedItemHandle reportItemHandle) throws ExtendedElementException {
		// Only the "Chart" extension is handled; any other extension returns null.
		String reportItemType = reportItemHandle.getExtensionName();
		ReportItem reportItem = null;

		if (reportItemType.equals("Chart")) {

			// The BIRT chart model is read from the item's chart.instance property.
			Chart chart = (Chart) reportItemHandle.getReportItem().getProperty("chart.instance");
			String chartType = chart.getType();
			long reportItemId = reportItemHandle.getID();
			String chartTitle = chart.getTitle().getLabel().getCaption().getValue();
			int dimensions = chart.getDimension().getValue();

			// Only 2D and 2D-with-depth charts are parsed; the axes or no-axes model class chooses
			// the item type and its parser.
			if (ChartDimension.get(dimensions).equals(ChartDimension.TWO_DIMENSIONAL_LITERAL) || 
					ChartDimension.get(dimensions).equals(ChartDimension.TWO_DIMENSIONAL_WITH_DEPTH_LITERAL)) {
				if (chart instanceof ChartWithAxesImpl) {
					reportItem = new Report2DChartWithAxes();
					chartWithAxisParser.parseChart(chart, reportItem);
				} else if (chart instanceof ChartWithoutAxesImpl) {
					reportItem = new Report2DChart();
					chartWithoutAxisParser.parseChart(chart, reportItem);
				}
				
				// Set after the parser runs, so these common fields replace any id, title, type or
				// dimensions the parser filled.
				reportItem.setId(reportItemId);
				reportItem.setTitle(chartTitle);
				// The BIRT chart type name is mapped to this module's item type through
				// ReportItemType.getValueOf.
				reportItem.setType(ReportItemType.getValueOf(chartType).name());
				reportItem.setDimensions(dimensions);
			}
			// parse filters
			List<Filter> filters = parseFilterConditions(reportItemHandle.getListProperty("filter"));
			reportItem.getFilters().addAll(filters);
		}
		return reportItem;
	}

	@SuppressWarnings("rawtypes")
	private List<Filter> parseFilterConditions(List<?> filterConditions) {
		List<Filter> filters = new ArrayList<Filter>();
		if (filterConditions != null) {
			for (Object filterObject : filterConditions) {
				FilterCondition filterCondition = (FilterCondition) filterObject;
				String operator = filterCondition.getOperator();
				String expression = filterCondition.getExpr();
				Filter filter = new Filter();
				filter.setOperator(operator);
				filter.setExpression(expression);
				Object filterValueExpressions = filterCondition.getValue1ExpressionList();
				if (filterValueExpressions != null) {
					List<Expression> filterValues = (List<Expression>) filterValueExpressions;
					for (Expression filterValue : filterValues) {
						filter.getValues().add(filterValue.getStringExpression());
					}
				}
				// Unlike the rule parsers, value2 is added whenever it is non-null, so an empty
				// string is kept as a value.
				if (filterCondition.getValue2() != null) {
					filter.getValues().add(filterCondition.getValue2());
				}
				filters.add(filter);
			}
		}
		return filters;
	}

    @SuppressWarnings("rawtypes")
	public Map <String,ReportDataSource> getDataSources(ReportDesignHandle reportDesignHandle) {
        Map<String,ReportDataSource> dataSources = new HashMap<String,ReportDataSource>();
        SlotHandle dataSourceSlot = reportDesignHandle.getDataSources();
        for (Object handle : dataSourceSlot.getContents()) {
            DataSourceHandle dataSourceHandle = (DataSourceHandle) handle;
            long dataSourceId = dataSourceHandle.getID();
            String dataSourceName = dataSourceHandle.getName();
            String dataSourceJndi = (String) dataSourceHandle.getProperty("odaJndiName");
            String dataSourceUrl = (String) dataSourceHandle.getProperty("odaURL");
            String dataSourceUser = (String) dataSourceHandle.getProperty("odaUser");
            String dataSourcePassword = (String) dataSourceHandle.getProperty("odaPassword");
            String dataSourceDriverClass = (String) dataSourceHandle.getProperty("odaDriverClass");
            ReportDataSource dataSource = null;
            // With a JNDI name, the JNDI constructor is used and the URL, user and password are
            // set beside it; otherwise the URL, user and password constructor is used.
            if (dataSourceJndi != null) {
                dataSource = new ReportDataSource(dataSourceId, dataSourceName, dataSourceJndi);
                dataSource.setUrl(dataSourceUrl);
                dataSource.setUsername(dataSourceUser);
                dataSource.setPassword(dataSourcePassword);
                dataSource.setDriveClass(dataSourceDriverClass);
            } else {
                dataSource = new ReportDataSource(dataSourceId, dataSourceName, dataSourceUrl, dataSourceUser,
                        dataSourcePassword);
                dataSource.setDriveClass(dataSourceDriverClass);
            }
           dataSources.put(dataSourceName,dataSource);
        }
        return dataSources;
    }

    /**
     * Opens its own session and closes it in finally; the handle variant throws no
     * ReportingException, so every failure here is wrapped as failure.get.data.sources.
     */
    public Map<String,ReportDataSource> getDataSources(String reportLocation, IAdHocDesignEngine adHocDesignEngine) throws  ReportingException {

        IDesignEngine designEngine = adHocDesignEngine.getDesignEngine();
        SessionHandle sessionHandle = null;
        try {
            sessionHandle = designEngine.newSessionHandle(ULocale.ENGLISH);
            ReportDesignHandle reportDesignHandle = sessionHandle.openDesign(reportLocation);
            return getDataSources(reportDesignHandle);
        } catch (Exception e) {
        	throw new ReportingException("failure.get.data.sources", null, e);
        } finally {
            if (sessionHandle != null) {
                try {
                    sessionHandle.closeAll(false);
                } catch (IOException e) {
                    logger.warn("Not able to close report design session.");
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
	public Map<String,ReportDataSet> getDataSets(ReportDesignHandle reportDesignHandle) throws ReportingException {

        Map<String,ReportDataSet> dataSets = new HashMap<String,ReportDataSet>();
        try {
	        SlotHandle dataSetSlot = reportDesignHandle.getDataSets();
	        for (Object handle : dataSetSlot.getContents()) {
	            if (handle instanceof OdaDataSetHandle) {
	                DataSetHandle dataSetHandle = (DataSetHandle) handle;
	                long dataSetId = dataSetHandle.getID();
	                String dataSetName = dataSetHandle.getName();
	                String dataSourceName = dataSetHandle.getDataSourceName();
	                String query = (String) dataSetHandle.getProperty("queryText");
	                List<Column> columns = new ArrayList<Column>();
	                // Computed columns come first, then result set columns; only the computed ones
	                // can be marked user-defined.
	                columns.addAll(getComputedColumns(dataSetHandle));
	                columns.addAll(getResultSetColumns(dataSetHandle));
	                ReportDataSet dataSet = new ReportDataSet(dataSetId, dataSetName, dataSourceName, columns);
	                
	                dataSet.setQuery(query);
	                dataSets.put(dataSetName,dataSet);
	            }
	        }
        } catch (Exception e) {
        	throw new ReportingException("failure.get.data.sets", null, e);
        }
        return dataSets;
	}

    /**
     * Opens its own session for the given design and closes it in finally; a ReportingException
     * from the handle variant passes through unchanged.
     */
    public Map<String,ReportDataSet> getDataSets(String reportLocation, IAdHocDesignEngine adHocDesignEngine) throws ReportingException  {

        IDesignEngine designEngine = adHocDesignEngine.getDesignEngine();
        SessionHandle sessionHandle = null;
        try {
            sessionHandle = designEngine.newSessionHandle(ULocale.ENGLISH);
            ReportDesignHandle reportDesignHandle = sessionHandle.openDesign(reportLocation);
            return getDataSets(reportDesignHandle);
        } catch (Exception e) {
        	if (e instanceof ReportingException) {
        		throw (ReportingException) e;
        	} else {
        		throw new ReportingException("failure.get.data.sets", null, e);
        	}
        } finally {
            if (sessionHandle != null) {
                try {
                    sessionHandle.closeAll(false);
                } catch (IOException e) {
                    logger.warn("Not able to close report design session.");
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
	private List<Column> getComputedColumns(DataSetHandle dataSetHandle) {

        List<Column> columns = new ArrayList<Column>();
        PropertyHandle computedColumnSet = dataSetHandle.getPropertyHandle(DataSetHandle.COMPUTED_COLUMNS_PROP);
        List<ComputedColumn> computedColumns = computedColumnSet.getItems();
        if (computedColumns != null) {
            for (ComputedColumn computedColumn : computedColumns) {
                String columnName = computedColumn.getName();
                String columnDisplayName = computedColumn.getDisplayName();
                if (columnDisplayName == null) {
                    columnDisplayName = columnName;
                }
                String dataType = computedColumn.getDataType();
                String expression = computedColumn.getExpression();
                String aggregateFunction = computedColumn.getAggregateFunction();
                Column column = null;
                if (!StringUtils.isEmpty(aggregateFunction)) {
                	// aggregation column
                	AggregateColumn aggregateColumn = new AggregateColumn(columnName, columnDisplayName, dataType);
                	aggregateColumn.setAggregateFunction(aggregateFunction);
                	aggregateColumn.setExpression(expression);
                	column = aggregateColumn;
                } else {
                	// calculated column
                	column = new Column(columnName, columnDisplayName, dataType);
                	column.setExpression(expression);
                }
                // computed columns has already tranformed to column by birt, so 
                // our reference expression is created column name.
                column.setRefExpression("row[" + columnName + "]");
                columns.add(column);
            }
        }
        // user-defined column names are listed in the data set comment as "user_defined_columns:name1,name2"
        String comment = dataSetHandle.getComments();
        // For example, the comment "user_defined_columns:TOTAL,TAX" marks TOTAL and TAX. Tokens
        // are not trimmed, so "TOTAL, TAX" yields " TAX", which matches no column.
        if (!StringUtils.isEmpty(comment) && comment.startsWith("user_defined_columns")) {
        	comment = comment.replace("user_defined_columns:", "");
        	StringTokenizer tokenizer = new StringTokenizer(comment, ",");
        	while(tokenizer.hasMoreTokens()) {
        		String token = tokenizer.nextToken();
        		for (Column column : columns) {
        			if (column.getName().equals(token)) {
        				column.setUserDefined(true);
                        break;
					}
				}
        	}
        }
        
        return columns;
    }

	@SuppressWarnings("rawtypes")
	private List<Column> getResultSetColumns(DataSetHandle dataSetHandle) {

		List<Column> columns = new ArrayList<Column>();
		// get column hints
		Map<String, String> resultColumnMap = new HashMap<String, String>();
		PropertyHandle columnHintSet = dataSetHandle.getPropertyHandle(DataSetHandle.COLUMN_HINTS_PROP);
		// Hints map column name to display name; if there are no hints, every column uses its own
		// name.
		if (columnHintSet != null && columnHintSet.getItems() != null) {
			for (Object hint : columnHintSet.getItems()) {
				ColumnHint columnHint = (ColumnHint) hint;
				String columnName = (String) columnHint.getProperty(null, "columnName");
				String columnDisplayName = (String) columnHint.getProperty(null, "displayName");
				resultColumnMap.put(columnName, columnDisplayName);
			}
		}
		// result set columns
		PropertyHandle resultColumnSet = dataSetHandle.getPropertyHandle(DataSetHandle.RESULT_SET_PROP);
		List<?> resultColumns = resultColumnSet.getItems();
		for (Object  columnObject : resultColumns) {
			ResultSetColumn resultColumn = (ResultSetColumn) columnObject;
			String columnName = resultColumn.getColumnName();
			String columnDisplayName = resultColumnMap.get(columnName);
			if (columnDisplayName == null) {
				columnDisplayName = columnName;
			}
			
			// The expression and the reference expression are the same, e.g. AMOUNT gives
			// "row[AMOUNT]".
			String columnExpression = "row[" + columnName + "]";
			String dataType = resultColumn.getDataType();
			Column column = new Column(columnName, columnDisplayName, dataType);
			column.setExpression(columnExpression);
			column.setRefExpression(columnExpression);
			columns.add(column);
		}
        return columns;
    }
}
