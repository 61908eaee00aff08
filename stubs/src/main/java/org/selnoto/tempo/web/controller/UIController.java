// Stand-in for the maker's web framework form controller (org.selnoto.tempo.web.controller.UIController).
// Its actions are the controller's public nested Action classes; the request parameter "action" names one
// by its class name without the "Action" ending and with a small first letter (DeleteAllAction: deleteAll).
// Without it the default action runs: the setting defaultAction, else the one named after the controller
// (ProcessesController: ProcessesAction). The command is a new object of the action's type argument,
// bound from the request parameters on GET and POST alike.
package org.selnoto.tempo.web.controller;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.tempo.web.ApplicationState;
import org.springframework.core.GenericTypeResolver;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractFormController;

@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
public class UIController extends AbstractFormController {

    public static final String ACTION_PARAMETER = "action";

    private final Map<String, Class<? extends Action>> actions = new HashMap<String, Class<? extends Action>>();

    private String defaultAction;

    private String[] requiredRoles = new String[0];

    public UIController() {
        setBindOnNewForm(true);
        for (Class<?> nested : getClass().getClasses()) {
            if (Action.class.isAssignableFrom(nested) && !Modifier.isAbstract(nested.getModifiers())) {
                actions.put(key(nested.getSimpleName()), (Class<? extends Action>) nested);
            }
        }
        defaultAction = key(getClass().getSimpleName().replaceFirst("Controller$", ""));
    }

    private static String key(String name) {
        return StringUtils.uncapitalize(name.replaceFirst("Action$", ""));
    }

    public void setDefaultAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }

    public void setRequiredRoles(String[] requiredRoles) {
        this.requiredRoles = requiredRoles;
    }

    /** The action the request names, else the default one; null when there is none. */
    protected Class<? extends Action> actionClass(HttpServletRequest request) {
        String name = request.getParameter(ACTION_PARAMETER);
        return actions.get(StringUtils.hasLength(name) ? name : defaultAction);
    }

    /** The session's state as the sign-in stand-in keeps it; one without a user when nobody signed in. */
    protected ApplicationState getApplicationState(HttpServletRequest request) {
        ApplicationState state = ApplicationState.getCurrentInstance(request);
        return state == null ? new ApplicationState() : state;
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        Class<? extends Action> action = actionClass(request);
        Class<?> command = action == null ? null : GenericTypeResolver.resolveTypeArgument(action, Action.class);
        return (command == null ? Object.class : command).newInstance();
    }

    protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception {
        return runAction(request, errors);
    }

    protected ModelAndView processFormSubmission(HttpServletRequest request, HttpServletResponse response, Object command,
            BindException errors) throws Exception {
        return runAction(request, errors);
    }

    protected ModelAndView runAction(HttpServletRequest request, BindException errors) throws Exception {
        Class<? extends Action> type = actionClass(request);
        if (type == null) {
            throw new ServletRequestBindingException("No such action on " + getClass().getSimpleName() + ": "
                    + request.getParameter(ACTION_PARAMETER));
        }
        Action action = type.newInstance();
        action._command = errors.getTarget();
        action._bindErrors = errors;
        action.requiredRoles = requiredRoles;
        action.setRequest(request);
        action.beforeValidation();
        if (!action.validate()) {
            return action.getErrorView();
        }
        action.beforeExecute();
        return action.execute();
    }
}
