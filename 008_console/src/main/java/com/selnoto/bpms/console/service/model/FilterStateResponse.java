/*
 * Row for one state a filter may pick: the id and name come from the constructor, and the selected
 * flag is switched on afterwards with setSelected.
 */
package com.selnoto.bpms.console.service.model;

/** A state a filter can select, and whether it does. */
public class FilterStateResponse {
    private Integer id;
    private String name;
    /**
     * The constructor leaves this at the Java default of false.
     */
    private boolean selected;

    public FilterStateResponse(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
