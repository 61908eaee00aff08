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

    public String toString() {
        return name + "=" + value;
    }
}
