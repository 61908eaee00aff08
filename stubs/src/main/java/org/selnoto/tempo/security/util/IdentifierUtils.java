// Stand-in for the maker's identifier helper (org.selnoto.tempo.security.util): user ids are written
// "realm\\user"; the realm part, or "" when the id has none.
package org.selnoto.tempo.security.util;

public class IdentifierUtils {

    public static String getRealm(String userId) {
        if (userId == null) {
            return "";
        }
        int sep = userId.indexOf('\\');
        return sep < 0 ? "" : userId.substring(0, sep);
    }
}
