/*
 * Result of a paged instance query: the instances of one page together with a count of all
 * matches. Callers must check the count for -1 before using it, for example to work out a page
 * total.
 */
package com.selnoto.bpms.console.service.model;

import java.util.List;

/** A page of instances and the total count (-1 when not counted). */
public class InstanceData {
    private List<Instance> instances;
    /**
     * Independent of instances.size(): a page holds at most one page of rows, while this count
     * covers every match.
     */
    private int totalInstanceCount;

    public InstanceData(List<Instance> instances, int totalInstanceCount) {
        this.instances = instances;
        this.totalInstanceCount = totalInstanceCount;
    }

    public List<Instance> getInstances() {
        return instances;
    }

    public void setInstances(List<Instance> instances) {
        this.instances = instances;
    }

    public int getTotalInstanceCount() {
        return totalInstanceCount;
    }

    public void setTotalInstanceCount(int totalInstanceCount) {
        this.totalInstanceCount = totalInstanceCount;
    }
}
