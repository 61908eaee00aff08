/*
 * Wraps the security web-service client for the console. The role and user changes pass their
 * arguments straight through and turn any exception into an AxisFault. The reading calls return
 * the service's answers, with the role and user lists reduced to plain names. The wrapped client
 * is given at construction and never replaced.
 */
package com.selnoto.bpms.console.security;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.axis2.AxisFault;
import org.selnoto.tempo.security.Property;

/**
 * The monitoring console's administration of users and roles per realm, through the RBAC administration
 * web-service client it is given. A refusal or failure of the service comes back as an AxisFault.
 */
public class RBACAdminClient {

    /**
     * Every method delegates to this client; nothing is cached here, so each call reaches the
     * service.
     */
    private final org.selnoto.tempo.security.ws.RBACAdminClient client;

    public RBACAdminClient(org.selnoto.tempo.security.ws.RBACAdminClient client) {
        this.client = client;
    }

    public String addRole(String role, String realm, Property[] properties) throws AxisFault {
        try {
            return client.addRole(role, realm, properties);
        } catch (Exception e) {
            // makeFault turns whatever was caught into an AxisFault, so callers of the six change
            // methods handle a single exception type.
            throw AxisFault.makeFault(e);
        }
    }

    public String editRole(String role, String realm, Property[] properties) throws AxisFault {
        try {
            return client.editRole(role, realm, properties);
        } catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public String deleteRole(String role, String realm) throws AxisFault {
        try {
            return client.deleteRole(role, realm);
        } catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public String addUser(String user, String realm, Property[] properties) throws AxisFault {
        try {
            return client.addUser(user, realm, properties);
        } catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public String editUser(String user, String realm, Property[] properties) throws AxisFault {
        try {
            return client.editUser(user, realm, properties);
        } catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    public String deleteUser(String user, String realm) throws AxisFault {
        try {
            return client.deleteUser(user, realm);
        } catch (Exception e) {
            throw AxisFault.makeFault(e);
        }
    }

    /** The property names a user or a role may have. */
    public String[] getAttributes(String attributesFor) throws AxisFault {
        // Unlike the change methods, the reading methods catch nothing: whatever the client throws
        // reaches the caller unchanged.
        return client.getAttributes(attributesFor);
    }

    public List<String> getRoles() throws AxisFault {
        return names(client.getRoles());
    }

    public List<String> getRealms() throws AxisFault {
        // Arrays.asList gives a fixed-size list over the service's array, so adding to or removing
        // from it throws.
        return Arrays.asList(client.getRealms());
    }

    public List<String> getUsers() throws AxisFault {
        return names(client.getUsers());
    }

    public Property[] getRoleProperties(String realm, String role) throws AxisFault {
        return client.getRoleProperties(realm, role);
    }

    public Property[] getUserProperties(String realm, String user) throws AxisFault {
        return client.getUserProperties(realm, user);
    }

    /** The names of the (realm, name) pairs the service lists. */
    private static List<String> names(Property[] properties) {
        List<String> names = new ArrayList<String>();
        // One entry per property, in the service's order. A null value becomes the string "null"
        // rather than a null entry, and a null array or element throws NullPointerException.
        for (Property property : properties) {
            names.add(String.valueOf(property.getValue()));
        }
        return names;
    }
}
