/*
 * JPA entity of one share. It is the owning side of Diagram's share set and holds the diagram
 * foreign key, the entity name, and integer codes from EntityType and AccessType. Equality ignores
 * id and diagram, so adding a share to a diagram's HashSet that is equal to one already there
 * changes nothing.
 */
package com.selnoto.bpms.webmodeler.model;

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

/**
 * JPA entity of one share of a diagram: a user (entityType 20) or role (10) holding an access type
 * (AccessType code). Two holders are equal when they name the same entity with the same access.
 */
@Entity
@Table(name = "wm_diagram_access")
@NamedQueries({
        // The first query binds :entityNames to a collection, for example a user name together
        // with that user's role names, and matches all of them against entity_name in one query.
        // The second query matches shares by their access type code.
        @NamedQuery(name = "accessHolderEntity", query = "from DiagramAccess a where a.diagram.id = :id and a.entityName in (:entityNames)"),
        @NamedQuery(name = "accessHolderByAction", query = "from DiagramAccess a where a.diagram.id = :id and a.accessType = :accessType") })
public class DiagramAccess {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @ManyToOne
    @JoinColumn(name = "diagram_id", nullable = false)
    private Diagram diagram;

    @Column(name = "entity_name")
    private String entityName;

    @Column(name = "entity_type")
    private Integer entityType;

    @Column(name = "access_type")
    private Integer accessType;

    public DiagramAccess() {
    }

    // Takes the raw codes, for example EntityType.USER.getCode() 20 and AccessType.EDIT.getCode()
    // 30; the diagram must still be set afterwards.
    public DiagramAccess(String entityName, int entityType, int accessType) {
        this.entityName = entityName;
        this.entityType = entityType;
        this.accessType = accessType;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    public String getEntityName() {
        return entityName;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public Integer getAccessType() {
        return accessType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DiagramAccess)) {
            return false;
        }
        DiagramAccess other = (DiagramAccess) o;
        return eq(entityName, other.entityName) && eq(entityType, other.entityType) && eq(accessType, other.accessType);
    }

    // Null-safe comparison in which two nulls count as equal.
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal shares get equal hashes. For
        // example, entityType 20 and accessType 30 add 20*7+30 = 170 to 31 times the name's hash.
        return (entityName == null ? 0 : entityName.hashCode()) * 31 + (entityType == null ? 0 : entityType) * 7
                + (accessType == null ? 0 : accessType);
    }
}
