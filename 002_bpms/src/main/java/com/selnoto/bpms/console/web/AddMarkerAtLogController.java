/*
 * Serves the page for adding a log marker. The nested action, typed on DeploymentCommand, only
 * logs the request and returns the ADD_MARKER_AT_LOG view with no model data; its error view is
 * that same view.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.DeploymentCommand;

import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller showing the page for adding a marker to the log
 */
public class AddMarkerAtLogController extends SecuredController {

    private static final Logger LOG = LoggerFactory.getLogger(AddMarkerAtLogController.class);

    public static class AddMarkerAtLogAction extends ConsoleAction<DeploymentCommand> {

        public AddMarkerAtLogAction() {
        }

        @Override
        public ModelAndView execute() {
            LOG.debug("Request: " + _request);
             return new ModelAndView(Constants.ADD_MARKER_AT_LOG);
        }

        @Override
        public ModelAndView getErrorView() {
            return new ModelAndView(Constants.ADD_MARKER_AT_LOG);
        }
    }
}
