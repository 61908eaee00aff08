/*
 * Holder for one name and value condition of a filter, with an int id; it can be filled field by
 * field through the setters or in one step through the three-argument constructor.
 */
package com.selnoto.bpms.console.service.model;

/** A custom property condition of a filter. */
public class FilterPropertyResponse {
    /**
     * Primitive int, so an instance built with the no-argument constructor has id 0 until setId is
     * called.
     */
    private int id;
    private String name;
    private String value;

    public FilterPropertyResponse() {
    }

    public FilterPropertyResponse(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
