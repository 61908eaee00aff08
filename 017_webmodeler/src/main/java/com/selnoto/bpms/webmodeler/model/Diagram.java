/*
 * JPA entity of a saved diagram. It holds the editor's JSON and SVG as byte arrays, a UUID that is
 * required and unique, who created and last changed it and when, a ready flag, and its set of
 * DiagramAccess shares. The DiagramAccess side owns the share link through mappedBy, so each
 * holder needs setDiagram with this diagram before saving, or its foreign key is not written.
 * Persisting, merging or deleting the diagram cascades to every holder in the set.
 */
package com.selnoto.bpms.webmodeler.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * JPA entity of a diagram of the web modeler: the editor's JSON and SVG, who made and changed it,
 * whether it is ready to import, and the users and roles it is shared with.
 */
@Entity
@Table(name = "wm_diagram")
public class Diagram {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    /**
     * The column is non-null and unique, so setUUID must be called before the diagram is
     * persisted, and no two diagrams can share one value.
     */
    @Column(name = "uuid", nullable = false, unique = true)
    private String UUID;

    @Column(name = "description")
    private String description;

    /**
     * Both the JSON and the SVG are stored as large objects exactly as the byte arrays are given;
     * no text encoding is fixed here.
     */
    @Lob
    @Column(name = "json")
    private byte[] json;

    @Lob
    @Column(name = "svg")
    private byte[] svg;

    @Column(name = "created_by")
    private String createdBy;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_on")
    private Date createdOn;

    @Column(name = "updated_by")
    private String updatedBy;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_on")
    private Date updatedOn;

    /**
     * Because this is a primitive boolean, a new diagram starts as not ready until setReady(true)
     * is called.
     */
    @Column(name = "ready")
    private boolean ready;

    // holders dropped from the set are deleted (sharing replaces them)
    @OneToMany(mappedBy = "diagram", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<DiagramAccess> accessHolders = new HashSet<DiagramAccess>();

    public Long getId() {
        return id;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuid) {
        this.UUID = uuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getJson() {
        return json;
    }

    public void setJson(byte[] json) {
        this.json = json;
    }

    public void setSvg(byte[] svg) {
        this.svg = svg;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Set<DiagramAccess> getAccessHolders() {
        return accessHolders;
    }

    /**
     * Leaves out the JSON, the SVG and the share set, so that printing a diagram never touches the
     * share collection.
     */
    @Override
    public String toString() {
        return "Diagram{id=" + id + ",UUID=" + UUID + ",createdBy=" + createdBy + ",ready=" + ready + "}";
    }
}
