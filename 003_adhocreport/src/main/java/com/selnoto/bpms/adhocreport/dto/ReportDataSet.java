/*
 * Describes one data set of a report design for the JSON exchanged with the UI. Id, name, data
 * source and columns are fixed at construction; only the query can change afterwards.
 */
package com.selnoto.bpms.adhocreport.dto;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An ODA data set of a design: its BIRT element id, name, data source, columns and query.
 */
public class ReportDataSet {

	private final long id;
	private final String name;
	@JsonProperty("data_source_name")
	private final String dataSourceName;
	/**
	 * The list given to the constructor is kept and returned as is, so changes made through
	 * getColumns show in this object and in the caller's list.
	 */
	private final List<Column> columns;
	private String query;

	public ReportDataSet(long id, String name, String dataSourceName, List<Column> columns) {
		this.id = id;
		this.name = name;
		this.dataSourceName = dataSourceName;
		this.columns = columns;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}
}
