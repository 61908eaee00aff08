/*
 * Command bean for invoking operations. It carries a process id, the selected ids and a list of
 * operations, each a port type and operation name with a selection flag. toMap exposes the
 * operations, pid and selected ids under fixed keys for a view.
 */
package com.selnoto.bpms.console.web.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class InvocationCommand {

    private List<Operation> _operations;

    private List<String> _selectedID;
    
    private String _pid;
    
    public InvocationCommand() {
        _operations = new LinkedList<Operation>();
    }

    public List<Operation> getOperations() {
        return _operations;
    }

    public void setOperations(List<Operation> operations) {
        _operations = operations;
    }

    /**
     * Puts the raw _selectedID, which may be null, and not the empty list that getSelectedID
     * substitutes.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>(10);
        map.put("operations", _operations);
        map.put("pid", _pid);
        map.put("selectedId", _selectedID);
        return map;
    }

    public List<String> getSelectedID() {
        // A fresh empty list replaces null, so anything added to it is not kept.
        return (_selectedID != null) ? _selectedID : new ArrayList<String>(0);
    }

    public void setSelectedID(List<String> selectedID) {
        this._selectedID = selectedID;
    }

    public String getPid() {
        return _pid;
    }

    public void setPid(String pid) {
        this._pid = pid;
    }


    public static class Operation {

        private boolean _selected;

        private QName _portType;

        private String _operation;

        /**
         * Every operation starts unselected.
         */
        public Operation(QName portType, String operation) {
            _portType = portType;
            _operation = operation;
            _selected = false;
        }

        public String getName() {
            return _operation;
        }

        public void setName(String name) {
            _operation = name;
        }

        public boolean isSelected() {
            return _selected;
        }

        public void setSelected(boolean selected) {
            _selected = selected;
        }

        public QName getPortType() {
            return _portType;
        }
    }

}
