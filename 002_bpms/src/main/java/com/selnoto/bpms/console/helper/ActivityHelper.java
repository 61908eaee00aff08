/*
 * Reads runtime data of a BPEL process instance through the process management connection and
 * turns it into id arrays, labels and lookup maps. Each method that talks to the engine opens its
 * own connection from BpelManagementFactory and closes it in a finally block, so calls share no
 * connection state. getActivityIdsByStatus takes a map built by getActivitiesMap from the list
 * that getActivitiesList returns, together with events from getTEventInfoList.
 * getBPMNActivityLabels takes an Integer array such as the ones the id methods return. The three
 * public sets group event type names into categories.
 */
package com.selnoto.bpms.console.helper;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.ActivityExtInfoListDocument;
import org.apache.ode.bpel.pmapi.EventInfoListDocument;
import org.apache.ode.bpel.pmapi.InstanceInfoDocument;
import org.apache.ode.bpel.pmapi.InstanceManagement;
import org.apache.ode.bpel.pmapi.ScopeInfoDocument;
import org.apache.ode.bpel.pmapi.TActivityExtInfo;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TActivitytExtInfoList;
import org.apache.ode.bpel.pmapi.TEventInfo;
import org.apache.ode.bpel.pmapi.TEventInfoList;
import org.apache.ode.bpel.pmapi.TFaultInfo;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TScopeInfo;
import org.apache.ode.bpel.pmapi.TScopeRef;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityHelper {
    /**
     * TreeSet makes each set iterate in alphabetical order, and the static block below fills all
     * three once, when the class loads.
     */
    public static final Set<String> ACTIVITY_EVENTS = new TreeSet<String>();
    public static final Set<String> VARIABLE_EVENTS = new TreeSet<String>();
    public static final Set<String> SCOPE_EVENTS = new TreeSet<String>();

    static {
        ACTIVITY_EVENTS.add("ActivityEvent");
        ACTIVITY_EVENTS.add("ActivityEnabledEvent");
        ACTIVITY_EVENTS.add("ActivityExecStartEvent");
        ACTIVITY_EVENTS.add("ActivityExecEndEvent");
        VARIABLE_EVENTS.add("VariableEvent");
        VARIABLE_EVENTS.add("VariableModificationEvent");
        VARIABLE_EVENTS.add("VariableReadEvent");
        SCOPE_EVENTS.add("ScopeEvent");
        SCOPE_EVENTS.add("ScopeCompletionEvent");
        SCOPE_EVENTS.add("ScopeFaultEvent");
        SCOPE_EVENTS.add("ScopeStartEvent");
    }

    private static final Logger LOG = LoggerFactory.getLogger(ActivityHelper.class);

    public static List<TEventInfo> getTEventInfoList(String instanceId) {
        ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();

        try {
            // Events are selected with the query "iid=<id>"; any exception from the query is
            // logged and yields the empty list below instead of propagating.
            EventInfoListDocument eventDoc = conn.listEvents("iid=" + instanceId, "", 0);
            TEventInfoList evList = eventDoc.getEventInfoList();
            return evList.getEventInfoList();
        } catch (Exception except) {
            LOG.warn("Error getting event list", except);
        } finally {
            BpelManagementFactory.close(conn);
        }

        return Collections.emptyList();
    }


    public static Integer[] getActivityDefinitionArray(List<TEventInfo> events) throws Exception {
        // The map is keyed by event timestamp in milliseconds, so values come back in time order;
        // events sharing a millisecond overwrite each other, and the later one in the list wins.
        // Example: (100 ms, 5), (50 ms, 3), (100 ms, 7) give [3, 7].
        Map<Long, Integer> result = new TreeMap<Long, Integer>();
        for (TEventInfo e : events) {
            if (e.getActivityDefinitionId() != 0)
                result.put(e.getTimestamp().getTimeInMillis(), e.getActivityDefinitionId());
        }
        return result.values().toArray(new Integer[0]);
    }

    /**
     * Keeps event order and adds one entry per matching event, so an activity with several events
     * appears several times. Example: two events of one activity whose status equals status, both
     * with definition id 4, give [4, 4]. Events whose activity is not in the map are dropped.
     */
    public static Integer[] getActivityIdsByStatus(String iid, TActivityStatus.Enum status, Map<Long, TActivityInfo> activities, List<TEventInfo> events) throws Exception {
        List<Integer> result = new ArrayList<Integer>();
        for (TEventInfo e : events) {
            TActivityInfo activity = activities.get(e.getActivityId());
            if (activity != null &&
                activity.getStatus() == status && e.getActivityDefinitionId() != 0)
                result.add(e.getActivityDefinitionId());
        }

        return result.toArray(new Integer[0]);
    }

    /**
     * Returns a one-element array holding the fault's activity id when the instance has fault
     * info, and an empty array otherwise; a non-numeric iid makes Long.valueOf throw, and that
     * exception reaches the caller.
     */
    public static Integer[] getFaultActivityId(String iid) throws Exception {
        ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();

        try {
            InstanceInfoDocument doc = conn.getInstanceInfo(Long.valueOf(iid));
            TInstanceInfo info = doc.getInstanceInfo();
            TFaultInfo faultInfo = info.getFaultInfo();

            if (faultInfo == null) {
                return new Integer[0];
            }

            return new Integer[]{faultInfo.getAiid()};

        } finally {
            BpelManagementFactory.close(conn);
        }
    }


    public static Collection<String> getBPMNActivityLabels(String pid, Integer[] aiid) throws Exception {
        List<String> result = new ArrayList<String>();

        ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();

        try {
            // QName.valueOf parses pid, so an id with a namespace must have the "{namespace}local"
            // form.
            ActivityExtInfoListDocument extInfoListDoc = conn.getExtensibilityElements(QName.valueOf(pid), aiid);
            TActivitytExtInfoList extInfoList = extInfoListDoc.getActivityExtInfoList();
            List<TActivityExtInfo> extInfos = extInfoList.getActivityExtInfoList();
            for (TActivityExtInfo info : extInfos) {

                // Get Selnoto namespace ids
                NodeList nodes = ((Element) info.getDomNode()).getElementsByTagNameNS("http://www.selnoto.com/bpms", "id");
                for (int i = 0; i < nodes.getLength(); ++i) {
                    Node node = nodes.item(i);
                    // The text of each element's first child becomes one label; within each
                    // extension entry, ids from the first namespace come before ids from the
                    // second.
                    result.add(node.getFirstChild().getNodeValue());
                }

                // Get BPMN namespace ids
                nodes = ((Element) info.getDomNode()).getElementsByTagNameNS("http://bpms.selnoto.com/designer/bpmn", "id");
                for (int i = 0; i < nodes.getLength(); ++i) {
                    Node node = nodes.item(i);
                    result.add(node.getFirstChild().getNodeValue());
                }
            }
        } catch (Exception e) {
            // Labels gathered before the failure are still returned, so a partial or empty list is
            // possible.
            LOG.warn("Error getting BPMN activity labels", e);
        } finally {
            BpelManagementFactory.close(conn);
        }

        return result;
    }

    /**
     * Walks child scopes depth first, appending each child's activities before those of its own
     * children, so the list follows a pre-order walk of the scope tree. Null refs, ids or scope
     * documents are skipped together with their subtrees.
     */
    private static void fetchActivitiesInfoNodes(
            InstanceManagement mgmt,
            TScopeInfo scopeInfo,
            List<TActivityInfo> activities) {

        TScopeInfo.Children children = scopeInfo.getChildren();
        List<TScopeRef> refList = children.getChildRefList();
        for (TScopeRef scopeRef : refList) {
            String siid = (scopeRef != null) ? scopeRef.getSiid() : null;
            // Each child scope costs one engine request, so deep scope trees mean many calls on
            // the shared connection.
            ScopeInfoDocument scopeInfoListDocument = (siid != null) ? mgmt.getScopeInfoWithActivity(siid, true) : null;
            TScopeInfo childScopeInfo = (scopeInfoListDocument != null) ? scopeInfoListDocument.getScopeInfo() : null;

            if (childScopeInfo != null) {
                TScopeInfo.Activities scopeActivities = childScopeInfo.getActivities();
                if (scopeActivities != null) {
                    activities.addAll(scopeActivities.getActivityInfoList());
                }

                fetchActivitiesInfoNodes(mgmt, childScopeInfo, activities);
            }
        }

    }

    /**
     * Returns the root scope's activities first, then those of nested scopes, all read over one
     * connection; siid is parsed as the instance id.
     */
    public static List<TActivityInfo> getActivitiesList(String siid) throws ConnectivityException {
        ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();

        try {
            long iid = Long.valueOf(siid);

            List<TActivityInfo> activities = new LinkedList<TActivityInfo>();

            InstanceInfoDocument infoDoc = conn.getInstanceInfo(iid);

            // This exception is caught below, so an unknown instance, like a non-numeric id or any
            // engine error, makes the method return null rather than throw.
            if (infoDoc == null) {
                throw new RuntimeException("Instance " + iid + "not found");
            }

            TInstanceInfo info = infoDoc.getInstanceInfo();

            TScopeRef scopeRef = info.getRootScope();

            ScopeInfoDocument scopeInfoDocument = (scopeRef != null) ? conn.getScopeInfoWithActivity(scopeRef.getSiid(), true) : null;
            TScopeInfo scopeInfo = (scopeInfoDocument != null) ? scopeInfoDocument.getScopeInfo() : null;

            TScopeInfo.Activities rootScopeActivities = scopeInfo != null ? scopeInfo.getActivities() : null;
            if (rootScopeActivities != null && rootScopeActivities.getActivityInfoList() != null) {
                activities.addAll(rootScopeActivities.getActivityInfoList());
            }

            fetchActivitiesInfoNodes(conn, scopeInfo, activities);

            return activities;
        } catch (Exception ex) {
            LOG.error("Error getting activity list", ex);
            return null;
        } finally {
            BpelManagementFactory.close(conn);
        }
    }

    /**
     * Builds the lookup that getActivityIdsByStatus needs; when two activities share an aiid, the
     * later one in the list replaces the earlier.
     */
    public static Map<Long, TActivityInfo> getActivitiesMap(List<TActivityInfo> activitiesList) throws ConnectivityException {
        HashMap<Long, TActivityInfo> map = new HashMap<Long, TActivityInfo>();
        for (TActivityInfo activity : activitiesList) {
            map.put(Long.valueOf(activity.getAiid()), activity);
        }
        return map;
    }
}
