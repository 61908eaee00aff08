/*
 * JPA entity of one name and value pair of a saved shape. It links to its DiagramObject through a
 * required foreign key and also keeps the diagram UUID on the row itself.
 */
package com.selnoto.bpms.webmodeler.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * JPA entity of one non-empty property of a shape (uuid: the diagram's UUID).
 */
@Entity
@Table(name = "wm_diagram_object_property")
public class DiagramObjectProperty {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @Column(name = "property_name")
    private String propertyName;

    /**
     * No length is given, so a generated schema uses the JPA default column length of 255
     * characters for the value.
     */
    @Column(name = "property_value")
    private String propertyValue;

    /**
     * The column is non-null, so setDiagramObject must be called before the row is saved, or the
     * insert fails.
     */
    @ManyToOne
    @JoinColumn(name = "diagram_object_id", nullable = false)
    private DiagramObject diagramObject;

    @Column(name = "uuid")
    private String uuid;

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public void setDiagramObject(DiagramObject diagramObject) {
        this.diagramObject = diagramObject;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
