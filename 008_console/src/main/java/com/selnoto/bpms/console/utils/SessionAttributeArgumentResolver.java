/*
 * A Spring MVC argument resolver that fills handler parameters annotated with SessionAttribute
 * from the HTTP session. supportsParameter accepts a parameter when any of its annotations is a
 * SessionAttribute. resolveArgument then reads the attribute named by value(), falling back to
 * defaultValue() or ending in raiseMissingParameterException.
 */
package com.selnoto.bpms.console.utils;

import java.lang.annotation.Annotation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class SessionAttributeArgumentResolver implements
		HandlerMethodArgumentResolver {

	/**
	 * Returned when no SessionAttribute annotation is found. It is a plain Object, so only a
	 * reference comparison identifies it.
	 */
	public static final Object UNRESOLVED = new Object();

	@Override
	public Object resolveArgument(MethodParameter param,
			ModelAndViewContainer container, NativeWebRequest request,
			WebDataBinderFactory factory) throws Exception {

		Annotation[] paramAnns = param.getParameterAnnotations();
		Class<?> paramType = param.getParameterType();
		for (Annotation paramAnn : paramAnns) {
			if (SessionAttribute.class.isInstance(paramAnn)) {
				SessionAttribute reqAttr = (SessionAttribute) paramAnn;
				HttpServletRequest httprequest = (HttpServletRequest) request
						.getNativeRequest();
				// getSession() with no argument creates a session when the request has none, so
				// the lookup always has a session to read.
				HttpSession httpSession = httprequest.getSession();
				Object result = httpSession.getAttribute(reqAttr.value());
				// A missing attribute falls back to defaultValue. When required is set and
				// defaultValue is left at its declared default, the call throws.
				if (result == null) {
					// If a subclass overrides raiseMissingParameterException so that it returns
					// instead of throwing, flow continues here to defaultValue().
					if (reqAttr.required() && isDeclaredDefault(reqAttr)) {
						raiseMissingParameterException(reqAttr.value(), paramType);
					}
					result = reqAttr.defaultValue();
				}
				if (result != null || !reqAttr.required()) {
					return result;
				}
				raiseMissingParameterException(reqAttr.value(), paramType);
			}
		}
		return UNRESOLVED;
	}

	private static boolean isDeclaredDefault(SessionAttribute reqAttr)
			throws NoSuchMethodException {
		// Reads the default declared on the annotation type by reflection. If the annotation
		// declares none, this is null and the check is false.
		Object declared = SessionAttribute.class.getMethod("defaultValue")
				.getDefaultValue();
		return declared != null && declared.equals(reqAttr.defaultValue());
	}

	protected void raiseMissingParameterException(String paramName,
			Class<?> paramType) throws Exception {
		throw new IllegalStateException("Missing session parameter '"
				+ paramName + "' of type [" + paramType.getName() + "]");
	}

	@Override
	public boolean supportsParameter(MethodParameter param) {
		Annotation[] paramAnns = param.getParameterAnnotations();
		for (Annotation paramAnn : paramAnns) {
			if (SessionAttribute.class.isInstance(paramAnn)) {
				return true;
			}
		}
		return false;
	}
}
