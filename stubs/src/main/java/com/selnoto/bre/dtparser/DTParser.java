// Stand-in for the maker's rules engine (com.selnoto.bre): writes a decision table as Drools DRL, one
// rule a row: condition cells constrain their fact ("Customer.age" -> "Customer(age ...)"), action
// cells set their field ("Customer.discount = ?" -> "$Customer.setDiscount(value);"), option cells
// become rule attributes.
package com.selnoto.bre.dtparser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.selnoto.bre.dtmodel.DTHeader;
import com.selnoto.bre.dtmodel.DTHeaderTypeEnum;
import com.selnoto.bre.dtmodel.DTNode;
import com.selnoto.bre.dtmodel.DecisionTable;
import com.selnoto.bre.dtmodel.utils.StringUtil;
import com.selnoto.bre.dtwizard.model.ExpressionUtil;

public class DTParser {

    public String getDRL(DecisionTable table) throws DTParserException {
        StringBuilder drl = new StringBuilder();
        String pkg = table.getPackageName();
        drl.append("package ").append(pkg == null || pkg.isEmpty() ? "rules" : pkg).append(";\n\n");
        for (String imp : table.getImports()) {
            drl.append("import ").append(imp).append(";\n");
        }
        List<List<DTNode>> rows = new ArrayList<List<DTNode>>();
        collectRows(table.getRoot(), new ArrayList<DTNode>(), rows);
        int size = table.getHeaders().size();
        for (int r = 0; r < rows.size(); r++) {
            List<DTNode> row = rows.get(r);
            if (row.size() != size) {
                throw new DTParserException("Rule " + (r + 1) + " has " + row.size() + " of " + size + " cells.");
            }
            drl.append("\nrule \"").append(table.getName()).append(" ").append(r + 1).append("\"\n");
            Map<String, List<String>> facts = new LinkedHashMap<String, List<String>>();
            StringBuilder then = new StringBuilder();
            for (int c = 0; c < size; c++) {
                DTHeader h = table.getHeaders().get(c);
                String cell = row.get(c).getExpression();
                String exp = h.getExpression();
                if (h.getHeaderType() == DTHeaderTypeEnum.Options) {
                    if (!StringUtil.isExpWildCard(cell)) {
                        boolean quoted = !exp.equals("salience") && !exp.equals("no-loop");
                        drl.append("    ").append(exp).append(" ").append(quoted ? quote(cell) : cell.trim()).append("\n");
                    }
                    continue;
                }
                int dot = exp.indexOf('.');
                if (dot < 1) {
                    throw new DTParserException("Column " + (c + 1) + " names no fact field: " + exp);
                }
                String fact = exp.substring(0, dot);
                if (!facts.containsKey(fact)) {
                    facts.put(fact, new ArrayList<String>());
                }
                if (h.getHeaderType() == DTHeaderTypeEnum.Condition) {
                    if (!StringUtil.isExpWildCard(cell)) {
                        facts.get(fact).add(constraint(exp.substring(dot + 1), ExpressionUtil.getExpression(cell, h.getReturnType()), h.getReturnType()));
                    }
                } else if (!StringUtil.isActionNotSet(cell)) {
                    String field = exp.substring(dot + 1).split(" ")[0];
                    then.append("        $").append(fact).append(".set").append(Character.toUpperCase(field.charAt(0)))
                            .append(field.substring(1)).append("(").append(value(cell.trim(), h.getReturnType())).append(");\n");
                }
            }
            drl.append("    when\n");
            for (Map.Entry<String, List<String>> f : facts.entrySet()) {
                drl.append("        $").append(f.getKey()).append(" : ").append(f.getKey()).append("(");
                drl.append(join(f.getValue())).append(")\n");
            }
            drl.append("    then\n").append(then).append("end\n");
        }
        return drl.toString();
    }

    private static void collectRows(DTNode node, List<DTNode> path, List<List<DTNode>> rows) {
        if (node.getChildren().isEmpty()) {
            if (!path.isEmpty()) {
                rows.add(new ArrayList<DTNode>(path));
            }
            return;
        }
        for (DTNode child : node.getChildren()) {
            path.add(child);
            collectRows(child, path, rows);
            path.remove(path.size() - 1);
        }
    }

    private static String constraint(String field, String exp, String type) {
        if (StringUtil.isExpressionContainsBetween(exp)) {
            String[] ends = exp.trim().substring("between".length()).trim().split("(?i)\\s+and\\s+");
            return field + " >= " + value(ends[0], type) + " && " + field + " <= " + value(ends[ends.length - 1], type);
        }
        String op = StringUtil.getCompOperOfExpr(exp).trim();
        return field + " " + op + " " + value(exp.substring(op.length()).trim(), type);
    }

    private static String value(String v, String type) {
        return "String".equals(type) || "Date".equals(type) ? quote(v) : v;
    }

    private static String quote(String v) {
        String t = v.trim();
        return t.startsWith("\"") && t.endsWith("\"") && t.length() > 1 ? t : "\"" + t + "\"";
    }

    private static String join(List<String> parts) {
        StringBuilder s = new StringBuilder();
        for (String p : parts) {
            s.append(s.length() == 0 ? "" : ", ").append(p);
        }
        return s.toString();
    }
}
