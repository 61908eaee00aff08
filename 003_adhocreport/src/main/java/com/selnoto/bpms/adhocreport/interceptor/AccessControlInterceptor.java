/*
 * Spring MVC interceptor that runs before each mapped handler and decides whether the request may
 * proceed. It first requires the "bam" license option. It then allows admin-only definition URLs
 * just for report admins, and other URLs only if the user may access the "Ad hoc Reports" console
 * module. On refusal it writes a JSON body with a localized error_message and returns false, so
 * the handler is skipped.
 */
package com.selnoto.bpms.adhocreport.interceptor;

import com.selnoto.bpms.adhocreport.service.impl.UtilityService;
import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.ModuleAction;
import com.selnoto.bpms.console.service.AccessService;
import com.selnoto.bpms.license.SelnotoSigner;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	private static final Logger logger = Logger.getLogger(AccessControlInterceptor.class);
	@Autowired
	@Qualifier("adhocreport.messageSource")
	private ResourceBundleMessageSource messageSource;
	@Autowired
	@Qualifier("adhocreport.utilityService")
	private UtilityService utilityService;
	@Autowired
	@Qualifier("console.accessService")
	private AccessService accessService;
	
	@Override
	public boolean preHandle(HttpServletRequest request,HttpServletResponse response, Object handler) {
		boolean canAccess = false;
		// Without this option, canAccess keeps its initial false, so the request is always refused
		// with the invalid-license message.
		if(SelnotoSigner.hasOption("bam")){
			HttpSession session = request.getSession();
			// Strips path parameters such as ";jsessionid=..." up to the next slash, so
			// "/r;jsessionid=A1/definitions" becomes "/r/definitions" before matching.
			String url =request.getRequestURI().replaceAll(";[^/]*", "");
			// The session must already hold APPLICATION_STATE; if it is missing, the next line
			// throws NullPointerException.
			ApplicationState applicationState = (ApplicationState) session.getAttribute("APPLICATION_STATE");
	        User user = applicationState.getCurrentUser();
	        try {
	        // Example: "/r/definitions/7" needs report admin rights, while "/r/definitions/user"
	        // and any URL containing "/datasets" fall through to the module check.
	        if(url.contains("/definitions")&&!url.contains("/definitions/user")&&!url.contains("/datasets")){
	        	canAccess = utilityService.isReportAdmin(user);
	        }else{
	        	List<ModuleAction> modules = accessService.getModulesByName("Ad hoc Reports");
	        	// If no module with that name exists, canAccess stays false and the request is
	        	// refused.
	        	if(modules.size()>0){
	        		int moduleId = modules.get(0).getId();
	        		canAccess = accessService.verifyIsModuleAccessible(user, moduleId);
	        	}
	        }
	        } catch (BPMSConsoleException e) {
	        	canAccess = false;
	        }
			if(!canAccess){
				// The error body is written to the response only when access is refused.
				PrintWriter responseWriter = getResponsePrinter(response);
		    	ObjectMapper objectMapper = new ObjectMapper();
		    	Map<String,String> resultMap = new HashMap<String,String>();
		    	resultMap.put("error_message", utilityService.getMessageResourceString(messageSource,
					    "access.failure", new Object[]{},LocaleContextHolder.getLocale()));
		    	try {
		    		objectMapper.writeValue(responseWriter, resultMap);
	        	} catch (Exception e) {
	        		logger.warn("Not able to write response to HTTP stream.");
	        	}
			}
			
		}else{
			PrintWriter responseWriter = getResponsePrinter(response);
	    	ObjectMapper objectMapper = new ObjectMapper();
	    	Map<String,String> resultMap = new HashMap<String,String>();
	    	resultMap.put("error_message", utilityService.getMessageResourceString(messageSource,
				    "invalid.license", new Object[]{},LocaleContextHolder.getLocale()));
	    	try {
	    		objectMapper.writeValue(responseWriter, resultMap);
        	} catch (Exception e) {
        		logger.warn("Not able to write response to HTTP stream.");
        	}
		}
		// Returning false stops Spring from invoking the handler, so the JSON written above
		// becomes the whole response.
		return canAccess;	 
	}
	
	private PrintWriter getResponsePrinter(HttpServletResponse response) {
		PrintWriter responseWriter = null;
		try {
			// The content type is set before getWriter so the JSON body is labelled as
			// application/json.
			response.setContentType("application/json");
			responseWriter = response.getWriter();
		} catch (IOException e) {
			logger.error("Error in getting response writer", e);
			// Wrapping in a RuntimeException lets preHandle stay free of checked exceptions while
			// still aborting the request.
			throw new RuntimeException("Error in getting response writer", e);
		}
		return responseWriter;
	}
}
