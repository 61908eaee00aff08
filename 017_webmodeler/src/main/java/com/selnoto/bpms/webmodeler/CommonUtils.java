/*
 * Static helpers that resolve message keys to localized text and map the integer codes on a
 * DiagramAccess to the string names used in replies. Entity codes become the roles or users
 * constants, and access codes become the view, comment or edit type names.
 */
package com.selnoto.bpms.webmodeler;

import com.selnoto.bpms.webmodeler.model.DiagramAccess;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

public class CommonUtils {
	
	private static final Logger LOG = Logger.getLogger(CommonUtils.class);

	/**
	 * Only NoSuchMessageException is caught; for that case the key is wrapped, so key foo.bar
	 * yields "???foo.bar???" and the caller gets visible text instead of an exception.
	 */
	public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String key, Object[] args, Locale locale){
		String message;
		try{
			 message = messageSource.getMessage(key, args, locale);
		}
		catch(NoSuchMessageException mrEx){
			message = "???" + key + "???";
		}
		return message;
	}
	public static String getEntityType(DiagramAccess diagramAccess) {
		// Codes that match neither role nor user yield an empty string, not null.
		if(diagramAccess.getEntityType().intValue() == EntityType.ROLE.getCode())
			return Constants.ROLES;
		else if(diagramAccess.getEntityType().intValue() == EntityType.USER.getCode())
			return Constants.USERS;
		else
			return new StringBuilder().toString();
    }

	public static String getAccessType(DiagramAccess diagramAccess) {
		// Access codes other than view, comment or edit likewise yield an empty string.
		if(diagramAccess.getAccessType().intValue() == AccessType.VIEW.getCode())
			return AccessType.VIEW.getType();
		else if(diagramAccess.getAccessType().intValue() == AccessType.COMMENT.getCode())
			return AccessType.COMMENT.getType();
		else if(diagramAccess.getAccessType().intValue() == AccessType.EDIT.getCode())
			return AccessType.EDIT.getType();
		else
			return new StringBuilder().toString();
	}
}
