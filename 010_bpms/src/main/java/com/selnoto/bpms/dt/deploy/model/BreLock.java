package com.selnoto.bpms.dt.deploy.model;

import java.io.Serializable;

/**
 * Transfer model of an edit lock: the decision table id and the user holding the lock.
 */
public class BreLock implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String userName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
