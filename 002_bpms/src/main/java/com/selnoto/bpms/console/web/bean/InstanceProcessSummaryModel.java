/*
 * Wraps one ODE instance record for display, reading status, ids, dates, process name and failure
 * count from the wrapped TInstanceInfo on each call. The constructor derives a version from the
 * pid and indexes the correlation properties by lower-cased local name. A caller picks a property
 * with setCurrentProperty and then reads it through getCurrentPropertyValue. Instances sort by
 * process local name.
 */
package com.selnoto.bpms.console.web.bean;

import com.selnoto.bpms.console.helper.InstancesHelper;

import java.util.Date;
import java.util.HashMap;

import org.apache.ode.bpel.pmapi.TCorrelationProperty;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TInstanceStatus;

public class InstanceProcessSummaryModel implements Comparable<InstanceProcessSummaryModel> {
    
    /**
     * Selection flag for the view, kept only in this wrapper and not in the wrapped record.
     */
    private boolean _selected;
    
    private TInstanceInfo _instanceInfo;
    
    private String _version;
    
    /**
     * Must be set before getCurrentPropertyValue is called, because that method lower-cases it.
     */
    private String _currentProperty;
    
    /**
     * Correlation property values keyed by lower-cased local name, so lookups ignore case; a
     * repeated name keeps the last value put.
     */
    private HashMap<String, String> _properties;
    
    public InstanceProcessSummaryModel(TInstanceInfo instance) {
        _instanceInfo = instance;
        _version = parseVersion(instance.getPid());
        
        _properties = new HashMap<String, String>();
        // Either level may be absent, and then the map stays empty.
        if (_instanceInfo.getCorrelationProperties() != null &&
            _instanceInfo.getCorrelationProperties().getCorrelationPropertyList() != null) {
            for (TCorrelationProperty prop : _instanceInfo.getCorrelationProperties().getCorrelationPropertyList()) {
                _properties.put(prop.getPropertyName().getLocalPart().toLowerCase(), prop.getStringValue());
            }
        }
    }
    
    /**
     * Returns the text after the last hyphen when it is a whole integer, else an empty string:
     * "Proc-3" gives "3", while "Proc-v2" and "Proc-" give "". With no hyphen, pos is -1 and the
     * whole pid is tried as an integer.
     */
    private String parseVersion(String pid) {
        int pos = pid.lastIndexOf("-");
        if (pos < pid.length() - 1) {
            String version = pid.substring(pos + 1);
            try {
                // The parse only validates the text; the text itself is returned, so "Proc-007"
                // yields "007".
                Integer.parseInt(version);
                return version;
            } catch (Exception e) {
                return "";
            }
        } 
        return "";
    }
    
    public void setState(String state) {
    }
    
    public String getState() {
        // The status enum is mapped to a display label by InstancesHelper.
        return InstancesHelper.getStateByKey(_instanceInfo.getStatus());
    }
    
    public String getStateToLowerCase() {
        return getState().toLowerCase();
    }

    public String getIStatus() {
        return _instanceInfo.getStatus().toString();
    }

    public void setIStatus(String status) {
    }

    public TInstanceStatus.Enum getStatus() {
        return _instanceInfo.getStatus();
    }

    public void setStatus(TInstanceStatus.Enum status) {
    }

    public String getIid() {
        return _instanceInfo.getIid();
    }

    public void setPid(String pid) {
    }
    
    public String getPid() {
        return _instanceInfo.getPid();
    }

    public void setIid(String iid) {
        _instanceInfo.setIid(iid);
    }
    
    public void setStarted(Date startDate) {
    }

    /**
     * Null when the record has no start time; getLastActive below behaves the same way.
     */
    public Date getStarted() {
        if (_instanceInfo.getDtStarted() != null) {
            return _instanceInfo.getDtStarted().getTime();
        } else {
        	return null;
        }
    }

    public void setLastActive(Date date) {
    }

    public Date getLastActive() {
        if (_instanceInfo.getDtLastActive() != null) {
            return _instanceInfo.getDtLastActive().getTime();
        } else {
        	return null;
        }
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }

    public void setProcessName(String processName) {
    }

    public String getProcessName() {
        return _instanceInfo.getProcessName().getLocalPart();
    }

    public void setVersion(String version) {
    }
    
    public String getVersion() {
        return _version;
    }
    
    public void setProperty(String[] strings) {
    }

    public String[] getProperty() {
        String[] propValues = new String[10];
        for (int i = 0; i < 10; i++) {
            propValues[i] = i + "_value";
        }
        return propValues;
    }

    public void setCurrentProperty(String prop) {
        _currentProperty = prop;
    }

    /**
     * Returns "" instead of null when the chosen name is not among this instance's correlation
     * properties.
     */
    public String getCurrentPropertyValue() {
        String value = _properties.get(_currentProperty.toLowerCase());
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Compares process local names only, so two instances of the same process compare as equal.
     */
    public int compareTo(InstanceProcessSummaryModel o) {
        return getProcessName().compareTo(o.getProcessName());
    }

    public String toString() {
        return "processName=" + getProcessName() + " status=" + getStatus() + " started=" + getStarted() + " lastActive=" + getLastActive();
    }
    
    public void setFailures(Integer failures) {
    }
    
    /**
     * Null rather than zero when the record carries no failures element.
     */
    public Integer getFailures() {
        return _instanceInfo.getFailures() != null ? 
                Integer.valueOf(_instanceInfo.getFailures().getCount()) : null;
    }
}
