// Stand-in for the maker's user directory behind sign-in (org.selnoto.tempo.security): users,
// passwords, display names and roles come from one settings file, tempo-users.properties on the
// class path, or the file named by the system property tempo.users. The RBAC stand-in
// (ws.RBACAdminClient) adds, changes and removes users and roles here, in memory; sign-in reads the
// changes at once.
package org.selnoto.tempo.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.selnoto.tempo.web.User;

public class UserStore {

    /** A user's attributes; "roles" holds the role names, comma separated. */
    public static final List<String> USER_ATTRIBUTES = Arrays.asList("password", "displayName", "roles", "superAdmin", "workflowAdmin");
    /** A role's attributes; "superAdmin" makes its holders super admins. */
    public static final List<String> ROLE_ATTRIBUTES = Arrays.asList("description", "superAdmin");

    private static UserStore instance;

    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();
    private final boolean roleCaseSensitive;
    private final String realm;
    private final Properties settings;

    UserStore(Properties settings) {
        this.settings = settings;
        roleCaseSensitive = Boolean.parseBoolean(settings.getProperty("roles.caseSensitive", "true"));
        realm = settings.getProperty("realm", "default");
        for (String key : settings.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            if (key.startsWith("role.") && dot > 5 && ROLE_ATTRIBUTES.contains(key.substring(dot + 1))) {
                roleEntry(roleName(key.substring(5, dot))).put(key.substring(dot + 1), settings.getProperty(key).trim());
            } else if (key.endsWith(".password")) {
                String name = key.substring(0, key.length() - ".password".length());
                Map<String, String> user = new LinkedHashMap<String, String>();
                for (String attribute : USER_ATTRIBUTES) {
                    String value = settings.getProperty(name + "." + attribute);
                    if (value != null) {
                        user.put(attribute, value.trim());
                    }
                }
                users.put(name, user);
                for (String role : roleList(user)) {
                    roleEntry(role);
                }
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
    public synchronized User authenticate(String name, String password) {
        Map<String, String> user = users.get(name);
        return user != null && password != null && password.equals(user.get("password")) ? find(name) : null;
    }

    public synchronized User find(String name) {
        Map<String, String> user = users.get(name);
        if (user == null) {
            return null;
        }
        List<String> roleNames = roleList(user);
        boolean superAdmin = Boolean.parseBoolean(user.get("superAdmin"));
        for (String role : roleNames) {
            superAdmin |= isSuperAdminRole(role);
        }
        return new User(name, user.containsKey("displayName") ? user.get("displayName") : name,
                roleNames.toArray(new String[roleNames.size()]), superAdmin, Boolean.parseBoolean(user.get("workflowAdmin")));
    }

    /** Whether the role's holders are super admins (its "superAdmin" attribute). */
    public synchronized boolean isSuperAdminRole(String role) {
        Map<String, String> attributes = role == null ? null : roles.get(roleName(role));
        return attributes != null && Boolean.parseBoolean(attributes.get("superAdmin"));
    }

    public boolean isRoleCaseSensitive() {
        return roleCaseSensitive;
    }

    public synchronized Collection<User> users() {
        List<User> list = new ArrayList<User>();
        for (String name : users.keySet()) {
            list.add(find(name));
        }
        return list;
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

    /** The one realm of this directory ("realm" in the settings, else "default"). */
    public String getRealm() {
        return realm;
    }

    public synchronized List<String> userNames() {
        return new ArrayList<String>(users.keySet());
    }

    public synchronized List<String> roleNames() {
        return new ArrayList<String>(roles.keySet());
    }

    /** A copy of the user's attributes, or null for an unknown user. */
    public synchronized Map<String, String> userAttributes(String name) {
        return users.containsKey(name) ? new LinkedHashMap<String, String>(users.get(name)) : null;
    }

    /** A copy of the role's attributes, or null for an unknown role. */
    public synchronized Map<String, String> roleAttributes(String role) {
        role = roleName(role);
        return roles.containsKey(role) ? new LinkedHashMap<String, String>(roles.get(role)) : null;
    }

    /** Adds a user (create) or sets the given attributes of one (update); the other attributes stay. */
    public synchronized void putUser(String name, Map<String, String> attributes, boolean create) {
        if (create == users.containsKey(name)) {
            throw new IllegalArgumentException(create ? "User " + name + " already exists" : "No user " + name);
        }
        check(attributes, USER_ATTRIBUTES);
        Map<String, String> user = new LinkedHashMap<String, String>(create ? new LinkedHashMap<String, String>() : users.get(name));
        user.putAll(attributes);
        if (user.get("password") == null || user.get("password").isEmpty()) {
            throw new IllegalArgumentException("User " + name + " has no password");
        }
        for (String role : roleList(user)) {
            if (!roles.containsKey(role)) {
                throw new IllegalArgumentException("No role " + role);
            }
        }
        users.put(name, user);
    }

    public synchronized boolean removeUser(String name) {
        return users.remove(name) != null;
    }

    /** Adds a role (create) or sets the given attributes of one (update). */
    public synchronized void putRole(String role, Map<String, String> attributes, boolean create) {
        role = roleName(role);
        if (create == roles.containsKey(role)) {
            throw new IllegalArgumentException(create ? "Role " + role + " already exists" : "No role " + role);
        }
        check(attributes, ROLE_ATTRIBUTES);
        roleEntry(role).putAll(attributes);
    }

    /** Removes a role that no user holds; a role still held is refused ("assigned"). */
    public synchronized boolean removeRole(String role) {
        role = roleName(role);
        for (Map.Entry<String, Map<String, String>> user : users.entrySet()) {
            if (roleList(user.getValue()).contains(role)) {
                throw new IllegalStateException("Role " + role + " is assigned to user " + user.getKey());
            }
        }
        return roles.remove(role) != null;
    }

    private static void check(Map<String, String> attributes, List<String> known) {
        for (String attribute : attributes.keySet()) {
            if (!known.contains(attribute)) {
                throw new IllegalArgumentException("Unknown attribute " + attribute);
            }
        }
    }

    private Map<String, String> roleEntry(String role) {
        if (!roles.containsKey(role)) {
            roles.put(role, new LinkedHashMap<String, String>());
        }
        return roles.get(role);
    }

    private String roleName(String role) {
        return roleCaseSensitive ? role : role.toLowerCase();
    }

    private List<String> roleList(Map<String, String> user) {
        List<String> list = new ArrayList<String>();
        String value = user.get("roles");
        if (value != null) {
            for (String role : value.split("\\s*,\\s*")) {
                if (!role.trim().isEmpty()) {
                    list.add(roleName(role.trim()));
                }
            }
        }
        return list;
    }
}
