/*
 * Static helpers with no shared state apart from the class logger. The three message overloads
 * chain downward: the key-only form passes null params, and the params form swaps null for an
 * empty array and uses the thread's LocaleContextHolder locale. Any lookup miss becomes a
 * ???key??? marker instead of an exception. The other methods read the current user's name and
 * roles from an ApplicationState, compute MD5 digests, strip a braced prefix from process ids, and
 * rewrite strings for URLs.
 */
package com.selnoto.bpms.console.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;

public class CommonUtils {

    private static final Logger logger = Logger.getLogger(CommonUtils.class);

    /**
     * If getMessage throws NoSuchMessageException, the key wrapped in "???" is returned, so key
     * "x" gives "???x???".
     */
    public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String messageKey, Object[] params,
            Locale locale) {

        String message = null;
        try {
            message = messageSource.getMessage(messageKey, params, locale);
        } catch (NoSuchMessageException mre) {
            message = "???" + messageKey + "???";
        }
        return message;
    }

    public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String messageKey, Object[] params) {

        String message = null;
        try {
            // Null params become an empty array before the lookup, which lets the key-only
            // overload simply pass null.
            if (params == null) {
                params = new Object[0];
            }
            // The locale comes from LocaleContextHolder, so it is whatever locale is bound to the
            // calling thread.
            message = messageSource.getMessage(messageKey, params, LocaleContextHolder.getLocale());
        } catch (NoSuchMessageException mre) {
            message = "???" + messageKey + "???";
        }
        return message;
    }

    public static String getMessageResourceString(ResourceBundleMessageSource messageSource, String messageKey) {
        return getMessageResourceString(messageSource, messageKey, null);
    }

    /**
     * Returns null when no user is set; a null state throws NullPointerException.
     */
    public static String getUserName(ApplicationState state) {
        User user = state.getCurrentUser();
        if (user != null) {
            return user.getName();
        }
        return null;
    }

    public static List<String> getUserRoles(ApplicationState state){
        // The roles are copied into a new list, so callers get a list of their own that is empty,
        // never null, when there is no user or the user has no roles.
        List<String> userRoles=new ArrayList<String>();
        User user = state.getCurrentUser();
         if (user != null && user.getRoles() != null) {
            for(String role:user.getRoles()){
                userRoles.add(role);
            }
         }

        return userRoles;
    }

    public static byte[] checksum(byte[] data) {
        MessageDigest md = null;
        try {
            // MD5 yields a 16-byte digest; the checked NoSuchAlgorithmException is rethrown
            // unchecked, so callers need no try block.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return md.digest(data);
    }

    /**
     * Returns the process name from the process id where the process id contains the package name as well
     */
    public static String resolveProcessName(String processId) {
        //    	 {org.open4bpel/ODEW}HelloWorld3.earWORK
        int delIndex = processId.lastIndexOf('}');
        // Only the last '}' counts, so "{urn:a}Order" gives "Order", and an id without '}' is
        // returned unchanged.
        String packageName = (delIndex != -1) ? processId.substring(delIndex + 1, processId.length()) : processId;

        return packageName;
    }

    public static String normalizeString(String string) {
        // Only spaces are replaced, so "a b" becomes "a%20b" and every other character is left as
        // it is.
        return string.replace(" ", "%20");
    }

    public static String normalizeUri(String uri){
        try {
            // Encoding and decoding with the same charset round-trips the text: "a b" encodes to
            // "a+b" and decodes back to "a b".
            uri = URLEncoder.encode(uri, "utf-8");
            return URLDecoder.decode(uri, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.warn("Not able to normalize string: " + uri);
            return uri;
        }
    }
}
