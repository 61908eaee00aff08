// Stand-in for the BPEL engine vendor's management interface (bean console.pmapi): Apache ODE's process
// and instance management with the vendor's paged listings, activity maps, services, start events,
// variable update and recovery. The engine stand-in (com.selnoto.bpms.engine.EngineStandIn) implements it.
package org.apache.ode.bpel.pmapi;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.common.ActivityMap;

public interface IProcessAndInstanceManagement {

    ProcessInfoDocument getProcessInfo(QName pid);

    ProcessInfoDocument getProcessInfoCustom(QName pid, ProcessInfoCustomizer custom);

    ProcessInfoListDocument listProcessesCustom(String filter, String orderKeys, ProcessInfoCustomizer custom);

    ProcessInfoListWrapperDocument listProcessesCustomWithPagination(String filter, String orderKeys, int page, int pageSize,
            ProcessInfoCustomizer custom);

    ActivityExtInfoListDocument getExtensibilityElements(QName pid, Integer[] activityDefIds);

    ProcessInfoDocument setRetired(QName pid, boolean retired);

    void setPackageRetired(String packageName, boolean retired);

    ProcessServicesDocument getProcessServices(QName pid);

    ProcessStartEventInfoDocument getProcessStartEvent(QName pid);

    UpdateStartEventExpressionResponseDocument updateStartEventExpression(long startEventId, String expressionType,
            String expression, QName pid);

    Map<String, Integer> getActivityLabelIdMap(QName pid, Integer[] activityDefIds);

    InstanceInfoDocument getInstanceInfo(Long iid);

    InstanceInfoListDocument listInstancesSummary(String filter, String orderKeys);

    InstanceInfoListWrapperDocument listInstancesSummaryWithPagination(String filter, String orderKeys, int page, int pageSize);

    Map<Long, String> getInstancesWaitingStatus(List<Long> iids);

    List<Long> listLinkedInstances(long iid);

    Collection<Long> getProcessInstanceIds(String pid);

    ScopeInfoDocument getScopeInfo(String siid);

    VariableInfoDocument getVariableInfo(String siid, String variableName);

    String updateVariableInfo(String siid, String variableName, String xml);

    ActivityMap getActivitiesOnly(String siid);

    ActivityMap getActivitiesOnly(long iid);

    EventInfoListDocument listEvents(String instanceFilter, String eventFilter, int maxCount);

    InstanceInfoDocument resume(Long iid);

    InstanceInfoDocument suspend(Long iid);

    InstanceInfoDocument terminate(Long iid);

    InstanceInfoDocument terminateRecursive(Long iid);

    Collection<Long> delete(String filter);

    InstanceInfoDocument recoverActivity(long iid, long aiid, String action, boolean failed);

    InstanceInfoDocument recoverInstance(long iid, String action);
}
