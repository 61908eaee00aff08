// Stand-in for the maker's rules engine (com.selnoto.bre): one column of a decision table in the editor (-1 is the root column).
package com.selnoto.bre.dteditor;

import java.util.ArrayList;
import java.util.List;

import com.selnoto.bre.dtmodel.DTNode;
import com.selnoto.bre.dtmodel.DecisionTable;

public class DTColumn {

    private final DecisionTable table;
    private final int headerIndex;

    public DTColumn(DecisionTable table, int headerIndex) {
        this.table = table;
        this.headerIndex = headerIndex;
    }

    public int getHeaderIndex() {
        return headerIndex;
    }

    /** The cells of this column in rule order. */
    public List<DTNode> getNodesOfColumn() {
        List<DTNode> nodes = new ArrayList<DTNode>();
        collect(table.getRoot(), nodes);
        return nodes;
    }

    private void collect(DTNode node, List<DTNode> nodes) {
        if (node.getHeaderId() == headerIndex) {
            nodes.add(node);
            return;
        }
        for (DTNode child : node.getChildren()) {
            collect(child, nodes);
        }
    }
}
