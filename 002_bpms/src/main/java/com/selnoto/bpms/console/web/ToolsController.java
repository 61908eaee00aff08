/*
 * Serves the instance data tools page through three action classes that share one view.
 * ToolsAction renders the "tools" view from createModel. Both subclasses do their work in execute
 * and then call super.execute, so what they return comes from getDefaultView. DeleteAllAction
 * removes all instances through InstancesHelper when the user is authorized, and records an
 * ActionError when the user is not or when the connection fails; the tools view is rendered either
 * way. ViewInstancesAction resets the session filter to the default and overrides getDefaultView,
 * so the same call chain yields a redirect to the instances list.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.helper.InstancesHelper;

import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.controller.ActionError;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public class ToolsController extends SecuredController {
    private static final Logger LOG = LoggerFactory.getLogger(ToolsController.class);

    public static final String DELETE_ALL_ACTION = "deleteAll";

    /**
     * Action rendering the instance data tools view.
     */
    public static class ToolsAction extends ConsoleAction<Object> {
        public ModelAndView execute() {
            return getDefaultView();
        }

        protected ModelAndView getDefaultView() {
            return new ModelAndView("tools", createModel());
        }

        /**
         * The error view is the normal tools view, so errors collected in _errors are shown on the
         * same page.
         */
        public ModelAndView getErrorView() {
            return getDefaultView();
        }
    }

    public static class DeleteAllAction extends ToolsAction {
        @Override
        public ModelAndView execute() {
            // The check comes first, so an unauthorized request never reaches InstancesHelper and
            // only gets the not-permitted error.
            if (isAuthorized()) {
                try {
                    InstancesHelper.deleteAll();
                } catch (ConnectivityException ex) {
                    // The full stack trace is stored as the error detail, and the exception is
                    // also logged, so a failed delete still renders the page.
                    _errors.add(new ActionError("com_selnoto_bpms_console_errors_cantConnect", ActionError.getStackTrace(ex)));
                    LOG.error(ex.getMessage(), ex);
                }
            } else {
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted", "Action execution not permitted"));
            }
            // Runs after either branch, so the tools view is returned whether the delete worked,
            // failed or was refused.
            return super.execute();
        }
    }

    public static class ViewInstancesAction extends ToolsAction {
        @Override
        public ModelAndView execute() {
            // Configure the default filter
            ConsoleApplicationState state = (ConsoleApplicationState) ApplicationState.getCurrentInstance(_request);
            // The filter is reset before the redirect, so the instances list opens with
            // FiltersController.DEFAULT_FILTER and not with a filter kept from earlier in the
            // session.
            state.setFilter(FiltersController.DEFAULT_FILTER);
            return super.execute();
        }

        @Override
        protected ModelAndView getDefaultView() {
            // Replaces the tools view, so the inherited execute returns this redirect.
            return Constants.REDIRECTION_TO_INSTANCES;
        }
    }
}
