/*
 * Maps one row of bre_ui_access: a named entity, an integer entity type and an integer access type
 * granted on one BreDecisionTable, joined through the non-null decisiontable_id column. Because
 * the JPA annotations sit on the getters, the provider reads and writes state through these
 * accessors. The named bulk delete removes every holder whose table id is in a given list.
 * Equality depends on the three grant fields alone.
 */
package com.selnoto.bpms.dt.deploy.pojo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.commons.lang.ObjectUtils;

/**
 * 
 * JPA entity holding the access user/role details belonging to a
 * BreDecisionTable
 * 
 * 
 **/
@Entity
@Table(name = "bre_ui_access")
@NamedQueries(value = {
                       @NamedQuery(name = BreAccessHolder.DELETE_ACCESSHOLDERS, query = "delete from  BreAccessHolder n where n.decisiontable.id in (:dtids) ") })
public class BreAccessHolder implements Serializable {

    // Names the query declared on the class; callers bind :dtids to a collection of decision table
    // ids. Being a JPQL bulk delete, it goes straight to the database, so holders already loaded
    // in the persistence context are not updated by it.
    public static final String  DELETE_ACCESSHOLDERS = "delete_accessholders_for_package_and_version";

    private static final long   serialVersionUID     = 1L;
    private Long                id;
    private BreDecisionTable    decisiontable;
    private String              entity_name;
    private Integer             entity_type;
    private Integer             access_type;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BreAccessHolder)) {
            return false;
        }
        BreAccessHolder breAccessHolder = (BreAccessHolder) obj;
        // Two holders with the same entity name, entity type and access type are equal even when
        // their ids or decision tables differ; ObjectUtils.equals treats two nulls as equal.
        return (ObjectUtils.equals(this.entity_name, breAccessHolder.entity_name) && ObjectUtils.equals(this.entity_type, breAccessHolder.entity_type) && ObjectUtils
                                                                                                                                                                 .equals(this.access_type, breAccessHolder.access_type));
    }

    @Override
    public int hashCode() {
        // Hashes only entity_name, which keeps equal holders in the same bucket because equals
        // requires matching names.
        return this.entity_name.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(" id=");
        result.append(this.id);
        result.append(" entity_name=");
        result.append(this.entity_name);
        result.append(" entity_type=");
        result.append(this.entity_type);
        result.append(" access_type=");
        result.append(this.access_type);
        result.append(" decisiontable=");
        // Prints only the table's id, not the table itself, so the output stays short and the
        // table's own toString is not called.
        result.append((null != decisiontable) ? decisiontable.getId() : null);
        return result.toString();
    }

    @ManyToOne
    @JoinColumn(name = "decisiontable_id", nullable = false)
    public BreDecisionTable getDecisiontable() {
        return this.decisiontable;
    }

    public void setDecisiontable(BreDecisionTable decisiontable) {
        this.decisiontable = decisiontable;
    }

    @Column(name = "entity_name")
    public String getEntity_name() {
        return this.entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    @Column(name = "entity_type")
    public Integer getEntity_type() {
        return this.entity_type;
    }

    public void setEntity_type(Integer entity_type) {
        this.entity_type = entity_type;
    }

    @Column(name = "access_type")
    public Integer getAccess_type() {
        return this.access_type;
    }

    public void setAccess_type(Integer access_type) {
        this.access_type = access_type;
    }

}
