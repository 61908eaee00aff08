// Stand-in for the maker's rules engine (com.selnoto.bre): brings a condition cell into its full form: a bare value gets "==", a
// String value gets quotes; wildcards and ranges stay as they are.
package com.selnoto.bre.dtwizard.model;

import com.selnoto.bre.dtmodel.utils.StringUtil;

public class ExpressionUtil {

    public static String getExpression(String cell, String returnType) {
        if (StringUtil.isExpWildCard(cell) || StringUtil.isExpressionContainsBetween(cell)) {
            return cell == null ? "" : cell.trim();
        }
        String op = StringUtil.getCompOperOfExpr(cell);
        String value = cell.substring(op.length()).trim();
        if ("String".equals(returnType) && !(value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))) {
            value = "\"" + value + "\"";
        }
        return (op.isEmpty() ? "==" : op.trim()) + value;
    }
}
