package com.selnoto.bpms.adhocreport.common;

import java.lang.annotation.Annotation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Resolves handler method arguments annotated with SessionAttribute from the
 * HTTP session.
 * 
 */
public class SessionAttributeArgumentResolver implements HandlerMethodArgumentResolver {
	// Placeholder object for cases where the annotated method parameter
	// couldn't be resolved
	public static final Object UNRESOLVED = new Object();

	/**
	 * Only the first SessionAttribute annotation is used; the loop either returns or throws on it.
	 */
	@Override
	public Object resolveArgument(MethodParameter param,
			ModelAndViewContainer mavContainer, NativeWebRequest request,
			WebDataBinderFactory binderFactory) throws Exception {
		Annotation[] paramAnns = param.getParameterAnnotations();
		Class<?> paramType = param.getParameterType();

		// looks for the session attribute annotation on the parameter.
		for (Annotation paramAnn : paramAnns) {
			// reads the value from the session attribute named by the annotation
			if (SessionAttribute.class.isInstance(paramAnn)) {
				SessionAttribute reqAttr = (SessionAttribute) paramAnn;

				HttpServletRequest req = (HttpServletRequest) request.getNativeRequest();
				// getSession() with no argument creates a session if none exists, so this never
				// yields null.
				HttpSession reqSession = req.getSession();
				Object result =reqSession.getAttribute(reqAttr.value());
				
				// A null attribute falls back to the annotation's default; a null default leaves
				// it null. A required attribute whose default is left at "" is missing.
				if (result == null) {
					if (reqAttr.required() && "".equals(reqAttr.defaultValue())) {
						raiseMissingParameterException(reqAttr.value(), paramType);
					}
					result = reqAttr.defaultValue();
				}
				// A parameter that is not required resolves to null when there is neither an
				// attribute nor a default.
				if ((result != null) || !reqAttr.required()) {
					return result;
				}
				raiseMissingParameterException(reqAttr.value(), paramType);
			}
		}
		// Spring calls this only after supportsParameter returned true, so this is reached only
		// when the method is called directly.
		return UNRESOLVED;
	}

	/**
	 * Raise missing parameter exception
	 * @param paramName
	 * @param paramType
	 * @throws Exception
	 */
	protected void raiseMissingParameterException(String paramName, Class<?> paramType) throws Exception {
		// For example: "Missing session parameter 'report' of type [java.lang.String]".
		throw new IllegalStateException("Missing session parameter '" + paramName + "' of type ["
				+ paramType.getName() + "]");
	}

	/**
	 * Checks whether the method parameter supports a session attribute
	 * annotation.
	 */
	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		Annotation[] paramAnns = parameter.getParameterAnnotations();

		// checks for session argument resolver which can resolve the session
		// annotation
		for (Annotation paramAnn : paramAnns) {
			if (SessionAttribute.class.isInstance(paramAnn)) {
				return true;
			}
		}
		return false;
	}

}
