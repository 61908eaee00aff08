/*
 * Handles the form display by returning null, which in Spring MVC means no view is rendered by the
 * dispatcher.
 */
package com.selnoto.bpms.console.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.tempo.web.controller.UIController;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class ErrorsController extends UIController {

    protected ModelAndView showForm(HttpServletRequest request,
                                    HttpServletResponse response, BindException errors) throws Exception {
        return null;
    }
}
