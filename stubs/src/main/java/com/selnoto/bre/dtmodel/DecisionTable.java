// Stand-in for the maker's rules engine (com.selnoto.bre): a decision table: imports, headers and the tree of cells. Rows (rules) and
// columns are counted from 1; column c holds the cells of header c-1.
package com.selnoto.bre.dtmodel;

import java.util.ArrayList;
import java.util.List;

public class DecisionTable {

    private String name;
    private String packageName;
    private final List<String> imports = new ArrayList<String>();
    private final List<DTHeader> headers = new ArrayList<DTHeader>();
    private final DTNode root = new DTNode(-1, "");

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getImports() {
        return imports;
    }

    public List<DTHeader> getHeaders() {
        return headers;
    }

    public DTNode getRoot() {
        return root;
    }

    public DTHeader getHeaderOfNode(DTNode node) {
        int id = node.getHeaderId();
        return id >= 0 && id < headers.size() ? headers.get(id) : null;
    }

    /** The first rule the node spans, or -1 for a node not in this table. */
    public int getNodeRow(DTNode node) {
        return rowOf(root, node, 1);
    }

    private int rowOf(DTNode from, DTNode node, int row) {
        if (from == node) {
            return row;
        }
        for (DTNode child : from.getChildren()) {
            int found = rowOf(child, node, row);
            if (found != -1) {
                return found;
            }
            row += child.getSpan();
        }
        return -1;
    }

    public int getNodeColumn(DTNode node) {
        return node.getHeaderId() + 1;
    }

    public int getHeaderColumn(DTHeader header) {
        return headers.indexOf(header) + 1;
    }

    /** The cell of that column that starts at that rule, else null. */
    public DTNode getNode(int row, int col) {
        return col <= 0 ? null : find(root, row, col - 1, 1);
    }

    private DTNode find(DTNode from, int row, int headerId, int fromRow) {
        for (DTNode child : from.getChildren()) {
            int span = child.getSpan();
            if (row >= fromRow && row < fromRow + span) {
                if (child.getHeaderId() == headerId) {
                    return fromRow == row ? child : null;
                }
                return find(child, row, headerId, fromRow);
            }
            fromRow += span;
        }
        return null;
    }

    /** The table, then each header in order, then the root and every cell depth first. */
    public void handleVisitor(IDTVisitor visitor) throws DTException {
        visitor.visitDecisionTable(this);
        for (DTHeader header : new ArrayList<DTHeader>(headers)) {
            visitor.visitDecisionHeader(header);
        }
        visit(root, visitor);
    }

    private void visit(DTNode node, IDTVisitor visitor) throws DTException {
        visitor.visitDecisionNode(node);
        for (DTNode child : new ArrayList<DTNode>(node.getChildren())) {
            visit(child, visitor);
        }
    }
}
