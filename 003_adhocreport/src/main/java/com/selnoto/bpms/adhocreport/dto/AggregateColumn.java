/*
 * Column variant that also carries an aggregate name and an aggregate function, bound from the
 * JSON keys aggregate_name and aggregate_function.
 */
package com.selnoto.bpms.adhocreport.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Makes Jackson use its default bean deserializer for this subclass rather than any deserializer
 * declared on a parent type.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class AggregateColumn extends Column{
	@JsonProperty("aggregate_name")
    private String aggregateName;
	@JsonProperty("aggregate_function")
    private String aggregateFunction;
	
	public AggregateColumn() {
		super();
	}
	
	public AggregateColumn(String columnName, String columnDisplayName, String dataType) {
		super(columnName, columnDisplayName, dataType);
	}
	
	public String getAggregateName(){
		return aggregateName;
	}
	
	public void setAggregateName(String aggregateName){
		this.aggregateName=aggregateName;
	}
	
	public String getAggregateFunction( ){
		return aggregateFunction;
	}
	
	public void setAggregateFunction(String aggregateFunction){
		this.aggregateFunction=aggregateFunction;
	}

}
