/*
 * Holds a saved or edited instance filter: date bounds as strings, a process state, the
 * all-processes and all-states switches, and a list of filter properties. Getters normalize absent
 * values, returning -1 for a null id and an empty string for any null or empty text field, so
 * callers need no null checks on them. The boolean and list getters return the stored values
 * unchanged.
 */
package com.selnoto.bpms.console.service.model;

import java.util.LinkedList;
import java.util.List;

public class FilterResponse {
    private Integer id;
    private String name;
    private String createdBefore;
    private String createdAfter;
    private String lastActiveBefore;
    private String lastActiveAfter;
    private String processState;
    /**
     * allProcesses and allStates start true in the no-argument constructor but take whatever the
     * other constructors are passed, where the parameters are named anyProcess and anyState.
     */
    private boolean allProcesses;
    private boolean allStates;
    private boolean isProcess;
    private List<FilterPropertyResponse> filterProperties;

    /**
     * Starts with an empty mutable list so properties can be appended without a null check.
     */
    public FilterResponse(){
        allProcesses = true;
        allStates = true;
        filterProperties = new LinkedList<FilterPropertyResponse>();
    }

    /**
     * Leaves id null, so getId reports -1 until setId is called; the given list is stored as it is
     * and may be null.
     */
    public FilterResponse(String name, String createdBefore, String createdAfter, String lastActiveBefore, String lastActiveAfter, String processState, boolean anyProcess, boolean anyState, boolean isProcess, List<FilterPropertyResponse> properties) {
        this.name = name;
        this.createdBefore = createdBefore;
        this.createdAfter = createdAfter;
        this.lastActiveBefore = lastActiveBefore;
        this.lastActiveAfter = lastActiveAfter;
        this.processState = processState;
        this.allProcesses = anyProcess;
        this.allStates = anyState;
        this.isProcess = isProcess;
        this.filterProperties = properties;
    }

    /**
     * Same as the constructor above, but also sets the id.
     */
    public FilterResponse(Integer id, String name, String createdBefore, String createdAfter, String lastActiveBefore, String lastActiveAfter, String processState, boolean anyProcess, boolean anyState, boolean isProcess, List<FilterPropertyResponse> properties) {
        this.id = id;
        this.name = name;
        this.createdBefore = createdBefore;
        this.createdAfter = createdAfter;
        this.lastActiveBefore = lastActiveBefore;
        this.lastActiveAfter = lastActiveAfter;
        this.processState = processState;
        this.allProcesses = anyProcess;
        this.allStates = anyState;
        this.isProcess = isProcess;
        this.filterProperties = properties;
    }

    public Integer getId() {
        // Example: a filter built without an id returns -1 here, and setId(null) gives the same
        // result.
        return id == null? -1 : id; 
    }
    
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        // A null name and an empty name both come back as "", so this getter never returns null.
        return name != null && !name.isEmpty()? name : ""; 
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getCreatedAfter() {
        return createdAfter != null && !createdAfter.isEmpty()? createdAfter : "";
    }

    public void setCreatedAfter(String createdAfter) {
        this.createdAfter = createdAfter;
    }

    public String getCreatedBefore() {
    	return createdBefore != null && !createdBefore.isEmpty()? createdBefore : "";
    }

    public void setCreatedBefore(String createdBefore) {
        this.createdBefore = createdBefore;
    }

    public String getLastActiveAfter() {
    	return lastActiveAfter != null && !lastActiveAfter.isEmpty()? lastActiveAfter : "";
    }

    public void setLastActiveAfter(String lastActiveAfter) {
        this.lastActiveAfter = lastActiveAfter;
    }

    public String getLastActiveBefore() {
        return lastActiveBefore != null && !lastActiveBefore.isEmpty()? lastActiveBefore : "";
    }

    public void setLastActiveBefore(String lastActiveBefore) {
        this.lastActiveBefore = lastActiveBefore;
    }

    public String getProcessState() {
        return processState != null && !processState.isEmpty()? processState : "";
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    /**
     * Unlike the text getters, this one returns the stored list itself, which is null if a
     * constructor or setter was given null.
     */
    public List<FilterPropertyResponse> getFilterProperties() {
        return filterProperties;
    }

    public void setFilterProperties(List<FilterPropertyResponse> properties) {
        this.filterProperties = properties;
    }

    public boolean isAllProcesses() {
        return allProcesses;
    }

    public void setAllProcesses(boolean anyProcess) {
        this.allProcesses = anyProcess;
    }

    public boolean isAllStates() {
        return allStates;
    }

    public void setAllStates(boolean anyState) {
        this.allStates = anyState;
    }

    public boolean getIsProcess() {
        return isProcess;
    }

    public void setIsProcess(boolean isProcess) {
        this.isProcess = isProcess;
    }
}
