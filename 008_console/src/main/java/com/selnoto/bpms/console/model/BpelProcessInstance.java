/*
 * Maps the ID and PROCESS_ID columns of BPEL_INSTANCE through annotated getters.
 */
package com.selnoto.bpms.console.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** A process instance row of the engine's BPEL_INSTANCE table. */
@Entity
@Table(name = "BPEL_INSTANCE")
public class BpelProcessInstance {

    private Long id;
    private Long processId;

    @Id
    @Column(name = "ID")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Marked not insertable and not updatable, so a changed processId is never written back by
     * this entity.
     */
    @Column(name = "PROCESS_ID", insertable = false, updatable = false)
    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }
}
