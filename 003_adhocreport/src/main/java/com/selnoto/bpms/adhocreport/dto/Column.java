package com.selnoto.bpms.adhocreport.dto;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A column of a data set, a table binding or a chart series. In JSON a column that carries
 * aggregate_name or aggregate_function is read as an AggregateColumn, one that carries group_type
 * or grouping_unit as a GroupColumn, any other as a plain Column.
 */
@JsonDeserialize(using = Column.Deserializer.class)
public class Column implements Cloneable {

	private String name;
	@JsonProperty("display_name")
	private String displayName;
	@JsonProperty("data_type")
	private String dataType;
	private String expression;
	@JsonProperty("ref_expression")
	private String refExpression;
	@JsonProperty("user_defined")
	private boolean userDefined;

	public Column() {
	}

	public Column(String name, String displayName, String dataType) {
		this.name = name;
		this.displayName = displayName;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getRefExpression() {
		return refExpression;
	}

	public void setRefExpression(String refExpression) {
		this.refExpression = refExpression;
	}

	public boolean isUserDefined() {
		return userDefined;
	}

	public void setUserDefined(boolean userDefined) {
		this.userDefined = userDefined;
	}

	/**
	 * A copy of the same class with the same values.
	 */
	@Override
	public Column clone() {
		try {
			return (Column) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Chooses the column class from the members present, then reads the column as that class.
	 */
	public static class Deserializer extends JsonDeserializer<Column> {
		@Override
		public Column deserialize(JsonParser parser, DeserializationContext context) throws IOException {
			ObjectMapper mapper = (ObjectMapper) parser.getCodec();
			JsonNode node = parser.readValueAsTree();
			Class<? extends Column> type = Plain.class;
			if (node.has("aggregate_name") || node.has("aggregate_function")) {
				type = AggregateColumn.class;
			} else if (node.has("group_type") || node.has("grouping_unit")) {
				type = GroupColumn.class;
			}
			Column column = mapper.readValue(node, type);
			if (column instanceof Plain) {
				return ((Plain) column).toColumn();
			}
			return column;
		}
	}

	/** Column read with the default bean reader (the class annotation would recurse). */
	@JsonDeserialize(using = JsonDeserializer.None.class)
	static class Plain extends Column {
		Column toColumn() {
			Column column = new Column(getName(), getDisplayName(), getDataType());
			column.setExpression(getExpression());
			column.setRefExpression(getRefExpression());
			column.setUserDefined(isUserDefined());
			return column;
		}
	}
}
