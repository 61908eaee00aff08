/*
 * Entity for filter_property rows, each holding one name and value condition of a filter. Mapping
 * is on the getters. This side holds the filterId foreign key, so setting filter here is what
 * links the row.
 */
package com.selnoto.bpms.console.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;

/** A custom property condition (name = value) of a monitoring filter. */
@Entity
@Table(name = "filter_property")
public class FilterProperty {

    private Integer id;
    private Filter filter;
    private String name;
    private String value;

    public FilterProperty() {
    }

    /**
     * Leaves id unset. It is generated on persist.
     */
    public FilterProperty(Filter filter, String name, String value) {
        this.filter = filter;
        this.name = name;
        this.value = value;
    }

    @Id
    @GeneratedValue
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Excluded from JSON, so a serialised property shows only id, name and value.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "filterId")
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored and compared as plain text. No type is attached to the value.
     */
    @Column(name = "value")
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
