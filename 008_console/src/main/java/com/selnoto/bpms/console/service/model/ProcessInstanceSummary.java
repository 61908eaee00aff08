package com.selnoto.bpms.console.service.model;

import java.util.Map;

/** The activity status summary of a process's instances, by BPMN label, and when it was computed. */
public class ProcessInstanceSummary {
    private Map<String, ActivityStatusSummary> summary;
    private long timestamp;

    public ProcessInstanceSummary() {
    }

    public Map<String, ActivityStatusSummary> getSummary() {
        return summary;
    }

    public void setSummary(Map<String, ActivityStatusSummary> summary) {
        this.summary = summary;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
