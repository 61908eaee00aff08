// Stand-in for the maker's user directory behind sign-in (org.selnoto.tempo.security): users,
// passwords, display names and roles come from one settings file, tempo-users.properties on the
// class path, or the file named by the system property tempo.users.
package org.selnoto.tempo.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.selnoto.tempo.web.User;

public class UserStore {

    private static UserStore instance;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    private final boolean roleCaseSensitive;
    private final Properties settings;

    UserStore(Properties settings) {
        this.settings = settings;
        roleCaseSensitive = Boolean.parseBoolean(settings.getProperty("roles.caseSensitive", "true"));
        for (String key : settings.stringPropertyNames()) {
            if (key.endsWith(".password")) {
                String name = key.substring(0, key.length() - ".password".length());
                String roles = settings.getProperty(name + ".roles", "").trim();
                roles = roleCaseSensitive ? roles : roles.toLowerCase();
                users.put(name, new User(name, settings.getProperty(name + ".displayName", name),
                        roles.isEmpty() ? new String[0] : roles.split("\\s*,\\s*"),
                        Boolean.parseBoolean(settings.getProperty(name + ".superAdmin")),
                        Boolean.parseBoolean(settings.getProperty(name + ".workflowAdmin"))));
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

    public Collection<User> users() {
        return users.values();
    }

    /** The setting <user>.<key> of the users file, or null. */
    public String property(String user, String key) {
        return settings.getProperty(user + "." + key);
    }

    /** The roles below the given ones: role.<role>.children in the users file, and theirs, and so on. */
    public Set<String> descendants(String[] roles) {
        Set<String> found = new TreeSet<String>();
        for (String role : roles) {
            String children = settings.getProperty("role." + role + ".children", "").trim();
            children = roleCaseSensitive ? children : children.toLowerCase();
            for (String child : children.isEmpty() ? new String[0] : children.split("\\s*,\\s*")) {
                if (found.add(child)) {
                    found.addAll(descendants(new String[] {child}));
                }
            }
        }
        return found;
    }
}
