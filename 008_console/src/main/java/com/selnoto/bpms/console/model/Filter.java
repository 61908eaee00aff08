/*
 * Persists a saved search filter in the "filters" table. It holds an owner, a name, created and
 * last-active bounds kept as strings, a process state, flags for all processes and all states, and
 * three child lists of selected processes, properties and states. Mapping annotations sit on the
 * getters, so Hibernate reads and writes through these accessors rather than the fields. The child
 * lists are owned by the child side through its "filter" property, are loaded eagerly, and are
 * cascaded with orphan removal.
 */
package com.selnoto.bpms.console.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.ObjectUtils;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
@Table(name = "filters")
public class Filter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database on save unless it is set through the constructor or setter.
     */
    private Integer id;
    private String userName;
    private String name;
    /**
     * The date bounds are plain strings; nothing in this class parses them or checks their format.
     */
    private String createdBefore;
    private String createdAfter;
    private String lastActiveBefore;
    private String lastActiveAfter;
    private String processState;
    /**
     * These are stored in the columns anyProcess and anyState; see their getters.
     */
    private boolean allProcesses;
    private boolean allStates;
    private boolean isProcess;
    private boolean activeOnly;

    private List<FilterProcess> selectedProcesses;
    private List<FilterProperty> filterProperties;
    private List<FilterState> selectedStates;

    /**
     * A new filter selects all processes and all states and starts with empty lists rather than
     * null.
     */
    public Filter() {
        allProcesses = true;
        allStates = true;
        selectedStates = new ArrayList<FilterState>();
        selectedProcesses = new ArrayList<FilterProcess>();
        filterProperties = new ArrayList<FilterProperty>();
    }

    /**
     * Unlike the no-arg constructor, this leaves allProcesses and allStates false, since only id,
     * name and the lists are set.
     */
    public Filter(int id, String name) {
        this. id = id;
        this. name = name;
        selectedStates = new ArrayList<FilterState>();
        selectedProcesses = new ArrayList<FilterProcess>();
        filterProperties = new ArrayList<FilterProperty>();
    }

    public Filter(
            String name,
            String createdBefore,
            String createdAfter,
            String lastActiveBefore,
            String lastActiveAfter,
            String processState,
            boolean anyProcess,
            boolean anyState,
            boolean isProcess
            ) {
        this.name = name;
        this.createdBefore = createdBefore;
        this.createdAfter = createdAfter;
        this.lastActiveBefore = lastActiveBefore;
        this.lastActiveAfter = lastActiveAfter;
        this.processState = processState;
        // The anyProcess and anyState arguments are stored in the all* fields, which map back to
        // columns of those names.
        this.allProcesses = anyProcess;
        this.allStates = anyState;
        this.isProcess = isProcess;
        selectedStates = new ArrayList<FilterState>();
        selectedProcesses = new ArrayList<FilterProcess>();
        filterProperties = new ArrayList<FilterProperty>();
    }

    @Id
    @GeneratedValue
    @Column(name = "filterId")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this. id = id;
    }

    @Column(name = "userName", length = 50)
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column(name = "name", length = 50)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "createdAfter")
    public String getCreatedAfter() {
        return createdAfter;
    }

    public void setCreatedAfter(String createdAfter) {
        this.createdAfter = createdAfter;
    }

    @Column(name = "createdBefore")
    public String getCreatedBefore() {
        return createdBefore;
    }

    public void setCreatedBefore(String createdBefore) {
        this.createdBefore = createdBefore;
    }

    @Column(name = "lastActiveAfter")
    public String getLastActiveAfter() {
        return lastActiveAfter;
    }

    public void setLastActiveAfter(String lastActiveAfter) {
        this.lastActiveAfter = lastActiveAfter;
    }

    @Column(name = "lastActiveBefore")
    public String getLastActiveBefore() {
        return lastActiveBefore;
    }

    public void setLastActiveBefore(String lastActiveBefore) {
        this.lastActiveBefore = lastActiveBefore;
    }

    @Column(name = "processState")
    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    /**
     * Because of orphanRemoval, removing an element from this list deletes its row on flush. Each
     * element must point back to this filter through its filter property, since that side holds
     * the join.
     */
    @OneToMany(mappedBy = "filter", cascade = CascadeType.ALL, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    public List<FilterProcess> getSelectedProcesses() {
        return selectedProcesses;
    }

    /**
     * This replaces the list reference itself; a null passed here is what the getter then returns.
     */
    public void setSelectedProcesses(
            List<FilterProcess> processes) {
        selectedProcesses = processes;
    }

    @OneToMany(mappedBy = "filter", cascade = CascadeType.ALL, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    public List<FilterProperty> getFilterProperties() {
        return filterProperties;
    }

    public void setFilterProperties(
            List<FilterProperty> properties) {
        filterProperties = properties;
    }

    @OneToMany(mappedBy = "filter", cascade = CascadeType.ALL, orphanRemoval = true)
    @LazyCollection(LazyCollectionOption.FALSE)
    public List<FilterState> getSelectedStates() {
        return selectedStates;
    }

    public void setSelectedStates(
            List<FilterState> states) {
        selectedStates = states;
    }

    @Column(name = "anyProcess")
    public boolean isAllProcesses() {
        return allProcesses;
    }

    public void setAllProcesses(boolean allProcesses) {
        this.allProcesses = allProcesses;
    }

    @Column(name = "anyState")
    public boolean isAllStates() {
        return allStates;
    }

    public void setAllStates(boolean allStates) {
        this.allStates = allStates;
    }

    /**
     * Naming this getter getIsProcess gives the mapped property the name isProcess, matching
     * setIsProcess.
     */
    @Column(name = "isProcess")
    public boolean getIsProcess() {
        return isProcess;
    }

    @Transient
    public boolean isActiveOnly() {
        return activeOnly;
    }

    public void setActiveOnly(boolean activeOnly) {
        this.activeOnly = activeOnly;
    }

    public void setIsProcess(boolean isProcess) {
        this.isProcess = isProcess;
    }

    /**
     * Compares every persistent field except processState and isProcess, and ignores activeOnly.
     * The three child lists are compared with List.equals, so two filters match only if their
     * child elements are equal and in the same order.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Filter))
            return false;

        Filter filter = (Filter) obj;
        return ObjectUtils.equals(id, filter.id)
                && ObjectUtils.equals(userName, filter.userName)
                && ObjectUtils.equals(name, filter.name)
                && ObjectUtils.equals(createdBefore, filter.createdBefore)
                && ObjectUtils.equals(createdAfter, filter.createdAfter)
                && ObjectUtils.equals(lastActiveBefore, filter.lastActiveBefore)
                && ObjectUtils.equals(lastActiveAfter, filter.lastActiveAfter)
                && allProcesses == filter.allProcesses
                && allStates == filter.allStates
                && ObjectUtils.equals(selectedProcesses, filter.selectedProcesses)
                && ObjectUtils.equals(filterProperties, filter.filterProperties)
                && ObjectUtils.equals(selectedStates, filter.selectedStates);
    }

    /**
     * Hashes only id, userName and name, all of which equals compares, so equal filters hash
     * alike. For example, id 5 with null names gives 5*31=155, then 155*31=4805. The value changes
     * once a generated id is assigned.
     */
    public int hashCode() {
        int result = ObjectUtils.hashCode(id);
        result = 31 * result + ObjectUtils.hashCode(userName);
        result = 31 * result + ObjectUtils.hashCode(name);
        return result;
    }

    /**
     * Fields are appended with no separator between them, as in "id=5username=...", and the lists
     * print through their own toString.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("id=");
        result.append(id);
        result.append("username=");
        result.append(userName);
        result.append("name=");
        result.append(name);
        result.append("createdbefore=");
        result.append(createdBefore);
        result.append("createdAfter=");
        result.append(createdAfter);
        result.append("lastActiveBefore=");
        result.append(lastActiveBefore);
        result.append("lastActiveAfter=");
        result.append(lastActiveAfter);
        result.append("anyProcess=");
        result.append(allProcesses);
        result.append("anyState=");
        result.append(allStates);
        result.append("processes=");
        result.append(selectedProcesses);
        result.append("properties=");
        result.append(filterProperties);
        result.append("states=");
        result.append(selectedStates);
        return result.toString();
    }
}
