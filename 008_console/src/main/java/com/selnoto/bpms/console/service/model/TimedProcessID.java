package com.selnoto.bpms.console.service.model;

/** A process id with the time its summary was computed; equal by the process id alone. */
public class TimedProcessID {

    private final String processID;
    private long timestamp;

    public TimedProcessID(String processID, long timestamp) {
        this.processID = processID;
        this.timestamp = timestamp;
    }

    public String getProcessID() {
        return processID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean equals(Object o) {
        return o instanceof TimedProcessID && processID.equals(((TimedProcessID) o).processID);
    }

    public int hashCode() {
        return processID.hashCode();
    }
}
