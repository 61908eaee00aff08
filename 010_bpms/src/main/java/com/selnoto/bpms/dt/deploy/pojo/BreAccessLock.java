/*
 * JPA entity for table bre_ui_access_lock, with one row per lock linking a decision table id to a
 * user name and an id generated by the provider. Its named query removes all locks of one table in
 * a single bulk JPQL delete. Such a delete does not update lock entities already loaded in the
 * persistence context.
 */
package com.selnoto.bpms.dt.deploy.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * 
 * JPA entity of the edit lock a user holds on a BreDecisionTable.
 * 
 **/
@Entity
@Table(name = "bre_ui_access_lock")
@NamedQueries(value = {
                       @NamedQuery(name = BreAccessLock.DELETE_ACCESSLOCKS_BY_DT_ID, query = "delete from BreAccessLock n where n.breDTId = (:breDTId)") })
public class BreAccessLock implements Serializable {

    // Deletes every lock of the decision table bound to :breDTId.
    public static final String DELETE_ACCESSLOCKS_BY_DT_ID = "delete_accesslocks_by_dt_id";

    private static final long  serialVersionUID            = 1L;
    private Long               id;
    private Long               breDTId;
    private String             userName;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    // nullable = false, so every lock must name a decision table; a generated schema makes the
    // column NOT NULL.
    @Column(name = "bre_dt_id", nullable = false)
    public Long getBreDTId() {
        return this.breDTId;
    }

    public void setBreDTId(Long breDTId) {
        this.breDTId = breDTId;
    }

    // No nullable setting, so the mapping allows a lock without a user name.
    @Column(name = "user_name")
    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Lists all three fields, which are the entity's whole state apart from serialVersionUID.
        return "BreAccessLock{id=" + id + ",breDTId=" + breDTId + ",userName=" + userName + "}";
    }
}
