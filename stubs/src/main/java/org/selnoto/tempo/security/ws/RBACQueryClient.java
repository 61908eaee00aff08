// Stand-in for the maker's RBAC query web-service client (org.selnoto.tempo.security.ws, bean
// security.rbacQueryClient): answers from the sign-in users file (org.selnoto.tempo.security.UserStore).
package org.selnoto.tempo.security.ws;

import java.util.Map;
import java.util.TreeMap;

import org.apache.axis2.AxisFault;
import org.selnoto.tempo.security.Property;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.web.User;

public class RBACQueryClient {

    private static User user(String name) throws AxisFault {
        User user = UserStore.get().find(name);
        if (user == null) {
            throw new AxisFault("Unknown user: " + name);
        }
        return user;
    }

    public String[] getAssignedRoles(String user) throws AxisFault {
        return user(user).getRoles();
    }

    /** The roles below the user's roles in the role hierarchy (role.<role>.children in the users file). */
    public String[] getDescendantRoles(String user) throws AxisFault {
        return UserStore.get().descendants(user(user).getRoles()).toArray(new String[0]);
    }

    /** Each role with its users, each user with the property "name" (the display name). */
    public Map<String, Map<String, Property[]>> getRolesAndUsers() {
        Map<String, Map<String, Property[]>> roles = new TreeMap<String, Map<String, Property[]>>();
        for (User user : UserStore.get().users()) {
            for (String role : user.getRoles()) {
                if (!roles.containsKey(role)) {
                    roles.put(role, new TreeMap<String, Property[]>());
                }
                roles.get(role).put(user.getName(), new Property[] {new Property("name", user.getDisplayName())});
            }
        }
        return roles;
    }
}
