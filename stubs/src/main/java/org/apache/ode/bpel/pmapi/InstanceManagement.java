// Stand-in: Apache ODE 1.3.6's InstanceManagement (ode-bpel-api) with the member the BPEL engine vendor added,
// terminateRecursive; only the members the parts call. This copy is compiled into the program and comes before
// the stock jar's interface on the class path.
package org.apache.ode.bpel.pmapi;

import java.util.Collection;

public interface InstanceManagement {

    InstanceInfoListDocument listInstancesSummary(String filter, String order, int limit);

    InstanceInfoListDocument listAllInstances();

    InstanceInfoDocument getInstanceInfo(Long iid);

    ScopeInfoDocument getScopeInfo(String siid);

    ScopeInfoDocument getScopeInfoWithActivity(String siid, boolean activityInfo);

    VariableInfoDocument getVariableInfo(String siid, String variableName);

    EventInfoListDocument listEvents(String instanceFilter, String eventFilter, int maxCount);

    InstanceInfoDocument suspend(Long iid);

    InstanceInfoDocument resume(Long iid);

    InstanceInfoDocument terminate(Long iid);

    /** Terminates the instance and the instances it started. */
    InstanceInfoDocument terminateRecursive(Long iid);

    Collection<Long> delete(String filter);

    InstanceInfoDocument recoverActivity(Long iid, Long aiid, String action);
}
