/*
 * Row model for one deployed process in a grouped list, built from an ODE TProcessInfo by valueOf.
 * valueOf takes the display name, version, pid, status and package, and sums the instance summary
 * counts per state into separate counters. getTotalCount adds those counters up again. Other
 * setters and copyFrom let callers change or overwrite a row later, and rows sort by display name.
 */
package com.selnoto.bpms.console.web.bean;

import org.apache.ode.utils.DOMUtils;

import java.util.List;

import org.apache.ode.bpel.pmapi.TInstanceStatus;
import org.apache.ode.bpel.pmapi.TInstanceSummary;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.apache.ode.bpel.pmapi.TProcessStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessesGroupsModel implements Comparable<ProcessesGroupsModel> {
    
    private static final Logger LOG = LoggerFactory.getLogger(ProcessesGroupsModel.class);

    private boolean _selected;

    private String _pid;

    private String _name;

    private TProcessStatus.Enum _status;

    /**
     * Per-state instance counters: in progress counts ACTIVE instances and failed counts FAILED
     * ones, while _failureCount holds the summary's separate aggregated failure count.
     */
    private int _inProgressCount;

    private int _suspendedCount;

    private int _failedCount;

    private int _completedCount;

    private int _terminatedCount;

    private int _failureCount;

    /**
     * valueOf always sets this to false; a package row must come from the constructor or
     * setIsPackage.
     */
    private boolean _isPackage;

    private long _version;
    
    private String _packageName;

    public ProcessesGroupsModel(String name, boolean isPackage, long version,
            String pid) {
        _name = name;
        _isPackage = isPackage;
        _version = version;
        _pid = pid;
    }

    public String getPid() {
        return _pid;
    }

    public String getName() {
        return _name;
    }

    public long getVersion() {
        return _version;
    }

    /**
     * Like getStatus, this fails if no status has been set.
     */
    public String getStatusToLowerCase() {
        return _status.toString().toLowerCase();
    }
    
    public TProcessStatus.Enum getStatusEnum() {
        return _status;
    }
    public String getStatus() {
        return _status.toString();
    }

    public int getInProgressCount() {
        return _inProgressCount;
    }

    public int getSuspendedCount() {
        return _suspendedCount;
    }

    public int getFailedCount() {
        return _failedCount;
    }

    public void setFailedCount(int failedCount) {
        _failedCount = failedCount;
    }

    public int getCompletedCount() {
        return _completedCount;
    }

    public boolean isPackage() {
        return _isPackage;
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }

    /**
     * Returns null, not a model, when the definition info or its process name is missing; a null
     * argument throws NullPointerException with a message.
     */
    public static ProcessesGroupsModel valueOf(TProcessInfo process) {
        if (process == null) {
            throw new NullPointerException(
                    "Can't instantiate ProcessesGroupsModel from NULL process");
        }

        if ((process.getDefinitionInfo() != null) &&     
                (process.getDefinitionInfo().getProcessName() != null)) {
            String processName = process.getDefinitionInfo().getProcessName().getLocalPart();
            for (TProcessProperties.Property prop : process.getProperties().getPropertyList()) {
                // Each property whose local name is PATH prefixes its text and a colon: PATH
                // "orders/v1" with name "Approve" gives "orders/v1:Approve". A second PATH
                // property would prefix again, ahead of the first.
                if (prop.getName().getLocalPart().equals("PATH")) {
                    processName = "" + DOMUtils.getTextContent(prop.getDomNode()) + ":"
                            + processName;
                }
            }

            long version = process.getVersion();

            ProcessesGroupsModel newModel = new ProcessesGroupsModel(
                    processName, false, version, process.getPid());

            newModel._status = process.getStatus();
            newModel._packageName = process.getDeploymentInfo().getPackage();

            TInstanceSummary processInstanceSummary = process
                    .getInstanceSummary();
            if (processInstanceSummary != null) {
                if (processInstanceSummary.getFailures() != null) {
                    int aggregatedFailureCount = processInstanceSummary
                            .getFailures().getCount();
                    // A zero or negative count leaves _failureCount at its default of 0.
                    if (aggregatedFailureCount > 0) {
                        newModel._failureCount = processInstanceSummary
                                .getFailures().getCount();
                    }
                }

                List<TInstanceSummary.Instances> instanceList = processInstanceSummary
                        .getInstancesList();
                // Counts add up, so entries with the same state merge; two ACTIVE entries of 2 and
                // 3 give 5.
                for (TInstanceSummary.Instances instanceInfo : instanceList) {
                    org.apache.ode.bpel.pmapi.TInstanceStatus.Enum state = instanceInfo
                            .getState();
                    if (TInstanceStatus.ACTIVE.equals(state)) {
                        newModel._inProgressCount += instanceInfo.getCount();
                    } else if (TInstanceStatus.SUSPENDED.equals(state)) {
                        newModel._suspendedCount += instanceInfo.getCount();
                    } else if (TInstanceStatus.FAILED.equals(state)) {
                        newModel._failedCount += instanceInfo.getCount();
                    } else if (TInstanceStatus.COMPLETED.equals(state)) {
                        newModel._completedCount += instanceInfo.getCount();
                    } else if (TInstanceStatus.TERMINATED.equals(state)) {
                        newModel._terminatedCount += instanceInfo.getCount();
                    } else if (TInstanceStatus.ERROR.equals(state)) {
                        // instances in error state are not counted
                    } else {
                        // Any other state is logged and skipped, so it is not in the total either.
                        LOG.warn("Unexpected process state: " + state);
                    }
                }
            }
            return newModel;
        } else {
            return null;
        }
    }
    
    /**
     * Copies selection, pid, name, status, the counters and the package flag; version and package
     * name keep the target's own values.
     */
    public void copyFrom(ProcessesGroupsModel from) {
        this._selected = from._selected;
        this._pid = from._pid;
        this._name = from._name;
        this._status = from._status;
        this._inProgressCount = from._inProgressCount;
        this._suspendedCount = from._suspendedCount;
        this._failedCount = from._failedCount;
        this._completedCount = from._completedCount;
        this._terminatedCount = from._terminatedCount;
        this._isPackage = from._isPackage;
        this._failureCount = from._failureCount;
    }

    /**
     * Compares display names, which may carry a PATH prefix, so processes with the same prefix
     * sort next to each other.
     */
    public int compareTo(ProcessesGroupsModel o) {
        return this._name.compareTo(o._name);
    }

    public int getTerminatedCount() {
        return _terminatedCount;
    }

    public void setTerminatedCount(int terminatedCount) {
        _terminatedCount = terminatedCount;
    }

    public int getFailureCount() {
        return _failureCount;
    }

    public void setFailureCount(int failureCount) {
        _failureCount = failureCount;
    }

    /**
     * ERROR instances and the separate failure count are left out; for example, 2 active, 1
     * suspended and 4 completed give 7.
     */
    public int getTotalCount() {
        return _inProgressCount + _suspendedCount + _failedCount
                + _terminatedCount + _completedCount;
    }
    
    public void setName(String name) {
        _name = name;
    }

    public void setPid(String pid) {
        _pid = pid;
    }

    public void setStatus(TProcessStatus.Enum status) {
        _status = status;
    }

    public void setInProgressCount(int count) {
        _inProgressCount = count;
    }

    public void setSuspendedCount(int count) {
        _suspendedCount = count;
    }

    public void setCompletedCount(int count) {
        _completedCount = count;
    }
    
    public void setIsPackage(boolean isPackage) {
        _isPackage = isPackage;
    }

    public void setVersion(long version) {
        _version = version;
    }
    
    public String toString() {
        return "ProcessesGroupsModel { _pid=" + _pid 
               + ", _name=" + _name + ", _status=" + _status 
               + ", _inProgressCount=" + _inProgressCount + ", _suspendedCount=" + _suspendedCount
               + ", _failedCount=" + _failedCount + ", _completedCount=" + _completedCount
               + ", _terminatedCount=" + _terminatedCount + ", _failureCount=" + _failureCount
               + ", _isPackage=" + _isPackage + ", _selected=" + _selected + ", _version=" + _version
               + "}\n";
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }
}
