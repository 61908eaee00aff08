package com.selnoto.bpms.adhocreport.dto;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Rows of a report run: all the columns of a run, or those of one report item (id).
 */
public class ReportItemResult {

	private long id;
	@JsonProperty("column_count")
	private int columnCount;
	@JsonProperty("row_count")
	private int rowCount;
	private List<Column> columns = new ArrayList<Column>();
	private List<ResultRow> rows = new ArrayList<ResultRow>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public List<ResultRow> getRows() {
		return rows;
	}

	public void setRows(List<ResultRow> rows) {
		this.rows = rows;
	}

	/** One row's values in column order; rows with equal values are equal. */
	public static class ResultRow {
		private final List<Object> data = new ArrayList<Object>();

		public List<Object> getData() {
			return data;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof ResultRow && data.equals(((ResultRow) other).data);
		}

		@Override
		public int hashCode() {
			return data.hashCode();
		}
	}
}
