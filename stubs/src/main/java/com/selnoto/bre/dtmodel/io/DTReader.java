// Stand-in for the maker's rules engine (com.selnoto.bre): reads a .dt file. The .dt text is XML that DTWriter writes:
// <decisiontable name=".." package="..">, <import>class</import> elements, <header type="Condition|Action|Options"
// returnType=".." expression=".."/> elements in column order, then nested <node expression=".."> elements,
// one nesting level a column.
package com.selnoto.bre.dtmodel.io;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.selnoto.bre.dtmodel.DTHeader;
import com.selnoto.bre.dtmodel.DTHeaderTypeEnum;
import com.selnoto.bre.dtmodel.DTNode;
import com.selnoto.bre.dtmodel.DecisionTable;

public class DTReader {

    public static final DTReader DTREADER = new DTReader();

    public DecisionTable readDecisionTable(InputStream in) throws DTIOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            if (!"decisiontable".equals(root.getTagName())) {
                throw new IllegalArgumentException("The root element is " + root.getTagName() + ", not decisiontable");
            }
            DecisionTable table = new DecisionTable();
            table.setName(root.getAttribute("name"));
            table.setPackageName(root.getAttribute("package"));
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) {
                    continue;
                }
                Element e = (Element) n;
                if ("import".equals(e.getTagName())) {
                    table.getImports().add(e.getTextContent().trim());
                } else if ("header".equals(e.getTagName())) {
                    table.getHeaders().add(new DTHeader(DTHeaderTypeEnum.valueOf(e.getAttribute("type")),
                            e.getAttribute("returnType"), e.getAttribute("expression")));
                } else if ("node".equals(e.getTagName())) {
                    table.getRoot().getChildren().add(readNode(e, 0, table));
                }
            }
            return table;
        } catch (Exception e) {
            throw new DTIOException("Cannot read the decision table: " + e.getMessage(), e);
        }
    }

    private DTNode readNode(Element e, int headerId, DecisionTable table) {
        if (headerId >= table.getHeaders().size()) {
            throw new IllegalArgumentException("Cell '" + e.getAttribute("expression") + "' lies right of the last column");
        }
        DTNode node = new DTNode(headerId, e.getAttribute("expression"));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "node".equals(((Element) n).getTagName())) {
                node.getChildren().add(readNode((Element) n, headerId + 1, table));
            }
        }
        return node;
    }
}
