/*
 * Handles GET and POST requests that load and save a user's dashboard state as a JSON string,
 * delegating persistence to the injected DashboardStateDAO. Both handlers act only when the
 * session has a current user; otherwise they return an empty JSON model. A missing or unexpected
 * action parameter throws BadRequestException, which Spring maps to HTTP 400. Saving first checks
 * whether the user already has a row, then inserts or updates. DAO failures become message strings
 * or an empty state instead of propagating.
 */
package com.selnoto.bpms.dashboard.data.controller;

import com.selnoto.bpms.dashboard.dao.DashboardStateDAO;
import com.selnoto.bpms.dashboard.model.DashboardState;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.tempo.uiframework.UIFWApplicationState;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.ModelAndView;

public class DashboardStateController {
	private static final Logger _logger = LoggerFactory.getLogger(DashboardStateController.class);
	private DashboardStateDAO dashboardDAO;
	
	public DashboardStateController(DashboardStateDAO dashboardDAO){
		this.dashboardDAO = dashboardDAO;
		_logger.info("DashboardStateDAOConnectionFactory implementation : " + dashboardDAO.getClass());
	}

	@RequestMapping(value = "/dsState", method = RequestMethod.GET)
	public ModelAndView handleGetRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// The cast requires the session's application state to be a UIFWApplicationState; any
		// other subtype throws ClassCastException before the action is checked.
		UIFWApplicationState state = (UIFWApplicationState) ApplicationState
				.getCurrentInstance(new HttpServletRequestWrapper(request));
		String action = request.getParameter("action");
		if (state != null && state.getCurrentUser() != null) {
			User user = state.getCurrentUser();
			// Only action=getState, matched case-insensitively, is accepted; a null or any other
			// action is a bad request.
			if (action == null || !action.equalsIgnoreCase("getState") ) {
					 String errorMessage = "HTTP request with URI [/dashboard/dsState] and method [GET] for action ["
			                    + action +"] is invalid.";
			            _logger.error(errorMessage);
			            throw new BadRequestException(errorMessage);
			} else {
			model.put("dsState", getDashboardState(user.getName()));
			}
		}
		return new ModelAndView("jsonView", model);
	}

	@RequestMapping(value = "/dsState", method = RequestMethod.POST)
	public ModelAndView handlePostRequest(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		UIFWApplicationState state = (UIFWApplicationState) ApplicationState
				.getCurrentInstance(new HttpServletRequestWrapper(request));
		String action = request.getParameter("action");
		String jsonObj = request.getParameter("jsonString");
		if ((state != null) && (state.getCurrentUser() != null)) {
			User user = state.getCurrentUser();
			// Requires action=saveState in any case and a non-null jsonString. The JSON text is
			// stored exactly as received, without parsing.
			if (action == null || jsonObj == null || !action.equalsIgnoreCase("saveState") ) {
					 String errorMessage = "HTTP request with URI [/dashboard/dsState] and method [POST] for action ["
			                    + action +"] is invalid.";
			            _logger.error(errorMessage);
			            throw new BadRequestException(errorMessage);
	        } else{
			String responseMsg = saveDashboardState(user.getName(), jsonObj);
			model.put("response", responseMsg);
			}
		}
		return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Returns "OK" on success or an error message string; no exception escapes to the handler.
	 */
	public String saveDashboardState(String user, String jsonObj) {
		String message = "OK";
		try{
		int count = dashboardDAO.validateUser(user);
		// A result of 0 means no stored row, so a new record is inserted; otherwise the existing
		// row is updated in place.
		if (count <= 0 ) {
			DashboardState stateObj = new DashboardState();
			stateObj.setUser(user);
			stateObj.setDs_state(jsonObj);
			dashboardDAO.insertDashboardState(stateObj);
			return message;
		} else {
			int updateCount = dashboardDAO.updateDashboardStateDetails(jsonObj, user);
			// An update that touches no rows is reported as an error rather than retried as an
			// insert.
			if (updateCount < 1 ){
				return "Error occurred while updaing dashboard";
			} 
			return message;
		}
		}catch (Exception e){
			_logger.error("Failed to save the dashboard state.", e);
			return "Exception occurred while saving the dashboard";
		}
	}	
	
	/**
	 * Never returns null. The DAO already substitutes an empty state when no row exists, and a DAO
	 * failure also yields an empty state.
	 */
	public DashboardState getDashboardState(String user){
		DashboardState dsState = null;
		try {
        dsState = dashboardDAO.getDashboardState(user);
        return dsState;
		}catch (Exception e){
			  _logger.error("Failed to get the dashboard state.", e);
			  return new DashboardState();
		}
	}

	/**
	 * Returns the number of updated rows, or 0 when the update throws, so a 0 cannot tell a
	 * failure apart from a missing row.
	 */
	public int updateDashboardState (String dsState, String user) {
		int count = 0;
		try {
		count = dashboardDAO.updateDashboardStateDetails(dsState, user);
		return count;	
		}catch (Exception e){
			 _logger.error("Failed to update dashboard state.", e);
			 return count;
		}
	}
	
	/**
	 * The ResponseStatus annotation makes Spring answer 400 Bad Request when a handler throws
	 * this. As a non-static inner class, each instance holds a reference to the enclosing
	 * controller.
	 */
	@ResponseStatus(HttpStatus.BAD_REQUEST)
    public class BadRequestException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public BadRequestException(String message) {
            super(message);
        }
    }
}
