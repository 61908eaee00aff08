package com.selnoto.bpms.console.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** The task an audit row names (WorkflowAudit.task), by its task id in the Tempo task table. */
@Entity
@Table(name = "tempo_task")
public class WorkflowTask {

    private String taskId;
    private String description;

    @Id
    @Column(name = "task_id", insertable = false, updatable = false)
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Column(name = "description", insertable = false, updatable = false)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
