/*
 * Request body for updating a report, with the same fields as CreateRequest.
 */
package com.selnoto.bpms.adhocreport.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class UpdateRequest {
    private ReportMetadata metadata;
    private List<ReportInfo.ReportItem> items = new ArrayList<ReportInfo.ReportItem>();
    @JsonProperty("custom_columns")
    private Map<Long, List<Column>> customColumns;
    
    
    public ReportMetadata getMetadata() {
        return metadata;
    }
    
    public void setMetadata(ReportMetadata metadata) {
        this.metadata = metadata;
    }
    
    public List<ReportInfo.ReportItem> getItems() {
        return items;
    }
    
    public void setItems(List<ReportInfo.ReportItem> items) {
        this.items = items;
    }
    
    public Map<Long, List<Column>> getCustomColumns() {
        return customColumns;
    }
    
    public void setCustomColumns(Map<Long, List<Column>> customColumns) {
        this.customColumns = customColumns;
    }
    
   
    
}
