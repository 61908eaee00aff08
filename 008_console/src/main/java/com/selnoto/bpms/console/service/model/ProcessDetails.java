/*
 * Bean describing one process for the console. The constructor sets the identity fields (pid,
 * namespace, name, package name and life cycle) and the property list. The deployer and deploy
 * time are left null and filled later through their setters.
 */
package com.selnoto.bpms.console.service.model;

import java.util.Date;
import java.util.List;

/** A process's details for the console. */
public class ProcessDetails {
    private String pid;
    private String namespace;
    private String name;
    private String packageName;
    private String lifeCycle;
    /**
     * Kept as the reference passed in, not a copy, so changes the caller makes to that list later
     * show up here too.
     */
    private List<ProcessProperty> properties;
    /**
     * Not a constructor argument; null until setDeployer is called.
     */
    private String deployer;
    /**
     * Null until setDeployTime is called; the same Date object is stored and returned, so changing
     * it outside this bean changes this value too.
     */
    private Date deployTime;

    /**
     * Takes six of the eight fields. There is no no-argument constructor, so an instance can only
     * be created with these values.
     */
    public ProcessDetails(String pid, String namespace, String name, String packageName, String lifeCycle, List<ProcessProperty> properties) {
        this.pid = pid;
        this.namespace = namespace;
        this.name = name;
        this.packageName = packageName;
        this.lifeCycle = lifeCycle;
        this.properties = properties;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public List<ProcessProperty> getProperties() {
        return properties;
    }

    public void setProperties(List<ProcessProperty> properties) {
        this.properties = properties;
    }

    public String getDeployer() {
        return deployer;
    }

    public void setDeployer(String deployer) {
        this.deployer = deployer;
    }

    public Date getDeployTime() {
        return deployTime;
    }

    public void setDeployTime(Date deployTime) {
        this.deployTime = deployTime;
    }
}
