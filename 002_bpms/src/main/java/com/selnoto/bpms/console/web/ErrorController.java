/*
 * Renders the generic "genError" view for any request, first writing the binding errors to the
 * debug log; nothing from those errors is passed to the view.
 */
package com.selnoto.bpms.console.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.selnoto.tempo.web.controller.UIController;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class ErrorController extends UIController {
    private static final Logger LOG = LogManager.getLogger(ErrorController.class);

    @SuppressWarnings("unchecked")
	protected ModelAndView showForm(HttpServletRequest request,
                                    HttpServletResponse response, BindException errors) throws Exception {
    	LOG.debug(errors.getAllErrors());
        return new ModelAndView("genError");
    }
}
