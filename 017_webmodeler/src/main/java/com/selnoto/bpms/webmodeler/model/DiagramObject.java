/*
 * JPA entity of one shape of a saved diagram, holding the diagram's UUID, the shape's resourceId
 * and stencil, and its property rows. It offers setters only.
 */
package com.selnoto.bpms.webmodeler.model;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * JPA entity of one shape of a saved diagram (uuid: the diagram's UUID), kept with its properties
 * for the search.
 */
@Entity
@Table(name = "wm_diagram_object")
public class DiagramObject {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    @Column(name = "uuid")
    private String uuid;

    @Column(name = "resource_id")
    private String resourceId;

    @Column(name = "stencil")
    private String stencil;

    /**
     * Every operation cascades to the property rows, but those rows hold the foreign key through
     * mappedBy. Each property therefore needs setDiagramObject with this object before saving.
     * There is no orphan removal, so rows dropped from the list stay in the table.
     */
    @OneToMany(mappedBy = "diagramObject", cascade = CascadeType.ALL)
    private List<DiagramObjectProperty> properties;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setStencil(String stencil) {
        this.stencil = stencil;
    }

    public void setProperties(List<DiagramObjectProperty> properties) {
        this.properties = properties;
    }
}
