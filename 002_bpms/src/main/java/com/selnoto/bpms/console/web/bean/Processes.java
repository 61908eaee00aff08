/*
 * Form bean for the process list: selected process ids, selected packages, and filters for name
 * and status. The selection getters return an empty list when nothing was set. The selection
 * setters log the incoming value at debug level.
 */
package com.selnoto.bpms.console.web.bean;

import com.selnoto.bpms.console.web.ProcessesController;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Processes {
    
    /**
     * The logger is named after ProcessesController, so these messages appear under that
     * controller's logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProcessesController.class);
    
    private Collection<String> _selectedID;
    
    private Collection<String> _selectedPackages;
    
    private String _filterProcessName;
    
    private String _filterStatus;

    public Processes() {
        
    }
    
    public Collection<String> getSelectedID() {
        // A new empty list is built on each call while unset, so additions to it are lost.
        return (_selectedID != null) ? _selectedID : new ArrayList<String>(0);
    }

    public void setSelectedID(Collection<String> selectedID) {
        LOG.debug("Set selectedID: " + selectedID);
        this._selectedID = selectedID;
    }

    public Collection<String> getSelectedPackages() {
        return (_selectedPackages != null) ? _selectedPackages : new ArrayList<String>(0);
    }

    public void setSelectedPackages(Collection<String> selected) {
        LOG.debug("Set selectedPackages: " + selected);
        this._selectedPackages = selected;
    }
    
    public String getFilterProcessName() {
        return _filterProcessName;
    }
    
    public void setFilterProcessName(String filterProcessName) {
        _filterProcessName = filterProcessName;
    }
    
    public String getFilterStatus() {
        return _filterStatus;
    }
    
    public void setFilterStatus(String filterStatus) {
        _filterStatus = filterStatus;
    }
    
    /**
     * Prints the raw fields, so unset selections show as "null" rather than "[]".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Processes{");
        buf.append("selected="); buf.append(_selectedID);
        buf.append(",packages="); buf.append(_selectedPackages);
        buf.append(",processName="); buf.append(_filterProcessName);
        buf.append(",status="); buf.append(_filterStatus);
        buf.append("}");
        return buf.toString();
    }
    
}
