// Stand-in for the maker's rules engine (com.selnoto.bre): writes a decision table in the .dt XML that DTReader reads.
package com.selnoto.bre.dtmodel.io;

import java.io.IOException;
import java.io.Writer;

import com.selnoto.bre.dtmodel.DTHeader;
import com.selnoto.bre.dtmodel.DTNode;
import com.selnoto.bre.dtmodel.DecisionTable;

public class DTWriter {

    public static final DTWriter DTWRITER = new DTWriter();

    public void writeDecisionTable(DecisionTable table, Writer out) throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<decisiontable name=\"" + esc(table.getName())
                + "\" package=\"" + esc(table.getPackageName()) + "\">\n");
        for (String imp : table.getImports()) {
            out.write("  <import>" + esc(imp) + "</import>\n");
        }
        for (DTHeader h : table.getHeaders()) {
            out.write("  <header type=\"" + h.getHeaderType() + "\" returnType=\"" + esc(h.getReturnType())
                    + "\" expression=\"" + esc(h.getExpression()) + "\"/>\n");
        }
        for (DTNode node : table.getRoot().getChildren()) {
            writeNode(node, out, "  ");
        }
        out.write("</decisiontable>\n");
        out.flush();
    }

    private void writeNode(DTNode node, Writer out, String indent) throws IOException {
        out.write(indent + "<node expression=\"" + esc(node.getExpression()) + "\"");
        if (node.getChildren().isEmpty()) {
            out.write("/>\n");
            return;
        }
        out.write(">\n");
        for (DTNode child : node.getChildren()) {
            writeNode(child, out, indent + "  ");
        }
        out.write(indent + "</node>\n");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
