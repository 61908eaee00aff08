// Stand-in for the maker's RBAC administration web-service client (org.selnoto.tempo.security.ws,
// bean console.rbacAdminClient): lists, adds, changes and deletes the users and roles of the sign-in
// stand-in's directory (org.selnoto.tempo.security.UserStore, one realm). Writes answer "success";
// a refusal is an AxisFault with the reason, as the web service's fault would be.
package org.selnoto.tempo.security.ws;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.selnoto.tempo.security.Property;
import org.selnoto.tempo.security.UserStore;

public class RBACAdminClient {

    private static final String SUCCESS = "success";

    private UserStore store() {
        return UserStore.get();
    }

    public String[] getRealms() throws AxisFault {
        return new String[] { store().getRealm() };
    }

    /** Each user as a property: the realm, and the user's name. */
    public Property[] getUsers() throws AxisFault {
        return inRealm(store().userNames());
    }

    /** Each role as a property: the realm, and the role's name. */
    public Property[] getRoles() throws AxisFault {
        return inRealm(store().roleNames());
    }

    public Property[] getUserProperties(String realm, String user) throws AxisFault {
        checkRealm(realm);
        return toProperties(store().userAttributes(user), "user " + user);
    }

    public Property[] getRoleProperties(String realm, String role) throws AxisFault {
        checkRealm(realm);
        return toProperties(store().roleAttributes(role), "role " + role);
    }

    /** The attribute names of "user" or "role". */
    public String[] getAttributes(String type) throws AxisFault {
        List<String> names = "user".equals(type) ? UserStore.USER_ATTRIBUTES
                : "role".equals(type) ? UserStore.ROLE_ATTRIBUTES : null;
        if (names == null) {
            throw new AxisFault("No attributes for " + type);
        }
        return names.toArray(new String[names.size()]);
    }

    public String addUser(String user, String realm, Property[] properties) throws AxisFault {
        checkRealm(realm);
        try {
            store().putUser(user, toMap(properties), true);
        } catch (IllegalArgumentException e) {
            throw new AxisFault(e.getMessage());
        }
        return SUCCESS;
    }

    public String editUser(String user, String realm, Property[] properties) throws AxisFault {
        checkRealm(realm);
        try {
            store().putUser(user, toMap(properties), false);
        } catch (IllegalArgumentException e) {
            throw new AxisFault(e.getMessage());
        }
        return SUCCESS;
    }

    public String deleteUser(String user, String realm) throws AxisFault {
        checkRealm(realm);
        if (!store().removeUser(user)) {
            throw new AxisFault("No user " + user);
        }
        return SUCCESS;
    }

    public String addRole(String role, String realm, Property[] properties) throws AxisFault {
        checkRealm(realm);
        try {
            store().putRole(role, toMap(properties), true);
        } catch (IllegalArgumentException e) {
            throw new AxisFault(e.getMessage());
        }
        return SUCCESS;
    }

    public String editRole(String role, String realm, Property[] properties) throws AxisFault {
        checkRealm(realm);
        try {
            store().putRole(role, toMap(properties), false);
        } catch (IllegalArgumentException e) {
            throw new AxisFault(e.getMessage());
        }
        return SUCCESS;
    }

    public String deleteRole(String role, String realm) throws AxisFault {
        checkRealm(realm);
        try {
            if (!store().removeRole(role)) {
                throw new AxisFault("No role " + role);
            }
        } catch (IllegalStateException e) {
            throw new AxisFault(e.getMessage());
        }
        return SUCCESS;
    }

    /** What provides the users and roles. */
    public Map<String, String> getProviderDetails() throws AxisFault {
        Map<String, String> details = new LinkedHashMap<String, String>();
        details.put("provider", UserStore.class.getName());
        details.put("realms", store().getRealm());
        details.put("users", String.valueOf(store().userNames().size()));
        details.put("roles", String.valueOf(store().roleNames().size()));
        return details;
    }

    private void checkRealm(String realm) throws AxisFault {
        if (!store().getRealm().equals(realm)) {
            throw new AxisFault("No realm " + realm);
        }
    }

    private Property[] inRealm(List<String> names) {
        Property[] result = new Property[names.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Property(store().getRealm(), names.get(i));
        }
        return result;
    }

    private static Property[] toProperties(Map<String, String> attributes, String what) throws AxisFault {
        if (attributes == null) {
            throw new AxisFault("No " + what);
        }
        attributes.remove("password");
        List<Property> result = new ArrayList<Property>();
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            for (String value : "roles".equals(attribute.getKey()) ? attribute.getValue().split("\\s*,\\s*")
                    : new String[] { attribute.getValue() }) {
                result.add(new Property(attribute.getKey(), value));
            }
        }
        return result.toArray(new Property[result.size()]);
    }

    /** An attribute given more than once (e.g. one "roles" property a role) takes all its values. */
    private static Map<String, String> toMap(Property[] properties) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Property property : properties) {
            String value = String.valueOf(property.getValue());
            map.put(property.getName(), map.containsKey(property.getName()) ? map.get(property.getName()) + "," + value : value);
        }
        return map;
    }
}
