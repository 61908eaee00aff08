/*
 * Bean for one event of an instance: the activity it concerns, the event type and name, a time, a
 * free-text detail and a Properties map of further details. The same details can also be held as
 * separate key and value collections, each set through its own setter. Nothing here keeps the map
 * and the two collections in step, so whoever fills the bean has to set all three from the same
 * Properties.
 */
package com.selnoto.bpms.console.service.model;

import java.util.Collection;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

/** One engine event of an instance, with its details as properties. */
public class Event {
    /**
     * Primitive long, so an event without an activity reads as 0, never null.
     */
    private long activityId;
    private String activityName;
    private String activityType;
    private String detail;
    private Properties details;
    private String eventType;
    private EventInfo info;
    private String name;
    /**
     * Typed Set<Object> to match what Properties.keySet() returns, so that set can be stored
     * directly.
     */
    private Set<Object> propertiesKeys;
    /**
     * Collection<Object> matches the type of Properties.values(), so the value view can be passed
     * in unchanged.
     */
    private Collection<Object> propertiesValues;
    /**
     * Stored and returned as the same Date reference; changing that Date changes this event's
     * time.
     */
    private Date timestamp;

    public Event() {
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Properties getDetails() {
        return details;
    }

    public void setDetails(Properties details) {
        this.details = details;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public EventInfo getInfo() {
        return info;
    }

    public void setInfo(EventInfo info) {
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<Object> getPropertiesKeys() {
        return propertiesKeys;
    }

    public void setPropertiesKeys(Set<Object> propertiesKeys) {
        this.propertiesKeys = propertiesKeys;
    }

    public Collection<Object> getPropertiesValues() {
        return propertiesValues;
    }

    public void setPropertiesValues(Collection<Object> propertiesValues) {
        this.propertiesValues = propertiesValues;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
