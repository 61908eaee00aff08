/*
 * Entity for filter_state rows linking a filter to a State entity. Both links are many-to-one
 * foreign keys held on this row, and mapping is on the getters.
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

/** A state a monitoring filter selects. */
@Entity
@Table(name = "filter_state")
public class FilterState {

    private Integer id;
    private Filter filter;
    private State state;

    public FilterState() {
    }

    public FilterState(Filter filter, State state) {
        this.filter = filter;
        this.state = state;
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
     * The filter is kept out of JSON, while the state below is included.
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

    /**
     * Resolved through the stateId column. The state is serialised with the row, unlike the
     * filter.
     */
    @ManyToOne
    @JoinColumn(name = "stateId")
    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
