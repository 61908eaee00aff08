/*
 * Column variant that describes grouping through a type, a unit and a numeric interval, bound from
 * snake_case JSON keys.
 */
package com.selnoto.bpms.adhocreport.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class GroupColumn extends Column implements Cloneable{
    @JsonProperty("group_type")
    private String groupType;
    @JsonProperty("grouping_unit")
    private String groupingUnit;
    @JsonProperty("grouping_interval")
    private double groupingInterval;
    
    /**
     * The no-argument constructor lets Jackson create the object before filling fields.
     */
    public GroupColumn() {
    }
    
    public GroupColumn(String columnName, String columnDisplayName, String dataType) {
        super(columnName, columnDisplayName, dataType);
    }
    
    public String getGroupType() {
        return groupType;
    }
    
    public void setGroupType(String groupType) {
        this.groupType = groupType;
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

    
}
