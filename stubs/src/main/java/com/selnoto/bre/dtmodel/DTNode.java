// Stand-in for the maker's rules engine (com.selnoto.bre): a cell. The cells of column i+1 under a cell of column i are its children;
// the root (header id -1) holds the cells of the first column. A cell spans the rules (leaves)
// below it.
package com.selnoto.bre.dtmodel;

import java.util.ArrayList;
import java.util.List;

public class DTNode {

    private int headerId;
    private String expression;
    private final List<DTNode> children = new ArrayList<DTNode>();

    public DTNode(int headerId, String expression) {
        this.headerId = headerId;
        this.expression = expression;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public List<DTNode> getChildren() {
        return children;
    }

    public int getSpan() {
        if (children.isEmpty()) {
            return 1;
        }
        int span = 0;
        for (DTNode child : children) {
            span += child.getSpan();
        }
        return span;
    }

    /** A copy of the expression and header id, without children. */
    public DTNode shallowClone() {
        return new DTNode(headerId, expression);
    }
}
