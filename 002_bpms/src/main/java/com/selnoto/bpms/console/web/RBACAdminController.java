/*
 * Handles role, user and realm administration requests for the console as nested actions. Each
 * action reads request parameters, validates them, calls the shared admin client and renders the
 * JSON view "monitoringJsonView". The client lives in a static field set by the controller's
 * constructor, so the static nested actions reach it without a controller reference, and the
 * constructor has to run before any action executes. Write actions put a responseString into the
 * model: the client's "success" reply becomes a readable message, and any validation text or
 * AxisFault message is passed on as it is. Read actions put data under a model key, or return the
 * view with no model on bad input or an AxisFault. getProperties turns "name:value" strings into
 * Property values for the add and edit calls.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.security.RBACAdminClient;
import com.selnoto.bpms.console.web.bean.DeploymentCommand;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.selnoto.tempo.security.Property;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public class RBACAdminController extends SecuredController {
    private static final Logger LOG = LoggerFactory.getLogger(RBACAdminController.class);
    /**
     * Static, so each constructed controller overwrites it and all actions share the most recently
     * supplied client; it stays null until a controller is built.
     */
    private static RBACAdminClient _adminClient;

    public RBACAdminController(RBACAdminClient adminClient) {
        _adminClient = adminClient;
    }

    /**
     * Validates realm first, then role and properties[], so a request missing both realm and role
     * reports only the realm message.
     */
    public static class AddRole extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            String responseString = null;
            Map<String, Object> model = new HashMap<String, Object>();
            String realm = _request.getParameter("realm");
            String role = _request.getParameter("role");
            // getParameterValues yields null when no properties[] value was sent; that case goes
            // into the same branch as a missing role and reports the role message.
            String[] properties = _request.getParameterValues("properties[]");
            if (realm == null || realm.equals("")) {
                LOG.error("Param realm was not defined");
                responseString = "Param realm was not defined";
            } else {
                try {
                    if (role == null || role.equals("") || properties == null) {
                        LOG.error("Param role was not defined");
                        responseString = "Param role was not defined";
                    } else {
                        // Argument order is role, realm, then the parsed properties; entries that
                        // do not split into a name and a value are dropped before the call.
                        responseString = _adminClient.addRole(role, realm, getProperties(properties));
                    }
                } catch (AxisFault e) {
                    LOG.error("Error occured while editing role: " + e.getMessage());
                    responseString = e.getMessage();
                }
            }
            // Only the exact reply "success" is rewritten; any other client reply, validation
            // message or fault message is sent unchanged.
            if (responseString.equals("success"))
                responseString = "Role successfully added";

            model.put("responseString", responseString);
            return new ModelAndView("monitoringJsonView", model);
        }

        /**
         * Returns the view without a model, so no responseString key reaches the JSON output.
         */
        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Same validation order and responses as AddRole, but calls editRole with the parsed
     * properties.
     */
    public static class EditRole extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            String responseString = null;
            Map<String, Object> model = new HashMap<String, Object>();
            String realm = _request.getParameter("realm");
            String role = _request.getParameter("role");
            String[] properties = _request.getParameterValues("properties[]");
            if (realm == null || realm.equals("")) {
                LOG.error("Param realm was not defined");
                responseString = "Param realm was not defined";
            } else {
                try {
                    if (role == null || role.equals("") || properties == null) {
                        LOG.error("Param role was not defined");
                        responseString = "Param role was not defined";
                    } else {
                        responseString = _adminClient.editRole(role, realm, getProperties(properties));
                    }
                } catch (AxisFault e) {
                    LOG.error("Error occured while editing role: " + e.getMessage());
                    responseString = e.getMessage();
                }
            }
            if (responseString.equals("success"))
                responseString = "Role successfully updated";

            model.put("responseString", responseString);
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Needs only realm and role; no properties are read, so the delete goes straight to the client
     * once both are non-empty.
     */
    public static class DeleteRole extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            String responseString = null;
            Map<String, Object> model = new HashMap<String, Object>();
            String realm = _request.getParameter("realm");
            String role = _request.getParameter("role");
            if (realm == null || realm.equals("")) {
                LOG.error("Param realm was not defined");
                responseString = "Param realm was not defined";
            } else {
                try {
                    if (role == null || role.equals("")) {
                        LOG.error("Param role was not defined");
                        responseString = "Param role was not defined";
                    } else {
                        responseString = _adminClient.deleteRole(role, realm);
                    }
                } catch (AxisFault e) {
                    LOG.error("Error occured while deleting role: " + e.getMessage());
                    responseString = e.getMessage();
                }
            }
            if (responseString.equals("success"))
                responseString = "Role successfully deleted";

            model.put("responseString", responseString);
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Mirrors AddRole for users: realm is checked, then user and properties[], then addUser is
     * called with the parsed properties.
     */
    public static class AddUser extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            String responseString = null;
            Map<String, Object> model = new HashMap<String, Object>();
            String realm = _request.getParameter("realm");
            String user = _request.getParameter("user");
            String[] properties = _request.getParameterValues("properties[]");
            LOG.debug("Realm: " + realm + " User: " + user + " properties: " + properties);
            if (realm == null || realm.equals("")) {
                LOG.error("Param realm was not defined");
                responseString = "Param realm was not defined";
            } else {
                try {
                    if (user == null || user.equals("") || properties == null) {
                        LOG.error("Param user is not defined");
                        responseString = "Param user is not defined";
                    } else {
                        responseString = _adminClient.addUser(user, realm, getProperties(properties));
                    }
                } catch (AxisFault e) {
                    LOG.error("Error occured while adding new user: " + e.getMessage());
                    responseString = e.getMessage();
                }
            }
            if (responseString.equals("success"))
                responseString = "User successfully added";

            model.put("responseString", responseString);
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Mirrors AddUser but calls editUser; a missing properties[] again reports the user message.
     */
    public static class EditUser extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            String responseString = null;
            Map<String, Object> model = new HashMap<String, Object>();
            String realm = _request.getParameter("realm");
            String user = _request.getParameter("user");
            String[] properties = _request.getParameterValues("properties[]");
            if (realm == null || realm.equals("")) {
                LOG.error("Param realm was not defined");
                responseString = "Param realm was not defined";
            } else {
                try {
                    if (user == null || user.equals("") || properties == null) {
                        LOG.error("Param user is not defined");
                        responseString = "Param user is not defined";
                    } else {
                        responseString = _adminClient.editUser(user, realm, getProperties(properties));
                    }
                } catch (AxisFault e) {
                    LOG.error("Error occured while editing user: " + e.getMessage());
                    responseString = e.getMessage();
                }
            }
            if (responseString.equals("success"))
                responseString = "User successfully updated";

            model.put("responseString", responseString);
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Needs only realm and user, like DeleteRole; its messages use "is not defined" wording for
     * both parameters.
     */
    public static class DeleteUser extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            String responseString = null;
            Map<String, Object> model = new HashMap<String, Object>();
            String realm = _request.getParameter("realm");
            String user = _request.getParameter("user");
            if (realm == null || realm.equals("")) {
                LOG.error("Param realm is not defined");
                responseString = "Param realm is not defined";
            } else {
                try {
                    if (user == null || user.equals("")) {
                        LOG.error("Param user is not defined");
                        responseString = "Param user is not defined";
                    } else {
                        responseString = _adminClient.deleteUser(user, realm);
                    }
                } catch (AxisFault e) {
                    LOG.error("Error occured while deleting user: " + e.getMessage());
                    responseString = e.getMessage();
                }
            }
            if (responseString.equals("success"))
                responseString = "User successfully deleted";

            model.put("responseString", responseString);
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Returns the client's attributes for the attributesFor parameter under the model key
     * "attributes".
     */
    public static class GetAttributes extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            String[] attributes = null;
            String attributesFor = _request.getParameter("attributesFor");
            Map<String, Object> model = new HashMap<String, Object>();
            try {
                if (attributesFor == null || attributesFor.equals("")) {
                    LOG.error("Param attributesFor is not defined");
                    // Returning from inside the try skips the model, so a missing attributesFor
                    // yields the empty error view.
                    return getErrorView();
                }
                attributes = _adminClient.getAttributes(attributesFor);
                model.put("attributes", attributes);
            } catch (AxisFault e) {
                LOG.error("Error occured while getting attributes for " + attributesFor + ": " + e.getMessage());
                return getErrorView();
            }
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Roles are stored under the key "properties", the same key GetUsers and GetProperties use, so
     * the JSON consumer reads them from there.
     */
    public static class GetRoles extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            Map<String, Object> model = new HashMap<String, Object>();
            try {
                model.put("properties", _adminClient.getRoles());
            } catch (AxisFault e) {
                LOG.error("Error occured while getting roles: " + e.getMessage());
                return getErrorView();
            }
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Unlike the role and user lists, realms go under their own key "realms".
     */
    public static class GetRealms extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            Map<String, Object> model = new HashMap<String, Object>();
            try {
                model.put("realms", _adminClient.getRealms());
            } catch (AxisFault e) {
                LOG.error("Error occured while getting realms: " + e.getMessage());
                return getErrorView();
            }
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    public static class GetUsers extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            Map<String, Object> model = new HashMap<String, Object>();
            try {
                model.put("properties", _adminClient.getUsers());
            } catch (AxisFault e) {
                LOG.error("Error occured while getting users: " + e.getMessage());
                return getErrorView();
            }
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    /**
     * Realm is required; when a user is given, user properties are fetched, otherwise a role is
     * needed. Example: with user=u1 and role=r1 both set, u1's properties are returned, since user
     * is checked first.
     */
    public static class GetProperties extends ConsoleAction<DeploymentCommand> {
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
            Property[] properties = null;
            String user = _request.getParameter("user");
            String realm = _request.getParameter("realm");
            String role = _request.getParameter("role");
            Map<String, Object> model = new HashMap<String, Object>();
            try {
                if (realm == null || realm.equals("")) {
                    LOG.error("Param realm is not defined");
                    return getErrorView();
                }
                if (user == null || user.equals("")) {
                    if (role == null || role.equals("")) {
                        LOG.error("Param user and role both are not defined");
                        return getErrorView();
                    }
                    // These lookups take realm first, the reverse of the argument order in the add
                    // and edit calls.
                    properties = _adminClient.getRoleProperties(realm, role);
                    model.put("properties", properties);
                } else {
                    properties = _adminClient.getUserProperties(realm, user);
                    model.put("properties", properties);
                }
            } catch (AxisFault e) {
                LOG.error("Error occured while getting properties: " + e.getMessage());
                return getErrorView();
            }
            return new ModelAndView("monitoringJsonView", model);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView("monitoringJsonView");
        }

    }

    // Parses "name:value" entries; malformed entries are skipped.
    private static Property[] getProperties(String[] properties) {
        // properties must be non-null, and every caller checks that first. The array is sized to
        // the input as an upper bound; i counts kept entries and Arrays.copyOf trims the tail.
        // Example: {"a:1","bad","b:2"} fills two slots and returns a length-2 array.
        Property[] propertyArray = new Property[properties.length];
        int i = 0;
        for (String property : properties) {
            // split cuts at every colon and drops trailing empty strings, so "a:b:c" (three parts)
            // and "a:" (one part) are skipped, while ":b" is kept with an empty name.
            String[] temp = property.split(":");
            if (temp.length == 2) {
                propertyArray[i] = new Property(temp[0], temp[1]);
                i++;
            }
        }
        return Arrays.copyOf(propertyArray, i);
    }

}
