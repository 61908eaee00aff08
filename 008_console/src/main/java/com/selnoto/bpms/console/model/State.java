/*
 * JPA entity for table filter_states: one row per state name, keyed by an integer id that the
 * persistence provider generates when the row is first saved.
 */
package com.selnoto.bpms.console.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/** A process or instance state that monitoring filters select (Constants.PROCESS_STATES). */
@Entity
@Table(name = "filter_states")
public class State {

    private Integer id;
    private String name;

    public State() {
    }

    public State(String name) {
        this.name = name;
    }

    /**
     * The mapping annotations are on the getters, so JPA reads and writes the fields through these
     * accessors.
     */
    @Id
    @GeneratedValue
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
