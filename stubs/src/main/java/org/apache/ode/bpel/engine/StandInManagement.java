// Stand-in for the BPEL engine vendor's process and instance management (bean console.pmapi): answers
// from the engine stand-in's processes and instances (StandInEngine). Filters are the engine's filter
// language: clauses "key op value" separated by spaces, op one of = < > <= >=, alternatives joined
// by "|", "$name=value" for a correlation property. Order keys: names separated by spaces or commas,
// "-" first for descending. Pages count from 1.
package org.apache.ode.bpel.engine;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.common.ActivityMap;
import org.apache.ode.bpel.engine.StandInEngine.Act;
import org.apache.ode.bpel.engine.StandInEngine.Event;
import org.apache.ode.bpel.engine.StandInEngine.Inst;
import org.apache.ode.bpel.engine.StandInEngine.Proc;
import org.apache.ode.bpel.engine.StandInEngine.Scope;
import org.apache.ode.bpel.o.OPartnerLink;
import org.apache.ode.bpel.pmapi.*;
import org.selnoto.common.stats.stopwatch.StopwatchFactory;
import org.w3c.dom.Element;

public class StandInManagement implements IProcessAndInstanceManagement {

    private static final Pattern CLAUSE = Pattern.compile("(\\$?[\\w-]+)\\s*(<=|>=|=|<|>)\\s*(\"[^\"]*\"|\\S+)");

    private final StandInEngine engine;

    public StandInManagement(StandInEngine engine) {
        this.engine = engine;
    }

    /** The management API of the engine (bean console.pmapi) with each call timed, as call does. */
    public static IProcessAndInstanceManagement timed(StandInEngine engine) {
        final StandInManagement target = new StandInManagement(engine);
        return (IProcessAndInstanceManagement) Proxy.newProxyInstance(StandInManagement.class.getClassLoader(),
                new Class<?>[] {IProcessAndInstanceManagement.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return call(target, method.getName(), method.getParameterTypes(), args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    /** Calls the named member of the management API, timed under the stopwatch "pmapi.<name>". */
    static Object call(StandInManagement target, String name, Class<?>[] types, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = StandInManagement.class.getMethod(name, types);
        long started = StopwatchFactory.start("pmapi." + name);
        try {
            return method.invoke(target, args);
        } finally {
            StopwatchFactory.stop("pmapi." + name, started);
        }
    }

    // ---------------------------------------------------------------- processes

    public ProcessInfoDocument getProcessInfo(QName pid) {
        return getProcessInfoCustom(pid, ProcessInfoCustomizer.ALL);
    }

    public synchronized ProcessInfoDocument getProcessInfoCustom(QName pid, ProcessInfoCustomizer custom) {
        engine.fireDueTimers();
        ProcessInfoDocument doc = ProcessInfoDocument.Factory.newInstance();
        fill(doc.addNewProcessInfo(), process(pid), custom);
        return doc;
    }

    public synchronized ProcessInfoListDocument listProcessesCustom(String filter, String orderKeys, ProcessInfoCustomizer custom) {
        engine.fireDueTimers();
        ProcessInfoListDocument doc = ProcessInfoListDocument.Factory.newInstance();
        TProcessInfoList list = doc.addNewProcessInfoList();
        for (Proc p : processes(filter, orderKeys)) {
            fill(list.addNewProcessInfo(), p, custom);
        }
        return doc;
    }

    /** Every process with its instance summary and properties. */
    public ProcessInfoListDocument listProcessesSummaryAndProperties() {
        return listProcessesCustom("", "", ProcessInfoCustomizer.SUMMARY_PROPERTIES);
    }

    /** A page of the matching processes, grouped by package in the order of their first process. */
    public synchronized ProcessInfoListWrapperDocument listProcessesCustomWithPagination(String filter, String orderKeys, int page,
            int pageSize, ProcessInfoCustomizer custom) {
        engine.fireDueTimers();
        List<Proc> all = processes(filter, orderKeys);
        ProcessInfoListWrapperDocument doc = ProcessInfoListWrapperDocument.Factory.newInstance();
        TProcessInfoListWrapper wrapper = doc.addNewProcessInfoListWrapper();
        Map<String, TPackageGroup> groups = new LinkedHashMap<String, TPackageGroup>();
        for (Proc p : page(all, page, pageSize)) {
            TPackageGroup group = groups.get(p.packageName);
            if (group == null) {
                group = wrapper.addNewPackageGroup();
                group.setPackageName(p.packageName);
                group.setPackageVersion(p.version);
                group.addNewProcessInfoList();
                groups.put(p.packageName, group);
            }
            fill(group.getProcessInfoList().addNewProcessInfo(), p, custom);
        }
        wrapper.setTotalcount(all.size());
        return doc;
    }

    public synchronized ActivityExtInfoListDocument getExtensibilityElements(QName pid, Integer[] activityDefIds) {
        Proc p = process(pid);
        ActivityExtInfoListDocument doc = ActivityExtInfoListDocument.Factory.newInstance();
        TActivitytExtInfoList list = doc.addNewActivityExtInfoList();
        for (Integer id : activityDefIds) {
            List<Element> ext = p.extensions.get(activityName(p, id));
            if (ext != null) {
                TActivityExtInfo info = list.addNewActivityExtInfo();
                info.setAiid(String.valueOf(id));
                for (Element e : ext) {
                    Element copy = (Element) info.getDomNode().getOwnerDocument().importNode(e, true);
                    info.getDomNode().appendChild(copy);
                }
            }
        }
        return doc;
    }

    /** BPMN label (the text of the activity's bpms:id extension) to activity definition id. */
    public synchronized Map<String, Integer> getActivityLabelIdMap(QName pid, Integer[] activityDefIds) {
        Proc p = process(pid);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (Integer id : activityDefIds) {
            List<Element> ext = p.extensions.get(activityName(p, id));
            for (Element e : ext == null ? new ArrayList<Element>() : ext) {
                if ("id".equals(e.getLocalName())) {
                    map.put(e.getTextContent().trim(), id);
                }
            }
        }
        return map;
    }

    private static String activityName(Proc p, Integer defId) {
        try {
            Object o = p.oprocess.getChild(defId);
            return o instanceof org.apache.ode.bpel.o.OActivity ? ((org.apache.ode.bpel.o.OActivity) o).name : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized ProcessInfoDocument setRetired(QName pid, boolean retired) {
        process(pid).retired = retired;
        return getProcessInfoCustom(pid, ProcessInfoCustomizer.NONE);
    }

    public synchronized void setPackageRetired(String packageName, boolean retired) {
        boolean found = false;
        for (Proc p : engine.processes.values()) {
            if (p.packageName.equals(packageName)) {
                p.retired = retired;
                found = true;
            }
        }
        if (!found) {
            throw new ManagementException("Package not found: " + packageName);
        }
    }

    public synchronized ProcessServicesDocument getProcessServices(QName pid) {
        Proc p = process(pid);
        ProcessServicesDocument doc = ProcessServicesDocument.Factory.newInstance();
        TProcessServices services = doc.addNewProcessServices();
        for (QName s : p.services.keySet()) {
            TProcessServiceInfo info = services.addNewService();
            info.setEndpoint("/ode/processes/" + s.getLocalPart());
            info.setWsdlUrl("/ode/processes/" + s.getLocalPart() + "?wsdl");
            List<String> ops = new ArrayList<String>();
            for (OPartnerLink pl : p.oprocess.getAllPartnerLinks()) {
                if (pl.myRolePortType != null) {
                    for (Object op : pl.myRolePortType.getOperations()) {
                        ops.add(((javax.wsdl.Operation) op).getName());
                    }
                }
            }
            info.setOperations(ops);
        }
        return doc;
    }

    public synchronized ProcessStartEventInfoDocument getProcessStartEvent(QName pid) {
        Proc p = process(pid);
        if (p.startEventExpression == null) {
            throw new ManagementException("Process " + pid + " has no start event");
        }
        ProcessStartEventInfoDocument doc = ProcessStartEventInfoDocument.Factory.newInstance();
        TProcessStartEventInfo info = doc.addNewProcessStartEventInfo();
        info.setStartEventId(p.startEventId);
        info.setExpressionType(p.startEventType);
        info.setExpression(p.startEventExpression);
        Long ts = engine.jobTime(p.startEventJob);
        if (ts != null) {
            info.setNextJobTime(calendar(new Date(ts)));
            info.setNextJobId(p.startEventJob);
        }
        return doc;
    }

    /** A new duration expression reschedules the start event; the response tells what happened. */
    public synchronized UpdateStartEventExpressionResponseDocument updateStartEventExpression(long startEventId, String expressionType,
            String expression, QName pid) {
        Proc p = process(pid);
        UpdateStartEventExpressionResponseDocument doc = UpdateStartEventExpressionResponseDocument.Factory.newInstance();
        TUpdateStartEventExpressionResponse response = doc.addNewUpdateStartEventExpressionResponse();
        if (p.startEventExpression == null || p.startEventId != startEventId) {
            response.setResponse("No start event " + startEventId + " in process " + pid);
            return doc;
        }
        try {
            StandInEngine.durationMillis(expression, -1);
        } catch (IllegalArgumentException e) {
            response.setResponse(e.getMessage());
            return doc;
        }
        p.startEventType = expressionType;
        p.startEventExpression = expression;
        engine.scheduleStartEvent(p);
        response.setResponse("Start event updated; next run at " + new Date(engine.jobTime(p.startEventJob)));
        return doc;
    }

    // ---------------------------------------------------------------- instances

    public synchronized InstanceInfoDocument getInstanceInfo(Long iid) {
        engine.fireDueTimers();
        InstanceInfoDocument doc = InstanceInfoDocument.Factory.newInstance();
        fill(doc.addNewInstanceInfo(), instance(iid));
        return doc;
    }

    public synchronized InstanceInfoListDocument listInstancesSummary(String filter, String orderKeys) {
        engine.fireDueTimers();
        InstanceInfoListDocument doc = InstanceInfoListDocument.Factory.newInstance();
        TInstanceInfoList list = doc.addNewInstanceInfoList();
        for (Inst i : instances(filter, orderKeys)) {
            fill(list.addNewInstanceInfo(), i);
        }
        return doc;
    }

    /** At most limit of the matching instances (all when limit is 0 or less). */
    public synchronized InstanceInfoListDocument listInstancesSummary(String filter, String orderKeys, int limit) {
        InstanceInfoListDocument doc = listInstancesSummary(filter, orderKeys);
        for (int i = doc.getInstanceInfoList().sizeOfInstanceInfoArray() - 1; limit > 0 && i >= limit; i--) {
            doc.getInstanceInfoList().removeInstanceInfo(i);
        }
        return doc;
    }

    public InstanceInfoListDocument listAllInstances() {
        return listInstancesSummary("", "");
    }

    public synchronized InstanceInfoListWrapperDocument listInstancesSummaryWithPagination(String filter, String orderKeys, int page,
            int pageSize) {
        engine.fireDueTimers();
        List<Inst> all = instances(filter, orderKeys);
        InstanceInfoListWrapperDocument doc = InstanceInfoListWrapperDocument.Factory.newInstance();
        TInstanceInfoListWrapper wrapper = doc.addNewInstanceInfoListWrapper();
        TInstanceInfoList list = wrapper.addNewInstanceInfoList();
        for (Inst i : page(all, page, pageSize)) {
            fill(list.addNewInstanceInfo(), i);
        }
        wrapper.setTotalcount(all.size());
        return doc;
    }

    /** What each running instance waits for: its enabled receive, started wait or failed activity. */
    public synchronized Map<Long, String> getInstancesWaitingStatus(List<Long> iids) {
        engine.fireDueTimers();
        Map<Long, String> map = new LinkedHashMap<Long, String>();
        for (Long iid : iids) {
            Inst inst = engine.instances.get(iid);
            for (Act a : inst == null ? new ArrayList<Act>() : inst.acts) {
                if (a.status == TActivityStatus.ENABLED) {
                    map.put(iid, "Waiting for a message (" + a.name + ")");
                } else if (a.status == TActivityStatus.STARTED && "OWait".equals(a.type)) {
                    Long ts = inst.timerJob == null ? null : engine.jobTime(inst.timerJob);
                    map.put(iid, "Waiting for a timer (" + a.name + ")" + (ts == null ? "" : " until " + new Date(ts)));
                }
            }
        }
        return map;
    }

    /** The stand-in starts no instance from another, so none is linked. */
    public synchronized List<Long> listLinkedInstances(long iid) {
        instance(iid);
        return new ArrayList<Long>();
    }

    public synchronized Collection<Long> getProcessInstanceIds(String pid) {
        List<Long> ids = new ArrayList<Long>();
        for (Inst i : engine.instances.values()) {
            if (i.proc.pid.toString().equals(pid)) {
                ids.add(i.iid);
            }
        }
        return ids;
    }

    public synchronized ScopeInfoDocument getScopeInfo(String siid) {
        Scope s = scope(siid);
        ScopeInfoDocument doc = ScopeInfoDocument.Factory.newInstance();
        TScopeInfo info = doc.addNewScopeInfo();
        info.setSiid(String.valueOf(s.siid));
        info.setName(s.name);
        TScopeInfo.Children children = info.addNewChildren();
        for (Scope c : s.children) {
            TScopeRef ref = children.addNewChildRef();
            ref.setSiid(String.valueOf(c.siid));
            ref.setName(c.name);
        }
        TScopeInfo.Variables vars = info.addNewVariables();
        for (String v : s.variables.keySet()) {
            TVariableRef ref = vars.addNewVariableRef();
            ref.setSiid(String.valueOf(s.siid));
            ref.setName(v);
        }
        TEndpointReferences eprs = info.addNewEndpoints();
        for (Map.Entry<String, OPartnerLink> pl : s.oscope.partnerLinks.entrySet()) {
            TEndpointReferences.EndpointRef ref = eprs.addNewEndpointRef();
            ref.setPartnerLink(pl.getKey());
            ref.setPartnerRole(pl.getValue().hasPartnerRole() ? pl.getValue().partnerRoleName : pl.getValue().myRoleName);
        }
        TScopeInfo.CorrelationSets sets = info.addNewCorrelationSets();
        for (String cs : s.oscope.correlationSets.keySet()) {
            TScopeInfo.CorrelationSets.CorrelationSet set = sets.addNewCorrelationSet();
            set.setCsetid(s.siid + "/" + cs);
            set.setName(cs);
        }
        return doc;
    }

    /** The scope with its own activities (those of its child scopes are in theirs). */
    public synchronized ScopeInfoDocument getScopeInfoWithActivity(String siid, boolean activities) {
        ScopeInfoDocument doc = getScopeInfo(siid);
        if (activities) {
            Scope s = scope(siid);
            ActivityMap map = new ActivityMap();
            for (Act a : instanceOf(s).acts) {
                if (a.scope == s) {
                    put(map, a);
                }
            }
            TScopeInfo.Activities list = doc.getScopeInfo().addNewActivities();
            for (TActivityInfo info : map.getActivityMap().values()) {
                list.addNewActivityInfo().set(info);
            }
        }
        return doc;
    }

    public synchronized VariableInfoDocument getVariableInfo(String siid, String variableName) {
        Scope s = scope(siid);
        if (!s.variables.containsKey(variableName)) {
            throw new ManagementException("Variable " + variableName + " not found in scope " + siid);
        }
        VariableInfoDocument doc = VariableInfoDocument.Factory.newInstance();
        TVariableInfo info = doc.addNewVariableInfo();
        info.addNewSelf().setSiid(siid);
        info.getSelf().setName(variableName);
        TVariableInfo.Value value = info.addNewValue();
        String xml = s.variables.get(variableName);
        if (xml != null) {
            try {
                Element e = StandInEngine.parse(xml).getDocumentElement();
                value.getDomNode().appendChild(value.getDomNode().getOwnerDocument().importNode(e, true));
            } catch (Exception e) {
                throw new ManagementException("Variable " + variableName + " holds no XML", e);
            }
        }
        return doc;
    }

    /** The new value must be well-formed XML; the vendor's answer on failure is kept. */
    public synchronized String updateVariableInfo(String siid, String variableName, String xml) {
        try {
            Scope s = scope(siid);
            if (!s.variables.containsKey(variableName)) {
                throw new ManagementException("Variable " + variableName + " not found");
            }
            StandInEngine.parse(xml);
            s.variables.put(variableName, xml);
            Inst inst = instanceOf(s);
            engine.event(inst, "VariableModificationEvent", null, s);
            inst.lastActive = new Date();
            return "Variable updated";
        } catch (Exception e) {
            return "Exception occurred Please try again";
        }
    }

    public synchronized ActivityMap getActivitiesOnly(String siid) {
        Scope s = scope(siid);
        ActivityMap map = new ActivityMap();
        Inst inst = instanceOf(s);
        for (Act a : inst.acts) {
            if (within(a.scope, s)) {
                put(map, a);
            }
        }
        return map;
    }

    public synchronized ActivityMap getActivitiesOnly(long iid) {
        engine.fireDueTimers();
        ActivityMap map = new ActivityMap();
        for (Act a : instance(iid).acts) {
            put(map, a);
        }
        return map;
    }

    private static void put(ActivityMap map, Act a) {
        TActivityInfo info = TActivityInfo.Factory.newInstance();
        info.setName(a.name == null ? a.type : a.name);
        info.setType(a.type);
        info.setAiid(String.valueOf(a.aiid));
        info.addNewScope().setSiid(String.valueOf(a.scope.siid));
        info.getScope().setName(a.scope.name);
        info.setStatus(a.status);
        if (a.enabled != null) {
            info.setDtEnabled(calendar(a.enabled));
        }
        if (a.started != null) {
            info.setDtStarted(calendar(a.started));
        }
        if (a.completed != null) {
            info.setDtCompleted(calendar(a.completed));
        }
        if (a.failed != null) {
            TFailureInfo f = info.addNewFailure();
            f.setDtFailure(calendar(a.failed));
            f.setRetries(a.retries);
            f.setReason(a.reason);
            f.setActions("retry cancel fault");
        }
        info.setAdhocTasksAvailable(false);
        map.getActivityMap().put(a.aiid, info);
        map.getActivityDefIdMap().put(a.aiid, a.defId);
    }

    /** Events of the instances the filter selects ("iid=..."); the event filter may name "type=...". */
    public synchronized EventInfoListDocument listEvents(String instanceFilter, String eventFilter, int maxCount) {
        engine.fireDueTimers();
        EventInfoListDocument doc = EventInfoListDocument.Factory.newInstance();
        TEventInfoList list = doc.addNewEventInfoList();
        List<String[]> eventClauses = clauses(eventFilter);
        int n = 0;
        for (Inst i : instances(instanceFilter, "")) {
            for (Event e : i.events) {
                if (!matchesEvent(e, eventClauses) || (maxCount > 0 && n >= maxCount)) {
                    continue;
                }
                n++;
                TEventInfo info = list.addNewEventInfo();
                info.setName(e.type);
                info.setType(e.act != null ? "activityLifecycle" : e.type.startsWith("Scope") ? "scopeHandling" : "instanceLifecycle");
                info.setLineNumber(e.act != null && e.act.oactivity.debugInfo != null ? e.act.oactivity.debugInfo.startLine : 0);
                info.setTimestamp(calendar(e.timestamp));
                info.setInstanceId(i.iid);
                info.setProcessId(i.proc.pid);
                info.setProcessType(i.proc.type);
                if (e.act != null) {
                    info.setActivityName(e.act.name == null ? e.act.type : e.act.name);
                    info.setActivityType(e.act.type);
                    info.setActivityId(e.act.aiid);
                    info.setActivityDefinitionId(e.act.defId);
                }
                if (e.scope != null) {
                    info.setScopeId(e.scope.siid);
                    info.setScopeName(e.scope.name);
                    info.setScopeDefinitionId(e.scope.oscope.getId());
                    if (e.scope.parent != null) {
                        info.setParentScopeId(e.scope.parent.siid);
                    }
                }
                info.setRootScopeId(i.root.siid);
                info.setRootScopeDeclarationId(i.root.oscope.getId());
            }
        }
        return doc;
    }

    private static boolean matchesEvent(Event e, List<String[]> clauses) {
        for (String[] c : clauses) {
            if (c[0].equals("type") && !alternatives(c[2]).contains(e.type)) {
                return false;
            }
        }
        return true;
    }

    public synchronized InstanceInfoDocument resume(Long iid) {
        Inst inst = instance(iid);
        if (inst.status != TInstanceStatus.SUSPENDED) {
            throw new ManagementException("Instance " + iid + " is not suspended");
        }
        engine.setStatus(inst, TInstanceStatus.ACTIVE, "ProcessInstanceStateChangeEvent");
        engine.run(inst);
        return getInstanceInfo(iid);
    }

    public synchronized InstanceInfoDocument suspend(Long iid) {
        Inst inst = instance(iid);
        if (inst.status != TInstanceStatus.ACTIVE) {
            throw new ManagementException("Instance " + iid + " is not active");
        }
        engine.setStatus(inst, TInstanceStatus.SUSPENDED, "ProcessInstanceStateChangeEvent");
        return getInstanceInfo(iid);
    }

    public synchronized InstanceInfoDocument terminate(Long iid) {
        Inst inst = instance(iid);
        if (inst.status != TInstanceStatus.ACTIVE && inst.status != TInstanceStatus.SUSPENDED) {
            throw new ManagementException("Instance " + iid + " has ended");
        }
        engine.setStatus(inst, TInstanceStatus.TERMINATED, "ProcessTerminationEvent");
        return getInstanceInfo(iid);
    }

    /** Terminates the instance and the instances linked to it. */
    public synchronized InstanceInfoDocument terminateRecursive(Long iid) {
        for (Long linked : listLinkedInstances(iid)) {
            terminateRecursive(linked);
        }
        return terminate(iid);
    }

    public synchronized Collection<Long> delete(String filter) {
        List<Long> deleted = new ArrayList<Long>();
        for (Inst i : instances(filter, "")) {
            engine.removeInstance(i);
            deleted.add(i.iid);
        }
        return deleted;
    }

    /** failed: the activity is in FAILURE (the vendor's flag); the action as StandInEngine.recover reads it. */
    public synchronized InstanceInfoDocument recoverActivity(long iid, long aiid, String action, boolean failed) {
        Inst inst = instance(iid);
        for (Act a : inst.acts) {
            if (a.aiid == aiid) {
                engine.recover(inst, a, action);
                return getInstanceInfo(iid);
            }
        }
        throw new ManagementException("Activity " + aiid + " not found in instance " + iid);
    }

    public InstanceInfoDocument recoverActivity(Long iid, Long aiid, String action) {
        return recoverActivity(iid.longValue(), aiid.longValue(), action, true);
    }

    /** Applies the action to every failed activity of the instance. */
    public synchronized InstanceInfoDocument recoverInstance(long iid, String action) {
        Inst inst = instance(iid);
        boolean any = false;
        for (Act a : new ArrayList<Act>(inst.acts)) {
            if (a.status == TActivityStatus.FAILURE && inst.status == TInstanceStatus.ACTIVE) {
                engine.recover(inst, a, action);
                any = true;
            }
        }
        if (!any) {
            throw new ManagementException("Instance " + iid + " has no failed activity");
        }
        return getInstanceInfo(iid);
    }

    // ---------------------------------------------------------------- lookups

    private Proc process(QName pid) {
        Proc p = engine.processes.get(pid);
        if (p == null) {
            throw new ProcessNotFoundException("Process not found: " + pid);
        }
        return p;
    }

    private Inst instance(Long iid) {
        Inst i = iid == null ? null : engine.instances.get(iid);
        if (i == null) {
            throw new InstanceNotFoundException("Instance not found: " + iid);
        }
        return i;
    }

    private Scope scope(String siid) {
        for (Inst i : engine.instances.values()) {
            Scope s = find(i.root, siid);
            if (s != null) {
                return s;
            }
        }
        throw new ManagementException("Scope not found: " + siid);
    }

    private static Scope find(Scope s, String siid) {
        if (String.valueOf(s.siid).equals(siid)) {
            return s;
        }
        for (Scope c : s.children) {
            Scope f = find(c, siid);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private Inst instanceOf(Scope s) {
        for (Inst i : engine.instances.values()) {
            if (find(i.root, String.valueOf(s.siid)) != null) {
                return i;
            }
        }
        throw new ManagementException("Scope not found: " + s.siid);
    }

    private static boolean within(Scope s, Scope ancestor) {
        for (Scope c = s; c != null; c = c.parent) {
            if (c == ancestor) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- filters and order

    private List<Proc> processes(String filter, String orderKeys) {
        List<Proc> list = new ArrayList<Proc>();
        List<String[]> clauses = clauses(filter);
        for (Proc p : engine.processes.values()) {
            if (matches(p, clauses)) {
                list.add(p);
            }
        }
        sort(list, orderKeys);
        return list;
    }

    private boolean matches(Proc p, List<String[]> clauses) {
        for (String[] c : clauses) {
            String key = c[0], op = c[1], value = c[2];
            List<String> values = alternatives(value);
            boolean ok;
            if (key.equals("pid")) {
                ok = values.contains(p.pid.toString()) || values.contains(p.packageName);
            } else if (key.equals("name")) {
                ok = values.contains(p.type.getLocalPart());
            } else if (key.equals("namespace")) {
                ok = values.contains(p.type.getNamespaceURI());
            } else if (key.equals("status")) {
                ok = values.contains(processStatus(p).toString().toLowerCase());
            } else if (key.equals("active-only")) {
                ok = !Boolean.parseBoolean(value) || !p.retired;
            } else if (key.equals("deployed")) {
                ok = compare(p.deployDate, op, value);
            } else if (key.equals("instance_status") || key.startsWith("instance-last-active")) {
                ok = false;
                for (Inst i : engine.instances.values()) {
                    if (i.proc == p && (key.equals("instance_status") ? values.contains(state(i))
                            : compare(i.lastActive, key.endsWith("after") ? ">" : "<", value))) {
                        ok = true;
                    }
                }
            } else {
                throw new InvalidRequestException("Unknown process filter key: " + key);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private List<Inst> instances(String filter, String orderKeys) {
        List<Inst> list = new ArrayList<Inst>();
        List<String[]> clauses = clauses(filter);
        for (Inst i : engine.instances.values()) {
            if (matches(i, clauses)) {
                list.add(i);
            }
        }
        sort(list, orderKeys);
        return list;
    }

    private boolean matches(Inst i, List<String[]> clauses) {
        for (String[] c : clauses) {
            String key = c[0], op = c[1], value = c[2];
            List<String> values = alternatives(value);
            boolean ok;
            if (key.equals("iid")) {
                ok = values.contains(String.valueOf(i.iid));
            } else if (key.equals("pid")) {
                ok = values.contains(i.proc.pid.toString()) || values.contains(i.proc.packageName);
            } else if (key.equals("name")) {
                ok = values.contains(i.proc.type.getLocalPart());
            } else if (key.equals("namespace")) {
                ok = values.contains(i.proc.type.getNamespaceURI());
            } else if (key.equals("status")) {
                ok = values.contains(state(i)) || values.contains(i.status.toString().toLowerCase());
            } else if (key.equals("process_status")) {
                ok = values.contains(processStatus(i.proc).toString().toLowerCase());
            } else if (key.equals("active-only")) {
                ok = !Boolean.parseBoolean(value) || i.status == TInstanceStatus.ACTIVE;
            } else if (key.equals("started")) {
                ok = compare(i.started, op, value);
            } else if (key.equals("last-active")) {
                ok = compare(i.lastActive, op, value);
            } else if (key.equals("failure-date")) {
                ok = failureDate(i) != null && compare(failureDate(i), op, value);
            } else if (key.startsWith("$")) {
                ok = false;
                for (Map.Entry<QName, String> prop : i.correlation.entrySet()) {
                    ok |= prop.getKey().getLocalPart().equals(key.substring(1)) && values.contains(prop.getValue());
                }
            } else {
                throw new InvalidRequestException("Unknown instance filter key: " + key);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** The console's state names: active, suspended, terminated, completed, failed, and failure (active with a failed activity). */
    private static String state(Inst i) {
        if (i.status == TInstanceStatus.ACTIVE && i.failures() > 0) {
            return "failure";
        }
        return i.status.toString().toLowerCase();
    }

    private static TProcessStatus.Enum processStatus(Proc p) {
        return p.retired ? TProcessStatus.RETIRED : TProcessStatus.ACTIVE;
    }

    private static List<String[]> clauses(String filter) {
        List<String[]> list = new ArrayList<String[]>();
        if (filter == null || filter.trim().length() == 0) {
            return list;
        }
        Matcher m = CLAUSE.matcher(filter);
        int end = 0;
        while (m.find()) {
            if (!filter.substring(end, m.start()).trim().matches("(?i)(and)?")) {
                throw new InvalidRequestException("Bad filter near: " + filter.substring(end));
            }
            list.add(new String[] {m.group(1), m.group(2), m.group(3)});
            end = m.end();
        }
        if (filter.substring(end).trim().length() > 0) {
            throw new InvalidRequestException("Bad filter near: " + filter.substring(end));
        }
        return list;
    }

    private static List<String> alternatives(String value) {
        List<String> list = new ArrayList<String>();
        for (String v : value.split("\\|")) {
            list.add(v.replaceAll("^\"|\"$", ""));
        }
        return list;
    }

    private static boolean compare(Date date, String op, String value) {
        Date other;
        try {
            other = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value.replaceAll("^\"|\"$", ""));
        } catch (java.text.ParseException e) {
            throw new InvalidRequestException("Not a date: " + value);
        }
        int c = date.compareTo(other);
        return op.equals("=") ? c == 0 : op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
    }

    /** Sorts by the order keys (unknown keys are left out). */
    private static <T> void sort(List<T> list, String orderKeys) {
        if (orderKeys == null) {
            return;
        }
        List<String> keys = new ArrayList<String>();
        for (String k : orderKeys.trim().split("[\\s,]+")) {
            if (k.length() > 0) {
                keys.add(k);
            }
        }
        Collections.reverse(keys);
        for (final String key : keys) {
            final boolean desc = key.startsWith("-");
            final String name = key.replaceFirst("^[-+]", "");
            Collections.sort(list, new Comparator<T>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(T a, T b) {
                    Comparable x = sortValue(a, name), y = sortValue(b, name);
                    int c = x == null || y == null ? 0 : x.compareTo(y);
                    return desc ? -c : c;
                }
            });
        }
    }

    private static Comparable<?> sortValue(Object o, String key) {
        if (o instanceof Proc) {
            Proc p = (Proc) o;
            return key.equals("deployed") ? p.deployDate : key.equals("name") ? p.type.getLocalPart()
                    : key.equals("namespace") ? p.type.getNamespaceURI() : key.equals("version") ? (Comparable<?>) p.version
                    : key.equals("status") ? processStatus(p).toString() : key.equals("pid") ? p.pid.toString() : null;
        }
        Inst i = (Inst) o;
        return key.equals("started") ? i.started : key.equals("last-active") ? i.lastActive : key.equals("iid") ? (Comparable<?>) i.iid
                : key.equals("status") ? i.status.toString() : key.equals("pid") ? i.proc.pid.toString()
                : key.equals("name") ? i.proc.type.getLocalPart() : null;
    }

    private static <T> List<T> page(List<T> all, int page, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    // ---------------------------------------------------------------- XML

    private void fill(TProcessInfo info, Proc p, ProcessInfoCustomizer custom) {
        info.setPid(p.pid.toString());
        info.setStatus(processStatus(p));
        info.setVersion(p.version);
        info.addNewDefinitionInfo().setProcessName(p.type);
        TDeploymentInfo dep = info.addNewDeploymentInfo();
        dep.setPackage(p.packageName);
        dep.setDocument(p.bpel.getName());
        dep.setDeployDate(calendar(p.deployDate));
        dep.setDeployer(p.deployer == null ? "" : p.deployer);
        info.setStartEventExists(p.startEventExpression != null);
        if (custom.includeInstanceSummary()) {
            TInstanceSummary summary = info.addNewInstanceSummary();
            Map<TInstanceStatus.Enum, Integer> counts = new HashMap<TInstanceStatus.Enum, Integer>();
            int failures = 0;
            Date lastFailure = null;
            for (Inst i : engine.instances.values()) {
                if (i.proc == p) {
                    counts.put(i.status, counts.containsKey(i.status) ? counts.get(i.status) + 1 : 1);
                    if (i.failures() > 0) {
                        failures++;
                        lastFailure = i.lastActive;
                    }
                }
            }
            for (Map.Entry<TInstanceStatus.Enum, Integer> c : counts.entrySet()) {
                TInstanceSummary.Instances inst = summary.addNewInstances();
                inst.setState(c.getKey());
                inst.setCount(c.getValue());
            }
            if (failures > 0) {
                summary.addNewFailures().setCount(failures);
                summary.getFailures().setDtFailure(calendar(lastFailure));
            }
        }
        if (custom.includeProcessProperties() || custom == ProcessInfoCustomizer.ALL) {
            TProcessProperties props = info.addNewProperties();
            for (Map.Entry<QName, String> e : p.properties.entrySet()) {
                TProcessProperties.Property prop = props.addNewProperty();
                prop.setName(e.getKey());
                prop.getDomNode().appendChild(prop.getDomNode().getOwnerDocument().createTextNode(e.getValue()));
            }
        }
        if (custom.includeDocumentLists()) {
            TProcessInfo.Documents docs = info.addNewDocuments();
            for (File f : StandInEngine.listFiles(p.dir)) {
                TDocumentInfo d = docs.addNewDocument();
                d.setName(p.dir.toURI().relativize(f.toURI()).getPath());
                d.setSource(f.toURI().toString());
                d.setType(documentType(f.getName()));
            }
        }
    }

    private static String documentType(String name) {
        return name.endsWith(".bpel") ? "http://docs.oasis-open.org/wsbpel/2.0/process/executable"
                : name.endsWith(".wsdl") ? "http://schemas.xmlsoap.org/wsdl/" : name.endsWith(".svg") ? "http://www.w3.org/2000/svg"
                : name.endsWith(".xsd") ? "http://www.w3.org/2001/XMLSchema" : name.endsWith(".cbp") ? "application/x-compiled-bpel"
                : "application/octet-stream";
    }

    private void fill(TInstanceInfo info, Inst i) {
        info.setIid(String.valueOf(i.iid));
        info.setPid(i.proc.pid.toString());
        info.addNewRootScope().setSiid(String.valueOf(i.root.siid));
        info.getRootScope().setName(i.root.name);
        info.setProcessName(i.proc.type);
        info.setStatus(i.status);
        info.setDtStarted(calendar(i.started));
        info.setDtLastActive(calendar(i.lastActive));
        if (i.failures() > 0) {
            info.addNewFailures().setCount(i.failures());
        }
        if (i.faultName != null) {
            TFaultInfo fault = info.addNewFaultInfo();
            fault.setName(i.faultName);
            fault.setExplanation(i.faultExplanation);
            fault.setLineNumber(i.faultLine);
            fault.setAiid(i.faultDefId);
        }
        TInstanceInfo.CorrelationProperties props = info.addNewCorrelationProperties();
        for (Map.Entry<QName, String> e : i.correlation.entrySet()) {
            TCorrelationProperty prop = props.addNewCorrelationProperty();
            prop.setPropertyName(e.getKey());
            prop.setStringValue(e.getValue());
        }
        info.setProcessBpmName(i.proc.type.getLocalPart());
        info.setProcessPackage(i.proc.packageName);
        info.setProcessVersion((int) i.proc.version);
    }

    private static Calendar calendar(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    // ---------------------------------------------------------------- the dashboard's statistics (011_dashboard)

    /** The instances started in since..until, counted by state. */
    public synchronized InstanceStatusCountDocument getInstanceStatusSummary(Date since, Date until) {
        engine.fireDueTimers();
        long[] n = new long[TInstanceStatus.TERMINATED.intValue() + 1];
        for (Inst i : engine.instances.values()) {
            if (!i.started.before(since) && i.started.before(until)) {
                n[i.status.intValue()]++;
            }
        }
        InstanceStatusCountDocument doc = InstanceStatusCountDocument.Factory.newInstance();
        TInstanceStatusCount count = doc.addNewInstanceStatusCount();
        count.setCompletedCount(n[TInstanceStatus.COMPLETED.intValue()]);
        count.setInProgressCount(n[TInstanceStatus.ACTIVE.intValue()]);
        count.setSuspendedCount(n[TInstanceStatus.SUSPENDED.intValue()]);
        count.setFailedCount(n[TInstanceStatus.FAILED.intValue()]);
        count.setTerminatedCount(n[TInstanceStatus.TERMINATED.intValue()]);
        return doc;
    }

    /** The average running time (ms) of each named activity in the filter's instances; one still running counts until now. */
    public synchronized Map<String, Long> getActivityTimeSummary(String instanceFilter) {
        engine.fireDueTimers();
        Map<String, long[]> sums = new HashMap<String, long[]>();
        for (Inst i : instances(instanceFilter, null)) {
            for (Act a : i.acts) {
                if (a.name != null) {
                    Date end = a.completed != null ? a.completed : a.failed != null ? a.failed : new Date();
                    long[] sum = sums.get(a.name);
                    if (sum == null) {
                        sums.put(a.name, sum = new long[2]);
                    }
                    sum[0] += end.getTime() - a.started.getTime();
                    sum[1]++;
                }
            }
        }
        Map<String, Long> average = new HashMap<String, Long>();
        for (Map.Entry<String, long[]> e : sums.entrySet()) {
            average.put(e.getKey(), e.getValue()[0] / e.getValue()[1]);
        }
        return average;
    }

    /**
     * The activities not yet completed of each running or suspended instance of the process started in
     * since..until; their aiid is the activity's definition id, the same in every instance.
     */
    public synchronized Map<Long, List<TActivityInfo>> getOngoingActivities(Date since, Date until, String pid) {
        engine.fireDueTimers();
        Map<Long, List<TActivityInfo>> ongoing = new LinkedHashMap<Long, List<TActivityInfo>>();
        for (Inst i : instances("pid=\"" + pid + "\"", null)) {
            if (!i.started.before(since) && i.started.before(until)
                    && (i.status == TInstanceStatus.ACTIVE || i.status == TInstanceStatus.SUSPENDED)) {
                List<TActivityInfo> acts = new ArrayList<TActivityInfo>();
                for (Act a : i.acts) {
                    if (a.status != TActivityStatus.COMPLETED) {
                        ActivityMap map = new ActivityMap();
                        put(map, a);
                        acts.add(map.getActivityMap().get(a.aiid));
                        acts.get(acts.size() - 1).setAiid(String.valueOf(a.defId));
                    }
                }
                ongoing.put(i.iid, acts);
            }
        }
        return ongoing;
    }

    public synchronized Map<Integer, Long> getInstanceCountByCreationDate(String instanceFilter, int calendarField) {
        return countBy(instanceFilter, calendarField, 0);
    }

    public synchronized Map<Integer, Long> getInstanceCountByLastActive(String instanceFilter, int calendarField) {
        return countBy(instanceFilter, calendarField, 1);
    }

    public synchronized Map<Integer, Long> getInstanceCountByFailureDate(String instanceFilter, int calendarField) {
        return countBy(instanceFilter, calendarField, 2);
    }

    /** The filter's instances counted by the calendar field of their start (0), last activity (1) or failure (2). */
    private Map<Integer, Long> countBy(String instanceFilter, int calendarField, int date) {
        engine.fireDueTimers();
        Map<Integer, Long> counts = new TreeMap<Integer, Long>();
        for (Inst i : instances(instanceFilter, null)) {
            Date d = date == 0 ? i.started : date == 1 ? i.lastActive : failureDate(i);
            if (d != null) {
                int key = calendar(d).get(calendarField);
                counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1L);
            }
        }
        return counts;
    }

    /** When the instance failed, or its latest activity failure while it runs on; null when neither happened. */
    private static Date failureDate(Inst i) {
        Date d = null;
        for (Act a : i.acts) {
            d = a.failed != null && (d == null || a.failed.after(d)) ? a.failed : d;
        }
        return i.status == TInstanceStatus.FAILED ? i.lastActive : d;
    }

    /** Each service the processes provide, with the operations of the processes' own port types. */
    public synchronized Map<String, List<String>> getWebServices() {
        Map<String, List<String>> services = new TreeMap<String, List<String>>();
        for (Proc p : engine.processes.values()) {
            List<String> ops = new ArrayList<String>();
            for (OPartnerLink pl : p.oprocess.getAllPartnerLinks()) {
                if (pl.myRolePortType != null) {
                    for (Object op : pl.myRolePortType.getOperations()) {
                        ops.add(((javax.wsdl.Operation) op).getName());
                    }
                }
            }
            for (QName s : p.services.keySet()) {
                services.put(s.getLocalPart(), ops);
            }
        }
        return services;
    }

    /** The messages sent to the services (all when null) that started instances in since..until: when each came and was answered. */
    public synchronized WsResponseTimeListDocument getWsResponseTime(Date since, Date until, List<String> services) {
        WsResponseTimeListDocument doc = WsResponseTimeListDocument.Factory.newInstance();
        TWsResponseTimeList list = doc.addNewWsResponseTimeList();
        for (Inst i : engine.instances.values()) {
            if (i.answered != null && !i.started.before(since) && i.started.before(until)
                    && (services == null || services.contains(i.service))) {
                TWsResponseTime t = list.addNewWsResponseTime();
                t.setService(i.service);
                t.setOperation(i.operation == null ? "" : i.operation);
                t.setReqTime(calendar(i.started));
                t.setResTime(calendar(i.answered));
            }
        }
        return doc;
    }
}
