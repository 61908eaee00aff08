// Stand-in for the maker's rules engine (com.selnoto.bre): groups the Boolean cells of one column
// that test the same value; wildcards are left to the caller.
package com.selnoto.bre.dtverifier;

import java.util.List;
import java.util.Set;

import com.selnoto.bre.dtmodel.utils.StringUtil;

public class BooleanOverlapFinder {

    public static List<Set<Integer>> getOverlapLines(List<String> assertions) {
        Boolean[] values = new Boolean[assertions.size()];
        for (int i = 0; i < values.length; i++) {
            String a = assertions.get(i);
            if (!StringUtil.isExpWildCard(a)) {
                String op = StringUtil.getCompOperOfExpr(a);
                boolean v = Boolean.parseBoolean(a.substring(op.length()).trim().replace("\"", ""));
                values[i] = "!=".equals(op.trim()) ? !v : v;
            }
        }
        Groups groups = new Groups(values.length);
        for (int i = 0; i < values.length; i++) {
            for (int j = i + 1; j < values.length; j++) {
                if (values[i] != null && values[i].equals(values[j])) {
                    groups.join(i, j);
                }
            }
        }
        return groups.sets();
    }
}
