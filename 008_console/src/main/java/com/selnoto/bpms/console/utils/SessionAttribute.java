package com.selnoto.bpms.console.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a handler parameter to the HTTP session attribute named value
 * (SessionAttributeArgumentResolver).
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface SessionAttribute {

    String value();

    boolean required() default true;

    String defaultValue() default "";
}
