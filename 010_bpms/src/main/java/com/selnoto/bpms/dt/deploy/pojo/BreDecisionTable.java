/*
 * Maps one row of bre_ui_decisiontable: a decision table's name, the package name and version it
 * belongs to, its relative path, its last update and deploy dates, and its editable and
 * update-support flags. It owns its BreAccessHolder rows through breAccessHolders, with every
 * entity operation cascading to them and holders removed from the list being deleted. Three named
 * bulk queries work per package: one clears editable on every version, one deletes one version's
 * rows and one sets editable on one version. Running the first and then the third leaves only that
 * version editable.
 */
package com.selnoto.bpms.dt.deploy.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang.ObjectUtils;

/**
 * 
 * JPA entity for the management of {@link BreDecisionTable}.
 * 
 * 
 **/
@Entity
@Table(name = "bre_ui_decisiontable")
@NamedQueries(value = {
                       @NamedQuery(name = BreDecisionTable.UPDATE_OLD_VERSIONS_SET_EDITABLE_FALSE, query = "update BreDecisionTable n set n.editable =false where n.package_name =(:packageName)"),
                       @NamedQuery(name = BreDecisionTable.DELETE_FOR_PACKAGE_AND_VERSION, query = "delete from  BreDecisionTable n where n.package_name =(:packageName) and n.package_version = (:packageVersion)"),
                       @NamedQuery(name = BreDecisionTable.UPDATE_LAST_VERSION_SET_EDITABLE_TRUE, query = "update BreDecisionTable n set n.editable =true where n.package_name =(:packageName) and n.package_version = (:packageVersion)") })
public class BreDecisionTable implements Serializable {

    // These constants name the queries above; callers bind :packageName, and for the latter two
    // also :packageVersion.
    public static final String  UPDATE_OLD_VERSIONS_SET_EDITABLE_FALSE = "update_old_versions_set_editable_false";
    // JPQL bulk deletes bypass the cascade and orphanRemoval set on breAccessHolders, so holder
    // rows pointing at the removed tables are left for BreAccessHolder.DELETE_ACCESSHOLDERS to
    // remove by table id.
    public static final String  DELETE_FOR_PACKAGE_AND_VERSION         = "delete_for_package_and_version";
    public static final String  UPDATE_LAST_VERSION_SET_EDITABLE_TRUE  = "update_last_version_set_editable_true";

    private static final long   serialVersionUID                       = 1L;
    private Long                id;
    private String              decisiontable_name;
    private String              package_name;
    private Long                package_version;
    private String              relativepath;
    private Date                last_updated;
    private Date                last_deployed;
    // Boxed Boolean, so null is a third state besides true and false.
    private Boolean             editable;
    private Boolean             updationSupport;
    // Starts empty rather than null, so holders can be added to a new table before it is
    // persisted.
    private List<BreAccessHolder> breAccessHolders         = new ArrayList<BreAccessHolder>();

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "decisiontable_name")
    public String getDecisiontable_name() {
        return this.decisiontable_name;
    }

    public void setDecisiontable_name(String decisiontable_name) {
        this.decisiontable_name = decisiontable_name;
    }

    @Column(name = "package_name")
    public String getPackage_name() {
        return this.package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    @Column(name = "package_version")
    public Long getPackage_version() {
        return this.package_version;
    }

    public void setPackage_version(Long package_version) {
        this.package_version = package_version;
    }

    @Column(name = "relativepath")
    public String getRelativepath() {
        return this.relativepath;
    }

    public void setRelativepath(String relativepath) {
        this.relativepath = relativepath;
    }

    @Column(name = "last_updated")
    public Date getLast_updated() {
        return this.last_updated;
    }

    public void setLast_updated(Date last_updated) {
        this.last_updated = last_updated;
    }

    @Column(name = "last_deployed")
    public Date getLast_deployed() {
        return this.last_deployed;
    }

    public void setLast_deployed(Date last_deployed) {
        this.last_deployed = last_deployed;
    }

    @Column(name = "editable")
    public Boolean isEditable() {
        return this.editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    @Column(name = "updation_support")
    public Boolean getUpdationSupport() {
        return this.updationSupport;
    }

    public void setUpdationSupport(Boolean updationSupport) {
        this.updationSupport = updationSupport;
    }

    // mappedBy points to BreAccessHolder.decisiontable, so that side owns the join column: a
    // holder added here must also have setDecisiontable called, or its decisiontable_id stays
    // unset. LAZY fetch loads the list on first access, which needs an open persistence context.
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "decisiontable", cascade = { CascadeType.ALL }, orphanRemoval = true)
    public List<BreAccessHolder> getBreAccessHolders() {
        return this.breAccessHolders;
    }

    public void setBreAccessHolders(List<BreAccessHolder> breAccessHolders) {
        this.breAccessHolders = breAccessHolders;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BreDecisionTable)) {
            return false;
        }
        BreDecisionTable bredecisionTable = (BreDecisionTable) obj;
        // Two tables at the same relative path are equal whatever their ids, names or versions;
        // for example, two versions of a package sharing a path compare equal.
        return ObjectUtils.equals(this.relativepath, bredecisionTable.relativepath);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal tables share a hash code.
        return this.relativepath.hashCode();
    }

    @Override
    public String toString() {
        return "BreDecisionTable{id=" + id + ",decisiontable_name=" + decisiontable_name + ",relativepath=" + relativepath + ",editable=" + editable + "}";
    }

}
