// Stand-in for the maker's security library (org.selnoto.tempo.security): a named value, e.g. one
// property of a sign-in token.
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

    /** Same name and value (the admin console refuses a pair given twice). */
    public boolean equals(Object o) {
        return o instanceof Property && name.equals(((Property) o).name)
                && (value == null ? ((Property) o).value == null : value.equals(((Property) o).value));
    }

    public int hashCode() {
        return name.hashCode() * 31 + (value == null ? 0 : value.hashCode());
    }

    public String toString() {
        return name + "=" + value;
    }
}
