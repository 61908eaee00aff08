// Stand-in for the maker's user directory behind sign-in (org.selnoto.tempo.security): users,
// passwords, display names and roles come from one settings file, tempo-users.properties on the
// class path, or the file named by the system property tempo.users.
package org.selnoto.tempo.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.selnoto.tempo.web.User;

public class UserStore {

    private static UserStore instance;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    private final boolean roleCaseSensitive;

    UserStore(Properties settings) {
        roleCaseSensitive = Boolean.parseBoolean(settings.getProperty("roles.caseSensitive", "true"));
        for (String key : settings.stringPropertyNames()) {
            if (key.endsWith(".password")) {
                String name = key.substring(0, key.length() - ".password".length());
                String roles = settings.getProperty(name + ".roles", "").trim();
                roles = roleCaseSensitive ? roles : roles.toLowerCase();
                users.put(name, new User(name, settings.getProperty(name + ".displayName", name),
                        roles.isEmpty() ? new String[0] : roles.split("\\s*,\\s*"),
                        Boolean.parseBoolean(settings.getProperty(name + ".superAdmin"))));
                passwords.put(name, settings.getProperty(key));
            }
        }
    }

    public static synchronized UserStore get() {
        if (instance == null) {
            Properties settings = new Properties();
            String file = System.getProperty("tempo.users");
            try {
                InputStream in = file != null ? new FileInputStream(file)
                        : UserStore.class.getClassLoader().getResourceAsStream("tempo-users.properties");
                try {
                    settings.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the users settings", e);
            }
            instance = new UserStore(settings);
        }
        return instance;
    }

    /** The user whose password matches, else null. */
    public User authenticate(String name, String password) {
        return password != null && password.equals(passwords.get(name)) ? users.get(name) : null;
    }

    public User find(String name) {
        return users.get(name);
    }

    /** A role that a super-admin user holds (by the role-name case rule). */
    public boolean isSuperAdminRole(String role) {
        for (User user : users.values()) {
            for (String r : user.getRoles()) {
                if (user.isSuperAdmin() && (roleCaseSensitive ? r.equals(role) : r.equalsIgnoreCase(role))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRoleCaseSensitive() {
        return roleCaseSensitive;
    }
}
