// Stand-in for the maker's rules engine (com.selnoto.bre): turns the number or date cells of one
// column into ranges {"[" or "(", low, high, "]" or ")"} (low "-inf", high "+inf"; dates in ms),
// each mapped to its cell's position. A "!=" cell gives two ranges; a value that is no number is
// left out.
package com.selnoto.bre.dtverifier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.selnoto.bre.dtmodel.utils.StringUtil;
import com.selnoto.bre.dtmodel.utils.ValidationUtil;
import com.selnoto.bre.dtwizard.model.ExpressionUtil;

public class MissingAndOverlapUtil {

    static final String LOW = "-inf";
    static final String HIGH = "+inf";

    public static Map<String[], Integer> getRanges(String[] assertions, String returnType) {
        Map<String[], Integer> ranges = new LinkedHashMap<String[], Integer>();
        for (int i = 0; i < assertions.length; i++) {
            String exp = ExpressionUtil.getExpression(assertions[i], returnType);
            if (StringUtil.isExpWildCard(exp)) {
                ranges.put(new String[] { "(", LOW, HIGH, ")" }, i);
                continue;
            }
            if (StringUtil.isExpressionContainsBetween(exp)) {
                String[] ends = exp.substring("between".length()).trim().split("(?i)\\s+and\\s+");
                Double a = ends.length == 2 ? ValidationUtil.toNumber(ends[0], returnType) : null;
                Double b = ends.length == 2 ? ValidationUtil.toNumber(ends[1], returnType) : null;
                if (a != null && b != null) {
                    ranges.put(new String[] { "[", String.valueOf(a), String.valueOf(b), "]" }, i);
                }
                continue;
            }
            String op = StringUtil.getCompOperOfExpr(exp).trim();
            Double v = ValidationUtil.toNumber(exp.substring(op.length()), returnType);
            if (v == null) {
                continue;
            }
            String n = String.valueOf(v);
            if ("==".equals(op)) {
                ranges.put(new String[] { "[", n, n, "]" }, i);
            } else if ("!=".equals(op)) {
                ranges.put(new String[] { "(", LOW, n, ")" }, i);
                ranges.put(new String[] { "(", n, HIGH, ")" }, i);
            } else if (op.startsWith("<")) {
                ranges.put(new String[] { "(", LOW, n, op.equals("<=") ? "]" : ")" }, i);
            } else {
                ranges.put(new String[] { op.equals(">=") ? "[" : "(", n, HIGH, ")" }, i);
            }
        }
        return ranges;
    }
}
