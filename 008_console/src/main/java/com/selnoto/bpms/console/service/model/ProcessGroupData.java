package com.selnoto.bpms.console.service.model;

import java.util.List;

public class ProcessGroupData {
	private List<ProcessGroup> processes;
	private int totalProcessCount;
	
	/**
	 * The list is stored as given, not copied. totalProcessCount is kept separately, so it need
	 * not equal processes.size().
	 */
	public ProcessGroupData(List<ProcessGroup> processes, int totalProcessCount) {
		this.processes = processes;
		this.totalProcessCount = totalProcessCount;
	}
	/**
	 * @return the processes
	 */
	public List<ProcessGroup> getProcesses() {
		return processes;
	}
	/**
	 * @param processes the processes to set
	 */
	public void setProcesses(List<ProcessGroup> processes) {
		this.processes = processes;
	}
	/**
	 * @return the totalProcessCount
	 */
	public int getTotalProcessCount() {
		return totalProcessCount;
	}
	/**
	 * @param totalProcessCount the totalProcessCount to set
	 */
	public void setTotalProcessCount(int totalProcessCount) {
		this.totalProcessCount = totalProcessCount;
	}
}
