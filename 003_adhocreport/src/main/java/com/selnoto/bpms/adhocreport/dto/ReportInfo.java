/*
 * Models a report design for the JSON exchanged with the UI. A ReportInfo holds items, data sets,
 * parameters and metadata, and each item names its data set through dataSetId. When JSON is read,
 * ReportItem's deserializer picks the item class from the type member. The subclasses then go back
 * to the default bean reader, so the choice is not made twice. Tables read their series as
 * TableSeries, and charts read category and value as ChartSeries. Columns inside a series follow
 * Column's own choice of class.
 */
package com.selnoto.bpms.adhocreport.dto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * A report design as the UI sees it: its items (tables and charts), the data sets they read, the
 * design's parameters and the report's stored metadata.
 */
public class ReportInfo {

	/**
	 * Items and data sets have getters but no setters; the lists start empty and are filled in
	 * place through the getters.
	 */
	private List<ReportItem> items = new ArrayList<ReportItem>();
	@JsonProperty("data_sets")
	private List<ReportDataSet> dataSets = new ArrayList<ReportDataSet>();
	/**
	 * Unlike items and data sets, parameters may be replaced whole; a null set here is what
	 * getParameters then returns.
	 */
	private List<Parameter> parameters = new ArrayList<Parameter>();
	private ReportMetadata metadata;

	public List<ReportItem> getItems() {
		return items;
	}

	public List<ReportDataSet> getDataSets() {
		return dataSets;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public ReportMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(ReportMetadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * The kinds of report item; the value is the chart type name in a BIRT chart model.
	 */
	public enum ReportItemType {
		/**
		 * Each value is the chart type name used in a design. The JSON type member carries the
		 * constant's name (TABLE, PIE), not this value.
		 */
		TABLE("Table"), PIE("Pie Chart"), BAR("Bar Chart"), LINE("Line Chart");

		private final String value;

		ReportItemType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/** The kind whose value is the given chart type name, or null. */
		public static ReportItemType getValueOf(String value) {
			// Linear, case-sensitive search over the four constants. For example, "Bar Chart"
			// gives BAR, while "bar chart" or null matches nothing and gives null.
			for (ReportItemType type : values()) {
				if (type.value.equals(value)) {
					return type;
				}
			}
			return null;
		}
	}

	/** Description shared by the item metadata classes. */
	public static class Metadata {
		private String description;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	/**
	 * A table or chart of the report body. In JSON its type (a ReportItemType name) decides the
	 * class: TABLE a ReportTable, PIE a Report2DChart, BAR and LINE a Report2DChartWithAxes.
	 */
	@JsonDeserialize(using = ReportItem.Deserializer.class)
	public abstract static class ReportItem {
		private long id;
		private String type;
		private String title;
		@JsonProperty("data_set_id")
		private long dataSetId;
		private int dimensions;
		/**
		 * Starts empty and has no setter; filters are added through getFilters.
		 */
		private List<Filter> filters = new ArrayList<Filter>();

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public long getDataSetId() {
			return dataSetId;
		}

		public void setDataSetId(long dataSetId) {
			this.dataSetId = dataSetId;
		}

		public int getDimensions() {
			return dimensions;
		}

		public void setDimensions(int dimensions) {
			this.dimensions = dimensions;
		}

		public List<Filter> getFilters() {
			return filters;
		}

		public static class Deserializer extends JsonDeserializer<ReportItem> {
			@Override
			public ReportItem deserialize(JsonParser parser, DeserializationContext context) throws IOException {
				ObjectMapper mapper = (ObjectMapper) parser.getCodec();
				JsonNode node = parser.readValueAsTree();
				// The type member must be exactly a constant name. A missing member gives null
				// from getTextValue, and valueOf then throws NullPointerException; a chart name
				// such as "Bar Chart" throws IllegalArgumentException.
				ReportItemType type = ReportItemType.valueOf(node.path("type").getTextValue());
				// TABLE keeps this default; only PIE, BAR and LINE replace it.
				Class<? extends ReportItem> itemClass = ReportTable.class;
				if (type == ReportItemType.PIE) {
					itemClass = Report2DChart.class;
				} else if (type == ReportItemType.BAR || type == ReportItemType.LINE) {
					itemClass = Report2DChartWithAxes.class;
				}
				// The parser's codec is cast to ObjectMapper, so the subclass is read with the
				// same mapper and settings as the enclosing document.
				return mapper.readValue(node, itemClass);
			}
		}
	}

	/**
	 * The None deserializer here and on both chart classes overrides the annotation inherited from
	 * ReportItem, which would otherwise send this read back into ReportItem.Deserializer.
	 */
	@JsonDeserialize(using = JsonDeserializer.None.class)
	public static class ReportTable extends ReportItem {
		private List<ReportSeries> series = new ArrayList<ReportSeries>();
		private List<Group> groups = new ArrayList<Group>();
		private TableMetadata metadata;

		public List<ReportSeries> getSeries() {
			return series;
		}

		/**
		 * contentAs makes each JSON series a TableSeries, so visible, width and series metadata
		 * are read. The list's type stays ReportSeries, and callers cast to reach those members.
		 */
		@JsonDeserialize(contentAs = TableSeries.class)
		public void setSeries(List<ReportSeries> series) {
			this.series = series;
		}

		public List<Group> getGroups() {
			return groups;
		}

		public void setGroups(List<Group> groups) {
			this.groups = groups;
		}

		public TableMetadata getMetadata() {
			return metadata;
		}

		public void setMetadata(TableMetadata metadata) {
			this.metadata = metadata;
		}
	}

	/** A chart without axes (pie). */
	@JsonDeserialize(using = JsonDeserializer.None.class)
	public static class Report2DChart extends ReportItem {
		private ReportSeries category;
		private ReportSeries value;
		/**
		 * Null when the chart has no extra grouping.
		 */
		@JsonProperty("optional_group")
		private Group optionalGroup;
		private ChartMetadata metadata;

		public ReportSeries getCategory() {
			return category;
		}

		/**
		 * Reads the category as a ChartSeries, so show_label is kept; the same holds for the value
		 * setter.
		 */
		@JsonDeserialize(as = ChartSeries.class)
		public void setCategory(ReportSeries category) {
			this.category = category;
		}

		public ReportSeries getValue() {
			return value;
		}

		@JsonDeserialize(as = ChartSeries.class)
		public void setValue(ReportSeries value) {
			this.value = value;
		}

		public Group getOptionalGroup() {
			return optionalGroup;
		}

		public void setOptionalGroup(Group optionalGroup) {
			this.optionalGroup = optionalGroup;
		}

		public ChartMetadata getMetadata() {
			return metadata;
		}

		public void setMetadata(ChartMetadata metadata) {
			this.metadata = metadata;
		}
	}

	/** A chart with axes (bar, line). */
	@JsonDeserialize(using = JsonDeserializer.None.class)
	public static class Report2DChartWithAxes extends ReportItem {
		/**
		 * Same members and JSON mapping as Report2DChart. The separate class is what the
		 * deserializer picks for BAR and LINE.
		 */
		private ReportSeries category;
		private ReportSeries value;
		@JsonProperty("optional_group")
		private Group optionalGroup;
		private ChartMetadata metadata;

		public ReportSeries getCategory() {
			return category;
		}

		@JsonDeserialize(as = ChartSeries.class)
		public void setCategory(ReportSeries category) {
			this.category = category;
		}

		public ReportSeries getValue() {
			return value;
		}

		@JsonDeserialize(as = ChartSeries.class)
		public void setValue(ReportSeries value) {
			this.value = value;
		}

		public Group getOptionalGroup() {
			return optionalGroup;
		}

		public void setOptionalGroup(Group optionalGroup) {
			this.optionalGroup = optionalGroup;
		}

		public ChartMetadata getMetadata() {
			return metadata;
		}

		public void setMetadata(ChartMetadata metadata) {
			this.metadata = metadata;
		}
	}

	/** A column shown by an item, under a title, with an optional sort. */
	public static class ReportSeries {
		private String title;
		/**
		 * Read through Column's deserializer, so a series column may arrive as an AggregateColumn,
		 * a GroupColumn or a plain Column.
		 */
		private Column column;
		/**
		 * Null when the series is unsorted.
		 */
		private Sort sort;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Column getColumn() {
			return column;
		}

		public void setColumn(Column column) {
			this.column = column;
		}

		public Sort getSort() {
			return sort;
		}

		public void setSort(Sort sort) {
			this.sort = sort;
		}
	}

	/** A table column: shown or hidden, its width in inches (0: shared evenly), its cell rules. */
	public static class TableSeries extends ReportSeries {
		/**
		 * A primitive boolean, so a series without this member reads as hidden.
		 */
		private boolean visible;
		/**
		 * A primitive double, so a missing width reads as 0 and gets the even share.
		 */
		private double width;
		private TableMetadata.SeriesMetadata metadata;

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public double getWidth() {
			return width;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public TableMetadata.SeriesMetadata getMetadata() {
			return metadata;
		}

		public void setMetadata(TableMetadata.SeriesMetadata metadata) {
			this.metadata = metadata;
		}
	}

	/** A chart's category or value series. */
	public static class ChartSeries extends ReportSeries {
		/**
		 * A primitive boolean, so labels are off when the member is absent.
		 */
		@JsonProperty("show_label")
		private boolean showLabel;

		public boolean isShowLabel() {
			return showLabel;
		}

		public void setShowLabel(boolean showLabel) {
			this.showLabel = showLabel;
		}
	}

	public static class Sort {
		/**
		 * Free strings; nothing here checks the key or the direction.
		 */
		private String key;
		private String direction;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}
	}

	/**
	 * A table group (aggregateName, key expression aggregateOn, the bindings shown in its header)
	 * or a chart's optional grouping (aggregateOn with type, unit and interval).
	 */
	public static class Group {
		/**
		 * One class serves both uses; members that one kind does not use stay null, 0 or empty.
		 */
		@JsonProperty("aggregate_name")
		private String aggregateName;
		@JsonProperty("aggregate_on")
		private String aggregateOn;
		private String type;
		@JsonProperty("grouping_unit")
		private String groupingUnit;
		/**
		 * A primitive double, so an absent interval reads as 0.
		 */
		@JsonProperty("grouping_interval")
		private double groupingInterval;
		/**
		 * Starts empty, and like filters and sorts it has no setter; entries are added through the
		 * getter.
		 */
		@JsonProperty("column_bindings")
		private List<String> columnBindings = new ArrayList<String>();
		private List<Filter> filters = new ArrayList<Filter>();
		private List<Sort> sorts = new ArrayList<Sort>();

		public String getAggregateName() {
			return aggregateName;
		}

		public void setAggregateName(String aggregateName) {
			this.aggregateName = aggregateName;
		}

		public String getAggregateOn() {
			return aggregateOn;
		}

		public void setAggregateOn(String aggregateOn) {
			this.aggregateOn = aggregateOn;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getGroupingUnit() {
			return groupingUnit;
		}

		public void setGroupingUnit(String groupingUnit) {
			this.groupingUnit = groupingUnit;
		}

		public double getGroupingInterval() {
			return groupingInterval;
		}

		public void setGroupingInterval(double groupingInterval) {
			this.groupingInterval = groupingInterval;
		}

		public List<String> getColumnBindings() {
			return columnBindings;
		}

		public List<Filter> getFilters() {
			return filters;
		}

		public List<Sort> getSorts() {
			return sorts;
		}
	}
}
