// Stand-in for the maker's web framework action (org.selnoto.tempo.web.controller.Action): the work of one
// request on a UIController. The controller builds it, binds its command, then runs beforeValidation,
// validate (false: getErrorView), beforeExecute and execute.
package org.selnoto.tempo.web.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public abstract class Action<T> {

    protected HttpServletRequest _request;

    protected T _command;

    protected final List<ActionError> _errors = new ArrayList<ActionError>();

    protected BindException _bindErrors;

    String[] requiredRoles = new String[0];

    public void setRequest(HttpServletRequest request) {
        _request = request;
    }

    public HttpServletRequest getRequest() {
        return _request;
    }

    public T getCommand() {
        return _command;
    }

    /** The roles of which the user needs one for the guarded work (the controller's setting); empty: anyone. */
    public String[] getRequiredRoles() {
        return requiredRoles;
    }

    public void beforeValidation() {
    }

    public boolean validate() {
        return true;
    }

    public void beforeExecute() {
    }

    public abstract ModelAndView execute();

    public abstract ModelAndView getErrorView();

    protected Map<String, Object> createModel() {
        Map<String, Object> model = new HashMap<String, Object>();
        fillModel(model);
        return model;
    }

    /** The action's errors under "actionErrors", and the command with its binding errors as Spring's form tags read them. */
    protected void fillModel(Map<String, Object> model) {
        model.put("actionErrors", _errors);
        if (_bindErrors != null) {
            model.putAll(_bindErrors.getModel());
        }
    }
}
