/*
 * Collects named top-level elements and types, along with a target namespace, into one schema
 * description. The maps are returned live, so callers add entries directly, and entries keep their
 * insertion order. The namespace defaults to "urn:unknown" until it is set.
 */
package com.selnoto.bpms.connector.jdbc.core.xml;

import java.util.LinkedHashMap;
import java.util.Map;

public class Schema {

    private LinkedHashMap<String, String> topLevelElements = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> topLevelTypes = new LinkedHashMap<String, String>();
    private String targetNameSpace = "urn:unknown";

    public Map<String, String> getTopLevelElements() {
        return topLevelElements;
    }

    public Map<String, String> getTopLevelTypes() {
        return topLevelTypes;
    }

    public String getTargetNameSpace() {
        return targetNameSpace;
    }

    public void setTargetNameSpace(String targetNameSpace) {
        this.targetNameSpace = targetNameSpace;
    }
}
