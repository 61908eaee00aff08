// Stand-in for the maker's rules engine (com.selnoto.bre): the cell syntax. A cell is a wildcard ("*" or empty), a comparison
// ("==", "!=", ">=", "<=", ">", "<" and a value; a bare value means "=="), or a range
// "between A and B" (both ends included). Dates are written dd-MMM-yyyy.
package com.selnoto.bre.dtmodel.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtil {

    private static final String[] OPERATORS = { ">=", "<=", "==", "!=", ">", "<" };

    public static boolean isExpWildCard(String exp) {
        return exp == null || exp.trim().isEmpty() || "*".equals(exp.trim());
    }

    public static boolean isHeaderActGroup(String headerExpression) {
        return Constants.activationGroupOption.equals(headerExpression);
    }

    /** The leading comparison operator (with any blanks before it), or "" when there is none. */
    public static String getCompOperOfExpr(String exp) {
        if (exp == null) {
            return "";
        }
        int lead = 0;
        while (lead < exp.length() && Character.isWhitespace(exp.charAt(lead))) {
            lead++;
        }
        for (String op : OPERATORS) {
            if (exp.startsWith(op, lead)) {
                return exp.substring(0, lead + op.length());
            }
        }
        return "";
    }

    public static boolean isActionNotSet(String exp) {
        return exp == null || exp.trim().isEmpty();
    }

    public static boolean isExpressionContainsBetween(String exp) {
        return exp != null && exp.trim().toLowerCase(Locale.ENGLISH).startsWith("between ");
    }

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
    }
}
