/*
 * Orders process instance summaries by a fixed rank of their state label, from Failure (1) through
 * Terminated (6).
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.InstanceProcessSummaryModel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

class StateComparator implements Comparator<InstanceProcessSummaryModel> {

  static final Map<String, Integer> STATES = new HashMap<String, Integer>(5);

  static {
    STATES.put("Failure", 1);
    STATES.put("In Progress", 2);
    STATES.put("Suspended", 3);
    STATES.put("Completed", 4);
    STATES.put("Failed", 5);
    STATES.put("Terminated", 6);
  }

  public int compare(InstanceProcessSummaryModel o1, InstanceProcessSummaryModel o2) {
    // Both states must be among the six keys; get returns null for any other label, and the
    // comparison then throws.
    return STATES.get(o1.getState()).compareTo(STATES.get(o2.getState()));
  }

}
