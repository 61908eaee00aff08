/*
 * Holds one attachment row with the file name, content type, bytes, access URL, activity id,
 * uploading user and insert time. Almost every field has only a setter; the bytes and the insert
 * time are the only values a loaded row hands back through getters.
 */
package com.selnoto.bpms.webmodeler.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * JPA entity of a file attached to an activity of a diagram, served at its access URL.
 */
@Entity
@Table(name = "wm_attachment")
public class AttachmentData {

    /**
     * AUTO leaves the choice of key generator to the JPA provider, and id stays null until the
     * entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "type")
    private String type;

    @Lob
    @Column(name = "data")
    private byte[] data;

    @Column(name = "access_url")
    private String accessUrl;

    @Column(name = "activity_id")
    private String activityId;

    /**
     * Nothing sets this field by default; it stays null unless setInsertTime is called before the
     * row is saved.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "insert_time")
    private Date insertTime;

    @Column(name = "user_id")
    private String userId;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
