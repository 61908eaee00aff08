// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): replaces each ${name} in a
// text by the context's value of that name; a name without a value stays as it is.
package com.eviware.soapui.model.propertyexpansion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {

    private static final Pattern EXPANSION = Pattern.compile("\\$\\{([^}]+)\\}");

    public static String expandProperties(PropertyExpansionContext context, String text) {
        if (text == null) {
            return null;
        }
        Matcher m = EXPANSION.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = context.getProperty(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
