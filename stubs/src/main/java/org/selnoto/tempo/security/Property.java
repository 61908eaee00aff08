// Stand-in for the maker's security library (org.selnoto.tempo.security): a named value, e.g. one
// property of a sign-in token, a user or a role; equal when name and value are.
package org.selnoto.tempo.security;

import java.io.Serializable;

public class Property implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Object value;

    public Property(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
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
        return name + "=" + value;
    }
}
