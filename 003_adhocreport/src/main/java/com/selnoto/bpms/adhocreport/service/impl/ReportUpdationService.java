/*
 * Builds and edits report design files through the BIRT design engine API. New designs are
 * assembled from a base design: the data sets and data sources the request items use are copied
 * across, custom columns are merged in, and a table or chart is built for each item. Existing
 * designs are changed by dropping each requested body element and rebuilding it from the request.
 * Each public entry opens a design handle from the caller's engine, makes its changes, saves, and
 * closes the handle in a finally block, wrapping failures in ReportingException. Files are written
 * into the upload folder through saveReportDesign, which picks a unique name when the target
 * exists. Uploaded designs and edited data sources are checked by opening JDBC connections,
 * directly or through a local JNDI name, and by running the queries of the data sets bound to
 * them.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.ibm.icu.util.ULocale;
import com.selnoto.bpms.adhocreport.dto.AggregateColumn;
import com.selnoto.bpms.adhocreport.dto.ChartMetadata;
import com.selnoto.bpms.adhocreport.dto.Column;
import com.selnoto.bpms.adhocreport.dto.CreateRequest;
import com.selnoto.bpms.adhocreport.dto.Filter;
import com.selnoto.bpms.adhocreport.dto.GroupColumn;
import com.selnoto.bpms.adhocreport.dto.ReportDataSet;
import com.selnoto.bpms.adhocreport.dto.ReportDataSource;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ChartSeries;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Group;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Report2DChart;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Report2DChartWithAxes;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportItem;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportItemType;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportSeries;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.ReportTable;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.Sort;
import com.selnoto.bpms.adhocreport.dto.ReportInfo.TableSeries;
import com.selnoto.bpms.adhocreport.dto.ReportMetadata;
import com.selnoto.bpms.adhocreport.dto.TableMetadata;
import com.selnoto.bpms.adhocreport.dto.TableMetadata.Highlight;
import com.selnoto.bpms.adhocreport.dto.TableMetadata.Modifier;
import com.selnoto.bpms.adhocreport.dto.TableMetadata.SeriesMetadata;
import com.selnoto.bpms.adhocreport.dto.UpdateRequest;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IAdHocDesignEngine;
import com.selnoto.bpms.adhocreport.service.IReportParserService;
import com.selnoto.bpms.adhocreport.service.IReportUpdationService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.Anchor;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.ChartDimension;
import org.eclipse.birt.chart.model.attribute.DataType;
import org.eclipse.birt.chart.model.attribute.GroupingUnitType;
import org.eclipse.birt.chart.model.attribute.LineAttributes;
import org.eclipse.birt.chart.model.attribute.LineStyle;
import org.eclipse.birt.chart.model.attribute.MarkerType;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.SortOption;
import org.eclipse.birt.chart.model.attribute.impl.ColorDefinitionImpl;
import org.eclipse.birt.chart.model.attribute.impl.TextImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.BaseSampleData;
import org.eclipse.birt.chart.model.data.DataFactory;
import org.eclipse.birt.chart.model.data.OrthogonalSampleData;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SampleData;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.data.impl.SeriesGroupingImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.impl.ChartWithoutAxesImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.chart.model.type.LineSeries;
import org.eclipse.birt.chart.model.type.PieSeries;
import org.eclipse.birt.chart.model.type.impl.BarSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.LineSeriesImpl;
import org.eclipse.birt.chart.model.type.impl.PieSeriesImpl;
import org.eclipse.birt.report.model.api.CachedMetaDataHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.MemberHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.CachedMetaData;
import org.eclipse.birt.report.model.api.elements.structures.ColumnHint;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.ExtendedProperty;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.model.api.elements.structures.HighlightRule;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.eclipse.birt.report.model.api.elements.structures.SelectionChoice;
import org.eclipse.birt.report.model.api.elements.structures.SortKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service under the bean name given here. Apart from the injected
 * collaborators it has no fields, so calls share state only through the files in the upload folder
 * and the lock taken by saveReportDesign.
 */
@Service("adhcoreprot.reportUpdationService")
public class ReportUpdationService implements IReportUpdationService {

	/**
	 * Used only for warnings when a report file cannot be deleted or a JDBC statement or
	 * connection cannot be closed; those failures are logged and not rethrown.
	 */
	private static final Logger logger = Logger.getLogger(ReportUpdationService.class);
	/**
	 * Turns an opened design into name-keyed maps of data sources and data sets; uploadReport and
	 * updateDataSources read connection details and queries from these maps.
	 */
	@Autowired
	@Qualifier("adhocreport.reportParserService")
	private IReportParserService reportParserService;
	/**
	 * Supplies a replacement file name when saveReportDesign finds the target file already
	 * present.
	 */
	@Autowired
	@Qualifier("adhocreport.utilityService")
	private UtilityService utilityService;

	/**
	 * Builds a new design file from the base design at reportLocation and returns the name it was
	 * saved under, which can differ from the name derived from the title. The empty new design is
	 * saved first so the file name is fixed before any content is added; the content is then
	 * written to that same path.
	 */
	public String createReport(String reportLocation, String reportUploadPath, CreateRequest request, IAdHocDesignEngine adHocDesignEngine) throws ReportingException {

		IDesignEngine designEngine = adHocDesignEngine.getDesignEngine();
		SessionHandle sessionHandle = null;
		ReportDesignHandle baseReportDesignHandle = null;
		ReportDesignHandle reportDesignHandle = null;
		String filePath = null;
		try {
			sessionHandle = designEngine.newSessionHandle(ULocale.ENGLISH);
			// The base design is only read: its data sets and data sources are copied into the new
			// design, and it is closed in the finally block without being saved.
			baseReportDesignHandle = sessionHandle.openDesign(reportLocation);
			reportDesignHandle = sessionHandle.createDesign();
			String title = request.getMetadata().getName();
			// Spaces are removed from the title to form the file name, so a title of Sales By
			// Region gives SalesByRegion.rptdesign; other characters are kept as they are.
			String fileName = title.replace(" ", "") + ".rptdesign";
			// Saving here creates the file, or moves to the unique name from the utility service
			// when the name is taken; later saves go to the path built from the returned name.
			fileName = saveReportDesign(fileName, reportUploadPath, reportDesignHandle);
			filePath = reportUploadPath + File.separator + fileName;
			// The nested createReport passes the handle's file name to saveAs, so it has to be set
			// before that call.
			reportDesignHandle.setFileName(filePath);
			createReport(request.getItems(), request.getCustomColumns(), baseReportDesignHandle, reportDesignHandle);
			reportDesignHandle.saveAs(reportDesignHandle.getFileName());
			return fileName;
		} catch (Exception e) {
			// filePath is set only after saveReportDesign returns, so a failure before that point
			// leaves nothing to remove; after it, the partly written file is deleted, and a failed
			// delete is only logged.
			if (!StringUtils.isEmpty(filePath)) {
				try {
					FileUtils.forceDelete(new File(filePath));
				} catch (IOException e1) {
					logger.warn("Not able to delete report file:" + filePath);
				}
			}
			// A ReportingException from the nested steps keeps its own code; any other exception
			// is wrapped with the generic creation code.
			if (e instanceof ReportingException) {
				throw (ReportingException) e;
			}
			throw new ReportingException("failure.report.creation", null, e);
		} finally {
			if (baseReportDesignHandle != null) {
				baseReportDesignHandle.close();
			}
			if (reportDesignHandle != null) {
				reportDesignHandle.close();
			}
		}
	}

	/**
	 * Single-item form: it wraps the item and metadata in a new CreateRequest and delegates to the
	 * request-based createReport. Custom columns are not set on the request it builds.
	 */
	public String createReport(String reportLocation, String reportUploadPath, ReportMetadata reportMetadata, ReportItem reportItem, IAdHocDesignEngine adHocDesignEngine)
			throws ReportingException {
		CreateRequest request = new CreateRequest();
		List<ReportItem> reportItems = new ArrayList<ReportItem>();
		reportItems.add(reportItem);
		request.setItems(reportItems);
		request.setMetadata(reportMetadata);
		return createReport(reportLocation, reportUploadPath, request, adHocDesignEngine);
	}
	
	/**
	 * Fills reportDesignHandle from the request items. For each item it copies the item's data set
	 * and that data set's data source out of the base design, merges any custom columns for that
	 * data set, and adds a table or chart bound to the copy. Report-wide properties are set last.
	 * A copy is made per item, not per distinct data set, so items that name the same base data
	 * set each add their own copy.
	 */
	private void createReport(List<ReportItem> reportItems, Map<Long,List<Column>> customColumns,
			ReportDesignHandle baseReportDesignHandle, ReportDesignHandle reportDesignHandle) throws Exception {

		// Create Map of source DataSets
		Map<Long, DataSetHandle> baseDataSetHandleMap = new HashMap<Long, DataSetHandle>();
		// Base data sets are indexed by element ID, which is the value request items carry in
		// getDataSetId; only ODA data sets are indexed.
		SlotHandle baseDataSetSlotHandle = baseReportDesignHandle.getDataSets();
		for (Object handle : baseDataSetSlotHandle.getContents()) {
			if (handle instanceof OdaDataSetHandle) {
				DataSetHandle dataSetHandle = (DataSetHandle) handle;
				baseDataSetHandleMap.put(dataSetHandle.getID(), dataSetHandle);
			}
		}

		// Clone (copy) DataSets and DataSources from source report
		for (ReportItem reportItem : reportItems) {
			long dataSetId = reportItem.getDataSetId();
			OdaDataSetHandle baseDataSetHandle = (OdaDataSetHandle) baseDataSetHandleMap.get(dataSetId);
			// The copy refers to its data source by name, so that reference resolves once the
			// copied data source, which has the same name, is added below.
			DataSetHandle dataSetHandle = cloneDataSet(baseDataSetHandle, reportDesignHandle);
			reportDesignHandle.getDataSets().add(dataSetHandle);
			DataSourceHandle baseDataSourceHandle = baseDataSetHandle.getDataSource();
			DataSourceHandle dataSourceHandle = cloneDataSource(baseDataSourceHandle, reportDesignHandle);
			try {
				// The design is written to its file after the data set copy is added and before
				// the custom columns and the item itself; any failure is reported under the
				// creation code.
				reportDesignHandle.saveAs(reportDesignHandle.getFileName());
			} catch (Exception e) {
				throw new ReportingException("failure.report.creation", null, e);
			}
			// Custom columns are keyed by the base data set's element ID, the same ID the request
			// item uses, not by the ID of the copy.
			List<Column> columns = customColumns.get(baseDataSetHandle.getID());
			if (columns != null) {
				updateDataSet(columns, dataSetHandle);
			}
			reportDesignHandle.getDataSources().add(dataSourceHandle);
			// valueOf throws IllegalArgumentException for a type name that is not a constant, and
			// the public createReport wraps it as a creation failure. Only TABLE, PIE, BAR and
			// LINE get an item; any other constant leaves only the copied data set and source.
			ReportItemType reportItemType = ReportItemType.valueOf(reportItem.getType());
			if (reportItemType.equals(ReportItemType.TABLE)) {
				createReportTable(reportItem, dataSetHandle, reportDesignHandle);
			} else if (reportItemType.equals(ReportItemType.PIE)) {
				createChartWithoutAxis(reportItem, dataSetHandle, reportDesignHandle);
			} else if (reportItemType.equals(ReportItemType.BAR) || reportItemType.equals(ReportItemType.LINE)) {
				createChartWithAxis(reportItem, dataSetHandle, reportDesignHandle);
			}
		}
		// Report-wide settings are applied once, after every item has been added.
		reportDesignHandle.setImageDPI(96);
		reportDesignHandle.setDefaultUnits("in");
		reportDesignHandle.setIconFile("/templates/blank_report.gif");
		reportDesignHandle.setBidiOrientation("ltr");
		reportDesignHandle.setCreatedBy("Selnoto Ad Hoc Reporting Engine");
	}

	/**
	 * Merges custom columns into a data set. A column whose name matches an existing computed
	 * column has its display name, expression, data type and, for aggregates, function and target
	 * set on that existing entry. A new name adds both a computed column and a cached result-set
	 * column, so prepareColumnBinding later binds it. All given names, new or matched, are
	 * recorded in the data set's comments.
	 */
	private void updateDataSet(List<Column> customColumns, DataSetHandle dataSetHandle) throws SemanticException {
		// Update DataSet Computed Columns
		PropertyHandle computedColumnSet = dataSetHandle.getPropertyHandle("computedColumns");
		List<ComputedColumn> baseComputedColumns = computedColumnSet.getItems();
		Map<String, ComputedColumn> computedColumnMap = new HashMap<String, ComputedColumn>();
		
		// With no existing entries the map stays empty, and every custom column is treated as new.
		if (baseComputedColumns != null) {
			for (ComputedColumn column : baseComputedColumns) {
				computedColumnMap.put(column.getName(), column);
			}
		}		
		// Update DataSet ResultSet Columns
		CachedMetaDataHandle cachedMetadataHandle = dataSetHandle.getCachedMetaDataHandle();
		MemberHandle resultColumnSet = cachedMetadataHandle.getResultSet();
		
		// The comment text collects every custom column name, each followed by a comma: columns
		// amount and tax give user_defined_columns:amount,tax once the trailing comma is cut off
		// below.
		String userDefinedColumns = "user_defined_columns:";
		for (Column column : customColumns) {
			ComputedColumn computedColumn = null;
			if(computedColumnMap.containsKey(column.getName())){
				computedColumn = computedColumnMap.get(column.getName());
			}else{
				computedColumn = StructureFactory
						.createComputedColumn();
				computedColumn.setName(column.getName());
			}			
			computedColumn.setDisplayName(column.getDisplayName());
			computedColumn.setExpression(column.getExpression());
			computedColumn.setDataType(column.getDataType());
			// For aggregates, the column's aggregate name becomes the aggregateOn target of the
			// computed column.
			if(column instanceof AggregateColumn){
				AggregateColumn aggregateColumn = (AggregateColumn)column;
				computedColumn.setAggregateFunction(aggregateColumn.getAggregateFunction());
				computedColumn.setAggregateOn(aggregateColumn.getAggregateName());
			}
			// Only new names are added here; matched entries are already in the property.
			if(!computedColumnMap.containsKey(column.getName())){
				computedColumnSet.addItem(computedColumn);
			}			
				
			if(!computedColumnMap.containsKey(column.getName())){
				ResultSetColumn resultSetColumn = StructureFactory.createResultSetColumn();
				resultSetColumn.setColumnName(column.getName());
				resultSetColumn.setDataType(column.getDataType());
				// The new result-set column reads the computed value back by name, for example
				// dataSetRow["tax"] for a column named tax.
				resultSetColumn.setProperty("expression","dataSetRow[\"" + column.getName()+ "\"]");
				resultColumnSet.addItem(resultSetColumn);
			}
				userDefinedColumns = userDefinedColumns + column.getName() + ",";
			
		}
		// Cuts the last character. With at least one column that character is the trailing comma;
		// with an empty list it is the colon, which leaves user_defined_columns.
		userDefinedColumns = userDefinedColumns.substring(0, userDefinedColumns.length() - 1);
		dataSetHandle.setComments(userDefinedColumns);
	}

	/**
	 * Builds a pie chart, which has no axes, and appends it to the end of the report body. The
	 * value series definition is nested under the category series definition, the request filters
	 * go onto the chart item, and the chart model is stored on the item through the chart.instance
	 * property.
	 */
	private void createChartWithoutAxis(ReportItem reportItem, DataSetHandle dataSetHandle, ReportDesignHandle reportDesignHandle) throws SemanticException {
		ExtendedItemHandle extendedItemHandle = reportDesignHandle.getElementFactory().newExtendedItem("", "Chart");
		Report2DChart reportChart = (Report2DChart) reportItem;
		String chartTitle = reportChart.getTitle();
		String chartType = reportChart.getType();
		ReportSeries categorySeries = reportChart.getCategory();
		ReportSeries valueSeries = reportChart.getValue();
		ChartMetadata metadata = reportChart.getMetadata();
		ChartWithoutAxes chart = ChartWithoutAxesImpl.create();
		chart.setDescription(TextImpl.create(reportChart.getMetadata().getDescription()));
		// The chart type string is ReportItemType's value for the request's type name.
		chart.setType(ReportItemType.valueOf(chartType).getValue());
		chart.setSubType("Standard");
		chart.setDimension(ChartDimension.get(reportChart.getDimensions()));
		chart.getEmptyMessage().getCaption().setValue("This chart contains no data.");
		chart.getBlock().setBackground(ColorDefinitionImpl.WHITE());
		chart.getBlock().getBounds().setWidth(212);
		chart.getBlock().getBounds().setHeight(130);
		chart.getTitle().getLabel().getCaption().setValue(chartTitle);
		// false marks a chart without axes, so the category and value series both use the series
		// title as their identifier.
		SeriesDefinition categorySeriesDefinition = prepareCategorySeriesDefinition(categorySeries, false);
		chart.getSeriesDefinitions().add(categorySeriesDefinition);
		SeriesDefinition valueSeriesDefinition = prepareValueSeriesDefinition(valueSeries, metadata, chartType, false);
		categorySeriesDefinition.getSeriesDefinitions().add(valueSeriesDefinition);
		
		// With an optional group, the value series definition's query and grouping are replaced by
		// the group's settings; without one the definition is unchanged.
		addOptionalGrouping(valueSeriesDefinition,reportChart.getOptionalGroup());		
		ChartMetadata.ChartLegend legend = metadata.getLegend();
		prepareChartLegend(chart, legend);
		prepareSampleData(chart);
		// Every column in the data set's cached result set, including custom columns added by
		// updateDataSet, is bound on the chart item by name.
		prepareColumnBinding(dataSetHandle, extendedItemHandle);
		extendedItemHandle.setHeight("250pt");
		extendedItemHandle.setWidth("400pt");
		extendedItemHandle.getReportItem().setProperty("chart.instance", chart);
		extendedItemHandle.setDataSet(dataSetHandle);
		PropertyHandle filterHandle = extendedItemHandle.getPropertyHandle("filter");
		// Chart filters follow the same operator rule as table filters: between and not-between
		// take the first two values, and other operators take the whole list.
		prepareFilterConditions(reportChart.getFilters(), filterHandle);
		reportDesignHandle.getBody().add(extendedItemHandle);
	}

	/**
	 * Builds a bar or line chart with a text category axis and a value axis, and appends it to the
	 * end of the report body. The category series goes on the primary base axis and the value
	 * series on that axis's primary orthogonal axis; the remaining steps match
	 * createChartWithoutAxis.
	 */
	private void createChartWithAxis(ReportItem reportItem, DataSetHandle dataSetHandle, ReportDesignHandle reportDesignHandle) throws Exception {
		ExtendedItemHandle extendedItemHandle = reportDesignHandle.getElementFactory().newExtendedItem("", "Chart");
		Report2DChartWithAxes reportChart = (Report2DChartWithAxes) reportItem;
		String chartTitle = reportChart.getTitle();
		String chartType = reportChart.getType();
		ReportSeries categorySeries = reportChart.getCategory();
		ReportSeries valueSeries = reportChart.getValue();
		ChartMetadata metadata = reportChart.getMetadata();
		ChartWithAxes chart = ChartWithAxesImpl.create();
		chart.setDescription(TextImpl.create(reportChart.getMetadata().getDescription()));
		chart.setType(ReportItemType.valueOf(chartType).getValue());
		chart.setSubType("Standard");
		chart.setDimension(ChartDimension.get(reportChart.getDimensions()));
		chart.getBlock().setBackground(ColorDefinitionImpl.WHITE());
		chart.getBlock().getBounds().setWidth(212);
		chart.getBlock().getBounds().setHeight(130);
		chart.getTitle().getLabel().getCaption().setValue(chartTitle);
		// Adding Chart Category Axis
		Axis chartCategoryAxis = chart.getPrimaryBaseAxes()[0];
		prepareCategoryAxis(chartCategoryAxis, categorySeries);
		// Adding Chart Value Axis
		Axis chartValueAxis = chart.getPrimaryOrthogonalAxis(chartCategoryAxis);
		prepareValueAxis(chartValueAxis, valueSeries, metadata, chartType);
		
		// Index 0 is the value series definition that prepareValueAxis has just added, so the
		// optional group is applied to that definition.
		addOptionalGrouping(chartValueAxis.getSeriesDefinitions().get(0),reportChart.getOptionalGroup());
		
		ChartMetadata.ChartLegend legend = metadata.getLegend();
		prepareChartLegend(chart, legend);
		prepareSampleData(chart);
		prepareColumnBinding(dataSetHandle, extendedItemHandle);
		extendedItemHandle.setHeight("250pt");
		extendedItemHandle.setWidth("400pt");
		extendedItemHandle.getReportItem().setProperty("chart.instance", chart);
		extendedItemHandle.setDataSet(dataSetHandle);
		PropertyHandle filterHandle = extendedItemHandle.getPropertyHandle("filter");
		prepareFilterConditions(reportChart.getFilters(), filterHandle);
		reportDesignHandle.getBody().add(extendedItemHandle);
	}

	/**
	 * Fixed legend styling is applied first; visibility, whether values are shown, and position
	 * then come from the request's legend settings.
	 */
	private void prepareChartLegend(Chart chart, ChartMetadata.ChartLegend chartLegend) {
		Legend legend = chart.getLegend();
		LineAttributes lineAttributes = legend.getOutline();
		legend.getText().getFont().setSize(16);
		lineAttributes.setStyle(LineStyle.SOLID_LITERAL);
		legend.getInsets().set(1, 1, 1, 1);
		legend.getOutline().setVisible(false);
		legend.setAnchor(Anchor.NORTH_LITERAL);
		legend.setVisible(chartLegend.isVisible());
		legend.setShowValue(chartLegend.isShowValue());
		legend.setPosition(Position.get(chartLegend.getPosition()));
	}

	/**
	 * Gives the chart one base and one orthogonal sample-data entry, the orthogonal one tied to
	 * series definition index 0.
	 */
	private void prepareSampleData(Chart chart) {
		SampleData sampleData = DataFactory.eINSTANCE.createSampleData();
		BaseSampleData categorySampleData = DataFactory.eINSTANCE.createBaseSampleData();
		categorySampleData.setDataSetRepresentation("A");
		sampleData.getBaseSampleData().add(categorySampleData);
		OrthogonalSampleData valueSampleData = DataFactory.eINSTANCE.createOrthogonalSampleData();
		valueSampleData.setDataSetRepresentation("1");
		valueSampleData.setSeriesDefinitionIndex(0);
		sampleData.getOrthogonalSampleData().add(valueSampleData);
		chart.setSampleData(sampleData);
	}

	/**
	 * Sets the value axis title and its visibility from the series, then adds the value series
	 * definition built in axis mode, where the series gets no identifier.
	 */
	private void prepareValueAxis(Axis chartValueAxis, ReportSeries valueSeries, ChartMetadata metadata, String chartType) {
		chartValueAxis.getTitle().getCaption().setValue(valueSeries.getTitle());
		ChartSeries chartSeries = (ChartSeries) valueSeries;
		if (chartSeries.isShowLabel()) {
			chartValueAxis.getTitle().setVisible(true);
		} else {
			chartValueAxis.getTitle().setVisible(false);
		}
		SeriesDefinition valueSeriesDefinition = prepareValueSeriesDefinition(valueSeries, metadata, chartType, true);
		chartValueAxis.getSeriesDefinitions().add(valueSeriesDefinition);
	}

	/**
	 * Creates the value series for the chart type and wraps it in a new series definition. BAR
	 * gives a bar series, LINE a black line series with box markers, and PIE a pie series with the
	 * inner radius from the chart metadata. The series query is the value column's expression; for
	 * an aggregate column the query also gets an enabled text grouping whose aggregate expression
	 * is the column's aggregate function.
	 */
	private SeriesDefinition prepareValueSeriesDefinition(ReportSeries valueSeries, ChartMetadata metadata, String chartType, boolean isAxis) {
		ChartSeries chartSeries = (ChartSeries) valueSeries;
		Object o = null;
		if (ReportItemType.valueOf(chartType).equals(ReportItemType.BAR)) {
			o = BarSeriesImpl.create();
		} else if (ReportItemType.valueOf(chartType).equals(ReportItemType.LINE)) {
			LineSeries series = (LineSeries) LineSeriesImpl.create();
			series.getLineAttributes().setColor(ColorDefinitionImpl.BLACK());
			// Markers already present on the new line series are switched to boxes; no markers are
			// added here.
			for (int i = 0; i < series.getMarkers().size(); i++) {
				series.getMarkers().get(i).setType(MarkerType.BOX_LITERAL);
			}
			o = series;
		} else if (ReportItemType.valueOf(chartType).equals(ReportItemType.PIE)) {
			PieSeries series = (PieSeries) PieSeriesImpl.create();
			series.setInnerRadius(metadata.getInnerRadius());
			o = series;
		}
		((Series) o).getLabel().getCaption().setValue(chartSeries.getTitle());
		// Only charts without axes use the series title as the series identifier; on axis charts
		// the title is shown as the axis title instead.
		if (!isAxis) {
			((Series) o).setSeriesIdentifier(chartSeries.getTitle());
		}
		if (chartSeries.isShowLabel()) {
			((Series) o).getLabel().setVisible(true);
		} else {
			((Series) o).getLabel().setVisible(false);
		}
		Query valueSeriesQuery = QueryImpl.create(valueSeries.getColumn().getExpression());
		if (valueSeries.getColumn() instanceof AggregateColumn) {
			AggregateColumn aggregateColumn = (AggregateColumn) valueSeries.getColumn();
			SeriesGrouping grouping = SeriesGroupingImpl.create();
			grouping.setEnabled(true);
			grouping.setAggregateExpression(aggregateColumn.getAggregateFunction());
			grouping.setGroupType(DataType.TEXT_LITERAL);
			valueSeriesQuery.setGrouping(grouping);
		}
		((Series) o).getDataDefinition().add(valueSeriesQuery);
		SeriesDefinition valueSeriesDefinition = SeriesDefinitionImpl.create();
		valueSeriesDefinition.getSeriesPalette().shift(0);
		valueSeriesDefinition.getSeries().add((Series) o);
		return valueSeriesDefinition;
	}

	/**
	 * Makes the base axis a text axis, sets its title and title visibility from the category
	 * series, and adds the category series definition built in axis mode.
	 */
	private void prepareCategoryAxis(Axis chartCategoryAxis, ReportSeries categorySeries) {
		chartCategoryAxis.setType(AxisType.TEXT_LITERAL);
		chartCategoryAxis.getTitle().getCaption().setValue(categorySeries.getTitle());
		ChartSeries chartSeries = (ChartSeries) categorySeries;
		if (chartSeries.isShowLabel()) {
			chartCategoryAxis.getTitle().setVisible(true);
		} else {
			chartCategoryAxis.getTitle().setVisible(false);
		}
		SeriesDefinition categorySeriesDefinition = prepareCategorySeriesDefinition(categorySeries, true);
		chartCategoryAxis.getSeriesDefinitions().add(categorySeriesDefinition);
	}

	/**
	 * Builds the category series and its definition, with the category column's expression as the
	 * query. A sort on the series sets the definition's sort direction and sort key. A GroupColumn
	 * enables grouping with the column's group type; any other column leaves grouping disabled
	 * with a numeric type. The aggregate expression is Sum in both cases.
	 */
	private SeriesDefinition prepareCategorySeriesDefinition(ReportSeries categorySeries, boolean isAxis) {
		ChartSeries chartSeries = (ChartSeries) categorySeries;
		Series chartCategorySeries = SeriesImpl.create();
		chartCategorySeries.getLabel().getCaption().setValue(chartSeries.getTitle());
		if (!isAxis) {
			chartCategorySeries.setSeriesIdentifier(chartSeries.getTitle());
		}
		if (chartSeries.isShowLabel()) {
			chartCategorySeries.getLabel().setVisible(true);
		} else {
			chartCategorySeries.getLabel().setVisible(false);
		}
		Query categorySeriesQuery = QueryImpl.create(chartSeries.getColumn().getExpression());
		chartCategorySeries.getDataDefinition().add(categorySeriesQuery);
		SeriesDefinition categorySeriesDefinition = SeriesDefinitionImpl.create();
		categorySeriesDefinition.getSeriesPalette().shift(0);
		Sort categorySort = chartSeries.getSort();
		if (categorySort != null) {
			// The comparison is exact: only asc gives ascending, so desc, ASC or any other text
			// gives descending.
			if (categorySort.getDirection().equals("asc")) {
				categorySeriesDefinition.setSorting(SortOption.ASCENDING_LITERAL);
			} else {
				categorySeriesDefinition.setSorting(SortOption.DESCENDING_LITERAL);
			}
			// The sort key is its own query built from the sort's key, so it does not have to
			// match the series expression.
			Query categorySortQuery = QueryImpl.create(categorySort.getKey());
			categorySeriesDefinition.setSortKey(categorySortQuery);
		}
		if (categorySeries.getColumn() instanceof GroupColumn) {
			GroupColumn groupColumn = (GroupColumn) chartSeries.getColumn();
			SeriesGrouping categoryGrouping = categorySeriesDefinition.getGrouping();
			categoryGrouping.setEnabled(true);
			categoryGrouping.setGroupType(DataType.get(groupColumn.getGroupType()));
			categoryGrouping.setAggregateExpression("Sum");
		} else {
			SeriesGrouping categoryGrouping = categorySeriesDefinition.getGrouping();
			categoryGrouping.setEnabled(false);
			categoryGrouping.setGroupType(DataType.NUMERIC_LITERAL);
			categoryGrouping.setAggregateExpression("Sum");
		}
		categorySeriesDefinition.getSeries().add(chartCategorySeries);
		return categorySeriesDefinition;
	}

	/**
	 * Binds every column of the data set's cached result set onto the item under the column's own
	 * name, with the expression dataSetRow[name]. Any binding that already has that name is
	 * replaced, so a repeated call leaves one binding per column.
	 */
	private void prepareColumnBinding(DataSetHandle dataSetHandle, ExtendedItemHandle extendedItemHandle) throws SemanticException {
		// Prepare extended item column binding
		CachedMetaDataHandle cachedMetadataHandle = dataSetHandle.getCachedMetaDataHandle();
		MemberHandle memberHandle = cachedMetadataHandle.getResultSet();
		for (Object handle : memberHandle.getItems()) {
			ResultSetColumn resultSetColumn = (ResultSetColumn) handle;
			ComputedColumnHandle existingColumnHandle = extendedItemHandle.findColumnBinding(resultSetColumn.getColumnName());
			if (existingColumnHandle != null) {
				extendedItemHandle.removedColumnBinding(resultSetColumn.getColumnName());
			}
			ComputedColumn computedColumn = StructureFactory.createComputedColumn();
			computedColumn.setName(resultSetColumn.getColumnName());
			computedColumn.setDataType(resultSetColumn.getDataType());
			computedColumn.setExpression("dataSetRow[\"" + computedColumn.getName() + "\"]");
			extendedItemHandle.addColumnBinding(computedColumn, true);
		}
	}

	/**
	 * Copies a data source as a new JDBC ODA data source with the same name. When a JNDI name is
	 * present it is the only connection setting copied; otherwise the driver class, URL, user and
	 * password are copied. Private driver properties are copied in both cases. The element comes
	 * from the base design's factory, and the caller adds it to the new design.
	 */
	private DataSourceHandle cloneDataSource(DataSourceHandle baseDataSourceHandle, ReportDesignHandle reportDesignHandle) throws SemanticException {

		OdaDataSourceHandle dataSourceHandle = baseDataSourceHandle.getElementFactory().newOdaDataSource("", "org.eclipse.birt.report.data.oda.jdbc");
		String jndiName = (String) baseDataSourceHandle.getProperty("odaJndiName");
		dataSourceHandle.setName(baseDataSourceHandle.getName());
		if (StringUtils.isEmpty(jndiName)) {
			dataSourceHandle.setProperty("odaDriverClass", baseDataSourceHandle.getProperty("odaDriverClass"));
			dataSourceHandle.setProperty("odaURL", baseDataSourceHandle.getProperty("odaURL"));
			dataSourceHandle.setProperty("odaUser", baseDataSourceHandle.getProperty("odaUser"));
			dataSourceHandle.setProperty("odaPassword", baseDataSourceHandle.getProperty("odaPassword"));
		} else {
			dataSourceHandle.setProperty("odaJndiName", jndiName);
		}
		List<ExtendedProperty> baseDriverPropertyList = baseDataSourceHandle.getListProperty("privateDriverProperties");

		for (ExtendedProperty baseDriverProperty : baseDriverPropertyList) {
			dataSourceHandle.setPrivateDriverProperty(baseDriverProperty.getName(), baseDriverProperty.getValue());
		}
		return dataSourceHandle;
	}

	/**
	 * Copies an ODA data set into the new design: name, data source name, query text and nulls
	 * ordering, then computed columns, result-set entries and column hints. Last, it adds a fresh
	 * cached metadata whose result set receives the base cached columns. The data source is set by
	 * name, which matches the copy made by cloneDataSource.
	 */
	private OdaDataSetHandle cloneDataSet(OdaDataSetHandle baseDataSetHandle, ReportDesignHandle reportDesignHandle) throws SemanticException {
		OdaDataSetHandle dataSetHandle = reportDesignHandle.getElementFactory().newOdaDataSet("", "org.eclipse.birt.report.data.oda.jdbc.JdbcSelectDataSet");
		dataSetHandle.setName(baseDataSetHandle.getName());
		dataSetHandle.setDataSource(baseDataSetHandle.getDataSourceName());
		dataSetHandle.setQueryText(baseDataSetHandle.getQueryText());
		dataSetHandle.setNullsOrdering(baseDataSetHandle.getNullsOrdering());
		PropertyHandle baseComputedSet = baseDataSetHandle.getPropertyHandle("computedColumns");
		List<ComputedColumn> baseComputedColumns = baseComputedSet.getItems();
		// Each list is copied only when the base property returned items; a null list leaves the
		// copy's property empty.
		if (baseComputedColumns != null) {
			for (ComputedColumn baseComputedColumn : baseComputedColumns) {
				dataSetHandle.getPropertyHandle("computedColumns").addItem(baseComputedColumn);
			}
		}
		PropertyHandle baseResultSet = baseDataSetHandle.getPropertyHandle("resultSet");
		List<ResultSetColumn> baseResultColumns = baseResultSet.getItems();
		if (baseResultColumns != null) {
			for (ResultSetColumn baseResultColumn : baseResultColumns) {
				dataSetHandle.getPropertyHandle("resultSet").addItem(baseResultColumn);
			}
		}
		PropertyHandle baseColumnHintSet = baseDataSetHandle.getPropertyHandle("columnHints");
		List<ColumnHint> baseColumnHints = baseColumnHintSet.getItems();
		if (baseColumnHints != null) {
			for (ColumnHint baseColumnHint : baseColumnHints) {
				dataSetHandle.getPropertyHandle("columnHints").addItem(baseColumnHint);
			}
		}
		CachedMetaDataHandle baseCachedMetadataHandle = baseDataSetHandle.getCachedMetaDataHandle();
		MemberHandle baseMemberHandle = baseCachedMetadataHandle.getResultSet();
		// The copy gets its own cached metadata before columns are added, so later additions by
		// updateDataSet and reads by prepareColumnBinding work on the copy's metadata.
		CachedMetaData cachedMetadata = StructureFactory.createCachedMetaData();
		CachedMetaDataHandle cachedMetadataHandle = dataSetHandle.setCachedMetaData(cachedMetadata);
		if (baseMemberHandle != null) {
			for (Object baseItem : baseMemberHandle.getItems()) {
				ResultSetColumn baseResultSetcolumn = (ResultSetColumn) baseItem;
				cachedMetadataHandle.getResultSet().addItem(baseResultSetcolumn);
			}
		}
		return dataSetHandle;
	}

	/**
	 * Edits an existing design in place. Body tables and extended items, and the data sets, are
	 * indexed by element ID. Each request item first has its data set's custom columns merged,
	 * then the matching body element is dropped and rebuilt from the request, and the design is
	 * saved at the end. Any failure, including a ReportingException from the steps, is rethrown as
	 * failure.report.updation.
	 */
	public void updateReport(String reportLocation, UpdateRequest request, IAdHocDesignEngine adHocDesignEngine) throws ReportingException {
		IDesignEngine designEngine = adHocDesignEngine.getDesignEngine();
		SessionHandle sessionHandle = null;
		ReportDesignHandle reportDesignHandle = null;
		try {
			sessionHandle = designEngine.newSessionHandle(ULocale.ENGLISH);
			reportDesignHandle = sessionHandle.openDesign(reportLocation);
			// Create Map of report Items available in the report design
			Map<Long, Object> reportItemMap = new HashMap<Long, Object>();
			// Only top-level body contents are indexed, so tables or charts nested in other
			// containers are not found by ID.
			SlotHandle bodySlot = reportDesignHandle.getBody();
			for (Object handle : bodySlot.getContents()) {
				if (handle instanceof TableHandle) {
					TableHandle tableHandle = (TableHandle) handle;
					reportItemMap.put(tableHandle.getID(), tableHandle);
				} else if (handle instanceof ExtendedItemHandle) {
					ExtendedItemHandle reportItemHandle = (ExtendedItemHandle) handle;
					reportItemMap.put(reportItemHandle.getID(), reportItemHandle);
				}
			}

			// Create Map of DataSets available in the report design
			Map<Long, DataSetHandle> dataSetHandleMap = new HashMap<Long, DataSetHandle>();
			SlotHandle dataSetSlotHandle = reportDesignHandle.getDataSets();
			for (Object handle : dataSetSlotHandle.getContents()) {
				if (handle instanceof OdaDataSetHandle) {
					DataSetHandle dataSetHandle = (DataSetHandle) handle;
					dataSetHandleMap.put(dataSetHandle.getID(), dataSetHandle);
				}
			}

			Map<Long, List<Column>> customColumns = request.getCustomColumns();

			// Update report item (Tabular and Chart) in Report Design
			for (ReportItem reportItem : request.getItems()) {
				// Item IDs refer to elements in the opened design's body, as indexed above.
				long reportItemId = reportItem.getId();
				long dataSetId = reportItem.getDataSetId();
				DataSetHandle dataSetHandle = dataSetHandleMap.get(dataSetId);
				// dataSetHandle.getID() equals dataSetId here because the map is keyed by ID; when
				// the request has no custom columns at all, no data set is changed.
				List<Column> columns = customColumns == null ? null : customColumns.get(dataSetHandle.getID());
				if (columns != null) {
					updateDataSet(columns, dataSetHandle);
				}
				// An ID with no matching table or extended item gives null and the item is
				// skipped, although its custom columns were already merged above.
				Object reportItemHandle = reportItemMap.get(reportItemId);
				if (reportItemHandle instanceof TableHandle) {
					TableHandle tableHandle = (TableHandle) reportItemHandle;
					updateReportTable(reportItem, tableHandle, reportDesignHandle);
				} else if (reportItemHandle instanceof ExtendedItemHandle) {
					ExtendedItemHandle itemHandle = (ExtendedItemHandle) reportItemHandle;
					updateReportExtendedItem(reportItem, itemHandle, reportDesignHandle);
				}
			}
			reportDesignHandle.save();
		} catch (Exception e) {
			throw new ReportingException("failure.report.updation", null, e);
		} finally {
			if (reportDesignHandle != null) {
				reportDesignHandle.close();
			}
		}
	}

	/**
	 * Rebuilds a chart. The data set is read from the old item before it is dropped, then a new
	 * chart of the request's type is appended to the end of the body, so a replaced chart moves
	 * after the other body items. A request type other than PIE, BAR or LINE drops the chart
	 * without adding a new one.
	 */
	private void updateReportExtendedItem(ReportItem reportItem, ExtendedItemHandle reportItemHandle, ReportDesignHandle reportDesignHandle) throws Exception {
		ReportItemType reportItemType = ReportItemType.valueOf(reportItem.getType());
		DataSetHandle dataSetHandle = reportItemHandle.getDataSet();
		reportDesignHandle.getBody().dropAndClear(reportItemHandle);
		if (reportItemType.equals(ReportItemType.PIE)) {
			createChartWithoutAxis(reportItem, dataSetHandle, reportDesignHandle);
		} else if (reportItemType.equals(ReportItemType.BAR) || reportItemType.equals(ReportItemType.LINE)) {
			createChartWithAxis(reportItem, dataSetHandle, reportDesignHandle);
		}
	}

	/**
	 * The same drop-and-rebuild as for charts: the table's data set is read before the drop, and
	 * the rebuilt table is appended to the end of the body.
	 */
	private void updateReportTable(ReportItem reportItem, TableHandle tableHandle, ReportDesignHandle reportDesignHandle) throws Exception {
		DataSetHandle dataSetHandle = tableHandle.getDataSet();
		reportDesignHandle.getBody().dropAndClear(tableHandle);
		createTable(reportItem, dataSetHandle, reportDesignHandle);
	}

	/**
	 * Builds a table from a ReportTable item and appends it to the body. Non-aggregate series are
	 * offered as run-time sort choices through report parameters and a beforeFactory script.
	 * Visible series get a column with a header label and a detail data item, and every series
	 * gets a column binding and its optional sort. Groups, filters and table highlights are added
	 * after an intermediate save.
	 */
	private void createTable(ReportItem reportItem, DataSetHandle dataSetHandle, ReportDesignHandle reportDesignHandle) throws Exception {
		ReportTable table = (ReportTable) reportItem;
		List<ReportSeries> seriesList = table.getSeries();
		List<Group> groups = table.getGroups();
		String title = table.getTitle();
		List<Filter> filters = table.getFilters();
		TableMetadata metadata = table.getMetadata();
		ElementFactory designFactory = reportDesignHandle.getElementFactory();

		// Create beforeFactory script to define dynamic sort on columns
		List<ReportSeries> dynamicSortList = new ArrayList<ReportSeries>();
		// Aggregate series are left out of the sort choices, so only plain columns can be picked
		// at run time.
		for (ReportSeries series : seriesList) {
			if (!(series.getColumn() instanceof AggregateColumn)) {
				dynamicSortList.add(series);
			}
		}

		// With no plain series, the script, the parameters and the preview-table title fallback
		// are all skipped, so an untitled table stays untitled.
		if (!dynamicSortList.isEmpty()) {
			// The script looks up the table element by the name put in place of $tableName and
			// adds a sort key built from the sortColumns1 and sortDirection1 parameter values.
			String beforeFactoryMethod = "importPackage(Packages.org.eclipse.birt.report.model.api);importPackage(Packages.org.eclipse.birt.report.model.api.elements);delm = reportContext.getDesignHandle().findElement(\"$tableName\");ph = delm.getPropertyHandle(TableHandle.SORT_PROP);sc1 = StructureFactory.createSortKey();sc1.setKey(\"row[\\\"\" + params[\"sortColumns1\"] + \"\\\"]\");sc1.setDirection(params[\"sortDirection1\"]);ph.addItem(sc1);";
			// The fallback title is also used as the table's element name below, which is the name
			// the script's lookup finds.
			if (StringUtils.isEmpty(table.getTitle())) {
				title = "preview table";
			}
			// The title is placed inside a script string literal, so it is escaped
			beforeFactoryMethod = beforeFactoryMethod.replace("$tableName", StringEscapeUtils.escapeJavaScript(title));
			// A design holds one beforeFactory script, so building another table replaces it, and
			// the script then names only the most recent table.
			reportDesignHandle.setBeforeFactory(beforeFactoryMethod);

			// The two parameter names are fixed, so every table built in one design shares the
			// same pair.
			SlotHandle parametersHandle = reportDesignHandle.getParameters();
			// Sort parameter already exist then drop and clear
			dropAndClearExistingParameters(parametersHandle);
				// Prepare parameters to change the Sort key
				prepareSortColumnParameter(reportDesignHandle, parametersHandle, dynamicSortList, "sortColumns1");
				// Prepare parameters to change the Sort direction
				prepareSortDirectionParameter(reportDesignHandle, parametersHandle, "sortDirection1");
		}

		// Counting Visible Columns
		int visibleColumns = 0;
		// Hidden series still get bindings and sorts below but no column, so the table is created
		// with only the visible count.
		for (ReportSeries reportSeries : seriesList) {
			TableSeries tableSeries = (TableSeries) reportSeries;
			if (tableSeries.isVisible()) {
				visibleColumns++;
			}
		}

		// Creating Table and setting basic Properties (Summary, width, Display
		// name)
		TableHandle tableHandle = designFactory.newTableItem(title, visibleColumns);
		tableHandle.setSummary(table.getMetadata().getDescription());
		tableHandle.setWidth("100%");
		tableHandle.setDisplayName(title);

		// Setting Table Headers
		RowHandle tableheader = (RowHandle) tableHandle.getHeader().get(0);
		PropertyHandle computedSet = tableHandle.getColumnBindings();
		// Index of the next free column, header cell and detail cell; it advances only for visible
		// series. With series a (visible), b (hidden) and c (visible), a fills position 0, c fills
		// position 1, and b gets only its binding.
		int visibleColumnCount = 0;
		for (int i = 0; i < seriesList.size(); i++) {
			TableSeries tableSeries = (TableSeries) seriesList.get(i);
			// The binding is named after the column name, which is the name the detail data item
			// below reads through setResultSetColumn.
			ComputedColumn computedColumn = createComputedColumn(tableSeries, tableHandle, designFactory);
			computedSet.addItem(computedColumn);
			// Each series' sort is appended to the table's sort list in series order.
			Sort sort = tableSeries.getSort();
			if (sort != null) {
				SortKey sortKey = StructureFactory.createSortKey();
				sortKey.setKey(sort.getKey());
				sortKey.setDirection(sort.getDirection());
				tableHandle.getPropertyHandle("sort").addItem(sortKey);
			}
			if (tableSeries.isVisible()) {
				SlotHandle columnSlotHandle = tableHandle.getColumns();
				// Columns created by newTableItem are addressed by visible index, in step with the
				// header and detail cells.
				ColumnHandle columnHandle = (ColumnHandle) columnSlotHandle.getContents().get(visibleColumnCount);
				String widthValue = null;
				// A width of 0 shares 8 inches evenly among visible columns: 3 visible columns
				// give 2.6666666666666665in each, and 4 give 2.0in. visibleColumns is at least 1
				// here because this series is visible.
				if (tableSeries.getWidth() == 0) {
					widthValue = (8.0 / visibleColumns) + "in";
				} else {
					widthValue = tableSeries.getWidth() + "in";
				}
				columnHandle.getWidth().setStringValue(widthValue);
				LabelHandle label = designFactory.newLabel(tableSeries.getTitle());
				label.setText(tableSeries.getTitle());
				CellHandle headerCell = (CellHandle) tableheader.getCells().get(visibleColumnCount);
				headerCell.getContent().add(label);
				RowHandle tabledetail = (RowHandle) tableHandle.getDetail().get(0);
				// The data item's element name is the column name; the value it shows comes from
				// setResultSetColumn below.
				DataItemHandle dataItem = designFactory.newDataItem(tableSeries.getColumn().getName());
				SeriesMetadata seriesMetadata = tableSeries.getMetadata();
				// Highlight and map rules apply only to visible series, since hidden series have
				// no data item.
				if (seriesMetadata != null) {
					prepareHighlightRules(seriesMetadata.getHighlights(), dataItem.getPropertyHandle("highlightRules"));
					prepareMapRules(seriesMetadata.getModifiers(), dataItem.getPropertyHandle("mapRules"));
				}
				dataItem.setResultSetColumn(tableSeries.getColumn().getName());
				CellHandle detailCell = (CellHandle) tabledetail.getCells().get(visibleColumnCount);
				detailCell.getContent().add(dataItem);
				visibleColumnCount++;
			}
		}
		tableHandle.setDataSet(dataSetHandle);
		reportDesignHandle.getBody().add(tableHandle);
		// The design is written to its file once the table is in the body; the groups, filters and
		// highlights added after this are written only by the caller's later save.
		try {
			reportDesignHandle.saveAs(reportDesignHandle.getFileName());
		} catch (Exception e) {
			throw new ReportingException("failure.report.creation", null, e);
		}
		// Create group to the table
		for (Group group : groups) {
			// Groups are added to the table in request order.
			createGroup(group, tableHandle, designFactory);
		}

		// Table filters use the same between/not-between rule as elsewhere; table-level highlights
		// come from the table metadata and are separate from per-series highlights.
		prepareFilterConditions(filters, tableHandle.getPropertyHandle("filter"));
		prepareHighlightRules(metadata.getHighlights(), tableHandle.getPropertyHandle("highlightRules"));
	}

	/**
	 * Collects the slot positions of scalar parameters named sortColumns1 or sortDirection1, then
	 * removes them. A null contents list leaves nothing to remove.
	 */
	private void dropAndClearExistingParameters(SlotHandle parametersHandle) throws SemanticException {
		List<Integer> parameterPositions = new ArrayList<Integer>();
		if (parametersHandle.getContents() != null) {
			for (int i = 0; i < parametersHandle.getContents().size(); i++) {
				Object parameterObject = parametersHandle.getContents().get(i);
				if (parameterObject instanceof ScalarParameterHandle) {
					ScalarParameterHandle parameterHandle = (ScalarParameterHandle) parameterObject;
					if (parameterHandle.getName().equals("sortColumns1") || parameterHandle.getName().equals("sortDirection1")) {
						parameterPositions.add(i);
					}
				}
			}
		}
		// Drop from the last position so the earlier positions stay valid
		for (int i = parameterPositions.size() - 1; i >= 0; i--) {
			// With matches at positions 1 and 3, position 3 is dropped first, so position 1 still
			// points at the right parameter.
			parametersHandle.dropAndClear(parameterPositions.get(i).intValue());
		}
	}

	/**
	 * Creates a list-box parameter whose choices are the given series, each labelled by its title
	 * and valued by its column name. The default is the first series' column, so the list must not
	 * be empty; createTable calls this only when it is not.
	 */
	private void prepareSortColumnParameter(ReportDesignHandle reportDesignHandle, SlotHandle parameterHandle, List<ReportSeries> seriesList, String parameterName)
			throws SemanticException {
		ScalarParameterHandle sortColumnParameterHandle = reportDesignHandle.getElementFactory().newScalarParameter(parameterName);
		sortColumnParameterHandle.setPromptText("Select column to sort on");
		sortColumnParameterHandle.setValueType("static");
		sortColumnParameterHandle.setDataType("string");
		sortColumnParameterHandle.setDistinct(true);
		sortColumnParameterHandle.setControlType("list-box");
		sortColumnParameterHandle.setMustMatch(true);
		sortColumnParameterHandle.setFixedOrder(true);
		List<String> defaultValues = new ArrayList<String>();
		defaultValues.add(seriesList.get(0).getColumn().getName());
		sortColumnParameterHandle.setDefaultValueList(defaultValues);

		PropertyHandle selectionListHandle = sortColumnParameterHandle.getPropertyHandle("selectionList");
		for (ReportSeries series : seriesList) {
			SelectionChoice choice = StructureFactory.createSelectionChoice();
			choice.setLabel(series.getTitle());
			choice.setValue(series.getColumn().getName());
			selectionListHandle.addItem(choice);
		}
		// The parameter is appended to the end of the parameter slot, after any parameters that
		// dropAndClearExistingParameters left in place.
		parameterHandle.add(sortColumnParameterHandle);
	}

	/**
	 * Creates a fixed two-choice list-box parameter with the values asc and desc, defaulting to
	 * asc; these are the direction strings the beforeFactory script passes to the sort key.
	 */
	private void prepareSortDirectionParameter(ReportDesignHandle reportDesignHandle, SlotHandle parameterHandle, String parameterName) throws SemanticException {
		ScalarParameterHandle sortDirParameterHandle = reportDesignHandle.getElementFactory().newScalarParameter(parameterName);
		sortDirParameterHandle.setPromptText("Select direction to sort by");
		sortDirParameterHandle.setValueType("static");
		sortDirParameterHandle.setDataType("string");
		sortDirParameterHandle.setDistinct(true);
		sortDirParameterHandle.setControlType("list-box");
		sortDirParameterHandle.setMustMatch(true);
		sortDirParameterHandle.setFixedOrder(true);

		PropertyHandle selectionListHandle = sortDirParameterHandle.getPropertyHandle("selectionList");
		SelectionChoice ascChoice = StructureFactory.createSelectionChoice();
		ascChoice.setLabel("Ascending");
		ascChoice.setValue("asc");
		selectionListHandle.addItem(ascChoice);
		SelectionChoice descChoice = StructureFactory.createSelectionChoice();
		descChoice.setLabel("Descending");
		descChoice.setValue("desc");
		selectionListHandle.addItem(descChoice);
		List<String> defaultValues = new ArrayList<String>();
		defaultValues.add("asc");
		sortDirParameterHandle.setDefaultValueList(defaultValues);
		parameterHandle.add(sortDirParameterHandle);
	}

	/**
	 * Adds one highlight rule per entry to the given property. The filter's expression and
	 * operator form the rule's test; between and not-between take values[0] and values[1], and any
	 * other operator gets the whole value list as value1. Font flags that are false add nothing,
	 * while color and background color are set from the font on every rule. Any exception while
	 * styling or adding the rule becomes failure.highlight.rule.creation.
	 */
	private void prepareHighlightRules(List<Highlight> highlights, PropertyHandle highlightRuleHandle) throws ReportingException {
		for (Highlight highlight : highlights) {
			HighlightRule rule = StructureFactory.createHighlightRule();
			rule.setTestExpression(highlight.getFilter().getExpression());
			rule.setOperator(highlight.getFilter().getOperator());
			// A range operator needs at least two values; any values after the second are ignored.
			if (highlight.getFilter().getOperator().equals("between") || highlight.getFilter().getOperator().equals("not-between")) {
				rule.setValue1(highlight.getFilter().getValues().get(0));
				rule.setValue2(highlight.getFilter().getValues().get(1));
			} else {
				rule.setValue1(highlight.getFilter().getValues());
			}
			try {
				if (highlight.getFont().isItalics()) {
					rule.setProperty("fontStyle", "italic");
				}
				if (highlight.getFont().isBold()) {
					rule.setProperty("fontWeight", "bold");
				}
				if (highlight.getFont().isTextUnderline()) {
					rule.setProperty("textUnderline", "underline");
				}
				if (highlight.getFont().isTextLineThrough()) {
					rule.setProperty("textLineThrough", "line-through");
				}
				rule.setProperty("color", highlight.getFont().getColor());
				rule.setProperty("backgroundColor", highlight.getFont().getBackgroundColor());
				highlightRuleHandle.addItem(rule);
			} catch (Exception e) {
				throw new ReportingException("failure.highlight.rule.creation", "Error while creating highlight rule", e);
			}
		}
	}

	/**
	 * Adds one map rule per modifier. The filter becomes the rule's test, with the same two-value
	 * rule for between and not-between, and the modifier's value becomes the rule's display text.
	 * Only the addItem call is wrapped into failure.modifier.rule.creation.
	 */
	private void prepareMapRules(List<Modifier> modifiers, PropertyHandle mapRuleHandle) throws ReportingException {
		for (Modifier modifier : modifiers) {
			MapRule rule = StructureFactory.createMapRule();
			rule.setTestExpression(modifier.getFilter().getExpression());
			rule.setOperator(modifier.getFilter().getOperator());
			if (modifier.getFilter().getOperator().equals("between") || modifier.getFilter().getOperator().equals("not-between")) {
				rule.setValue1(modifier.getFilter().getValues().get(0));
				rule.setValue2(modifier.getFilter().getValues().get(1));
			} else {
				rule.setValue1(modifier.getFilter().getValues());
			}
			rule.setDisplay(modifier.getValue());
			try {
				mapRuleHandle.addItem(rule);
			} catch (Exception e) {
				throw new ReportingException("failure.modifier.rule.creation", "Error while creating a Modifier rule", e);
			}
		}
	}

	/**
	 * Turns request filters into filter conditions on the given property; tables, groups and
	 * charts all use it.
	 */
	private void prepareFilterConditions(List<Filter> filters, PropertyHandle filterHandle) throws SemanticException {
		for (Filter filter : filters) {
			FilterCondition filterCondition = StructureFactory.createFilterCond();
			filterCondition.setOperator(filter.getOperator());
			filterCondition.setExpr(filter.getExpression());
			filterCondition.setUpdateAggregation(true);
			if (filter.getOperator().equals("between") || filter.getOperator().equals("not-between")) {
				filterCondition.setValue1(filter.getValues().get(0));
				filterCondition.setValue2(filter.getValues().get(1));
			} else {
				filterCondition.setValue1(filter.getValues());
			}
			filterHandle.addItem(filterCondition);
		}
	}

	/**
	 * Public entry for building a table; it only delegates to createTable, and the private
	 * createReport uses it for TABLE items.
	 */
	public void createReportTable(ReportItem reportItem, DataSetHandle dataSetHandle, ReportDesignHandle reportDesignHandle) throws Exception {
		createTable(reportItem, dataSetHandle, reportDesignHandle);
	}

	/**
	 * Builds one table group named by the group's aggregate name and keyed on its aggregateOn
	 * expression, which also becomes the table-of-contents entry. The header row gets one cell per
	 * column binding, each holding a data item that reads that binding, then empty cells up to the
	 * table's column count. Optional sorts and filters are added before the group is appended to
	 * the table.
	 */
	private void createGroup(Group group, TableHandle tableHandle, ElementFactory designFactory) throws SemanticException {
		TableGroupHandle groupHandle = designFactory.newTableGroup();
		String groupName = group.getAggregateName();
		String expression = group.getAggregateOn();
		groupHandle.setName(groupName);
		groupHandle.setKeyExpr(expression);
		groupHandle.addTOC(expression);
		groupHandle.setHideDetail(false);
		RowHandle groupHeaderHandle = designFactory.newTableRow();
		groupHandle.getHeader().add(groupHeaderHandle);
		List<String> columnBindings = group.getColumnBindings();
		for (int i = 0; i < columnBindings.size(); i++) {
			String columnBinding = columnBindings.get(i);
			DataItemHandle data = designFactory.newDataItem("");
			data.setResultSetColumn(columnBinding);
			CellHandle cellHandle = designFactory.newCell();
			groupHeaderHandle.getCells().add(cellHandle);
			cellHandle.getContent().add(data);
		}
		// Pads the header row to the table width: with 2 bindings and 5 columns, cells 2 to 4 are
		// left empty. With more bindings than columns this loop adds nothing, and the row has more
		// cells than the table has columns.
		for (int i = columnBindings.size(); i < tableHandle.getColumnCount(); i++) {
			CellHandle cellHandle = designFactory.newCell();
			groupHeaderHandle.getCells().add(cellHandle);
		}
		// Sorts and filters are optional here; a null list is skipped.
		if (group.getSorts() != null) {
			for (Sort sort : group.getSorts()) {
				String key = sort.getKey();
				String direction = sort.getDirection();
				SortKey sortKey = StructureFactory.createSortKey();
				sortKey.setKey(key);
				sortKey.setDirection(direction);
				groupHandle.getPropertyHandle("sort").addItem(sortKey);
			}
		}
		if (group.getFilters() != null) {
			PropertyHandle filterHandle = groupHandle.getPropertyHandle("filter");
			prepareFilterConditions(group.getFilters(), filterHandle);
		}
		tableHandle.getGroups().add(groupHandle);
	}

	/**
	 * Builds the table binding for a series, named after the column. An aggregate column becomes
	 * an aggregation binding whose single argument, named Expression, holds the column expression;
	 * any other column binds its expression directly.
	 */
	private ComputedColumn createComputedColumn(ReportSeries reportSeries, TableHandle tableHandle, ElementFactory designFactory) throws SemanticException {
		ComputedColumn computedColumn = StructureFactory.createComputedColumn();
		computedColumn.setName(reportSeries.getColumn().getName());
		computedColumn.setDisplayName(reportSeries.getColumn().getDisplayName());
		computedColumn.setDataType(reportSeries.getColumn().getDataType());
		if (reportSeries.getColumn() instanceof AggregateColumn) {
			AggregateColumn aggregateColumn = (AggregateColumn) reportSeries.getColumn();
			computedColumn.setAggregateFunction(aggregateColumn.getAggregateFunction());
			List<AggregationArgument> arguments = new ArrayList<AggregationArgument>();
			AggregationArgument argument = new AggregationArgument();
			argument.setValue(aggregateColumn.getExpression());
			argument.setName("Expression");
			arguments.add(argument);
			computedColumn.setProperty("arguments", arguments);
		} else {
			computedColumn.setExpression(reportSeries.getColumn().getExpression());
		}
		return computedColumn;
	}

	/**
	 * Stores an uploaded design in the upload folder after checking it. The target must resolve
	 * inside the folder. The design needs at least one data source and one data set, and every
	 * data set's source must exist; any of these problems throws before anything is written. After
	 * saving, each data source is test-connected and its bound data sets' queries are run. Those
	 * results are only appended to errors, and the saved name is still returned.
	 */
	public String uploadReport(InputStream reportStream, String fileName, String reportUploadPath, IAdHocDesignEngine adHocDesignEngine, List<String> errors) throws ReportingException {
		File destinationFile = new File(reportUploadPath, fileName);
		try {
			checkInsideFolder(reportUploadPath, destinationFile);
		} catch (IOException e) {
			throw new ReportingException("failure.upload.report.details", "Error while uploading report design:" + fileName, e, new Object[] { fileName });
		}
		File parent = destinationFile.getParentFile();
		// fileName may include subfolders, for example sub/r.rptdesign, and the folders are
		// created here.
		if (!parent.exists()) {
			parent.mkdirs();
		}
		IDesignEngine designEngine = adHocDesignEngine.getDesignEngine();
		SessionHandle sessionHandle = designEngine.newSessionHandle(ULocale.ENGLISH);
		ReportDesignHandle reportDesignHandle = null;
		try {
			// The stream is parsed with an empty file name; the design gets its real file name
			// only when saveReportDesign saves it.
			reportDesignHandle = sessionHandle.openDesign("", reportStream);
			Map<String, ReportDataSource> dataSources = reportParserService.getDataSources(reportDesignHandle);
			Map<String, ReportDataSet> dataSets = reportParserService.getDataSets(reportDesignHandle);
			// Messages from these checks go into the caller's list, and any entries the list
			// already held also make the check below throw.
			if (dataSources == null || dataSources.isEmpty()) {
				errors.add("No datasource is found");
			}
			if (dataSets == null || dataSets.isEmpty()) {
				errors.add("No dataset is found");
			}
			for (ReportDataSet dataSet : dataSets.values()) {
				if (!dataSources.containsKey(dataSet.getDataSourceName())) {
					errors.add("Datasource '" + dataSet.getDataSourceName() + "' bound to Dataset '" + dataSet.getName() + "' is not found.");
				}
			}
			if (errors != null && errors.size() >= 1) {
				throw new ReportingException("invalid.data.definition", "Invalid data definition. " + errors, new Object[] { errors });
			}
			// From here the file exists even if later connection checks fail, and the returned
			// name may differ from fileName when that name was taken.
			String savedFile = saveReportDesign(fileName, reportUploadPath, reportDesignHandle);
			// Groups data sets by data source name, so each source is checked once per bound data
			// set, or once on its own when no data set uses it.
			Map<String, List<ReportDataSet>> dataSourceDataSetMap = new HashMap<String, List<ReportDataSet>>();
			for (ReportDataSet dataSet : dataSets.values()) {
				String dataSourceName = dataSet.getDataSourceName();
				if (dataSourceDataSetMap.get(dataSourceName) != null) {
					dataSourceDataSetMap.get(dataSourceName).add(dataSet);
				} else {
					List<ReportDataSet> linkedDataSets = new ArrayList<ReportDataSet>();
					linkedDataSets.add(dataSet);
					dataSourceDataSetMap.put(dataSourceName, linkedDataSets);
				}

			}
			for (ReportDataSource dataSource : dataSources.values()) {
				List<ReportDataSet> linkedDataSets = dataSourceDataSetMap.get(dataSource.getName());
				if (linkedDataSets != null) {
					for (ReportDataSet dataSet : linkedDataSets) {
						errors.addAll(validateDataSource(dataSource, dataSet));
					}
				} else {
					errors.addAll(validateDataSource(dataSource));
				}
			}
			return savedFile;
		} catch (Exception e) {
			// Validation failures raised above keep their code; a DesignFileException from opening
			// the stream gets its own code, and other failures keep the generic upload code.
			if (e instanceof ReportingException) {
				throw (ReportingException) e;
			}
			String errorCode = "failure.upload.report.details";
			String errorMessage = "Error while uploading report design:" + fileName;

			if (e instanceof DesignFileException) {
				errorCode = "invalid.data.definition.file";
				errorMessage = "Invalid data definition file " + fileName;
			}
			throw new ReportingException(errorCode, errorMessage, e, new Object[] { fileName });
		} finally {
			if (reportDesignHandle != null) {
				reportDesignHandle.close();
			}
		}
	}

	/**
	 * Saves a design under fileName in the upload folder and returns the name used, taking a
	 * unique name from the utility service when the file exists. The method is synchronized on
	 * this instance, so the existence check and the save happen under one lock, and two calls
	 * through this method cannot both see the same name as free.
	 */
	public synchronized String saveReportDesign(String fileName, String reportUploadPath, ReportDesignHandle reportDesignHandle) throws Exception {
		File destinationFile = new File(reportUploadPath, fileName);
		// Throws IOException when the name resolves outside the folder, before any existence check
		// or write.
		checkInsideFolder(reportUploadPath, destinationFile);
		if (destinationFile.exists()) {
			fileName = utilityService.getUniqueFileName(destinationFile);
			destinationFile = new File(reportUploadPath, fileName);
		}
		reportDesignHandle.saveAs(destinationFile.getAbsolutePath());
		return fileName;
	}

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links, against the folder's
	 * canonical path plus a trailing separator. With folder /data/reports, the name ../x.rptdesign
	 * resolves to /data/x.rptdesign and is refused, and a path under /data/reports2 is refused
	 * because the prefix includes the separator.
	 */
	private void checkInsideFolder(String folder, File file) throws IOException {
		String basePath = new File(folder, "").getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("File '" + file.getName() + "' is not located inside folder " + folder);
		}
	}

	/**
	 * Applies an optional chart group to a series definition: the definition's query is pointed at
	 * the group's aggregateOn expression and given a new grouping. Type and grouping unit are set
	 * only when non-empty, and an interval of 0 leaves the grouping's default interval in place.
	 */
	private void addOptionalGrouping(SeriesDefinition seriesDefination,Group group){
		if(group!=null){			
			Query valueSeriesQuery = seriesDefination.getQuery();
			valueSeriesQuery.setDefinition(group.getAggregateOn());
			SeriesGrouping valueSeriesGrouping = SeriesGroupingImpl.create();			
			if(!StringUtils.isEmpty(group.getType())){
				valueSeriesGrouping.setGroupType(DataType.getByName(group.getType()));
			}
			if(!StringUtils.isEmpty(group.getGroupingUnit())){
				valueSeriesGrouping.setGroupingUnit(GroupingUnitType.getByName(group.getGroupingUnit()));
			}				
			if(0 != group.getGroupingInterval()){
				valueSeriesGrouping.setGroupingInterval(group.getGroupingInterval());
			}
			valueSeriesQuery.setGrouping(valueSeriesGrouping);
		}		
	}
	
	/**
	 * Checks each given data source against the design's data sets and applies the ones that pass.
	 * A source bound to data sets is checked once per data set, including running its query; an
	 * unbound source is only connected to. Sources with errors are skipped and their messages
	 * collected. If any were collected, the method throws before saving, so the changes applied in
	 * memory are not written.
	 */
	public void updateDataSources(String reportLocation, List<ReportDataSource> dataSources, IAdHocDesignEngine adHocDesignEngine) throws ReportingException {
		IDesignEngine designEngine = adHocDesignEngine.getDesignEngine();
		SessionHandle sessionHandle = null;
		ReportDesignHandle reportDesignHandle = null;
		List<String> errors = new ArrayList<String>();
		try {
			sessionHandle = designEngine.newSessionHandle(ULocale.ENGLISH);
			reportDesignHandle = sessionHandle.openDesign(reportLocation);
			Map<String, ReportDataSet> dataSets = reportParserService.getDataSets(reportDesignHandle);
			Map<String, List<ReportDataSet>> dataSourceDataSetMap = new HashMap<String, List<ReportDataSet>>();
			for (ReportDataSet dataSet : dataSets.values()) {
				String dataSourceName = dataSet.getDataSourceName();
				if (dataSourceDataSetMap.get(dataSourceName) != null) {
					dataSourceDataSetMap.get(dataSourceName).add(dataSet);
				} else {
					List<ReportDataSet> linkedDataSets = new ArrayList<ReportDataSet>();
					linkedDataSets.add(dataSet);
					dataSourceDataSetMap.put(dataSourceName, linkedDataSets);
				}

			}
			for (ReportDataSource dataSource : dataSources) {
				List<String> validationErrors = new ArrayList<String>();
				// Lookup is by the data source name from the request, so a name that no data set
				// uses falls back to the connection-only check.
				List<ReportDataSet> linkedDataSets = dataSourceDataSetMap.get(dataSource.getName());
				if (linkedDataSets != null) {
					for (ReportDataSet dataSet : linkedDataSets) {
						validationErrors.addAll(validateDataSource(dataSource, dataSet));
					}
				} else {
					validationErrors.addAll(validateDataSource(dataSource));
				}
				// A source is applied only with no messages at all; one failing data set blocks
				// the whole source.
				if (validationErrors.size() < 1) {
					updateDataSource(dataSource, reportDesignHandle);
				} else {
					errors.addAll(validationErrors);
				}
			}
			if (errors.size() > 0) {
				throw new ReportingException("invalid.data.source", "Invalid Data source(s): " + errors, new Object[] { errors });
			}
			reportDesignHandle.saveAs(reportDesignHandle.getFileName());
		} catch (Exception e) {
			if (e instanceof ReportingException) {
				throw (ReportingException) e;
			}
			throw new ReportingException("failure.report.updation", null, e);
		} finally {
			if (reportDesignHandle != null) {
				reportDesignHandle.close();
			}
		}
	}

	/**
	 * Checks a data source on behalf of one bound data set. It opens a connection, either through
	 * DriverManager with the driver, URL and credentials or through a local JNDI lookup, and if
	 * that works runs the data set's query. Each failure adds one message naming both the source
	 * and the data set, and the statement and connection are closed in finally.
	 */
	private List<String> validateDataSource(ReportDataSource dataSource, ReportDataSet boundDataSet) {
		List<String> errors = new ArrayList<String>();
		Connection connection = null;
		Statement statement = null;
		// Set when the connection step fails, so the query is attempted only with an open
		// connection.
		boolean error = false;
		try {
			if (StringUtils.isEmpty(dataSource.getJndi())) {
				try {
					// The driver class is loaded before the connection is requested, so a driver
					// that registers itself with DriverManager when loaded is available.
					Class.forName(dataSource.getDriveClass());
					connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword());
				} catch (Exception e) {
					error = true;
					errors.add("Data source '" + boundDataSet.getDataSourceName() + "' bound to data set '" + boundDataSet.getName() + "' is invalid. Please check Database URL details.");
				}
			} else {
				try {
					Context context = new InitialContext();
					// Only names of the local naming context are looked up: a URL name of another
					// scheme (ldap:, rmi:, ...) would reach out to a remote server.
					int colon = dataSource.getJndi().indexOf(':'), slash = dataSource.getJndi().indexOf('/');
					if (colon > 0 && (slash == -1 || colon < slash) && !dataSource.getJndi().startsWith("java:")) {
						throw new NamingException("Not a local JNDI name: " + dataSource.getJndi());
					}
					DataSource sqlDataSource = (DataSource) context.lookup(dataSource.getJndi());
					connection = sqlDataSource.getConnection();
				} catch (Exception e) {
					error = true;
					errors.add("Data source '" + boundDataSet.getDataSourceName() + "' bound to data set '" + boundDataSet.getName() + "' is invalid. Please check Database JNDI details.");
				}
			}
			if (!error) {
				String query = boundDataSet.getQuery();
				try {
					statement = connection.createStatement();
					// Only an SQLException from creating or running the statement becomes a
					// message; other exceptions propagate once the finally block has closed what
					// was opened.
					statement.execute(query);
				} catch (SQLException e) {
					errors.add("Query verification failed for data set '" + boundDataSet.getName() + "' bound to data source '" + boundDataSet.getDataSourceName() + "'.");
				}
			}
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					logger.warn("Not able to close statement.");
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					logger.warn("Not able to close Connection.");
				}
			}
		}
		return errors;
	}

	/**
	 * Connection-only variant for a data source that no data set uses; it runs no query, and its
	 * messages name only the data source.
	 */
	private List<String> validateDataSource(ReportDataSource dataSource) {
		List<String> errors = new ArrayList<String>();
		Connection connection = null;
		Statement statement = null;
		try {
			if (StringUtils.isEmpty(dataSource.getJndi())) {
				try {
					Class.forName(dataSource.getDriveClass());
					connection = DriverManager.getConnection(dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword());
				} catch (Exception e) {
					errors.add("Data source '" + dataSource.getName() + "' is invalid. Please check Database URL details.");
				}
			} else {
				try {
					Context context = new InitialContext();
					// Only names of the local naming context are looked up: a URL name of another
					// scheme (ldap:, rmi:, ...) would reach out to a remote server.
					int colon = dataSource.getJndi().indexOf(':'), slash = dataSource.getJndi().indexOf('/');
					// The same local-name rule as in the data-set variant: a colon before any
					// slash is refused unless the name starts with java:.
					if (colon > 0 && (slash == -1 || colon < slash) && !dataSource.getJndi().startsWith("java:")) {
						throw new NamingException("Not a local JNDI name: " + dataSource.getJndi());
					}
					DataSource sqlDataSource = (DataSource) context.lookup(dataSource.getJndi());
					connection = sqlDataSource.getConnection();
				} catch (Exception e) {
					errors.add("Data source '" + dataSource.getName() + "' is invalid. Please check Database JNDI details.");
				}
			}
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					logger.warn("Not able to close statement.");
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					logger.warn("Not able to close Connection.");
				}
			}
		}
		return errors;
	}

	/**
	 * Writes a checked data source back into the design by name. Each connection property is set
	 * when the request value is non-empty and cleared otherwise, so switching to JNDI with an
	 * empty driver, URL and credentials clears those properties.
	 */
	private void updateDataSource(ReportDataSource dataSource, ReportDesignHandle reportDesignHandle) throws SemanticException {
		OdaDataSourceHandle dataSourceHandle = (OdaDataSourceHandle) reportDesignHandle.findDataSource(dataSource.getName());
		dataSourceHandle.setName(dataSource.getName());

		if (StringUtils.isEmpty(dataSource.getJndi())) {
			dataSourceHandle.clearProperty("odaJndiName");
		} else {
			dataSourceHandle.setProperty("odaJndiName", dataSource.getJndi());
		}
		if (StringUtils.isEmpty(dataSource.getDriveClass())) {
			dataSourceHandle.clearProperty("odaDriverClass");
		} else {
			dataSourceHandle.setProperty("odaDriverClass", dataSource.getDriveClass());
		}
		if (StringUtils.isEmpty(dataSource.getUrl())) {
			dataSourceHandle.clearProperty("odaURL");
		} else {
			dataSourceHandle.setProperty("odaURL", dataSource.getUrl());
		}
		if (StringUtils.isEmpty(dataSource.getUsername())) {
			dataSourceHandle.clearProperty("odaUser");
		} else {
			dataSourceHandle.setProperty("odaUser", dataSource.getUsername());
		}
		if (StringUtils.isEmpty(dataSource.getPassword())) {
			dataSourceHandle.clearProperty("odaPassword");
		} else {
			dataSourceHandle.setProperty("odaPassword", dataSource.getPassword());
		}
	}
}
