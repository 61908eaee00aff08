/*
 * Request body for creating a report: metadata, the report items and extra columns grouped under
 * Long keys, read from custom_columns.
 */
package com.selnoto.bpms.adhocreport.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class CreateRequest {
    private ReportMetadata metadata;
    /**
     * Starts as an empty list so a request without items yields an empty list rather than null.
     */
    private List<ReportInfo.ReportItem> items = new ArrayList<ReportInfo.ReportItem>();
    @JsonProperty("custom_columns")
    private Map<Long, List<Column>> customColumns = new HashMap<Long, List<Column>>();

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
