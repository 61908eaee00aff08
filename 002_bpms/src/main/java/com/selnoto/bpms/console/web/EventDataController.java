/*
 * Returns the events of one process instance as JSON. It passes the "instanceid" request parameter
 * to EventData.getEvents and puts the result under "events" in the model rendered by
 * "monitoringJsonView".
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.EventData;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class EventDataController implements Controller {

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// A LinkedHashMap keeps keys in insertion order when the view writes the model out.
		Map model = new LinkedHashMap();
		model.put("events", EventData.getEvents(request
				.getParameter("instanceid")));
		return new ModelAndView("monitoringJsonView", model);
	}

}
