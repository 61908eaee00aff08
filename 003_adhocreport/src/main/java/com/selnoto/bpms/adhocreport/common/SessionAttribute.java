package com.selnoto.bpms.adhocreport.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler parameter that SessionAttributeArgumentResolver takes from the HTTP session
 * attribute named by value.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SessionAttribute {

	String value();

	boolean required() default true;

	String defaultValue() default "";
}
