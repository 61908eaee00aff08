/*
 * Holder pairing a saved filter's integer id with its name; there is no no-argument constructor,
 * so it is always built with both values given.
 */
package com.selnoto.bpms.console.service.model;

/** A saved monitoring filter's id and name. */
public class FilterIdentity {
    private Integer id;
    private String name;

    public FilterIdentity(Integer id, String name) {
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
}
