/*
 * Static helpers that look up localized messages with a visible fallback marker and read the
 * current user's name and roles from the application state.
 */
package com.selnoto.bpms.dt.deploy.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

public class CommonUtils {
    /**
     * Returns the code wrapped in ??? markers when NoSuchMessageException or MissingResourceException is thrown. For
     * example, code "x" gives "???x???".
     */
    public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String code, Object[] params, Locale locale) {
        String text;
        // Both lookup failures produce the same marker, so a missing key or bundle yields readable
        // text instead of an exception.
        try {
            text = messageSource.getMessage(code, params, locale);
        } catch (NoSuchMessageException e1) {
            text = "???" + code + "???";
        } catch (MissingResourceException e1) {
            text = "???" + code + "???";
        }
        return text;
    }

    /**
     * Returns null when the application state has no current user, so callers must check for it.
     */
    public static String getUserName(ApplicationState applicationState) {
        User user = applicationState.getCurrentUser();
        if (user != null) {
            return user.getName();
        } else {
            return null;
        }
    }

    /**
     * Arrays.asList wraps the role array in a fixed-size list backed by that array, so adding or
     * removing entries throws; null comes back when there is no current user.
     */
    public static List<String> getUserRoles(ApplicationState applicationState) {
        User user = applicationState.getCurrentUser();
        if (user != null) {
            return Arrays.asList(user.getRoles());
        } else {
            return null;
        }
    }
}
