// Stand-in for the maker's rules engine (com.selnoto.bre): groups the String cells of one column
// that can match the same value ("==a" with "==a", "!=a" with any other value); wildcards are left
// to the caller.
package com.selnoto.bre.dtverifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.selnoto.bre.dtmodel.utils.StringUtil;
import com.selnoto.bre.dtwizard.model.ExpressionUtil;

public class StringOverlapFinder {

    public static List<Set<Integer>> getOverlapLines(List<String> assertions) {
        List<String[]> cells = new ArrayList<String[]>();
        for (String a : assertions) {
            String exp = StringUtil.isExpWildCard(a) ? null : ExpressionUtil.getExpression(a, "String");
            String op = exp == null ? null : StringUtil.getCompOperOfExpr(exp).trim();
            cells.add(exp == null ? null : new String[] { op, exp.substring(op.length()) });
        }
        Groups groups = new Groups(cells.size());
        for (int i = 0; i < cells.size(); i++) {
            for (int j = i + 1; j < cells.size(); j++) {
                String[] a = cells.get(i), b = cells.get(j);
                if (a == null || b == null) {
                    continue;
                }
                boolean aEq = "==".equals(a[0]), bEq = "==".equals(b[0]);
                boolean same = a[1].equals(b[1]);
                if ((aEq && bEq && same) || (aEq != bEq && !same) || (!aEq && !bEq)) {
                    groups.join(i, j);
                }
            }
        }
        return groups.sets();
    }
}
