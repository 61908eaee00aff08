package com.selnoto.bpms.console.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * JSON endpoint returning instance details data for the monitoring view.
 * Expects the instance id in the "iid" request parameter.
 */
public class DataListController implements Controller
{

    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        InstanceDetailsController.InstanceDetailsAction inst= new InstanceDetailsController.InstanceDetailsAction();
        if (request.getParameter("selectedScope")!=null)
            inst.selectedNode =request.getParameter("selectedScope");

        return (new ModelAndView(Constants.Monitoring_view,inst.fillCommandForm(request.getParameter("iid"),"YES")));
    }
}
