/*
 * Base class for console actions. When the request is set it binds the action to the current
 * ConsoleApplicationState and user, and fillModel then adds the user name, build version and any
 * error passed in the query to every view model. setRequest or setApplicationState must run before
 * fillModel or isAuthorized, since both read _state.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.versions.BpmsVersionsServlet;

import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.selnoto.tempo.web.User;
import org.selnoto.tempo.web.controller.Action;
import org.selnoto.tempo.web.controller.ActionError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConsoleAction<T> extends Action<T>
{

    private static final Logger LOG=LoggerFactory.getLogger(ConsoleAction.class);

    protected ConsoleApplicationState _state;

    private String _username;

    private String _actionName;

    public ConsoleAction()
    {
        // The simple class name is the model key under which fillModel exposes this action to the
        // view.
        _actionName = this.getClass().getSimpleName();
    }

    @Override
    public void setRequest(HttpServletRequest request)
    {
        super.setRequest(request);
        // State and user name are taken from the request, replacing any state given earlier
        // through setApplicationState.
        _state = (ConsoleApplicationState)ConsoleApplicationState.getCurrentInstance(_request);
        _username = _state.getCurrentUser().getName();
    }

    public void setApplicationState(ConsoleApplicationState state)
    {
        _state = state;
    }

    public void setUsername(String userName)
    {
        _username = userName;
    }

    public String getUsername()
    {
        return _username;
    }

    /**
     * @see org.selnoto.tempo.web.controller.Action#fillModel(java.util.Map)
     */
    @Override
    protected void fillModel(Map<String, Object> model)
    {
        fillCurrentUserProperties(model);
        fillBuildProperties(model);
        // handle errors passed via query param
        String error = _request.getParameter("error");
        // An "error" query parameter, together with its "errorMessage" companion, becomes an
        // ActionError. It is added before the base class fills its part of the model.
        if (!StringUtils.isEmpty(error))
        {
            _errors.add(new ActionError(error, _request.getParameter("errorMessage")));
        }
        super.fillModel(model);
    }

    /**
     * Puts the current user's name into the model.<br> 
     * Adds special property indicating there is currently 
     * the given action in use.
     * 
     * @param model
     */
    private void fillCurrentUserProperties(Map<String, Object> model) {
        User currentUser = _state.getCurrentUser();
        model.put("currentUser", currentUser.getName());
        model.put(_actionName, this);
        if (LOG.isDebugEnabled()) 
        {
            LOG.debug(_actionName + ".isAuthorized=" + isAuthorized());
        }
    }

    private void fillBuildProperties(Map<String, Object> model) {
        Properties buildProperties = BpmsVersionsServlet.getBPMSVersionsProperties();
        // The version and build entries are left out of the model when BpmsVersionsServlet
        // supplies no properties.
        if (buildProperties != null)
        {
            model.put("version", buildProperties.getProperty(Constants.BPMS_VERSION_PROP));
            model.put("build", buildProperties.getProperty(Constants.BPMS_BUILD_NUMBER_PROP));
        }
    }

    /**
     * An action with no required roles is open to every user; otherwise the user needs at least
     * one of the listed roles.
     */
    public boolean isAuthorized() {
        User user = _state.getCurrentUser();
        String[] required = getRequiredRoles();
        
        if (required.length > 0)
            return user.hasOneRoleOf(required);
        else
            return true;
    }
}
