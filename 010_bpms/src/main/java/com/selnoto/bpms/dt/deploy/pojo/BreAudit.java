/*
 * Records one user action on a decision table as a row of bre_audit: the table's name and id, the
 * action, the user name and the time. The four-argument constructor stamps auditDate with the
 * current time. The no-argument one leaves every field null for the JPA provider to fill through
 * the annotated getters.
 */
package com.selnoto.bpms.dt.deploy.pojo;

import com.selnoto.bpms.dt.deploy.utils.BreAction;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity Database {@link BreAudit} captures the crud operations performed on {@link BreDecisionTable} by the user.
 * 
 */
@Entity
@Table(name = "bre_audit")
public class BreAudit implements Serializable {

    private static final long serialVersionUID             = -19863446L;
    public static final String FETCH_BRE_AUDIT_BY_DT_ID    = "fetchBreAuditByDtId";

    private Long              id;
    private String            decisionTableName;
    private BreAction         action;
    private String            userName;
    private Date              auditDate;
    /**
     * Mapped as a plain column rather than a relation, so JPA sets up no link to BreDecisionTable,
     * and deleting a table does not cascade to its audit rows.
     */
    private Long              decisionTableId;

    public BreAudit() {
    }

    public BreAudit(String decisionTableName, BreAction action, String userName, Long decisionTableId) {
        this.decisionTableName = decisionTableName;
        this.action = action;
        this.userName = userName;
        this.decisionTableId = decisionTableId;
        // auditDate is the moment of construction, not the moment the row is persisted.
        this.auditDate = new Date();
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "decision_table_name")
    public String getDecisionTableName() {
        return decisionTableName;
    }

    public void setDecisionTableName(String decisionTableName) {
        this.decisionTableName = decisionTableName;
    }

    /**
     * Saved as the enum constant's name, so renaming a BreAction constant stops older rows from
     * mapping back, while reordering the constants does no harm.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "action")
    public BreAction getAction() {
        return action;
    }

    public void setAction(BreAction action) {
        this.action = action;
    }

    @Column(name = "user_name")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column(name = "audit_date")
    public Date getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(Date auditDate) {
        this.auditDate = auditDate;
    }

    @Column(name = "decisiontable_id")
    public Long getDecisionTableId() {
        return decisionTableId;
    }

    public void setDecisionTableId(Long decisionTableId) {
        this.decisionTableId = decisionTableId;
    }

    @Override
    public String toString() {
        return "BreAudit [id=" + id + ", decisionTableName=" + decisionTableName + ", action=" + action + ", userName=" + userName + ", auditDate=" + auditDate + ", decisionTableId="
               + decisionTableId + "]";
    }

}
