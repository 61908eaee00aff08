/*
 * Supplies Spring MVC handler arguments from the HTTP session. Handler parameters are marked with
 * the SessionAttribute annotation. supportsParameter accepts any parameter that carries that
 * annotation. resolveArgument then reads the session attribute named by the annotation's value. If
 * the session holds nothing, it falls back to the annotation's default. A required parameter with
 * no usable value ends in raiseMissingParameterException.
 */
package com.selnoto.bpms.dt.deploy.utils;

import java.lang.annotation.Annotation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class SessionAttributeArgumentResolver implements HandlerMethodArgumentResolver {
	/**
	 * Sentinel returned when no SessionAttribute annotation is found; callers must compare it by
	 * identity.
	 */
	public static final Object UNRESOLVED = new Object();
	
	/**
	 * The first SessionAttribute annotation found decides the result: its branch returns or calls
	 * raiseMissingParameterException.
	 */
	@Override
	public Object resolveArgument(MethodParameter param,
			ModelAndViewContainer container, NativeWebRequest request,
			WebDataBinderFactory factory) throws Exception {

		Annotation[] paramAnns = param.getParameterAnnotations();
		Class<?> paramType = param.getParameterType();
		
        for (Annotation paramAnn : paramAnns) {
        	if (SessionAttribute.class.isInstance(paramAnn)) {
        		SessionAttribute reqAttr = (SessionAttribute) paramAnn;
        		// The cast assumes a servlet request; any other native request type fails with
        		// ClassCastException.
        		HttpServletRequest httprequest = (HttpServletRequest) request.getNativeRequest();
        		// getSession() with no argument creates a session when none exists, so the lookup
        		// below never sees a null session.
        		HttpSession httpSession = httprequest.getSession();

        		Object result = httpSession.getAttribute(reqAttr.value());
        		
            	if (result == null) {
            		// The default applies only when the session holds no value. A required
            		// attribute whose default is left at "" is missing.
            		if (reqAttr.required() && "".equals(reqAttr.defaultValue())) {
            			raiseMissingParameterException(reqAttr.value(), paramType);
            		}
            		result = reqAttr.defaultValue();
            	}
            	// Example: with required true, default "guest" and the attribute absent, the
            	// default "guest" is returned.
            	if (result != null || !reqAttr.required()) {
        			return result;
        		}
            	// Reached only when the value is still null and the parameter is required.
            	raiseMissingParameterException(reqAttr.value(), paramType);
        	}
        }
		
		return UNRESOLVED;
	}

    /**
     * Raises an exception with a meaningful message about a missing annotated parameter. Typically
     * caused by omitting a 'required = false' property which never produces a null value.
     */
    protected void raiseMissingParameterException(String paramName, Class<?> paramType) throws Exception {
        // Example message: "Missing session parameter 'user' of type [java.lang.String]".
        throw new IllegalStateException(
                "Missing session parameter '" + paramName + "' of type [" + paramType.getName() + "]");
    }
    
	@Override
	public boolean supportsParameter(MethodParameter param) {
        Annotation[] paramAnns = param.getParameterAnnotations();
        
        // Any SessionAttribute annotation among the parameter's annotations is enough; its
        // attributes are checked only in resolveArgument.
        for (Annotation paramAnn : paramAnns) {
        	if (SessionAttribute.class.isInstance(paramAnn)) {
        		return true;
        	}
        }
		return false;
	}
}
