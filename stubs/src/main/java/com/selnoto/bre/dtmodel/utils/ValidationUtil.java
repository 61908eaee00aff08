// Stand-in for the maker's rules engine (com.selnoto.bre): checks cell values against their column's type and headings against the
// fact fields found in the archive ("Customer.age"). Types: String, Boolean, Date (dd-MMM-yyyy);
// any other type is a number (Integer, int, Long, long, Short, short are whole numbers).
package com.selnoto.bre.dtmodel.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValidationUtil {

    private static final List<String> WHOLE = Arrays.asList("Integer", "int", "Long", "long", "Short", "short");

    private final List<String> fields;

    public ValidationUtil(String[] fields) {
        this.fields = Arrays.asList(fields);
    }

    public boolean isHeaderPresentInDDM(String factExpression) {
        return fields.contains(factExpression);
    }

    /** The faults of one cell value (its comparison operator already taken off). */
    public List<String> getError(String operand, String returnType, String headerExpression) {
        List<String> errors = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        if (StringUtil.isExpressionContainsBetween(operand) && !"String".equals(returnType) && !"Boolean".equals(returnType)) {
            String[] ends = operand.trim().substring("between".length()).split("(?i)\\s+and\\s+");
            if (ends.length != 2) {
                errors.add("'" + operand + "' is not a range 'between A and B' for " + headerExpression + ".");
                return errors;
            }
            values.add(ends[0].trim());
            values.add(ends[1].trim());
        } else {
            values.add(operand.trim());
        }
        Double previous = null;
        for (String value : values) {
            Double number = toNumber(value, returnType);
            boolean ok = "String".equals(returnType) ? !value.startsWith("\"") || (value.length() > 1 && value.endsWith("\""))
                    : "Boolean".equals(returnType) ? value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")
                    : number != null;
            if (!ok) {
                errors.add("'" + value + "' is not a valid " + returnType + " value for " + headerExpression + ".");
            } else if (previous != null && number != null && previous > number) {
                errors.add("The range '" + operand + "' of " + headerExpression + " ends before it starts.");
            }
            previous = number;
        }
        return errors;
    }

    /** A number or date value as a number (dates in milliseconds), or null if it is none. */
    public static Double toNumber(String value, String returnType) {
        String v = value.trim();
        if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
            v = v.substring(1, v.length() - 1);
        }
        try {
            if ("Date".equals(returnType)) {
                SimpleDateFormat format = StringUtil.getDateFormat();
                format.setLenient(false);
                return (double) format.parse(v).getTime();
            }
            BigDecimal number = new BigDecimal(v);
            if (WHOLE.contains(returnType) && number.stripTrailingZeros().scale() > 0) {
                return null;
            }
            return number.doubleValue();
        } catch (NumberFormatException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isWholeNumberType(String returnType) {
        return WHOLE.contains(returnType);
    }
}
