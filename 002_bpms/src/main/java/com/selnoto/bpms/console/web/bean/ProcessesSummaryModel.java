/*
 * Accumulates console-wide totals over process rows: clear() zeroes every counter, then update()
 * is fed each ProcessesGroupsModel. Each package row is skipped. Each other row adds one to the
 * process count, one to active or retired, and its instance counts to the matching totals. The
 * object holds running state, so feeding the same rows twice without clear() in between counts
 * them twice. getTotalCount derives an instance total from the summed counters.
 */
package com.selnoto.bpms.console.web.bean;

import java.util.Collection;

import org.apache.ode.bpel.pmapi.TProcessStatus;

public class ProcessesSummaryModel {
	private long _processesCount;
	private long _activeCount;
	private long _retiredCount;
	private long _inProgressCount;
    private long _suspendedCount;
    private long _failedCount;
    private long _terminatedCount;
    private long _completedCount;
    private long _failureCount;
	
	public ProcessesSummaryModel() {		
	}
	
	/**
	 * The arguments run in a different order from the fields: failureCount comes fifth, right
	 * after inProgressCount. Callers must follow this parameter order, not the field list.
	 */
	public ProcessesSummaryModel(long processesCount, long activeCount, long retiredCount, 
						  long inProgressCount, long failureCount, long suspendedCount, 
						  long failedCount, long terminatedCount, long completedCount) {
		_processesCount = processesCount;
		_activeCount = activeCount;
		_retiredCount = retiredCount;
		_inProgressCount = inProgressCount;
		_suspendedCount =  suspendedCount;		
		_failedCount = failedCount;
		_terminatedCount = terminatedCount;		
		_completedCount = completedCount;		
		_failureCount = failureCount;		
	}

	public long getProcessesCount() {
		return _processesCount;
	}
	
	public void setProcessesCount(long processesCount) {
		_processesCount = processesCount;
	}
	
	public long getActiveCount() {
		return _activeCount;
	}

	public void setActiveCount(long activeCount) {
		_activeCount = activeCount;
	}
	
	public long getRetiredCount() {
		return _retiredCount;
	}

	public void setRetiredCount(long retiredCount) {
		_retiredCount = retiredCount;
	}

	public long getInProgressCount() {
		return _inProgressCount;
	}

	public void setInProgressCount(long inProgressCount) {
		_inProgressCount = inProgressCount;
	}

	public long getSuspendedCount() {
		return _suspendedCount;
	}

	public void setSuspendedCount(long suspendedCount) {
		_suspendedCount = suspendedCount;
	}

	public long getFailedCount() {
		return _failedCount;
	}

	public void setFailedCount(long failedCount) {
		_failedCount = failedCount;
	}

	public long getFailureCount() {
		return _failureCount;
	}

	public void setFailureCount(long failureCount) {
		_failureCount = failureCount;
	}
	
	public long getCompletedCount() {
		return _completedCount;
	}

	public void setCompletedCount(long completedCount) {
		_completedCount = completedCount;
	}

	public long getTerminatedCount() {
		return _terminatedCount;
	}

	public void setTerminatedCount(long terminatedCount) {
		_terminatedCount = terminatedCount;
	}
	
	public void clear() {
		_processesCount = 0;
		_activeCount = 0;
		_retiredCount = 0;
		_inProgressCount = 0;
		_suspendedCount = 0;
		_failedCount = 0;
		_terminatedCount = 0;
		_completedCount = 0;
		_failureCount = 0;
	}
	
	/**
	 * Package rows are grouping entries and add nothing, and any status other than ACTIVE counts
	 * as retired. For example, an ACTIVE row with 3 in progress and a RETIRED row with 2 completed
	 * give processes 2, active 1, retired 1, in progress 3 and completed 2.
	 */
	public void update(ProcessesGroupsModel process) {
		if(!process.isPackage()) {
			_processesCount ++;
			if(process.getStatusEnum() == TProcessStatus.ACTIVE) {
				_activeCount ++;
			}
			else {
				_retiredCount ++;
			}
			_inProgressCount += process.getInProgressCount();
			_suspendedCount += process.getSuspendedCount();
			_failedCount += process.getFailedCount();
			_completedCount += process.getCompletedCount();
			_terminatedCount += process.getTerminatedCount();
			_failureCount += process.getFailureCount();
		}
	}
	
	public void update(Collection<ProcessesGroupsModel> processes) {
		for(ProcessesGroupsModel process:processes) {
			update(process);
		}
	}
	
	/**
	 * Sums the five instance-state counters and leaves out failureCount; with the example in
	 * update, the total is 3 + 2 = 5.
	 */
	public long getTotalCount() {
		return _inProgressCount + _suspendedCount + _failedCount + _terminatedCount + _completedCount;
	}
}
