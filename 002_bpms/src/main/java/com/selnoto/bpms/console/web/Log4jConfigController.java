/*
 * Renders the "log4jConfig" page with a model from createModel when isAuthorized passes. Otherwise
 * it records a not-permitted error, logs it and renders "genError".
 */
package com.selnoto.bpms.console.web;

import org.selnoto.tempo.web.controller.ActionError;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public class Log4jConfigController extends SecuredController {

    private static final Logger LOG = LoggerFactory.getLogger(Log4jConfigController.class);

    public static class Log4jConfigAction extends ConsoleAction<Object> {

        public ModelAndView execute() {
            ModelAndView answer;
            // The check runs inside execute, so an unauthorized request still gets a page, just
            // the error one.
            if (isAuthorized()) {
                answer = getDefaultView();
            } else {
                _errors.add(new ActionError("com_selnoto_bpms_console_errors_not_permitted", "Action execution not permitted"));
                LOG.error("Action execution not permitted");
                answer = new ModelAndView("genError", createModel());
            }
            return answer;
        }

        protected ModelAndView getDefaultView() {
            return new ModelAndView("log4jConfig", createModel());
        }

        /**
         * The error view is the same configuration page, so validation errors show alongside the
         * normal content.
         */
        public ModelAndView getErrorView() {
            return getDefaultView();
        }
    }

}
