/*
 * Value holder for one timer start event of a process: its id, the kind and text of its timer
 * expression, and when and under which job id it next fires. All five fields are set by the
 * constructor and each can be replaced through its setter.
 */
package com.selnoto.bpms.console.service.model;

import java.util.Calendar;

/** A process's timer start event: its expression and the next job. */
public class ProcessStartEventDetails {
    /**
     * Primitive long, so it is never null and defaults to 0.
     */
    private long startEventId;
    private String expressionType;
    private String expression;
    /**
     * The Calendar is mutable and is stored as given, so changing the caller's instance also
     * changes the time this object reports.
     */
    private Calendar nextJobTime;
    private String nextJobId;

    /**
     * Takes every field at once; there is no no-argument constructor.
     */
    public ProcessStartEventDetails(long startEventId, String expressionType, String expression, Calendar nextJobTime, String nextJobId) {
        this.startEventId = startEventId;
        this.expressionType = expressionType;
        this.expression = expression;
        this.nextJobTime = nextJobTime;
        this.nextJobId = nextJobId;
    }

    public long getStartEventId() {
        return startEventId;
    }

    public void setStartEventId(long startEventId) {
        this.startEventId = startEventId;
    }

    public String getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(String expressionType) {
        this.expressionType = expressionType;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Calendar getNextJobTime() {
        return nextJobTime;
    }

    public void setNextJobTime(Calendar nextJobTime) {
        this.nextJobTime = nextJobTime;
    }

    public String getNextJobId() {
        return nextJobId;
    }

    public void setNextJobId(String nextJobId) {
        this.nextJobId = nextJobId;
    }
}
