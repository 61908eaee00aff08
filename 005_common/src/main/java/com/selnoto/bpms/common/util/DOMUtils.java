package com.selnoto.bpms.common.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for reading DOM trees of message parts.
 */
public final class DOMUtils {

    private DOMUtils() {
    }

    /**
     * The first child element of parent whose local name is localName, whatever its namespace, or
     * null when there is none. An element built without namespaces counts by its name less any prefix.
     */
    public static Node getChildWithLocalName(Element parent, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String name = child.getLocalName() != null ? child.getLocalName()
                        : child.getNodeName().substring(child.getNodeName().indexOf(':') + 1);
                if (name.equals(localName)) {
                    return child;
                }
            }
        }
        return null;
    }
}
