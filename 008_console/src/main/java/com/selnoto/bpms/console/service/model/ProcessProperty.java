package com.selnoto.bpms.console.service.model;

/** A process property: its name and its value as XML text. */
public class ProcessProperty {
    private String name;
    private String value;

    public ProcessProperty(String name, String value) {
        this.name = name;
        this.value = value;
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
