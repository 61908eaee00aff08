/*
 * Maps a row of tempo_pa, which carries ad hoc flags and an index for a task, keyed by the same id
 * as its linked WorkflowTempoTask.
 */
package com.selnoto.bpms.console.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name="tempo_pa")
public class WorkflowPATask {

	private long id;
	private boolean isAdhoc;
	private boolean allowAdhoc;
	private int adhocIndex;
	private WorkflowTempoTask workflowTempoTask;
	
	
	/**
	 * No generator is declared, so the caller must assign the id before saving.
	 */
	@Id
	@Column(name="id")
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * The isAdhoc/setAdhoc pair forms a property named adhoc, stored in the isAdhoc column.
	 */
	@Column(name="isAdhoc")
	public boolean isAdhoc() {
		return isAdhoc;
	}
	public void setAdhoc(boolean isAdhoc) {
		this.isAdhoc = isAdhoc;
	}
	
	@Column(name="allowAdhoc")
	public boolean isAllowAdhoc() {
		return allowAdhoc;
	}
	public void setAllowAdhoc(boolean allowAdhoc) {
		this.allowAdhoc = allowAdhoc;
	}
	
	@Column(name="adhocIndex")
	public int getAdhocIndex() {
		return adhocIndex;
	}
	public void setAdhocIndex(int adhocIndex) {
		this.adhocIndex = adhocIndex;
	}
	
	/**
	 * The join reuses this row's own id column, so the linked task is the one whose key equals
	 * this row's id.
	 */
	@OneToOne
	@JoinColumn(name="id")
	public WorkflowTempoTask getWorkflowTempoTask() {
		return workflowTempoTask;
	}
	
	public void setWorkflowTempoTask(WorkflowTempoTask workflowTempoTask) {
		this.workflowTempoTask = workflowTempoTask;
	}
}
