/*
 * A plain mutable holder: every field starts null and changes only through its setter, with no
 * checks, so a caller fills what it needs and readers must allow for nulls.
 */
package com.selnoto.bpms.webmodeler.service.model;

import java.util.Date;

/**
 * What the attachment list shows of an attachment (no bytes), with its uploader's display name.
 */
public class AttachmentInfo {

    /**
     * The id is a Long, so an unset id reads as null, not 0.
     */
    private Long id;

    private String fileName;

    private String type;

    private String accessUrl;

    private String userId;

    /**
     * The getter returns the stored Date object itself, so changing that object changes this
     * holder.
     */
    private Date insertTime;

    /**
     * The display name is set on its own; it is not derived from userId here.
     */
    private String userDisplayName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }
}
