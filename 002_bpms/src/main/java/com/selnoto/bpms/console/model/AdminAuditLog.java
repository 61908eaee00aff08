/*
 * Hibernate entity for one row of the administrators' audit log; AdminAuditLogDAO saves it and
 * reads it back by process id or in full. The database assigns the id on insert, so getId returns
 * null until the record is saved, and no setter exists for it.
 */
package com.selnoto.bpms.console.model;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One administrator's action on a process or package (activate, retire, undeploy, start, deploy): who,
 * from where and when. The time is that of the record's making unless set.
 */
@Entity
@Table(name = "admin_audit_log")
public class AdminAuditLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Action, user name and client address are declared 50 characters wide; the other string
     * columns keep Hibernate's default length.
     */
    @Column(name = "action", length = 50)
    private String action;

    @Column(name = "packageName")
    private String packageName;

    @Column(name = "processId")
    private String processId;

    /**
     * A primitive long, so a record saved without setVersion stores 0, never null.
     */
    @Column(name = "version")
    private long version;

    @Column(name = "userName", length = 50)
    private String userName;

    @Column(name = "clientIpAddress", length = 50)
    private String clientIpAddress;

    /**
     * Taken from the clock when the object is constructed, not when it is saved, so a record built
     * early and saved later carries the earlier time; setCreated may replace it, even with null.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created")
    private Calendar created = Calendar.getInstance();

    public Long getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientIpAddress() {
        return clientIpAddress;
    }

    public void setClientIpAddress(String clientIpAddress) {
        this.clientIpAddress = clientIpAddress;
    }

    public Calendar getCreated() {
        return created;
    }

    public void setCreated(Calendar created) {
        this.created = created;
    }
}
