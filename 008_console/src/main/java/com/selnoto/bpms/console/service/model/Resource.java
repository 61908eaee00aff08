/*
 * Bean for one document of a deployed process, holding its name, location and type. Its natural
 * order uses the name alone, so sorting a list of these orders it by name, and location and type
 * play no part.
 */
package com.selnoto.bpms.console.service.model;

/** A document of a deployed process: its name, location and type; sorted by name. */
public class Resource implements Comparable<Resource> {

    private String name;
    private String location;
    private String type;

    public Resource() {
    }

    public Resource(String name, String location, String type) {
        this.name = name;
        this.location = location;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * String.valueOf turns a null name into the text "null", so no NullPointerException arises.
     * For example, null against "alpha" compares "null" with "alpha", which is positive, so it
     * sorts after. The comparison is case-sensitive, so "Zeta" sorts before "alpha".
     */
    public int compareTo(Resource o) {
        return String.valueOf(name).compareTo(String.valueOf(o.name));
    }
}
