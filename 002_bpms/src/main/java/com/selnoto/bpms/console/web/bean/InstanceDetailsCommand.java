/*
 * Collects what an instance detail page shows and flattens it into one model map in toMap. That
 * covers tasks, the scope tree, variables, correlations, partner links, events, fault and failure
 * info, action flags and diagram geometry. The nested classes are plain holders for each kind of
 * row; Variable and PartnerLink turn null strings into "" so views need no null checks. toMap also
 * chooses the active tab and derives the event paging window and time range from _events,
 * _pagingStart, _pagingLength and _pageCount. Those values must therefore be set before toMap is
 * called.
 */
package com.selnoto.bpms.console.web.bean;

import com.selnoto.bpms.console.helper.InstancesHelper;
import com.selnoto.bpms.console.web.Constants;
import com.selnoto.bpms.console.utils.EventLoggingConfig;
import com.selnoto.bpms.console.web.Node;

import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TInstanceInfo;

public class InstanceDetailsCommand {

    public static final String ACTIVITY_SCOPE_TYPE = "OScope";
    public static final String ACTIVITY_SEQUENCE_TYPE = "OSequence";

    /**
     * Fields are package-private and set through the setters; nothing here fills them in.
     */
    public static class InstanceFailure  {
        Date dtFailure;
        int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Date getDtFailure() {
            return dtFailure;
        }

        public void setDtFailure(Date dtFailure) {
            this.dtFailure = dtFailure;
        }
    }

    /**
     * The actions list has no setter; callers add to the list returned by getActions.
     */
    public static class ActivityFailure  {
        Date dtFailure;
        int retries;
        String reason;

        final List<String> actions = new LinkedList<String>();

        public Date getDtFailure() {
            return dtFailure;
        }

        public void setDtFailure(Date dtFailure) {
            this.dtFailure = dtFailure;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getRetries() {
            return retries;
        }

        public void setRetries(int retries) {
            this.retries = retries;
        }

        public List<String> getActions() {
            return actions;
        }
    }

    /**
     * Built once through its constructor and exposes only getters; the actions arrive as one
     * space-separated string and are split into a list.
     */
    public static class FailureInfo {
        private Date failureDate;
        private int retries;
        private String reason;
        private final List<String> actions = new LinkedList<String>();

        public FailureInfo(String actions, Date date, String reason, int retries) {
            this.actions.addAll(tokenizeActions(actions));
            this.failureDate = date;
            this.reason = reason;
            this.retries = retries;
        }

        public List<String> getActions() {
            return actions;
        }

        public Date getFailureDate() {
            return failureDate;
        }

        public String getReason() {
            return reason;
        }

        public int getRetries() {
            return retries;
        }

        /**
         * Splits on spaces, and runs of spaces produce no empty tokens. Example: "retry  cancel
         * fault" gives [retry, cancel, fault].
         */
        private List<String> tokenizeActions(String actions) {
            List<String> actionsList = new LinkedList<String>();
            StringTokenizer stringTokenizer = new StringTokenizer(actions, " ");
            while (stringTokenizer.hasMoreTokens())
                actionsList.add(stringTokenizer.nextToken());
            return actionsList;
        }
    }

    /**
     * Task as defined by the process instance.
     */
    public static class Task {
        private String aid;
        private String name;
        private String type;
        private String scope;
        private TActivityStatus.Enum status;
        private Calendar started;
        private Calendar enabled;
        private FailureInfo failureInfo;

        public Task(String aid, String name, String type, Calendar enabled,
                    Calendar started, String scope, TActivityStatus.Enum status) {
            this.aid = aid;
            this.enabled = enabled;
            this.started = started;
            this.name = name;
            this.scope = scope;
            this.status = status;
            this.type = type;
            // Tasks built with this constructor carry no failure information.
            this.failureInfo = null;
        }

        public Task(String aid, String name, String type, Calendar enabled, Calendar started,
                    String scope, TActivityStatus.Enum status, FailureInfo failureInfo) {
            // Reuses the seven-argument constructor and then adds the failure info.
            this(aid, name, type, enabled, started, scope, status);
            this.failureInfo = failureInfo;
        }

        /**
         * Short form used where only id, name and status are known; type, scope, both dates and
         * failureInfo stay null.
         */
        public Task(String aid, String name, TActivityStatus.Enum status) {
            this.aid = aid;
            this.name = name;
            this.status = status;
        }

        public String getAid() {
            return aid;
        }

        public Calendar getEnabled() {
            return enabled;
        }

        public Calendar getStarted() {
            return started;
        }

        public String getName() {
            return name;
        }

        public String getScope() {
            return scope;
        }

        public TActivityStatus.Enum getStatus() {
            return status;
        }

        public FailureInfo getFailureInfo() {
            return failureInfo;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Variable as defined by the process instance in the current scope.
     */
    public static class Variable {
        private String sid;
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Name and value become "" when null, but sid is stored as given and may be null.
         */
        public Variable(String sid, String name, String value) {
            this.sid = sid;
            this.name = name != null ? name : "";
            this.value = value != null ? value : "";
        }

        public String getSid() {
            return sid;
        }
    }

    public static class PartnerLink {
        private String partnerLink;
        private String partnerRole;

        public String getPartnerLink() {
            return partnerLink;
        }

        public String getPartnerRole() {
            return partnerRole;
        }

        /**
         * Both fields become "" when null, so views can print them directly.
         */
        public PartnerLink(String partnerLink, String partnerRole) {
            this.partnerLink = partnerLink != null ? partnerLink : "";
            this.partnerRole = partnerRole != null ? partnerRole : "";
        }
    }

    public static class FaultInfo {
        private String name;
        private String namespace;
        private String explanation;
        private int lineNumber;
        private int aiid;

        /**
         * Namespace comes before name in the arguments, the reverse of the field order, so callers
         * must pass them in this order.
         */
        public FaultInfo(String namespace, String name, String explanation, int lineNumber, int aiid) {
            this.name = name;
            this.namespace = namespace;
            this.explanation = explanation;
            this.lineNumber = lineNumber;
            this.aiid = aiid;
        }

        public int getAiid() {
            return aiid;
        }

        public String getExplanation() {
            return explanation;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public String getName() {
            return name;
        }

        public String getNamespace() {
            return namespace;
        }
    }

    public static class CorrelationProperty {
        private String name;
        private String value;

        public CorrelationProperty(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class CorrelationItem {
        private String name;
        private String id;
        private final List<CorrelationProperty> properties = new LinkedList<CorrelationProperty>();

        /**
         * Copies the given list into its own list; null gives an empty property list.
         */
        public CorrelationItem(String id, String name, List<CorrelationProperty> properties) {
            this.id = id;
            this.name = name;
            if (properties != null)
                this.properties.addAll(properties);
        }

        public List<CorrelationProperty> getProperties() {
            return properties;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String type) {
            this.id = type;
        }
    }

    private String _iid;
    /**
     * Final lists are filled through their getters, since there are no setters for them.
     */
    private final List<Task> _tasks = new LinkedList<Task>();
    /**
     * Starts as an empty Node, so toMap never puts a null scope tree even if setScopeTree is never
     * called.
     */
    private Node _scopeTree = new Node();
    private String _selectedScope = null;
    private final List<Variable> _variables = new LinkedList<Variable>();
    private final List<CorrelationItem> _correlations = new LinkedList<CorrelationItem>();
    /**
     * Unlike the other lists, this one can be replaced through setEvents, and toMap indexes into
     * whatever list is set.
     */
    private List<Event> _events = new LinkedList<Event>();
    private final List<PartnerLink> _partnerLinks = new LinkedList<PartnerLink>();
    private boolean _isInvocable;
    private boolean _isResumable;
    private boolean _isSuspendable;
    private boolean _isTerminatable;
    private boolean _isDeletable;
    private FaultInfo _faultInfo;
    private String _aiid;
    private String _recoverActivityAction;
    private Collection<Point2D.Double> _diagramCoordinates;
    private Collection<String> _diagramEvents;

    /**
     * Records the client's preference on which tab is active.
     */
    String _activeTab;

    /**
     * Records the current position in the paging, both in rows and in pages.
     */
    int _pagingStart, _pagingLength = Constants.DEFAULT_INSTANCE_EVENTS_PER_PAGE, _pageCount;

    /**
     * Not put into toMap; views get these only through their getters.
     */
    ActivityFailure _activityFailureInfo;
    InstanceFailure _instanceFailureInfo;

    public String getAiid() {
        return _aiid;
    }

    public void setAiid(String aiid) {
        this._aiid = aiid;
    }

    public String getRecoverActivityAction() {
        return _recoverActivityAction;
    }

    public void setRecoverActivityAction(String recoverActivityAction) {
        this._recoverActivityAction = recoverActivityAction;
    }

    public List<Variable> getVariables() {
        return _variables;
    }

    private TInstanceInfo _instance;

    public TInstanceInfo getInstance() {
        return _instance;
    }

    public void setInstance(TInstanceInfo instance) {
        _instance = instance;
    }

    /**
     * Builds a fresh map on each call, so changes made to it do not affect this object.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        // The diagram keys are added only when a diagram is available; otherwise they are absent
        // rather than false.
        if(_diagramAvailable){
            map.put("diagramHeight", _diagramHeight);
            map.put("diagramWidth", _diagramWidth);
            map.put("diagramX", _diagramX);
            map.put("diagramY", _diagramY);
            map.put("diagramRatio", _diagramRatio);
            map.put("diagramAvailable", _diagramAvailable);
            // This value comes from the global EventLoggingConfig, not from this object's own
            // _showEventsOnSVGDiagram field.
            map.put("showEventsOnSVGDiagram", EventLoggingConfig.getInstance().getShowEventsOnSVGDiagram());
        }

        map.put("instance", _instance);
        // With no instance set, the state is an empty string and InstancesHelper is not consulted.
        map.put("state", _instance == null ? "" : InstancesHelper.getStateByKey(_instance.getStatus()));
        map.put("iid", _iid);
        map.put("tasks", _tasks);
        map.put("scopeTree", _scopeTree);
        map.put("selectedScope", _selectedScope);
        map.put("variables", _variables);
        map.put("partnerLinks", _partnerLinks);
        map.put("events", _events);
        map.put("pagingStart", _pagingStart);
        map.put("pagingLength", _pagingLength);
        map.put("pageCount", _pageCount);
        map.put("correlations", _correlations);
        map.put("faultInfo", _faultInfo);
        map.put("activeTab", _activeTab);

        // Every tab starts hidden; the branch below then turns exactly one of them on.
        map.put("tab_diagram", "notActiveTab");
        map.put("div_diagram", "notvisibletab");
        map.put("tab_data", "notActiveTab");
        map.put("div_data", "notvisibletab");
        map.put("tab_events", "notActiveTab");
        map.put("div_events", "notvisibletab");

        // "tab2" selects the data tab and "tab3" the events tab; any other value, including null,
        // selects the diagram tab.
        if ("tab2".equals(_activeTab)) {
            map.put("tab_data", "ActiveTab");
            map.put("div_data", "visibletab");
        } else if ("tab3".equals(_activeTab)) {
            map.put("tab_events", "ActiveTab");
            map.put("div_events", "visibletab");
        } else {
            map.put("tab_diagram", "ActiveTab");
            map.put("div_diagram", "visibletab");
        }
        // The paging keys are added only when there are events, so views must treat them as
        // possibly absent.
        if (!_events.isEmpty()) {
            map.put("older", _pagingStart > 0);
            map.put("olderTime", _events.get(0).getTimestamp());
            // Steps back one page, clamped at 0. Example: start 10 and length 25 give 0; start 50
            // and length 25 give 25.
            map.put("olderTimeStart", _pagingStart - _pagingLength < 0 ? 0 : _pagingStart - _pagingLength);

            // True while a later page remains. Example: with 3 pages of 25, start 25 gives 50 <
            // 75, which is true; start 50 gives 75 < 75, which is false.
            map.put("later", _pagingStart + _pagingLength < _pageCount * _pagingLength);
            // Index of the last row on the current page, clamped to the last event. Example: start
            // 0, length 25 and 10 events give index 9.
            map.put("laterTime", _events.get(_pagingStart + _pagingLength - 1 >= _events.size() ? _events.size() - 1 : _pagingStart + _pagingLength - 1).getTimestamp());
            map.put("laterTimeStart", _pagingStart + _pagingLength);
        }

        int start = 0;
        // Same clamped index as above; start is fixed at 0, so the time range runs from the first
        // event in the list. With no events, end is -1, but it is only used inside the non-empty
        // check below.
        int end = _pagingStart + _pagingLength - 1 >= _events.size() ? _events.size() - 1 : _pagingStart + _pagingLength - 1;

        String startTime = "";
        String endTime = "";

        // A fixed pattern makes the times independent of the default locale format.
        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
        df.applyPattern("yyyy-MM-dd HH:mm:ss");
        
        // startTime and endTime stay "" when there are no events.
        if (!_events.isEmpty()) {
            startTime = df.format(_events.get(start).getTimestamp());
            endTime = df.format(_events.get(end).getTimestamp());
        }
        
        map.put("startTime", startTime);
        map.put("endTime", endTime);

        map.put("isInvocable", _isInvocable);
        map.put("isResumable", _isResumable);
        map.put("isSuspendable", _isSuspendable);
        map.put("isTerminatable", _isTerminatable);
        map.put("isDeletable", _isDeletable);

        // Passed through as set, so either value is null when its setter was never called.
        map.put("diagramCoordinates", _diagramCoordinates);
        map.put("diagramEvents", _diagramEvents);

        return map;
    }

    /* Getter and setters */

    private boolean _diagramAvailable;

    /* Diagram Information */
    private Long _diagramHeight;
    private Long _diagramWidth;
    private Long _diagramX;
    private Long _diagramY;
    /**
     * Scale factor for the diagram, sent with the other diagram values only when a diagram is
     * available.
     */
    private Double _diagramRatio;

    public boolean isDiagramAvailable() {
        return _diagramAvailable;
    }

    public void setDiagramAvailable(boolean diagramAvailable) {
        this._diagramAvailable = diagramAvailable;
    }

    public Long getDiagramHeight() {
        return _diagramHeight;
    }

    public void setDiagramHeight(Long diagramHeight) {
        this._diagramHeight = diagramHeight;
    }

    public Long getDiagramWidth() {
        return _diagramWidth;
    }

    public void setDiagramWidth(Long diagramWidth) {
        this._diagramWidth = diagramWidth;
    }

    public String getIid() {
        return _iid;
    }

    public void setIid(String iid) {
        this._iid = iid;
    }

    public List<Task> getTasks() {
        return _tasks;
    }

    public Node getScopeTree() {
        return _scopeTree;
    }

    public void setScopeTree(Node scopeTree) {
        this._scopeTree = scopeTree;
    }

    public String getSelectedScope() {
        return _selectedScope;
    }

    public void setSelectedScope(String scope) {
        this._selectedScope = scope;
    }

    public int getPageCount() {
        return _pageCount;
    }

    public void setPageCount(int count) {
        _pageCount = count;
    }

    public int getPagingLength() {
        return _pagingLength;
    }

    public void setPagingLength(int length) {
        _pagingLength = length;
    }

    public int getPagingStart() {
        return _pagingStart;
    }

    public void setPagingStart(int start) {
        _pagingStart = start;
    }

    public List<Event> getEvents() {
        return _events;
    }

    public void setEvents(List<Event> events) {
        _events = events;
    }

    public List<CorrelationItem> getCorrelations() {
        return _correlations;
    }

    public String getActiveTab() {
        return _activeTab;
    }

    public void setActiveTab(String tab) {
        this._activeTab = tab;
    }

    public boolean isInvocable() {
        return _isInvocable;
    }

    public void setInvocable(boolean invocable) {
        this._isInvocable = invocable;
    }

    public boolean isResumable() {
        return _isResumable;
    }

    public void setResumable(boolean resumable) {
        this._isResumable = resumable;
    }

    public boolean isSuspendable() {
        return _isSuspendable;
    }

    public void setSuspendable(boolean suspendable) {
        this._isSuspendable = suspendable;
    }

    public boolean isTerminatable() {
        return _isTerminatable;
    }

    public void setTerminatable(boolean terminatable) {
        this._isTerminatable = terminatable;
    }

    public boolean isDeletable() {
        return _isDeletable;
    }

    public void setDeletable(boolean deletable) {
        this._isDeletable = deletable;
    }

    public List<PartnerLink> getPartnerLinks() {
        return _partnerLinks;
    }

    public FaultInfo getFaultInfo() {
        return _faultInfo;
    }

    public void setFaultInfo(FaultInfo info) {
        _faultInfo = info;
    }

    public ActivityFailure getActivityFailureInfo() {
        return _activityFailureInfo;
    }

    public void setActivityFailureInfo(ActivityFailure activityFailureInfo) {
        _activityFailureInfo = activityFailureInfo;
    }

    public InstanceFailure getInstanceFailureInfo() {
        return _instanceFailureInfo;
    }

    public void setInstanceFailureInfo(InstanceFailure instanceFailureInfo) {
        _instanceFailureInfo = instanceFailureInfo;
    }

    public Collection<Point2D.Double> getDiagramCoordinates() {
        return _diagramCoordinates;
    }

    public void setDiagramCoordinates(Collection<Point2D.Double> diagramCoordinates) {
        this._diagramCoordinates = diagramCoordinates;
    }

    public Collection<String> getDiagramEvents() {
        return _diagramEvents;
    }

    public void setDiagramEvents(Collection<String> diagramEvents) {
        this._diagramEvents = diagramEvents;
    }

    public Double getDiagramRatio() {
        return _diagramRatio;
    }

    public void setDiagramRatio(Double diagramRatio) {
        _diagramRatio = diagramRatio;
    }

    public Long getDiagramX() {
        return _diagramX;
    }

    public void setDiagramX(Long x) {
        _diagramX = x;
    }

    public Long getDiagramY() {
        return _diagramY;
    }

    public void setDiagramY(Long y){
        _diagramY = y;
    }

    // the following two are the same, to be compatible with whatever value this might be
    private boolean _showEventsOnSVGDiagram = true;

    public boolean getShowEventsOnSVGDiagram() {
        return _showEventsOnSVGDiagram;
    }
    public boolean isShowEventsOnSVGDiagram() {
        return _showEventsOnSVGDiagram;
    }

    public void setShowEventsOnSVGDiagram(boolean showEventsOnSVGDiagram) {
        _showEventsOnSVGDiagram = showEventsOnSVGDiagram;
    }
}
