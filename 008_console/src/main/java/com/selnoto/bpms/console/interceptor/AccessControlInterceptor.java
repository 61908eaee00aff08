/*
 * Before a Spring MVC handler runs, this interceptor checks whether the session's user may perform
 * the requested action, and on refusal writes a JSON error body and returns false so the handler
 * is skipped. The path info is split into a resource (first segment) and an action (last
 * non-numeric segment). These are joined as "resource:action" and looked up in a map of module ids
 * loaded once at startup. Dashboard and console URLs follow different rules, and both leave the
 * final decision to AccessService.verifyIsModuleAccessible.
 */
package com.selnoto.bpms.console.interceptor;

import com.selnoto.bpms.console.controller.DeploymentController;
import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.ModuleAction;
import com.selnoto.bpms.console.service.AccessService;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.Constants;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AccessControlInterceptor extends HandlerInterceptorAdapter {
	
	private static final Logger logger = Logger.getLogger(DeploymentController.class);
	
	@Autowired
	private AccessService accessService;
	
	@Autowired
	@Qualifier("console.messageSource")
	private ResourceBundleMessageSource messageSource;
	
	/**
	 * Keys are "resource:action" strings and values are module ids, as the lookups below use them.
	 * The map is filled once in prepareActionList and not reloaded, so module changes after
	 * startup are not seen here.
	 */
	private Map<String, Integer> actionMap;
	
	@PostConstruct
	public void prepareActionList() throws BPMSConsoleException {
		actionMap = accessService.getNativeNames();
	}
	
	public boolean preHandle(HttpServletRequest request,	HttpServletResponse response, Object handler) {
		boolean canAccess = false;
		HttpSession session = request.getSession();
    	ApplicationState applicationState = (ApplicationState)session.getAttribute("APPLICATION_STATE");
		User user = applicationState.getCurrentUser();
		// Super admins skip path parsing and every module check.
		if(user.isSuperAdmin()) return true;
		List<String> roles = Arrays.asList(user.getRoles());
		String requestPath = request.getPathInfo();
		// For "/instances/delete/12", action is "delete" and resource is "instances".
		String action = getAction(requestPath);
		String resource = getResource(requestPath);
		String url = request.getRequestURI();
		logger.debug("action in request URL:" + action);
		logger.debug("resource in request URL:" + resource);
		try {
			// The full request URI includes the context path, so this prefix only matches when the
			// application is served under /ode.
			if(url.startsWith("/ode/dashboard")) {
				Map paramMap = request.getParameterMap();
				String userFilter = null; 
				// A "user" or "user[]" parameter means the dashboard is filtered by user, which
				// adds a second module check in verifyAccessForDashboard.
				if(paramMap.containsKey("user") || paramMap.containsKey("user[]")) {
					userFilter = "user";
				}
				canAccess = verifyAccessForDashboard(action, resource, user, userFilter);
			} else {
				// Console GET requests are always allowed; only other methods are checked against
				// modules.
				if(request.getMethod().equalsIgnoreCase("get")) {
					canAccess = true;
				} else {
					canAccess = verifyAccessForConsole(action, resource, user);
				}
			}
		} catch(BPMSConsoleException e) {
			// A lookup failure denies access: canAccess is still false here because the throwing
			// call never assigned it. The localised message is written as JSON.
			logger.error(e.getErrorMessage(), e);
			ObjectMapper objectMapper = new ObjectMapper();
			PrintWriter responseWriter = getResponsePrinter(response);
			Map <String, String> resultMap = new HashMap<String, String>();
			resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			try {
				objectMapper.writeValue(responseWriter, resultMap);
			} catch(Exception e1) {e1.printStackTrace();}
			return canAccess;
		}
		logger.debug("Is access available for the request:" + canAccess);
		// A plain denial writes the "access.failure" message in the same JSON shape; no HTTP
		// status is set here.
		if(!canAccess) {
			PrintWriter responseWriter = getResponsePrinter(response);
			ObjectMapper objectMapper = new ObjectMapper();
			Map <String, String> resultMap = new HashMap<String, String>();
			resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "access.failure", new Object[0], LocaleContextHolder.getLocale()));
			try {
				objectMapper.writeValue(responseWriter, resultMap);
			} catch(Exception e1) {e1.printStackTrace();}
		}
		return canAccess;
	}
	
	private String getAction(String requestPath) {
		// The greedy .* makes the regex pick the last segment that is made only of characters
		// other than '/', '?' and digits and does not begin with svg, pdf, png or export. For
		// example, "/processes/export/pdf" gives "processes". If no segment qualifies, the path
		// comes back unchanged.
		return requestPath.replaceFirst(".*/((?!svg)(?!pdf)(?!png)(?!export)[^/?0-9]+).*", "$1");
	}
	
	private String getResource(String requestPath) {
		// Takes the first path segment when it starts without a digit, so "/instances/delete/12"
		// gives "instances".
		return requestPath.replaceFirst("/([^/?0-9]+).*", "$1");
	}
	
	private PrintWriter getResponsePrinter(HttpServletResponse response) {
		PrintWriter responseWriter = null;
		try {
			// The content type is set before getWriter so the body is labelled as JSON; an
			// IOException becomes an unchecked exception that escapes preHandle.
			response.setContentType("application/json");
			responseWriter = response.getWriter();
		} catch(IOException e) {
			logger.error("Error in getting response writer", e);
			throw new RuntimeException("Error in getting response writer", e);
		}
		return responseWriter;
	}
	
	private boolean verifyAccessForConsole(String action, String resource, User user) throws BPMSConsoleException {
		boolean canAccess = false;
		Integer moduleId = actionMap.get(resource + ":" + action);
		logger.debug("resolved module Id for the request:" + moduleId);
		if(moduleId != null) {
			canAccess = accessService.verifyIsModuleAccessible(user, moduleId);
		} else {
			List<ModuleAction> moduleList = null;
			// Fallback: the resource is mapped to a module name and only the first module returned
			// is checked; an empty list leaves access denied.
			String moduleName = Constants.MODULE_RESOURCE_MAP.get(resource);
			moduleList = accessService.getModulesByName(moduleName);
			if(moduleList.size() > 0) {
				ModuleAction module = moduleList.get(0);
				canAccess = accessService.verifyIsModuleAccessible(user, module.getId());
			}
		}
		return canAccess;
	}
	
	private boolean verifyAccessForDashboard(String action, String resource, User user, String userFilter) throws BPMSConsoleException {
		boolean canAccess = false;
		Integer moduleId = actionMap.get(resource + ":" + action);
		logger.debug("resolved module Id for the request:" + moduleId);
		if(moduleId != null) {
			canAccess = accessService.verifyIsModuleAccessible(user, moduleId);
			if(canAccess && userFilter != null) {
				// With a user filter, the user module must be accessible as well
				String moduleName = Constants.MODULE_RESOURCE_MAP.get(userFilter);
				List<ModuleAction> moduleList = accessService.getModulesByName(moduleName);
				// If no module is found for the user filter, the result of the first check stands.
				if(moduleList.size() > 0) {
					canAccess = accessService.verifyIsModuleAccessible(user, moduleList.get(0).getId());
				}
			}
		} else {
			// for modules not managed by bpms console
			canAccess = true;
		}
		return canAccess;
		
	}
}
