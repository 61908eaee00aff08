/*
 * Holds one diagram's metadata (id, uuid, description, import flag, creator and updater with
 * timestamps, permission types) plus a nested sharing map, exposed through plain getters and
 * setters. The constructor fills the sharing map with three access levels, "view", "comment" and
 * "edit", each holding empty "users" and "roles" lists. Callers then add names to those lists
 * through getShared().
 */
package com.selnoto.bpms.webmodeler.service.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper what holds info for a diagram model.
 *
 */
public class DiagramModel {

    private Long diagramID;

    private String uuid;

    private String description;

    /**
     * A Boolean wrapper that stays null until setReadyToImport is called, so reading it as a
     * primitive boolean before then throws a NullPointerException.
     */
    private Boolean readyToImport;

    private String createdBy;

    private Date createdOn;

    private String updatedBy;

    private Date updatedOn;

    /**
     * Left null by the constructor, unlike shared, so callers must set it before iterating it.
     */
    private Set<String> permissionTypes;

    /**
     * Maps access level to principal kind ("users" or "roles") to a list of names. It is created
     * here, before the constructor body runs, so the constructor's getShared() calls find a
     * non-null map.
     */
    private Map<String, Map<String, List<String>>> shared = new HashMap<String, Map<String, List<String>>>();

    /**
     * After construction, getShared().get("edit").get("roles") returns an empty, mutable list, and
     * the same holds for each of the three levels and both kinds.
     */
    public DiagramModel() {
        Map<String, List<String>> sharedView = new HashMap();
        sharedView.put("users", new ArrayList<String>());
        sharedView.put("roles", new ArrayList<String>());
        getShared().put("view", sharedView);

        Map<String, List<String>> sharedComment = new HashMap();
        sharedComment.put("users", new ArrayList<String>());
        sharedComment.put("roles", new ArrayList<String>());
        getShared().put("comment", sharedComment);

        Map<String, List<String>> sharedEdit = new HashMap();
        sharedEdit.put("users", new ArrayList<String>());
        sharedEdit.put("roles", new ArrayList<String>());
        getShared().put("edit", sharedEdit);
    }

    /**
     * Returns the live map rather than a copy, so adding a name to one of its lists changes this
     * model directly.
     */
    public Map<String, Map<String, List<String>>> getShared() {
        return shared;
    }

    /**
     * Replaces the whole structure, so only the keys in the given map remain. Passing null makes
     * getShared return null, and lookups such as get("view") on it then fail.
     */
    public void setShared(Map<String, Map<String, List<String>>> shared) {
        this.shared = shared;
    }

    public Long getDiagramID() {
        return diagramID;
    }

    public void setDiagramID(Long diagramID) {
        this.diagramID = diagramID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getReadyToImport() {
        return readyToImport;
    }

    public void setReadyToImport(Boolean readyToImport) {
        this.readyToImport = readyToImport;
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

    public void setUpdatedOn(Date updtaedOn) {
        this.updatedOn = updtaedOn;
    }

    public Set<String> getPermissionTypes() {
        return permissionTypes;
    }

    public void setPermissionTypes(Set<String> permissionTypes) {
        this.permissionTypes = permissionTypes;
    }

    @Override
    public String toString() {
        // Prints every field, rendering shared through the maps' and lists' own toString, for
        // example view={users=[], roles=[]} for an untouched level.
        return "DiagramModel [diagramID=" + diagramID + ", uuid=" + uuid + ", description=" + description
                + ", readyToImport=" + readyToImport + ", createdBy=" + createdBy + ", createdOn=" + createdOn
                + ", updatedBy=" + updatedBy + ", updatedOn=" + updatedOn + ", permissionTypes=" + permissionTypes
                + ", shared=" + shared + "]";
    }
}
