/*
 * Static helpers that read one process instance's events and activities through the process
 * management API from ServiceInstanceHolder, and reshape them into lookups keyed by activity
 * definition id or by label. The event fetchers feed prepareEventMap and
 * getActivityDefinitionArray, while getActivitiesMap builds the Long-keyed map that the status and
 * ad hoc task lookups take together with a runtime-to-definition id map. Label and BPMN id lookups
 * work on definition id arrays such as the one getActivityDefinitionArray returns. Failures from
 * the API calls are rethrown as BPMSConsoleException carrying a message key and the ids involved.
 * No state is shared apart from the logger.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.common.ActivityMap;
import org.apache.ode.bpel.pmapi.ActivityExtInfoListDocument;
import org.apache.ode.bpel.pmapi.EventInfoListDocument;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.InstanceInfoDocument;
import org.apache.ode.bpel.pmapi.TActivityExtInfo;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TActivitytExtInfoList;
import org.apache.ode.bpel.pmapi.TEventInfo;
import org.apache.ode.bpel.pmapi.TEventInfoList;
import org.apache.ode.bpel.pmapi.TFaultInfo;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TScopeRef;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityHelper {

    private static final Logger logger = LoggerFactory.getLogger(ActivityHelper.class);

    public static List<TEventInfo> getTEventInfoList(final String instanceId) 
            throws BPMSConsoleException{
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        try {
            // The "iid=" filter limits the events to this one instance. Any failure, from the
            // lookup or from reading the document, leaves the method only as the wrapped
            // exception.
            EventInfoListDocument eventDoc = pmapi.listEvents("iid=" + instanceId, "", 0);
            TEventInfoList evList = eventDoc.getEventInfoList();
            return evList.getEventInfoList();
        } catch( Exception e ) {
            throw new BPMSConsoleException("exception.get.list.events", 
                    "Error while fetching events for instance id:" + instanceId, e, instanceId);
        }
    }
    
    public static Map<Integer, List<TEventInfo>> getTEventInfoMap(final String instanceId) 
            throws BPMSConsoleException{
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        Map<Integer, List<TEventInfo>> eventInfoMap = new HashMap<Integer, List<TEventInfo>>();
        try {
            // The same query as getTEventInfoList, but its result is grouped by prepareEventMap
            // before returning.
            EventInfoListDocument eventDoc = pmapi.listEvents("iid=" + instanceId, "", 0);
            TEventInfoList evList = eventDoc.getEventInfoList();
            eventInfoMap = prepareEventMap(evList.getEventInfoList());
            return eventInfoMap;
        } catch( Exception e ) {
            throw new BPMSConsoleException("exception.get.list.events", 
                    "Error while fetching events for instance id:" + instanceId, e, instanceId);
        }
    }
    
    /**
     * Events are grouped by definition id, and each list keeps the events in their input order.
     * Example: definition ids 5, 7, 5 give {5: [first, third], 7: [second]}. Definition id 0 is
     * kept as a key here, unlike in getActivityDefinitionArray. An empty input gives an empty map.
     */
    public static Map<Integer, List<TEventInfo>> prepareEventMap(List<TEventInfo> eventInfoList) {
        Map<Integer, List<TEventInfo>> eventInfoMap = new HashMap<Integer, List<TEventInfo>>();
        for (final TEventInfo eventInfo : eventInfoList) {
            if(eventInfoMap.containsKey(eventInfo.getActivityDefinitionId())) {
                eventInfoMap.get(eventInfo.getActivityDefinitionId()).add(eventInfo);
            } else {
                List<TEventInfo> eventInfos = new ArrayList<TEventInfo>();
                eventInfos.add(eventInfo);
                eventInfoMap.put(eventInfo.getActivityDefinitionId(), eventInfos);
            }
        }
        return eventInfoMap;
    }
    
    public static Integer[] getActivityDefinitionArray( List<TEventInfo> events ) 
    		throws Exception {
        Set<Long> activityIds = new HashSet<Long>();
        Set<Integer> activityDefIds = new HashSet<Integer>();
        for (TEventInfo e: events) {
            // Events with definition id 0 are left out. The HashSet removes repeats, so ids 0, 3,
            // 3, 8 give {3, 8}, in no set order.
            if (e.getActivityDefinitionId() != 0) {
                activityDefIds.add(e.getActivityDefinitionId());
                activityIds.add(e.getActivityId());
            }
        }
        return activityDefIds.toArray(new Integer[activityDefIds.size()]);
    }


    /**
     * Each activity's status is compared by identity with the given enum value. Activities with no
     * entry in activityDefIdMap are skipped. Two runtime activities that map to the same
     * definition id add that id twice.
     */
    public static Integer[] getActivityIdsByStatus( TActivityStatus.Enum status, 
    		Map<Long, TActivityInfo> activities, 
    		Map<Long, Integer> activityDefIdMap) 
    				throws Exception {
        List<Integer> result = new ArrayList<Integer>();
        for( Map.Entry<Long, TActivityInfo> activityEntry : activities.entrySet() ) {
        	TActivityInfo activity = activityEntry.getValue();
            if( activity != null && activity.getStatus() == status 
            && activityDefIdMap.containsKey(activityEntry.getKey()) ) {
                result.add(activityDefIdMap.get(activityEntry.getKey()));
            }
        }
        return result.toArray(new Integer[0]);
    }

    public static Map<Integer, String> getActivityIdsWithAdhocTasks( Map<Long, TActivityInfo> activities, Map<Long, Integer> activityDefIdMap) throws Exception {
        Map<Integer, String> result = new HashMap<Integer, String>();
        for( Map.Entry<Long, TActivityInfo> activityEntry : activities.entrySet() ) {
        	TActivityInfo activity = activityEntry.getValue();
            // Boolean.TRUE.equals treats a null ad hoc flag as false.
            if( activity != null && Boolean.TRUE.equals(activity.getAdhocTasksAvailable()) && activityDefIdMap.containsKey(activityEntry.getKey()) ) {
                // When several activities share a definition id, the one iterated last wins, and
                // HashMap iteration order decides which that is.
                result.put(activityDefIdMap.get(activityEntry.getKey()), activity.getPaTaskId());
            }
        }
        return result;
    }

    public static Integer[] getFaultActivityId(String instanceId) throws BPMSConsoleException{
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        InstanceInfoDocument doc = null;
        try {
            // A non-numeric id makes Long.valueOf throw inside the try, so it is also wrapped as
            // BPMSConsoleException.
            doc = pmapi.getInstanceInfo(Long.valueOf(instanceId));
        } catch(Exception e) {
            throw new BPMSConsoleException("exception.get.instance", 
                    "Error while fetching instance details based on instance id:" + instanceId, e, instanceId);
        }
        TInstanceInfo info = doc.getInstanceInfo();
        TFaultInfo faultInfo = info.getFaultInfo();
        // The result is either empty, when the instance has no fault, or holds only the faulting
        // activity's id.
        if (faultInfo == null) return new Integer[0];
        return new Integer[] { faultInfo.getAiid() };
    }   
    
    public static Collection<String> getBPMNActivityLabels(String processId, Integer[] activityIds) 
    		throws BPMSConsoleException{
        List<String> result = new ArrayList<String>();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        try {
            Map<String, Integer> activityMap = pmapi.getActivityLabelIdMap(QName.valueOf(processId), activityIds);
            // Only the label keys are kept, in the order of the returned map's key set.
            result.addAll(activityMap.keySet());
            return result;
        } catch( Exception e ) {
            throw new BPMSConsoleException("exception.get.map.activity.id", 
                    "Error while fetching activity label Ids for process id:" + processId + " and activity Ids:"+activityIds, 
                    e, processId, activityIds);
        }
    }
    
    public static Map<String, Integer> getBPMNActivityLabelIdMap(String processId, Integer[] activityIds) 
    		throws BPMSConsoleException{
        Map<String, Integer> activityMap = new HashMap<String, Integer>();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        try {
            activityMap = pmapi.getActivityLabelIdMap(QName.valueOf(processId), activityIds);
            return activityMap;
        } catch( Exception e ) {
            throw new BPMSConsoleException("exception.get.map.activity.id", 
                    "Error while fetching activity label Id map for process id:" + processId + " and activity Ids:" + activityIds, 
                    e, processId, activityIds);
        }
    }    
 
    public static int findBPMNActivityId(String processId, Integer[] activityIds, String bpmnActivityId) throws BPMSConsoleException{
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        try {
	        ActivityExtInfoListDocument extInfoListDoc = pmapi.getExtensibilityElements(QName.valueOf(processId), activityIds);
	        TActivitytExtInfoList extInfoList = extInfoListDoc.getActivityExtInfoList();
	        List<TActivityExtInfo> extInfos = extInfoList.getActivityExtInfoList();
	        for (TActivityExtInfo info : extInfos) {
	            // Each activity's extensibility element is searched for "id" elements in the first
	            // namespace, then in the second. The first element whose text equals
	            // bpmnActivityId returns that activity's id. An element without a text child or an
	            // id that is not numeric raises an exception, which the catch wraps.
	            NodeList nodes = ((Element)info.getDomNode()).getElementsByTagNameNS("http://www.selnoto.com/bpms", "id");
	            for (int i = 0; i < nodes.getLength(); i++) {
	                Node node = nodes.item(i);
	                if (bpmnActivityId.equals(node.getFirstChild().getNodeValue())) 
	                    return Integer.parseInt(info.getAiid());
	            }
	            nodes = ((Element)info.getDomNode()).getElementsByTagNameNS("http://bpms.selnoto.com/designer/bpmn", "id");
	            for (int i = 0; i < nodes.getLength(); i++) {
	                Node node = nodes.item(i);
	                if (bpmnActivityId.equals(node.getFirstChild().getNodeValue())) 
	                    return Integer.parseInt(info.getAiid());
	            }
	        }
        } catch( Exception e ) {
            throw new BPMSConsoleException("exception.get.activity.id", 
                    "Error while fetching activity Id for process id:" + processId + ", activity Ids:" + activityIds + " and BPMN activity Id:" + bpmnActivityId, 
                    e, processId, activityIds, bpmnActivityId);
        }
        // -1 means no activity carried a matching BPMN id.
        return -1;
    }
    
    public static ActivityMap getActivities(final String instanceIdString, TInstanceInfo info) 
    		throws Exception{
        long startTime = System.currentTimeMillis();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        // This parse sits outside any try, so a non-numeric id escapes as NumberFormatException
        // rather than BPMSConsoleException.
        long instanceId = Long.valueOf(instanceIdString);
        
        // A caller that already holds the instance info passes it in to skip this extra lookup.
        if (info == null) {
	        InstanceInfoDocument infoDoc = null;
	        try {
	            infoDoc = pmapi.getInstanceInfo(instanceId);
	        } catch( Exception e ) {
	            throw new BPMSConsoleException("exception.get.list.activity", 
	                    "Error while fetching activities for instance id:" + instanceIdString, 
	                    e, instanceIdString);
	        }
	        if(infoDoc == null) {
	            throw new BPMSConsoleException("exception.null.instance", 
	                    "Instance not found for instance id:" + instanceIdString, instanceIdString);
	        }
	            info = infoDoc.getInstanceInfo();
        }
        
        TScopeRef scopeRef = info.getRootScope();
        // Activities are fetched by the root scope's id. Null is returned when the instance has no
        // root scope.
        ActivityMap activitiesMap = scopeRef != null ? pmapi.getActivitiesOnly(scopeRef.getSiid()) : null;
        logger.debug("Time taken to fetch activities from PMAPI:"+(System.currentTimeMillis()-startTime));
        return activitiesMap;
    }
    
    public static ActivityMap getActivities(final String instanceIdString) throws Exception{
        long startTime = System.currentTimeMillis();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        long instanceId = Long.valueOf(instanceIdString);
        try {
            // The instance id itself is passed to getActivitiesOnly here, not a scope id.
            return  pmapi.getActivitiesOnly(instanceId);
        } catch( Exception e ) {
            throw new BPMSConsoleException("exception.get.list.activity", 
                    "Error while fetching activities for instance id:" + instanceIdString, 
                    e, instanceIdString);
        } finally {
            // Being in finally, the elapsed time is logged whether the fetch succeeds or fails.
            logger.debug("Time taken to fetch activities from PMAPI:"+(System.currentTimeMillis()-startTime));
        }
    }
    
    /**
     * Null entries are skipped. The key is the activity id parsed as a long, so a duplicate id
     * keeps the later activity and a non-numeric id throws.
     */
    public static Map<Long, TActivityInfo> getActivitiesMap(List<TActivityInfo> activitiesList) {
    	HashMap<Long, TActivityInfo> map = new HashMap<Long, TActivityInfo>();
    	for (TActivityInfo activity: activitiesList) {
    		if (activity != null) {
    			map.put(Long.valueOf(activity.getAiid()), activity);
    		}
    	}
    	return map;
    }
}
