/*
 * Maps one audit record of an action on a workflow task to a row of the tempo_audit table, linking
 * it to the task and to the process instance it concerns. The mapping annotations sit on the
 * getters, so the persistence provider reads and writes each value through these getters and
 * setters rather than the fields.
 */
package com.selnoto.bpms.console.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "tempo_audit")
public class WorkflowAudit {
	
	private long id;
	private String actionPerformed;
	private Date auditDate;
	private WorkflowTask task;
	private String user;
	private String updatedDescription;
	private String updatedPriority;
	private String assignedUsers;
    private String assignedRoles;
	private String updatedState;
	private BpelProcessInstance instance;
	
	/**
	 * No generator is declared, so the caller must assign the id before the record is persisted;
	 * because the field is a primitive long, an id that was never set reads as 0.
	 */
	@Id
    @Column(name = "id")
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	@Column(name = "action_performed")
	public String getActionPerformed() {
		return actionPerformed;
	}
	
	public void setActionPerformed(String actionPerformed) {
		this.actionPerformed = actionPerformed;
	}
	
    @Column(name = "audit_date")
	public Date getAuditDate() {
		return auditDate;
	}
	
	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}
	
	/**
	 * Joined through task_id; with NotFound IGNORE, a task_id that matches no task row loads as a
	 * null task instead of raising an error.
	 */
	@ManyToOne
	@JoinColumn(name = "task_id")
	@NotFound(action = NotFoundAction.IGNORE)
	public WorkflowTask getTask() {
		return task;
	}

	public void setTask(WorkflowTask task) {
		this.task = task;
	}
	
	@Column(name = "user_name")
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	@Column(name = "updated_description")
	public String getUpdatedDescription() {
		return updatedDescription;
	}

	public void setUpdatedDescription(String updatedDescription) {
		this.updatedDescription = updatedDescription;
	}

	@Column(name = "updated_priority")
	public String getUpdatedPriority() {
		return updatedPriority;
	}
	
	public void setUpdatedPriority(String updatedPriority) {
		this.updatedPriority = updatedPriority;
	}
	
	@Column(name = "assigned_users")
	public String getAssignedUsers() {
		return assignedUsers;
	}
	
	public void setAssignedUsers(String assignedUsers) {
		this.assignedUsers = assignedUsers;
	}

    @Column(name = "assigned_roles")
	public String getAssignedRoles() {
		return assignedRoles;
	}
	
	public void setAssignedRoles(String assignedRoles) {
		this.assignedRoles = assignedRoles;
	}

    @Column(name = "updated_state")
	public String getUpdatedState() {
		return updatedState;
	}

	public void setUpdatedState(String updatedState) {
		this.updatedState = updatedState;
	}
	
	/**
	 * Follows the same rule as the task link: an instance_id with no matching instance row leaves
	 * this value null on load.
	 */
	@ManyToOne
	@JoinColumn(name = "instance_id")
	@NotFound(action = NotFoundAction.IGNORE)
	public BpelProcessInstance getInstance() {
		return instance;
	}

	public void setInstance(BpelProcessInstance instance) {
		this.instance = instance;
	}
}
