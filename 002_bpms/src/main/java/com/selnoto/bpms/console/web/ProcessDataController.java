/*
 * Answers a request by fetching the full process group list from ProcessHelper and handing it to
 * the "monitoringJsonView" view under the key "processes".
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.helper.ProcessHelper;
import com.selnoto.bpms.console.web.bean.ProcessesGroupsModel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class ProcessDataController implements Controller{

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A LinkedHashMap keeps entries in the order they are put, so the view receives them in
		// that order.
		Map<String, List<ProcessesGroupsModel>> model = new LinkedHashMap<String, List<ProcessesGroupsModel>>();
		List<ProcessesGroupsModel> processes = ProcessHelper.fetchAllProcessList();
		model.put("processes", processes);
		
		return new ModelAndView("monitoringJsonView", model);
	}

}
