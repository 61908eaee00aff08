// Stand-in for the maker's RBAC administration web-service client (org.selnoto.tempo.security.ws, bean
// console.rbacAdminClient): users and roles with their properties, per realm, kept in memory; the
// realms are the one named by the users settings (rbac.realms, default "default").
package org.selnoto.tempo.security.ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.axis2.AxisFault;
import org.selnoto.tempo.security.Property;

public class RBACAdminClient {

    private final List<String> realms = Arrays.asList(System.getProperty("rbac.realms", "default").split(","));
    private final Map<String, Set<Property>> users = new TreeMap<String, Set<Property>>();
    private final Map<String, Set<Property>> roles = new TreeMap<String, Set<Property>>();

    public synchronized List<String> getUsers() throws AxisFault {
        return new ArrayList<String>(users.keySet());
    }

    public List<String> getRealms() throws AxisFault {
        return realms;
    }

    public synchronized List<String> getRoles() throws AxisFault {
        return new ArrayList<String>(roles.keySet());
    }

    public synchronized Set<Property> getUserProperties(String realm, String user) throws AxisFault {
        return found(users, realm, user);
    }

    public synchronized Set<Property> getRoleProperties(String realm, String role) throws AxisFault {
        return found(roles, realm, role);
    }

    /** The property names users or roles carry. */
    public List<String> getAttributes(String type) throws AxisFault {
        return "role".equals(type) ? Arrays.asList("description") : Arrays.asList("displayName", "email", "roles");
    }

    public synchronized String addUser(String user, String realm, Property[] properties) throws Exception {
        return add(users, realm, user, properties);
    }

    public synchronized String editUser(String user, String realm, Property[] properties) throws Exception {
        found(users, realm, user);
        users.put(realm + "\\" + user, new HashSet<Property>(Arrays.asList(properties)));
        return "success";
    }

    public synchronized String deleteUser(String user, String realm) throws Exception {
        return users.remove(realm + "\\" + user) == null ? "OBJECT_CLASS_VIOLATION" : "success";
    }

    public synchronized String addRole(String role, String realm, Property[] properties) throws Exception {
        return add(roles, realm, role, properties);
    }

    public synchronized String editRole(String role, String realm, Property[] properties) throws Exception {
        found(roles, realm, role);
        roles.put(realm + "\\" + role, new HashSet<Property>(Arrays.asList(properties)));
        return "success";
    }

    /** Refused while a user holds the role (its "roles" property names it). */
    public synchronized String deleteRole(String role, String realm) throws Exception {
        String id = realm + "\\" + role;
        found(roles, realm, role);
        for (Map.Entry<String, Set<Property>> user : users.entrySet()) {
            for (Property p : user.getValue()) {
                if ("roles".equals(p.getName()) && Arrays.asList(p.getValue().split("\\s*,\\s*")).contains(role)) {
                    throw new Exception("Role " + id + " is assigned to " + user.getKey());
                }
            }
        }
        roles.remove(id);
        return "success";
    }

    public Object getProviderDetails() {
        return "In-memory RBAC stand-in, realms " + realms;
    }

    private String add(Map<String, Set<Property>> store, String realm, String name, Property[] properties) throws Exception {
        if (!realms.contains(realm)) {
            throw new Exception("Unknown realm " + realm);
        }
        if (store.containsKey(realm + "\\" + name)) {
            throw new Exception(realm + "\\" + name + " exists");
        }
        store.put(realm + "\\" + name, new HashSet<Property>(Arrays.asList(properties)));
        return "success";
    }

    private static Set<Property> found(Map<String, Set<Property>> store, String realm, String name) throws AxisFault {
        Set<Property> props = store.get(realm + "\\" + name);
        if (props == null) {
            throw new AxisFault("Unknown " + realm + "\\" + name);
        }
        return props;
    }
}
