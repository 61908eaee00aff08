/*
 * Collects selections from request parameters whose names start with a given prefix. It stores the
 * rest of each name mapped to the Boolean parsed from its value, and getSelected then lists the
 * ids whose value is true.
 */
package com.selnoto.bpms.console.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class Selector
{
    private final Map<String,Boolean> selection=new HashMap<String,Boolean>();

    private Collection<String> selected;

    /**
     * Only parameters named prefix+id are read, so with prefix "sel_" a parameter "sel_42=true"
     * records "42" as true. Boolean.valueOf makes any value other than "true" (ignoring case)
     * false.
     */
    public void parse(String name, HttpServletRequest request) {
        Map<String,?> requestMap = request.getParameterMap();
        for (Map.Entry<String,?> entry : requestMap.entrySet()) {
            String fullID = entry.getKey();
            if (fullID.startsWith(name)) {
                Object value = entry.getValue();
                if (value != null) {
                    String id = fullID.substring(name.length());
                    if (value instanceof String) {
                        selection.put(id, Boolean.valueOf((String)entry.getValue()));
                    }
                    else if (value instanceof String[]) {
                        String[] stringValue = (String[])value;
                        // For a multi-valued parameter each value overwrites the previous one, so
                        // only the last value decides the id's entry.
                        for (String nextValue : stringValue) {
                            selection.put(id, Boolean.valueOf(nextValue));
                        }
                    }
                    else {
                        throw new RuntimeException("Unsupported request parameter type "+value.getClass().getName());
                    }
                }
            }
        }
    }

    public Map<String,Boolean> getSelection()
    {
        return selection;
    }

    public Collection<String> getSelected()
    {
        // The list is built once, on the first call, and reused afterwards, so parse must run
        // before the first getSelected for its results to appear.
        if (selected == null) {
            selected = new ArrayList<String>(selection.size());
            for (Map.Entry<String,Boolean> entry : selection.entrySet()) {
                if (entry.getValue()) {
                    selected.add(entry.getKey());
                }
            }
        }
        return selected;
    }

}
