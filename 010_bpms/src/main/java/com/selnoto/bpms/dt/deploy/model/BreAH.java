package com.selnoto.bpms.dt.deploy.model;

import java.io.Serializable;

/**
 * Transfer model of one access holder of a decision table: a user or role name with its access
 * ("none", "view" or "edit").
 */
public class BreAH implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String entityType;
    private String accessType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }
}
