// Stand-in for the maker's rules engine (com.selnoto.bre): a visitor of a decision table, its headers and its nodes.
package com.selnoto.bre.dtmodel;

public interface IDTVisitor {

    void visitDecisionTable(DecisionTable table);

    void visitDecisionHeader(DTHeader header) throws DTException;

    void visitDecisionNode(DTNode node) throws DTException;
}
