/*
 * Entity for filter_process rows, each linking one filter to one process name. Mapping is on the
 * getters. This side holds the filterId foreign key, so the filter set here is what gets stored.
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

/** A process (its pid in name) a monitoring filter selects. */
@Entity
@Table(name = "filter_process")
public class FilterProcess {

    private Integer id;
    private Filter filter;
    private String name;

    public FilterProcess() {
    }

    public FilterProcess(Filter filter, String name) {
        this.filter = filter;
        this.name = name;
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
     * Keeps the parent filter out of this row's JSON. The filterId column is written from this
     * reference.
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
}
