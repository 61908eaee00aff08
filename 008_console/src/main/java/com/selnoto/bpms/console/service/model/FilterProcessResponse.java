/*
 * Row describing one process or package that a filter can pick: the id, name, version and a
 * package flag are set by the constructor. The selected flag starts false and is set afterwards
 * through setSelected.
 */
package com.selnoto.bpms.console.service.model;

/** A process or package a filter can select (pid in id), and whether it does. */
public class FilterProcessResponse {
    private String id;
    private String name;
    /**
     * Primitive long, so a process with no version reads as 0.
     */
    private long version;
    private boolean isPackage;
    /**
     * Not a constructor argument; stays false until setSelected(true) is called.
     */
    private boolean selected;

    public FilterProcessResponse(String id, String name, long version, boolean isPackage) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.isPackage = isPackage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isPackage() {
        return isPackage;
    }

    public void setIsPackage(boolean isPackage) {
        this.isPackage = isPackage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
