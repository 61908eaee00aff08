/*
 * JPA entity over tempo_adhoc_task. Each row links an added task (taskId) to the task it is
 * attached to (pataskId), with a placement saying where it goes relative to that task.
 */
package com.selnoto.bpms.console.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/** An adhoc task added to a process-activity task (pataskId): the added task and where it goes. */
@Entity
@Table(name = "tempo_adhoc_task")
public class WorkflowAdhocTask {

    /**
     * Stored by constant name (EnumType.STRING on getPlacement), so renaming or removing a
     * constant stops existing rows from loading, while reordering the constants has no effect.
     */
    public enum Placement { PRECEDING, PARALLEL, SUCCEEDING }

    private Long id;
    private Long pataskId;
    private Long taskId;
    private Placement placement;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "pataskId")
    public Long getPataskId() {
        return pataskId;
    }

    public void setPataskId(Long pataskId) {
        this.pataskId = pataskId;
    }

    @Column(name = "taskId")
    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "placement")
    public Placement getPlacement() {
        return placement;
    }

    public void setPlacement(Placement placement) {
        this.placement = placement;
    }
}
