package com.selnoto.bpms.wsi.utils;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;

public class CommonUtils {

	/**
	 * Resolves message resource string
	 * @param messageSource
	 * @param messageId message key
	 * @param arguments parameters' value array. can be null
	 * @param isoLocale
	 * @return string
	 */
	public static String getMessageResourceString(ResourceBundleMessageSource messageSource, 
			String messageId, Object[] arguments, Locale isoLocale) {
		String result;
		try {
			result = messageSource.getMessage(messageId, arguments, isoLocale);
		}
        catch (NoSuchMessageException e) {
        	// A missing key yields the key wrapped in ???, e.g. "request.failure" becomes
        	// "???request.failure???", so the gap stays visible instead of throwing.
        	result = "???"+messageId+"???";	//default message            
        }	
        return result;
	}
	
	/**
	 * Resolves message resource string
	 * @param messageSource
	 * @param messageId
	 * @param arguments parameters' value array. can be null
	 * @return
	 */
	public static String getMessageResourceString(ResourceBundleMessageSource messageSource, 
			String messageId, Object[] arguments) {
		String result;
		try {
			// Null arguments are treated as no arguments.
			if (arguments == null){
				arguments = new Object[0];
			}
			// Uses the locale Spring binds to the current thread, not one supplied by the caller.
			result = messageSource.getMessage(messageId, arguments, LocaleContextHolder.getLocale());
		}
        catch (NoSuchMessageException e) {
        	result = "???"+messageId+"???";	//default message            
        }	
        return result;
	}
	
	/**
	 * Resolves message resource string
	 * @param messageSource
	 * @param messageId
	 * @return
	 */

	public static String getMessageResourceString(ResourceBundleMessageSource messageSource, 
			String messageId) {
		// The three-argument overload turns the null into an empty array.
		return getMessageResourceString(messageSource, messageId, null);
	}
}
