/*
 * Resolves Spring MVC controller parameters that carry a SessionAttribute annotation from the
 * current HTTP session. supportsParameter accepts a parameter only if one of its annotations is a
 * SessionAttribute. resolveArgument then reads the session attribute named by the annotation's
 * value and falls back to its defaultValue. If a required attribute is missing, it throws through
 * raiseMissingParameterException.
 */
package com.selnoto.bpms.webmodeler.utils;

import java.lang.annotation.Annotation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Class to help resolve session attribute.
 * 
 *
 */
public class SessionAttributeArgumentResolver implements HandlerMethodArgumentResolver {

    /**
     * A unique sentinel, compared by identity, that resolveArgument returns when no
     * SessionAttribute annotation is present.
     */
    public static final Object UNRESOLVED = new Object();

    @Override
    public Object resolveArgument(MethodParameter param, ModelAndViewContainer container, NativeWebRequest request, WebDataBinderFactory factory) throws Exception {
        Annotation[] paramAnns = param.getParameterAnnotations();
        Class<?> paramType = param.getParameterType();
        // With the default raiseMissingParameterException, the first matching annotation ends the
        // loop, either by returning or by throwing.
        for (Annotation paramAnn : paramAnns) {
            if (SessionAttribute.class.isInstance(paramAnn)) {
                SessionAttribute reqAttr = (SessionAttribute) paramAnn;
                HttpServletRequest httprequest = (HttpServletRequest) request.getNativeRequest();
                // getSession() with no argument creates a session if none exists, so on a fresh
                // session every lookup returns null.
                HttpSession httpSession = httprequest.getSession();
                Object result = httpSession.getAttribute(reqAttr.value());
                if (result == null) {
                    // A required attribute whose default is left at "" is missing.
                    if (reqAttr.required() && "".equals(reqAttr.defaultValue())) {
                        raiseMissingParameterException(reqAttr.value(), paramType);
                    }
                    // The fallback is the annotation's String default whatever the parameter type
                    // is. For example, required=false with defaultValue "" resolves to "".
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

    /**
     * It is protected and can be overridden. By default it throws, for example with "Missing
     * session parameter 'user' of type [java.lang.String]".
     */
    protected void raiseMissingParameterException(String paramName, Class<?> paramType) throws Exception {
        throw new IllegalStateException("Missing session parameter '" + paramName + "' of type [" + paramType.getName() + "]");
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
