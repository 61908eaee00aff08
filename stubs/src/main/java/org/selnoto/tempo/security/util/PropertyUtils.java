// Stand-in for the maker's security library (org.selnoto.tempo.security.util): properties by name.
package org.selnoto.tempo.security.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.selnoto.tempo.security.Property;

public class PropertyUtils {

    /** Each property under its name; the values are the Property objects themselves. */
    public static Map<String, Object> toMap(Property[] properties) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Property p : properties) {
            map.put(p.getName(), p);
        }
        return map;
    }

    public static Property getProperty(Map<String, Object> map, String name) {
        return (Property) map.get(name);
    }
}
