// Stand-in for the maker's token service (org.selnoto.tempo.security.token.TokenService): issues the
// singleLogin tokens at sign-in and checks them; role-name case rule from the users settings file.
package org.selnoto.tempo.security.token;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.selnoto.tempo.security.UserStore;

public class TokenService {

    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    public String issueToken(String userName) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userName);
        return token;
    }

    /** The user name the token was issued to, or null for an unknown token. */
    public String validateToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public boolean isSuperAdmin(String role) {
        return UserStore.get().isSuperAdminRole(role);
    }

    public boolean isRoleCaseSensitive() {
        return UserStore.get().isRoleCaseSensitive();
    }
}
