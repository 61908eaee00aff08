/*
 * Reads role data for the dashboard through the RBAC query client. Two methods return the roles
 * assigned to a user or descending from a user. A third builds a map from each role to the users
 * holding it, taking each user's display name from that user's property array with
 * extractProperty. Client failures are rethrown as DashboardException with an error code; for the
 * per-user calls, the user is also attached as error data.
 */
package com.selnoto.bpms.dashboard.data.service;

import com.selnoto.bpms.dashboard.data.User;
import com.selnoto.bpms.dashboard.exception.DashboardException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.selnoto.tempo.security.Property;
import org.selnoto.tempo.security.ws.RBACQueryClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dashboard.userService")
public class UserService {

    @Autowired
    @Qualifier("security.rbacQueryClient")
    private RBACQueryClient rbacQueryClient;

    /**
     * Get the assigned roles of the user
     */
    public List<String> getUserRoles(String user) throws DashboardException {
        List<String> userRoles = null;
        try {
            String[] roles = rbacQueryClient.getAssignedRoles(user);
            // a list the callers may add to (the task summary adds "*")
            userRoles = new ArrayList<String>(Arrays.asList(roles));
        } catch (AxisFault e) {
            // The user name appears in the message and is also attached as error data, so the
            // error can name the user.
            throw new DashboardException("exception.get.user.roles",
                    "Error while getting assigned roles for user " + user, e, new Object[] {user});
        }
        return userRoles;
    }
    
    /**
     * Get the descendant roles of the user
     */
    public List<String> getUserDescendantRoles(String user) throws DashboardException {
        List<String> userRoles = null;
        try {
            String[] roles = rbacQueryClient.getDescendantRoles(user);
            // Arrays.asList wraps the array in a fixed-size list, so unlike getUserRoles the
            // result cannot be added to.
            userRoles = Arrays.asList(roles);
        } catch (AxisFault e) {
            throw new DashboardException("exception.get.user.descendant.roles",
                    "Error while getting descendant roles for user " + user, e, new Object[] {user});
        }
        return userRoles;
    }
    
    /**
     * Get all the roles and the assigned users
     */
    public Map<String, List<User>> getRoles() throws DashboardException {
        Map<String, List<User>> roleMap = new HashMap<String, List<User>>();
        
        try {
            Map<String, Map<String, Property[]>> roleInfoMap = rbacQueryClient.getRolesAndUsers();
            
            // The client returns role to (user id to properties); each inner map is turned into
            // User objects filed under the same role key.
            for(Map.Entry<String, Map<String, Property[]>> roleInfo : roleInfoMap.entrySet()) {
                String role = roleInfo.getKey();
                Map<String, Property[]> userProperties = roleInfo.getValue();
                
                for(Map.Entry<String, Property[]> userProperty : userProperties.entrySet()) {
                    String userId = userProperty.getKey();
                    Property[] properties = userProperty.getValue();
                    // The display name comes from the property called "name" and is null when the
                    // user has no such property.
                    String userName = extractProperty("name", properties);
                    User user = new User(userId, userName);
                    // The first user seen for a role creates that role's list, and later users
                    // append to it; a role with users u1 and u2 ends as [User(u1), User(u2)], in
                    // the inner map's iteration order.
                    if(roleMap.containsKey(role)) {
                        List<User> users = roleMap.get(role);
                        users.add(user);
                    } else {
                        List<User> users = new ArrayList<User>();
                        users.add(user);
                        roleMap.put(role, users);
                    }
                    
                }
            }
        } catch (Exception e) {
            // Because Exception is caught, runtime failures are wrapped under this code too, for
            // example the NullPointerException from a null map returned by the client.
            throw new DashboardException("exception.get.roles",
                    "Error while getting roles", e);
        }
        
        return roleMap;
    }
    
    /**
     * Scans the array in order and returns the first property whose name matches, cast to String;
     * a non-String value raises ClassCastException. Returns null when no property matches.
     */
    private static String extractProperty(String propName, Property[] props) {
        for (Property prop : props) {
            if (propName.equals(prop.getName()))
                return (String) prop.getValue();
        }
        return null;
    }
}
