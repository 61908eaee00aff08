// Stand-in for the maker's security property (org.selnoto.tempo.security): a name and value pair of a
// user or role, or one property of a sign-in token; equal when both are.
package org.selnoto.tempo.security;

import java.io.Serializable;

public class Property implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof Property && String.valueOf(name).equals(String.valueOf(((Property) o).name))
                && String.valueOf(value).equals(String.valueOf(((Property) o).value));
    }

    public int hashCode() {
        return String.valueOf(name).hashCode() * 31 + String.valueOf(value).hashCode();
    }

    public String toString() {
        return name + ":" + value;
    }
}
