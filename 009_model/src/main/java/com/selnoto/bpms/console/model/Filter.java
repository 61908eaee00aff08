package com.selnoto.bpms.console.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang.ObjectUtils;

/**
 * This class represents a process instance filter. A filter accumulates all
 * search criteria used to filter instances: processes, properties and states
 */

@Entity
@Table(name="filters")
public class Filter implements Serializable {

    /**
     * Mapping annotations sit on the getters, so the persistence provider reads and writes state
     * through the getter/setter pairs. A new persisted value needs an annotated getter and a
     * setter.
     */
    private Integer id;
    private String userName;
    private String name;
    private String createdBefore;
    private String createdAfter;
    private String lastActiveBefore;
    private String lastActiveAfter;
    private Boolean anyProcess;
    private Boolean anyState;

    private Collection<FilterProcess> processes;
    private Collection<FilterProperty> properties;
    private Collection<FilterState> states;

    /**
     * This field has no getter, so it is not mapped to a column. Being transient, it is also
     * skipped by Java serialization, so a deserialized Filter holds null here, not false.
     */
    public transient Boolean failuresOnly = false;

    /** Create a new brand Filter. All flags are assumed to be 'any'. */
    public Filter() {
        // A new filter matches any process and any state. Its three criteria lists start empty
        // rather than null.
        anyProcess = true;
        anyState = true;
        states = new LinkedList<FilterState>();
        processes = new LinkedList<FilterProcess>();
        properties = new LinkedList<FilterProperty>();
    }

    /** Create a Filter from the given attributes */
    public Filter(String userName, String name, String createdBefore, String createdAfter, String lastActiveBefore, String lastActiveAfter,
                  Boolean anyProcess, Boolean anyState, Collection<FilterProcess> processes, Collection<FilterProperty> properties,
                  Collection<FilterState> states) {
        // The id is left null so it can be generated on persist. The collections are stored as
        // given, without copying, and any argument may be null.
        this.userName = userName;
        this.name = name;
        this.createdBefore = createdBefore;
        this.createdAfter = createdAfter;
        this.lastActiveBefore = lastActiveBefore;
        this.lastActiveAfter = lastActiveAfter;
        this.anyProcess = anyProcess;
        this.anyState = anyState;
        this.processes = processes;
        this.properties = properties;
        this.states = states;
    }

    /**
     * Create a Filter from the given attributes
     *
     * @param id the Filter id
     */
    public Filter(Integer id, String userName, String name, String createdBefore, String createdAfter, String lastActiveBefore, String lastActiveAfter,
                  Boolean anyProcess, Boolean anyState, Collection<FilterProcess> processes, Collection<FilterProperty> properties,
                  Collection<FilterState> states) {
        // Same as the constructor above, but also sets the id. This suits rebuilding a filter that
        // already has a row.
        this.id = id;
        this.userName = userName;
        this.name = name;
        this.createdBefore = createdBefore;
        this.createdAfter = createdAfter;
        this.lastActiveBefore = lastActiveBefore;
        this.lastActiveAfter = lastActiveAfter;
        this.anyProcess = anyProcess;
        this.anyState = anyState;
        this.processes = processes;
        this.properties = properties;
        this.states = states;
    }

    /**
     * Get the filter id
     *
     * @return filter id
     */
    @Id
    @GeneratedValue
    @Column(name = "filterId")
    public Integer getId() {
        // The id is null until the filter is first persisted, when @GeneratedValue assigns it.
        return id;
    }

    /**
     * Set the filter id
     *
     * @param id filter id to use
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Get the userName associated with this filterId.
     *
     * @return the user name
     */
    @Column(name = "userName", length = 50)
    public String getUserName() {
        return userName;
    }

    /**
     * Set the user name for this filter
     *
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Get the name of filter
     *
     * @return filter name
     */
    @Column(name = "name", length = 50)
    public String getName() {
        return name;
    }

    /**
     * Set the filter name
     *
     * @param name filter name to use
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Get the created after date filter value
     *
     * @return filter created after date
     */
    @Column(name = "createdAfter")
    public String getCreatedAfter() {
        return createdAfter;
    }

    /**
     * Set the filter created after date
     *
     * @param createdAfter filter created after date to use
     */
    public void setCreatedAfter(String createdAfter) {
        this.createdAfter = createdAfter;
    }


    /**
     * Get the created before date filter value
     *
     * @return filter created before date
     */
    @Column(name = "createdBefore")
    public String getCreatedBefore() {
        return createdBefore;
    }

    /**
     * Set the filter created before date
     *
     * @param createdBefore filter created before date to use
     */
    public void setCreatedBefore(String createdBefore) {
        this.createdBefore = createdBefore;
    }

    /**
     * Get the last active after date filter value
     *
     * @return filter last active after date
     */
    @Column(name = "lastActiveAfter")
    public String getLastActiveAfter() {
        return lastActiveAfter;
    }

    /**
     * Set the filter last active after date
     *
     * @param lastActiveAfter filter last active after date to use
     */
    public void setLastActiveAfter(String lastActiveAfter) {
        this.lastActiveAfter = lastActiveAfter;
    }

    /**
     * Get the last active before date filter value
     *
     * @return filter last active before date
     */
    @Column(name = "lastActiveBefore")
    public String getLastActiveBefore() {
        return lastActiveBefore;
    }

    /**
     * Set the filter last active before date
     *
     * @param lastActiveBefore filter last active before date to use
     */
    public void setLastActiveBefore(String lastActiveBefore) {
        this.lastActiveBefore = lastActiveBefore;
    }

    /**
     * Get the process list for this filter
     *
     * @return filter process filter list
     */
    @OneToMany(cascade = {CascadeType.ALL}, mappedBy = "filter")
    @JoinColumn(name = "filterId")
    @org.hibernate.annotations.LazyCollection(value = org.hibernate.annotations.LazyCollectionOption.FALSE)
    public Collection<FilterProcess> getProcesses() {
        // Each FilterProcess holds the foreign key through its own "filter" property (mappedBy),
        // so adding to this list persists the link only if that property is set too. Saves and
        // deletes cascade to the entries, and the list is loaded together with the filter.
        return processes;
    }

    public void setProcesses(Collection<FilterProcess> processes) {
        this.processes = processes;
    }

    /**
     * Get the property list for this filter
     *
     * @return filter property filter list
     */
    @OneToMany(cascade = {CascadeType.ALL}, mappedBy = "filter")
    @JoinColumn(name = "filterId")
    @org.hibernate.annotations.LazyCollection(value = org.hibernate.annotations.LazyCollectionOption.FALSE)
    public Collection<FilterProperty> getProperties() {
        // Mapped like the process list: each entry needs its "filter" set, changes cascade, and
        // the list is loaded with the filter.
        return properties;
    }

    public void setProperties(Collection<FilterProperty> properties) {
        this.properties = properties;
    }

    /**
     * Get the state list for this filter
     *
     * @return filter state filter list
     */
    @OneToMany(cascade = {CascadeType.ALL}, mappedBy = "filter")
    @JoinColumn(name = "filterId")
    @org.hibernate.annotations.LazyCollection(value = org.hibernate.annotations.LazyCollectionOption.FALSE)
    public Collection<FilterState> getStates() {
        // Mapped like the process list: each entry needs its "filter" set, changes cascade, and
        // the list is loaded with the filter.
        return states;
    }

    public void setStates(Collection<FilterState> states) {
        this.states = states;
    }


    /**
     * Check if this filter applies to any process.
     *
     * @return true if any process (process value is unused), false otherwise.
     */
    @Column(name="anyProcess")
    public Boolean isAnyProcess() {
        // When true, the process list is not used for matching, whatever it holds.
        return anyProcess;
    }



    public void setAnyProcess(Boolean anyProcess) {
        this.anyProcess = anyProcess;
    }

    /**
     * When true, the state list is not used for matching, whatever it holds.
     */
    @Column(name="anyState")
    public Boolean isAnyState() {
        return anyState;
    }

    public void setAnyState(Boolean anyState) {
        this.anyState = anyState;
    }

    /**
     * Equals is true iff the object is the same object, or if all member variables are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // The id takes part, so two filters with identical criteria but different ids are not
        // equal. Null fields are equal only to null, through ObjectUtils.equals.
        return (this == obj || (obj instanceof Filter) && (ObjectUtils.equals(id, ((Filter) obj).id)
                && ObjectUtils.equals(userName, ((Filter) obj).userName) && ObjectUtils.equals(name, ((Filter) obj).name)
                && ObjectUtils.equals(createdBefore, ((Filter) obj).createdBefore)
                && ObjectUtils.equals(createdAfter, ((Filter) obj).createdAfter)
                && ObjectUtils.equals(lastActiveBefore, ((Filter) obj).lastActiveBefore)
                && ObjectUtils.equals(lastActiveAfter, ((Filter) obj).lastActiveAfter)
                && (anyProcess == ((Filter) obj).anyProcess) && (anyState == ((Filter) obj).anyState)
                && ObjectUtils.equals(processes, ((Filter) obj).processes)
                && ObjectUtils.equals(properties, ((Filter) obj).properties)
                && ObjectUtils.equals(states, ((Filter) obj).states)));
    }

    /**
     * Hash code built from the scalar members compared by equals. The collections are left
     * out, so equal filters still hash alike whatever collection type holds their entries.
     */
    @Override
    public int hashCode() {
        int result = ObjectUtils.hashCode(id);
        result = 31 * result + ObjectUtils.hashCode(userName);
        result = 31 * result + ObjectUtils.hashCode(name);
        result = 31 * result + ObjectUtils.hashCode(createdBefore);
        result = 31 * result + ObjectUtils.hashCode(createdAfter);
        result = 31 * result + ObjectUtils.hashCode(lastActiveBefore);
        result = 31 * result + ObjectUtils.hashCode(lastActiveAfter);
        result = 31 * result + ObjectUtils.hashCode(anyProcess);
        result = 31 * result + ObjectUtils.hashCode(anyState);
        return result;
    }

    @Override
    public String toString() {
        // Pairs are appended with no separator, e.g. "id=3username=bobname=...". The collections
        // print through their own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("id=");
        sb.append(id);
        sb.append("username=");
        sb.append(userName);
        sb.append("name=");
        sb.append(name);
        sb.append("createdbefore=");
        sb.append(createdBefore);
        sb.append("createdAfter=");
        sb.append(createdAfter);
        sb.append("lastActiveBefore=");
        sb.append(lastActiveBefore);
        sb.append("lastActiveAfter=");
        sb.append(lastActiveAfter);
        sb.append("anyProcess=");
        sb.append(anyProcess);
        sb.append("anyState=");
        sb.append(anyState);
        sb.append("processes=");
        sb.append(processes);
        sb.append("properties=");
        sb.append(properties);
        sb.append("states=");
        sb.append(states);
        return sb.toString();
    }
}
