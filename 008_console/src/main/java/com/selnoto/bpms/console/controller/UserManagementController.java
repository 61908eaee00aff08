/*
 * Exposes user and role administration under /users by forwarding each request to RBACAdminClient
 * and wrapping the answer in a map. Read handlers put the client's result under "properties",
 * "realms" or "attributes". On an AxisFault they log it and put a bundle message under
 * "error_message" instead. Write handlers turn "name:value" strings into Property objects through
 * getProperties, call the client, and treat only the string "success" as success. A caught
 * exception gives an operation-specific error, and any other result falls back to failure.msg, so
 * each map carries one outcome key.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.utils.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;
import org.selnoto.tempo.security.Property;
import org.selnoto.tempo.security.ws.RBACAdminClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/users")
public class UserManagementController {

    private static final Logger logger = Logger.getLogger(UserManagementController.class);

    /**
     * Supplies every success and error text in this controller; lookups here go through
     * CommonUtils by key, with arguments where a name or realm is shown.
     */
    @Autowired
    @Qualifier("console.messageSource")
    private ResourceBundleMessageSource messageSource;

    /**
     * All user, role, realm and attribute data comes from this client; the read handlers catch
     * only its AxisFault, so any other exception leaves the handler unhandled.
     */
    @Autowired
    @Qualifier("console.rbacAdminClient")
    private RBACAdminClient rbacAdminClient;

    /**
     * GET and POST on /users itself are split between getUsers and addUser by HTTP method alone.
     */
    @RequestMapping(method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getUsers() {
        Map<String, Object> response = new HashMap<String, Object>();
        try {
            // The user list is returned under "properties", the same key getRoles uses, so the two
            // are told apart by endpoint rather than key.
            response.put("properties", rbacAdminClient.getUsers());
        } catch (AxisFault axisFault) {
            logger.error("Error while retrieving users", axisFault);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.get.user"));
        }
        return response;
    }

    @RequestMapping(value = "/realms", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getRealms() {
        Map<String, Object> response = new HashMap<String, Object>();
        try {
            response.put("realms", rbacAdminClient.getRealms());
        } catch (AxisFault axisFault) {
            logger.error("Error while retrieving realms", axisFault);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.get.realms"));
        }
        return response;
    }

    @RequestMapping(value = "/roles", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getRoles() {
        Map<String, Object> response = new HashMap<String, Object>();
        try {
            response.put("properties", rbacAdminClient.getRoles());
        } catch (AxisFault axisFault) {
            logger.error("Error while retrieving roles", axisFault);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.get.roles"));
        }
        return response;
    }

    @RequestMapping(value = "/properties", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getUserProperties(@RequestParam("user") String user, @RequestParam("realm") String realm) {
        Map<String, Object> response = new HashMap<String, Object>();
        try {
            // The client takes realm before user here, the reverse of the order used by addUser,
            // editUser and deleteUser.
            response.put("properties", rbacAdminClient.getUserProperties(realm, user));
        } catch (AxisFault axisFault) {
            logger.error("Error while retrieving properties of user: " + user + " realm: " + realm, axisFault);
            // user and realm fill this message's placeholders in that order, whereas the write
            // handlers pass realm first to their messages.
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.get.user.properties", new Object[]{user, realm}));
        }
        return response;
    }

    @RequestMapping(value = "/roles/properties", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getRoleProperties(@RequestParam("role") String role, @RequestParam("realm") String realm) {
        Map<String, Object> response = new HashMap<String, Object>();

        try {
            // As with user properties, realm comes first in the client call, and the result is
            // again placed under "properties".
            response.put("properties", rbacAdminClient.getRoleProperties(realm, role));
        } catch (AxisFault axisFault) {
            logger.error("Error while retrieving properties of role", axisFault);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.get.role.properties", new Object[]{role, realm}));
        }
        return response;
    }

    @RequestMapping(value = "/attributes", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getUserAttributes() {
        Map<String, Object> response = new HashMap<String, Object>();
        try {
            // One getAttributes call serves both attribute lists, chosen by the literal "user"
            // here and "role" in getRoleAttributes.
            response.put("attributes", rbacAdminClient.getAttributes("user"));
        } catch (AxisFault axisFault) {
            logger.error("Error while retrieving user attributes", axisFault);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.get.user.attributes"));
        }
        return response;
    }

    @RequestMapping(value = "/roles/attributes", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getRoleAttributes() {
        Map<String, Object> response = new HashMap<String, Object>();
        try {
            response.put("attributes", rbacAdminClient.getAttributes("role"));
        } catch (AxisFault axisFault) {
            logger.error("Error while retrieving role attributes", axisFault);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.get.role.attributes"));
        }
        return response;
    }

    /**
     * Adds new user to specified realm.
     *
     * @param realm contains information of realm.
     * @param user  contains information of user.
     * @return success message or failure message.
     */
    @RequestMapping(method = RequestMethod.POST)
    public
    @ResponseBody
    Map<String, Object> addUser(@RequestParam("realm") String realm, @RequestParam("user") String user, @RequestParam("properties[]") String[] properties) {
        Map<String, Object> response = new HashMap<String, Object>();
        String responseString = null;
        try {
            // getProperties runs inside the try, so a DataFormatException for a repeated
            // name:value pair is reported with exception.add.user and the client is never called.
            responseString = rbacAdminClient.addUser(user, realm, getProperties(properties));
        } catch (Exception e) {
            logger.error("Error while creating new user: " + user + " realm: " + realm, e);
            // Message arguments are realm then user, the same order passed to success.add.user
            // below.
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.add.user", new Object[]{realm, user}));
        }
        // Any result other than "success", including the null left after an exception, stores
        // failure.msg under error_message, unless an exception-specific message was set above.
        if ("success".equals(responseString)) {
            // Success needs an exact, case-sensitive match of the client's result with "success".
            response.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.add.user", new Object[]{realm, user}));
        } else if (response.get("error_message") == null) {
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.msg"));
        }
        return response;
    }

    /**
     * function that will handle requests for editing the User.
     *
     * @param realm      contains information of realm.
     * @param user       contains information of user.
     * @param properties information of attributes of user.
     * @return success message or failure message.
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    public
    @ResponseBody
    Map<String, Object> editUser(@RequestParam("realm") String realm, @RequestParam("user") String user, @RequestParam("properties[]") String[] properties) {
        Map<String, Object> response = new HashMap<String, Object>();
        String responseString = null;
        try {
            // As in addUser, a duplicate property or client failure is caught, and any result
            // other than "success" without a message then ends up as failure.msg.
            responseString = rbacAdminClient.editUser(user, realm, getProperties(properties));
        } catch (Exception e) {
            logger.error("Error while updating user: " + user + " realm: " + realm, e);
            // The message takes realm then user, even though the client call above takes user
            // first.
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.edit.user", new Object[]{realm, user}));
        }
        if ("success".equals(responseString)) {
            response.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.edit.user", new Object[]{realm, user}));
        } else if (response.get("error_message") == null) {
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.msg"));
        }
        return response;
    }

    /**
     * function that will handles requests for deleting the User.
     *
     * @param realm contains information of realm.
     * @param user  contains information of user.
     * @return success message or failure message.
     */

    @RequestMapping(value = "/{realm}/{user}", method = RequestMethod.DELETE)
    public
    @ResponseBody
    Map<String, Object> deleteUser(@PathVariable("realm") String realm, @PathVariable("user") String user) {
        Map<String, Object> response = new HashMap<String, Object>();
        String responseString = null;
        try {
            // No properties are sent; realm and user come from the URL path, so DELETE
            // /users/r1/alice deletes alice in realm r1.
            responseString = rbacAdminClient.deleteUser(user, realm);
        } catch (Exception e) {
            logger.error("Error while deleting user: " + user + " realm: " + realm, e);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.delete.user", new Object[]{realm, user}));
        }
        if ("success".equals(responseString)) {
            response.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.delete.user", new Object[]{realm, user}));
        } else if ("OBJECT_CLASS_VIOLATION".equals(responseString)) {
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.delete.user.object.class.violation", new Object[]{realm, user}));
        } else if (response.get("error_message") == null) {
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.msg"));
        }
        return response;
    }

    /***
     * function that handles the creation of a new role.
     *
     * @param realm      contains information of realm.
     * @param role       contains information of Role.
     * @param properties contains information of attributes of Role.
     */
    @RequestMapping(value = "/role", method = RequestMethod.POST)
    public
    @ResponseBody
    Map<String, Object> addRole(@RequestParam("realm") String realm, @RequestParam("role") String role, @RequestParam("properties[]") String[] properties) {
        Map<String, Object> response = new HashMap<String, Object>();
        String responseString = null;
        try {
            // Roles are built from the same "name:value" property strings as users, so duplicates
            // fail here the same way.
            responseString = rbacAdminClient.addRole(role, realm, getProperties(properties));
        } catch (Exception e) {
            logger.error("Error while creating new role: " + role + " realm: " + realm, e);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.add.role", new Object[]{realm, role}));
        }
        if ("success".equals(responseString)) {
            response.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.add.role", new Object[]{realm, role}));
        } else if (response.get("error_message") == null) {
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.msg"));
        }
        return response;
    }

    /**
     * function that will handle requests for editing the Role.
     *
     * @param realm      contains information of realm.
     * @param role       contains information of Role.
     * @param properties contains information of attributes of Role to be updated.
     */
    @RequestMapping(value = "/role/edit", method = RequestMethod.POST)
    public
    @ResponseBody
    Map<String, Object> editRole(@RequestParam("realm") String realm, @RequestParam("role") String role, @RequestParam("properties[]") String[] properties) {
        Map<String, Object> response = new HashMap<String, Object>();
        String responseString = null;
        try {
            // Mirrors addRole: only the client method and the message keys differ.
            responseString = rbacAdminClient.editRole(role, realm, getProperties(properties));
        } catch (Exception e) {
            logger.error("Error while updating role: " + role + " realm: " + realm, e);
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.edit.role", new Object[]{realm, role}));
        }
        if ("success".equals(responseString)) {
            response.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.edit.role", new Object[]{realm, role}));
        } else if (response.get("error_message") == null) {
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.msg"));
        }
        return response;
    }

    /**
     * function that will handle requests for deleting the Role.
     *
     * @param realm contains information of realm.
     * @param role   contains information of Role.
     * @return success message or failure message.
     */
    @RequestMapping(value = "/role/{realm}/{role}", method = RequestMethod.DELETE)
    @ResponseBody
    public Map<String, Object> deleteRole(@PathVariable("realm") String realm, @PathVariable("role") String role) {
        Map<String, Object> response = new HashMap<String, Object>();
        String responseString = null;
        try {
            // The path gives realm then role, as in DELETE /users/role/r1/admin, while the client
            // is called with role first.
            responseString = rbacAdminClient.deleteRole(role, realm);
        } catch (Exception e) {
            // A message containing "assigned" is treated as an expected refusal and logged only at
            // debug. A result other than "success" with no exception stores failure.msg.
            if (e.getMessage() != null && e.getMessage().contains("assigned")) {
                logger.debug("Error while deleting role: " + role + " realm: " + realm, e);
                response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "role.is.assigned", new Object[]{realm, role}));
            } else {
                logger.error("Error while deleting role: " + role + " realm: " + realm, e);
                response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.delete.role", new Object[]{realm, role}));
            }
        }
        if ("success".equals(responseString)) {
            response.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.delete.role", new Object[]{realm, role}));
        } else if (response.get("error_message") == null) {
            response.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.msg"));
        }
        return response;
    }

    /**
     * Parses each "name:value" string into a Property and returns them as an array. Strings that
     * split into anything other than two parts are skipped. For example, "mail:a:b" gives three
     * parts, and "title:" gives one because split drops trailing empty strings. A null array
     * yields an empty result.
     */
    private static Property[] getProperties(String[] properties) throws DataFormatException {
        HashSet<Property> propertySet = new HashSet<Property>();
        if (properties != null) {
            for (String property : properties) {
                String[] temp = property.split(":");
                if (temp.length == 2) {
                    Property prop = new Property(temp[0], temp[1]);
                    // Duplicates are found through HashSet.contains, so Property's equals and
                    // hashCode decide what counts as the same pair; the first repeat aborts the
                    // whole request.
                    if (propertySet.contains(prop)) {
                        throw new DataFormatException(" Same property '" + prop.getName() + "' and value '" + prop.getValue() + "' has been defined more than once");
                    }
                    propertySet.add(prop);
                }
            }
        }
        // The array follows HashSet iteration order, not the order of the request parameters.
        return propertySet.toArray(new Property[propertySet.size()]);
    }

}
