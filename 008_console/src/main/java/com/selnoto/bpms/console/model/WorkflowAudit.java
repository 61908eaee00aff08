/*
 * Maps one row of the tempo_audit table: a record of a single action on a workflow task or process
 * instance, with who did it and when, the changed fields, and optional before and after bytes of a
 * variable. The JPA annotations sit on the getters, so the provider reads and writes the mapped
 * properties through these accessors rather than through the fields. The task_id and instance_id
 * columns are each mapped twice. The plain taskId and instanceID properties are the ones written,
 * and the task and instance relations only resolve the linked rows when loading.
 */
package com.selnoto.bpms.console.model;

import com.selnoto.bpms.console.utils.AuditType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * New ids come from the row with ID 0 in OPENJPA_SEQUENCE_TABLE, and allocationSize 1 makes each
 * new audit row take exactly one value from it.
 */
@Entity
@TableGenerator(name = "GENERATEID", table = "OPENJPA_SEQUENCE_TABLE", pkColumnName = "ID", valueColumnName = "SEQUENCE_VALUE", pkColumnValue = "0", allocationSize = 1)
@Table(name = "tempo_audit")
public class WorkflowAudit {
	
    private Long id;  
	private String actionPerformed;
	private Date auditDate;
	/**
	 * Filled only when loading, by the read-only relation on task_id; setting it has no effect on
	 * what is stored.
	 */
	private WorkflowTask task;
    private String taskId;
	private String user;
	private String updatedDescription;
	private String updatedPriority;
	private String assignedUsers;
	private String assignedRoles;
	private String updatedState;
    /**
     * Holds the instance_id value that is actually persisted; the instance field below is its
     * read-only resolved counterpart.
     */
    private Long instanceID;
	private BpelProcessInstance instance;
	private String variableName;
	private byte[] prevVarData;
	private byte[] newVarData;
	/**
	 * Defaults to WORKFLOW, so a record saved without an explicit type is stored as a workflow
	 * audit.
	 */
	private AuditType auditType = AuditType.WORKFLOW;
	
	@Id
	@Column(name = "id")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "GENERATEID")
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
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
	 * With NotFoundAction.IGNORE, a task_id that matches no task row loads as a null task instead
	 * of failing the load.
	 */
	@ManyToOne
	@JoinColumn(name = "task_id", insertable = false, updatable = false)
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
     * As with the task relation, a dangling instance_id loads as a null instance rather than
     * raising an error.
     */
    @ManyToOne
	@JoinColumn(name = "instance_id", insertable = false, updatable = false)
	@NotFound(action = NotFoundAction.IGNORE)	
	public BpelProcessInstance getInstance() {
		return instance;
	}

	public void setInstance(BpelProcessInstance instance) {
		this.instance = instance;
	}
    
    /**
     * The column is written on insert but excluded from updates, so changing instanceID on a saved
     * record does not change the stored row.
     */
    @Column(name = "instance_id", updatable=false)
	public Long getInstanceID() {
		return instanceID;
	}
	
	public void setInstanceID(Long instanceID) {
		this.instanceID = instanceID;
	}
	
    /**
     * This is the writable mapping of task_id; the task relation on the same column is read-only.
     */
    @Column(name = "task_id")
	public String getTaskId() {
		return taskId;
	}
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	} 
    
    @Column(name = "variable_name")
	public String getVariableName() {
		return variableName;
	}
	
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
	
    @Column(name = "prev_var_data")
	public byte[] getPrevVarData() {
		return prevVarData;
	}
	
	public void setPrevVarData(byte[] prevVarData) {
		this.prevVarData = prevVarData;
	}
	
    @Column(name = "new_var_data")
	public byte[] getNewVarData() {
		return newVarData;
	}
	
	public void setNewVarData(byte[] newVarData) {
		this.newVarData = newVarData;
	}
	
	/**
	 * Decodes with the platform default charset, and throws NullPointerException when no previous
	 * data was set. The fetch prefix keeps it from being taken as a mapped property.
	 */
	public String fetchPrevVarDataAsString() {
		return new String(prevVarData);
	}
	
	/**
	 * Same decoding as the previous-data method; newVarData must be non-null.
	 */
	public String fetchNewVarDataAsString() {
		return new String(newVarData);
	}
	
    /**
     * Stored as the enum constant's name, so renaming a constant leaves existing rows unreadable
     * as that value.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "audit_type")
	public AuditType getAuditType() {
		return auditType;
	}
	
	public void setAuditType(AuditType auditType) {
		this.auditType = auditType;
	}
}
