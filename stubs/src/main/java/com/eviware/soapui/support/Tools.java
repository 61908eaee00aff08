// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): path helpers.
package com.eviware.soapui.support;

public class Tools {

    /** A path with its Windows separators turned into '/', which both URLs and Java's files take. */
    public static String normalizeFileSeparators(String path) {
        return path == null ? null : path.replace('\\', '/');
    }
}
