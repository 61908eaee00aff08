/*
 * Finds the SVG diagram attached to a deployed process through the process management API, loads
 * it with Batik and keeps it in a small shared cache. It then decorates the diagram with status
 * icons for one instance, and serializes or transcodes it to JPEG, PNG or PDF. It also counts
 * activity states across all instances of a process into a time-stamped summary cache, and groups
 * events by BPMN activity label using worker threads. The SVG cache and its per-id lock objects
 * are static, so every instance of this component shares them. The summary map is guarded by
 * synchronizing on the map itself. Icon placement needs bounding boxes, so documents passed to
 * installScript must come from loadProcessSVG or clone, which build the GVT tree.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.repository.DocumentsRepository;
import com.selnoto.bpms.console.service.model.ActivityStatusSummary;
import com.selnoto.bpms.console.service.model.Event;
import com.selnoto.bpms.console.service.model.ProcessInstanceSummary;
import com.selnoto.bpms.console.service.model.TimedProcessID;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.Configuration;
import com.selnoto.bpms.console.utils.Constants;
import com.selnoto.bpms.console.utils.SVGTransformer;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.commons.collections.map.LRUMap;
import org.apache.fop.svg.PDFTranscoder;
import org.apache.ode.bpel.common.ActivityMap;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.ProcessInfoDocument;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TDocumentInfo;
import org.apache.ode.bpel.pmapi.TEventInfo;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.apache.ode.bpel.pmapi.TProcessProperties;
import org.apache.ode.utils.DOMUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGRect;

@Component("console.svgHelper")
public class SVGHelper {

	private static final Logger logger = LoggerFactory.getLogger(SVGHelper.class);

    @Autowired
    @Qualifier("console.documentsRepository")
    private DocumentsRepository documentsRepository;

    @Autowired
    @Qualifier("console.consoleConfiguration")
    private Configuration configuration;

    @Autowired
	@Qualifier("console.instanceHelper")
	private InstanceHelper instancesHelper;

    /**
     * Static LRU cache of loaded diagrams keyed by process id, holding at most 10 documents and
     * evicting the least recently used one. It is read and written only while holding the monitor
     * of _svgLock.
     */
    private static Map<String, SVGDocument> _svgCache = new LRUMap(10);

	/**
	 * Per-process activity status counts, holding at most 50 entries. A key mapped to null marks a
	 * summary that another caller is still computing. Every access synchronizes on this map.
	 */
	private Map<TimedProcessID, Map<String, ActivityStatusSummary>> instanceSummaryMap = new LRUMap(50);

    /**
     * Holds one lock object per process id that is currently being loaded. Its own monitor also
     * guards _svgCache. An entry is removed once its load finishes.
     */
    private static Map<String, Object> _svgLock = new HashMap<String, Object>();


    /**
     * Reads the "SVG" process property as a relative path and returns the first document whose
     * source ends with a path separator followed by that path. Without the property it returns the
     * first document typed as SVG. If the property is set but nothing matches, it returns null and
     * does not fall back to the type check. For example, the property "diagrams/p.svg" matches a
     * source ending in "/bundle/diagrams/p.svg".
     */
    public TDocumentInfo searchSVG(TProcessInfo info) {
        String path = null;
        // search for SVG path
        for (TProcessProperties.Property prop : info.getProperties().getPropertyList()) {
            // The loop does not break, so if several properties are named SVG, the last one
            // decides the path.
            if (prop.getName().getLocalPart().equals("SVG")) {
                path = DOMUtils.getTextContent(prop.getDomNode());
                logger.debug("Look for SVG path: " + path);
            }
        }
        // search for document with this path
        TDocumentInfo doc = null;
        if (info.getDocuments() != null) {
            Collection<TDocumentInfo> documents = info.getDocuments().getDocumentList();
            // we have one specific document we want to check for or have any document of type SVG
            for (TDocumentInfo d : documents) {
                logger.debug("Compare to document URI: " + d.getSource());
                // Requiring a separator before the path stops "p.svg" from matching a source
                // ending in "xp.svg". Both slash styles are accepted because sources may use
                // either separator.
                if (path != null && (d.getSource().endsWith("/" + path) || d.getSource().endsWith("\\" + path))) {
                    doc = d;
                    break;
                } else if (path == null && doc == null) {
                    // keep first document
                    if (d.getType() != null && d.getType().equals("http://www.w3.org/2000/svg")) {
                        doc = d;
                    }
                }
            }
        }
        return doc;
    }

    /**
     * A null width or height removes that attribute from the root element instead of writing a
     * value, so each dimension is set or cleared independently.
     */
    public void setDiagramDimension(SVGDocument doc, Integer width, Integer height) {
        Element svg = doc.getRootElement();
        if (width == null) {
            svg.removeAttributeNS(null, "width");
        } else {
            svg.setAttributeNS(null, "width", Integer.toString(width));
        }
        if (height == null) {
            svg.removeAttributeNS(null, "height");
        } else {
            svg.setAttributeNS(null, "height", Integer.toString(height));
        }
    }

	/**
	 * Starts one EventMapPopulator per inner list before joining any of them, so the lists are
	 * grouped concurrently. The per-thread maps are then merged in start order. Collections for
	 * the same label are concatenated onto the collection from the earliest thread. For example,
	 * [[e1, e2], [e3]] with e1 and e3 on "Task A" gives "Task A" -> [e1, e3]. The first worker
	 * error found during the joins is rethrown wrapped.
	 */
	public Map<String, Collection<Event>> getEventMap(final String processId, List<List<Event>> listOfeventList) throws BPMSConsoleException {
		Map<String, Collection<Event>> result = new HashMap<String, Collection<Event>>();
		List<EventMapPopulator> threadList = new ArrayList<EventMapPopulator>();
		for (List<Event> events : listOfeventList) {
			EventMapPopulator eventMapPopulatorThread = new EventMapPopulator(processId, events);
			eventMapPopulatorThread.start();
			threadList.add(eventMapPopulatorThread);
		}
		for(EventMapPopulator thread : threadList) {
			try {
				// join(0) waits with no time limit. Returning from join also makes the worker's
				// result and error fields visible to this thread.
				thread.join(0);
				if (thread.error != null) {
					throw thread.error;
				}
				Map<String, Collection<Event>> threadResult = thread.result;
				Set<Entry<String,Collection<Event>>> entrySet = threadResult.entrySet();
				for(Entry<String,Collection<Event>> entry : entrySet) {
					// Merging adds into a collection owned by an earlier worker's result. This is
					// only done after that worker has finished, so no other thread still writes to
					// it.
					if(result.containsKey(entry.getKey())) {
						result.get(entry.getKey()).addAll(entry.getValue());
					}else {
						result.put(entry.getKey(), entry.getValue());
					}
				}
			} catch (Exception e) {
				throw new BPMSConsoleException("exception.get.map.events", "Error while getting event map process Id:" + processId, e, 
																										processId);
			}
		}
		return result;
	}

	/**
	 * Groups one event list by BPMN activity label. Events whose definition id has no label are
	 * dropped. An exception is logged, kept in error and ends this worker; getEventMap then
	 * throws.
	 */
	private static class EventMapPopulator extends Thread {
		private List<Event> events;
		private String pid;
		/**
		 * Filled only by run and read by getEventMap only after join; it is empty if the list had
		 * no events.
		 */
		public Map<String, Collection<Event>> result = new HashMap<String, Collection<Event>>();
		public Exception error;

		public EventMapPopulator(String proid, List<Event> eventList) {
			this.events = eventList;
			pid = proid;
		}
		@Override
		public void run() {
			for (Event event : events) {
				try {
					// Looks up one definition id at a time, so each event maps to at most one
					// label.
					Collection<String> keys = ActivityHelper.getBPMNActivityLabels(pid,
							new Integer[] { event.getInfo().getActivityDefinitionId() });
					if (!keys.isEmpty()) {
						// Checked only when assertions are enabled; otherwise only the first label
						// is used.
						assert keys.size() == 1;
						String activityId = keys.iterator().next();
						if (result.containsKey(activityId)) {
							result.get(activityId).add(event);
						} else {
							Collection<Event> c = new ArrayList<Event>();
							c.add(event);
							result.put(activityId, c);
						}
					}
				} catch (Exception e) {
					error = e;
					logger.error("Error while populating event map", e);
					// Rethrowing ends run, so events after the failing one are not grouped. The
					// exception then terminates this worker thread.
					throw new RuntimeException("Error while populating event map", e);
				}
			}
		}
	}

	/**
	 * Reports whether an unexpired summary for pid is cached. If the probe key finds a non-null
	 * value, it scans the keys for the stored one with the same process id and compares that key's
	 * age with the configured timeout. For example, with a 30-second timeout and an entry stored
	 * 45 s ago, 45000 > 30000, so the entry is removed and false is returned. An entry that is
	 * still being computed (null value) also gives false.
	 */
	public boolean containsProcessActivityStatus(String pid){
		synchronized (instanceSummaryMap) {
		TimedProcessID timedProcessID = new TimedProcessID(pid, System.currentTimeMillis());
		if(instanceSummaryMap.containsKey(timedProcessID) && instanceSummaryMap.get(timedProcessID) != null){
			Iterator<TimedProcessID> iterator = instanceSummaryMap.keySet().iterator();
			while(iterator.hasNext()){
				TimedProcessID existingTimedProcessID = iterator.next();
				long timeElapsed = System.currentTimeMillis() - existingTimedProcessID.getTimestamp();
				if(existingTimedProcessID.getProcessID().equals(timedProcessID.getProcessID())){
					// The timeout is configured in seconds; the 1000L factor converts it to
					// milliseconds in long arithmetic, so large settings do not overflow int.
					if(timeElapsed > (configuration.getActivityCacheTimeout() * 1000L)){
						logger.debug("Cached instance summary has expired.");
						instanceSummaryMap.remove(timedProcessID);
						return false;
					} else {
						logger.debug("Found a valid cached instance summary.");
						return true;
					}
				}
			}
			
		}
		logger.debug("Instance summary not found in cache.");
		return false;
		}
	}
	
	/**
	 * Linear scan that returns the stored key, which carries the real timestamp, or null if none
	 * has this process id. It iterates the shared map, so callers must hold the map's monitor, as
	 * getProcessActivityStatus does.
	 */
	private TimedProcessID getInstanceSummaryKey(String pid){
		Iterator<TimedProcessID> iterator = instanceSummaryMap.keySet().iterator();
		while(iterator.hasNext()){
			TimedProcessID existingTimedProcessID = iterator.next();
			if(existingTimedProcessID.getProcessID().equals(pid)){
				return existingTimedProcessID;
			}
		}
		return null;
	}

	/**
	 * There are three outcomes. A cached summary is returned with its stored timestamp, whatever
	 * useCache is and however old the summary is. A pending null placeholder makes this return
	 * null, so callers must handle null. Otherwise a placeholder is inserted, the counts are
	 * computed outside the lock and then either stored with the current time (useCache) or the
	 * placeholder is removed. Expiry is checked only by containsProcessActivityStatus.
	 */
	public ProcessInstanceSummary getProcessActivityStatus(String pid, boolean useCache) throws Exception {
		TimedProcessID timedProcessID = new TimedProcessID(pid, -1);
		ProcessInstanceSummary summary = new ProcessInstanceSummary();
		synchronized (instanceSummaryMap) {
			if(instanceSummaryMap.containsKey(timedProcessID)){
				if(instanceSummaryMap.get(timedProcessID) != null){
					logger.debug("Returning instance summary from cache: " + System.currentTimeMillis());
					TimedProcessID existingTimedProcessID = getInstanceSummaryKey(pid);
					summary.setSummary(instanceSummaryMap.get(timedProcessID));
					summary.setTimestamp(existingTimedProcessID.getTimestamp());
					return summary;
				}
				// another caller is already computing this summary
				return null;
			} else{
				// The placeholder is inserted inside the lock so concurrent callers for the same
				// pid get null instead of starting a second computation.
				instanceSummaryMap.put(timedProcessID, null);
			}
		}
		Map<String, ActivityStatusSummary> activityStatusSummary = new HashMap<String, ActivityStatusSummary>();
		try {
			// For each instance, collects the BPMN labels in each state and folds them into the
			// shared counts; a process with no instances yields an empty summary.
			List<Long> instanceIds = instancesHelper.getProcessInstanceIds(pid);
			for (Long iid : instanceIds) {
				Map<String, Collection<String>> ids = new HashMap<String, Collection<String>>();
				ActivityMap activitiesMap = ActivityHelper.getActivities(String.valueOf(iid));
				Map<Long, TActivityInfo> activityInfoMap = activitiesMap.getActivityMap();
				Map<Long, Integer> activityDefIdMap = activitiesMap.getActivityDefIdMap();
				Map<Long, TActivityInfo> activities = ActivityHelper.getActivitiesMap(new ArrayList<TActivityInfo>(activityInfoMap.values()));
				Integer[] aiid = activityDefIdMap.values().toArray(new Integer[activityDefIdMap.values().size()]);
				// Get Activities in Fault state
				aiid = ActivityHelper.getFaultActivityId(String.valueOf(iid));
				Collection<String> fault = ActivityHelper.getBPMNActivityLabels(pid, aiid);
				ids.put("fault", fault);
				// Get Activities in Failure state
				aiid = ActivityHelper.getActivityIdsByStatus(TActivityStatus.FAILURE, activities, activityDefIdMap);
				Collection<String> failure = ActivityHelper.getBPMNActivityLabels(pid, aiid);
				ids.put("failure", failure);
				// Get Activities in StartedOrEnabled State
				aiid = ActivityHelper.getActivityIdsByStatus(TActivityStatus.STARTED, activities, activityDefIdMap);
				Collection<String> started = ActivityHelper.getBPMNActivityLabels(pid, aiid);
				ids.put("started", started);
				aiid = ActivityHelper.getActivityIdsByStatus(TActivityStatus.ENABLED, activities, activityDefIdMap);
				Collection<String> enabled = ActivityHelper.getBPMNActivityLabels(pid, aiid);
				ids.put("enabled", enabled);
				
				processAcitivitySummary(ids, activityStatusSummary);
			}
		} catch (Exception e) {
			// Removing the placeholder on failure lets later calls compute again instead of
			// getting null for this pid until eviction.
			synchronized (instanceSummaryMap) {
				instanceSummaryMap.remove(timedProcessID);
			}
			throw e;
		}

		long timestamp;
		if(useCache){
			timestamp = System.currentTimeMillis();
			synchronized (instanceSummaryMap) {
				// The same key object that held the placeholder receives the timestamp, and its
				// null value is replaced by the finished counts.
				timedProcessID.setTimestamp(timestamp);
				instanceSummaryMap.put(timedProcessID, activityStatusSummary);
				logger.debug("Added instance summary to cache.");
			}
			summary.setTimestamp(timestamp);
		} else {
			summary.setTimestamp(System.currentTimeMillis());
			//If not using cache, remove the entry from map
			synchronized (instanceSummaryMap) {
				instanceSummaryMap.remove(timedProcessID);
			}
		}
		logger.debug("Instance summary processing completed: " + System.currentTimeMillis());
		summary.setSummary(activityStatusSummary);
		return summary;
	}

	/**
	 * For every label in every state bucket, increments the matching counter of that label's
	 * ActivityStatusSummary, creating the summary on first sight. Both "started" and "enabled"
	 * count toward started. For example, Task A started in one instance and faulted in another
	 * gives started 1 and fault 1. A label listed as both started and enabled in one instance adds
	 * 2 to started. The order of the buckets does not affect the totals.
	 */
	private void processAcitivitySummary(Map<String, Collection<String>> activityMap,
			Map<String, ActivityStatusSummary> activityStatusSummaryMap){
		ActivityStatusSummary summary;
		for(Entry<String, Collection<String>> activityEntry: activityMap.entrySet()){
			for(String activity: activityEntry.getValue()){
				if(activityStatusSummaryMap.containsKey(activity)){
					summary = activityStatusSummaryMap.get(activity);
					if(activityEntry.getKey().equals("fault")){
						summary.setFault(summary.getFault()+1l);
					} else if(activityEntry.getKey().equals("failure")){
						summary.setFailure(summary.getFailure()+1l);
					} else if(activityEntry.getKey().equals("started") || activityEntry.getKey().equals("enabled")){
						summary.setStarted(summary.getStarted()+1l);
					}
				} else{
					summary = new ActivityStatusSummary();
					if(activityEntry.getKey().equals("fault")){
						summary.setFault(summary.getFault()+1l);
					} else if(activityEntry.getKey().equals("failure")){
						summary.setFailure(summary.getFailure()+1l);
					} else if(activityEntry.getKey().equals("started") || activityEntry.getKey().equals("enabled")){
						summary.setStarted(summary.getStarted()+1l);
					}
					activityStatusSummaryMap.put(activity, summary);
				}
			}
		}
	}

	/**
	 * Decorates doc in place for instance iid and returns the same object, so callers should pass
	 * a clone rather than the cached document. It appends a defs element with one activity element
	 * per label/definition-id pair. It builds label collections for all, fault, failure, started,
	 * adhoc and enabled. It then walks the tree with visit to add icons. Bounding boxes are
	 * needed, so doc must have its GVT tree built.
	 */
	public SVGDocument installScript(SVGDocument doc, String pid, String iid) throws Exception {

        Map<String, Collection<String>> ids = new HashMap<String, Collection<String>>();
		ActivityMap activitiesMap = ActivityHelper.getActivities(iid, null);
		Map<Long, TActivityInfo> activityInfoMap = activitiesMap.getActivityMap();
		Map<Long, Integer> activityDefIdMap = activitiesMap.getActivityDefIdMap();
		Map<Long, TActivityInfo> activities = ActivityHelper.getActivitiesMap(new ArrayList<TActivityInfo>(activityInfoMap.values()));
		Integer[] aiid = activityDefIdMap.values().toArray(new Integer[activityDefIdMap.values().size()]);
        
        Map<String,Integer> activityMap = ActivityHelper.getBPMNActivityLabelIdMap(pid, aiid);
		// The defs element goes at the end of the document element and lists every BPMN label of
		// the instance with its definition id.
		Element element = doc.createElementNS("http://www.w3.org/2000/svg", "defs");
		element.setAttribute("id", "activityDefs");
		doc.getDocumentElement().appendChild(element);
        for(Entry<String, Integer> entry: activityMap.entrySet()){
        	Element activityElement = doc.createElementNS("http://www.selnoto.com/bpms", "activity");
        	activityElement.setAttribute("label", entry.getKey());
        	activityElement.setAttribute("id", entry.getValue().toString());
        	element.appendChild(activityElement);
        }
		// Computed from the full definition-id array before aiid is reused for the status queries.
		Collection<String> all = ActivityHelper.getBPMNActivityLabels(pid, aiid);
		ids.put("all", all);
		// Get Activities in Fault state
		aiid = ActivityHelper.getFaultActivityId(iid);
		Collection<String> fault = ActivityHelper.getBPMNActivityLabels(pid, aiid);
		ids.put("fault", fault);
		// Get Activities in Failure state
		aiid = ActivityHelper.getActivityIdsByStatus(TActivityStatus.FAILURE, activities, activityDefIdMap);
		Collection<String> failure = ActivityHelper.getBPMNActivityLabels(pid, aiid);
		ids.put("failure", failure);
		// Get Activities in StartedOrEnabled State
		aiid = ActivityHelper.getActivityIdsByStatus(TActivityStatus.STARTED, activities, activityDefIdMap);
		Collection<String> started = ActivityHelper.getBPMNActivityLabels(pid, aiid);
		ids.put("started", started);
		Map<Integer, String> aidVsPATaskIdMap = ActivityHelper.getActivityIdsWithAdhocTasks(activities, activityDefIdMap);
		aiid = aidVsPATaskIdMap.keySet().toArray(new Integer[aidVsPATaskIdMap.keySet().size()]);
		Map<String, String> labelVsPATaskIdMap = new HashMap<String, String>();
		// Maps each adhoc activity's label to its task id. If a definition id has no label,
		// iterator().next() throws NoSuchElementException.
		for (int i = 0; i < aiid.length; i++) {
			Collection<String> activityLabels = ActivityHelper.getBPMNActivityLabels(pid, new Integer[] {aiid[i]});
			labelVsPATaskIdMap.put(activityLabels.iterator().next(), aidVsPATaskIdMap.get(aiid[i]));
		}
		Collection<String> adhoc = ActivityHelper.getBPMNActivityLabels(pid, aiid);
		ids.put("adhoc", adhoc);
		aiid = ActivityHelper.getActivityIdsByStatus(TActivityStatus.ENABLED, activities, activityDefIdMap);
		Collection<String> enabled = ActivityHelper.getBPMNActivityLabels(pid, aiid);
		ids.put("enabled", enabled);

        // Takes the first svg element in the SVG namespace, normally the root, and gives it a
        // fixed id.
        NodeList list = doc.getElementsByTagNameNS("http://www.w3.org/2000/svg", "svg");
        Element svgNode = (Element) list.item(0);
        svgNode.setAttributeNS(null, "id", "SVGTest");

        List<Point2D.Double> coordinates = new ArrayList<Point2D.Double>();
        visit(doc, doc, 0, coordinates, ids, labelVsPATaskIdMap);

        return doc;
    }

	/**
	 * Splits one activity's event infos into chunks of totalSize/threads + 1 and fetches each
	 * chunk on its own EventPopulator thread. For example, 10 events and 4 threads give a chunk
	 * size of 3 and chunks [0,3), [3,6), [6,9) and [9,10). The chunk size exceeds total/threads,
	 * so there are never more chunks than the configured thread count. With no events, no thread
	 * starts and an empty list is returned.
	 */
	public List<Event> getEvents(final String processId, final String instanceId, final int activityId) throws Exception {
		List<Event> listOfEventList = new ArrayList<Event>();
		Map<Integer, List<TEventInfo>> teventMap = ActivityHelper.getTEventInfoMap(instanceId);
		// If the activity id has no entry in the map, eventInfos is null and the size() call below
		// throws NullPointerException. A configured thread count of 0 makes the division throw
		// ArithmeticException.
		List<TEventInfo> eventInfos = teventMap.get(activityId);
		List<InstanceHelper.EventPopulator> threadList = new ArrayList<InstanceHelper.EventPopulator>();
		int totalSize = eventInfos.size();
		int noOfThreads = configuration.getEventRetrievalThreadNum();
		int subListSize = (totalSize/noOfThreads)+1;
		int fromIndex = 0, toIndex = subListSize;
		while(fromIndex < totalSize ){
			// subList is a view over eventInfos, so the workers read ranges of the same backing
			// list.
			List<TEventInfo> subList = eventInfos.subList(fromIndex, (toIndex<totalSize ? toIndex: totalSize));
			InstanceHelper.EventPopulator eventPopulatorThread = instancesHelper.new EventPopulator(subList);
			eventPopulatorThread.start();
			threadList.add(eventPopulatorThread);
			fromIndex += subListSize;
			toIndex += subListSize;
		}
		for(InstanceHelper.EventPopulator thread : threadList) {
			try {
				// Joining in start order keeps the returned events in the order of the original
				// list.
				thread.join(0);
				listOfEventList.addAll(thread.events);
			} catch (InterruptedException e) {
				throw new BPMSConsoleException("exception.get.process.list.events", "Error while getting event "
						+ "list for process Id:" + processId + ", instance Id:" + instanceId + " and activity Id:" + activityId, e, 
																					processId, instanceId, activityId);
			}
		}
		return listOfEventList;
	}
	
	/**
	 * Builds a circle with radius 8 inside the 16 by 16 square whose top-left corner is (x, y).
	 * For example, x=100 and y=50 give its centre at (108, 58).
	 */
	private Element getMarkedActivityIconCircle(SVGDocument doc, float x, float y, String fillColor, String strokeColor){
		float cx = x + 8.0f;
		float cy = y + 8.0f;
		Element circle = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
		circle.setAttribute("cx", String.valueOf(cx));
		circle.setAttribute("cy", String.valueOf(cy));
        circle.setAttribute("r", String.valueOf(8.0f));
        circle.setAttribute("fill", fillColor);
        circle.setAttribute("stroke", strokeColor);
        return circle;
	}

	/**
	 * Builds a blue circle with two white polygons, the second 4 units below the first. Each of
	 * the three parts carries the same onclick call with paTaskId. The group reuses the id
	 * "started", the same id as the started icon.
	 */
	private Element getAdhocSVGIcon(SVGDocument doc, float x, float y, String paTaskId){
		Element icon = doc.createElementNS("http://www.w3.org/2000/svg", "g");
		icon.setAttribute("id", "started");
		icon.setAttribute("display", "block");
		Element circle = getMarkedActivityIconCircle(doc, x, y, "#6398b7", "#000000");
		circle.setAttribute("onclick", "getAdhocSVG('" + paTaskId + "');");
		Element polygon = doc.createElementNS("http://www.w3.org/2000/svg", "polygon");
		StringBuilder pointsAttr = new StringBuilder(30);
		pointsAttr.append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 4.0));
		pointsAttr.append(" ").append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 6.0));
		pointsAttr.append(" ").append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 8.0));
		pointsAttr.append(" ").append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 6.0));
		pointsAttr.append(" ").append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 8.0));
		pointsAttr.append(" ").append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 6.0));
		pointsAttr.append(" ").append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 4.0));
		pointsAttr.append(" ").append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 6.0));
		polygon.setAttribute("onclick", "getAdhocSVG('" + paTaskId + "');");
		polygon.setAttribute("points", pointsAttr.toString());
		polygon.setAttribute("fill", "#ffffff");
		polygon.setAttribute("stroke", "none");
		
		Element polygon1 = doc.createElementNS("http://www.w3.org/2000/svg", "polygon");
		StringBuilder pointsAttr1 = new StringBuilder(30);
		pointsAttr1.append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 8.0));
		pointsAttr1.append(" ").append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 10.0));
		pointsAttr1.append(" ").append(String.valueOf(x + 4.0)).append(",").append(String.valueOf(y + 12.0));
		pointsAttr1.append(" ").append(String.valueOf(x + 6.0)).append(",").append(String.valueOf(y + 10.0));
		pointsAttr1.append(" ").append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 12.0));
		pointsAttr1.append(" ").append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 10.0));
		pointsAttr1.append(" ").append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 8.0));
		pointsAttr1.append(" ").append(String.valueOf(x + 10.0)).append(",").append(String.valueOf(y + 10.0));
		polygon1.setAttribute("onclick", "getAdhocSVG('" + paTaskId + "');");
		polygon1.setAttribute("points", pointsAttr1.toString());
		polygon1.setAttribute("fill", "#ffffff");
		polygon1.setAttribute("stroke", "none");
		
		icon.appendChild(circle);
		icon.appendChild(polygon);
		icon.appendChild(polygon1);
		return icon;
	}

	/**
	 * Builds a green circle with a white triangle whose points lie at x+5.6 and x+12 and span
	 * y+3.2 to y+12.8.
	 */
	private Element getStartedSVGIcon(SVGDocument doc, float x, float y){
		Element icon = doc.createElementNS("http://www.w3.org/2000/svg", "g");
        icon.setAttribute("id", "started");
        icon.setAttribute("display", "block");
        Element circle = getMarkedActivityIconCircle(doc, x, y, "#33cc00", "#000000");
		Element polygon = doc.createElementNS("http://www.w3.org/2000/svg", "polygon");

		StringBuilder pointsAttr = new StringBuilder(30);
		pointsAttr.append(String.valueOf(x + 5.6)).append(",").append(String.valueOf(y + 3.2));
		pointsAttr.append(" ").append(String.valueOf(x + 5.6)).append(",").append(String.valueOf(y + 12.8));
		pointsAttr.append(" ").append(String.valueOf(x + 12.0)).append(",").append(String.valueOf(y + 8.0));

		polygon.setAttribute("points", pointsAttr.toString());
		polygon.setAttribute("fill", "#ffffff");
		polygon.setAttribute("stroke", "none");

		icon.appendChild(circle);
		icon.appendChild(polygon);
		return icon;
	}
	
	/**
	 * Builds a red circle with a white four-point polyline of stroke width 2; it shares the red
	 * fill with the failed icon and differs only in the glyph.
	 */
	private Element getFaultSVGIcon(SVGDocument doc, float x, float y){
		Element icon = doc.createElementNS("http://www.w3.org/2000/svg", "g");
        icon.setAttribute("id", "fault");
        icon.setAttribute("display", "block");
        Element circle = getMarkedActivityIconCircle(doc, x, y, "#ff0033", "#000000");
		Element polyline = doc.createElementNS("http://www.w3.org/2000/svg", "polyline");

		StringBuilder pointsAttr = new StringBuilder(30);
		pointsAttr.append(String.valueOf(x + 2.88)).append(",").append(String.valueOf(y + 10.24));
		pointsAttr.append(" ").append(String.valueOf(x + 5.92)).append(",").append(String.valueOf(y + 6.08));
		pointsAttr.append(" ").append(String.valueOf(x + 8.80)).append(",").append(String.valueOf(y + 9.44));
		pointsAttr.append(" ").append(String.valueOf(x + 12.32)).append(",").append(String.valueOf(y + 5.44));

		polyline.setAttribute("points", pointsAttr.toString());
		polyline.setAttribute("fill", "none");
		polyline.setAttribute("stroke", "#ffffff");
		polyline.setAttribute("stroke-width", "2");

		icon.appendChild(circle);
		icon.appendChild(polyline);
		return icon;
	}
	
	/**
	 * Builds a red circle with two white bars at the same x, a tall one at the top and a short one
	 * at the bottom, in a group with id "failed".
	 */
	private Element getFailedSVGIcon(SVGDocument doc, float x, float y){
		Element icon = doc.createElementNS("http://www.w3.org/2000/svg", "g");
        icon.setAttribute("id", "failed");
        icon.setAttribute("display", "block");
        Element circle = getMarkedActivityIconCircle(doc, x, y, "#ff0033", "#000000");
		Element rect1 = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
		rect1.setAttribute("x", String.valueOf(x + 6.72));
		rect1.setAttribute("y", String.valueOf(y + 3.04));
		rect1.setAttribute("width", String.valueOf(2.56));
		rect1.setAttribute("height", String.valueOf(5.44));
		rect1.setAttribute("fill", "#ffffff");
		rect1.setAttribute("stroke", "none");

		Element rect2 = doc.createElementNS("http://www.w3.org/2000/svg", "rect");
		rect2.setAttribute("x", String.valueOf(x + 6.72));
		rect2.setAttribute("y", String.valueOf(y + 10.56));
		rect2.setAttribute("width", String.valueOf(2.56));
		rect2.setAttribute("height", String.valueOf(2.24));
		rect2.setAttribute("fill", "#ffffff");
		rect2.setAttribute("stroke", "none");

		icon.appendChild(circle);
		icon.appendChild(rect1);
		icon.appendChild(rect2);
		return icon;
	}
	
	/**
	 * Picks at most one icon for a label. When the fault list is not empty, only faulted labels
	 * get the fault icon and the failure list is ignored for the whole instance. Only an empty
	 * fault list lets failure icons appear. Started or enabled then gives the started icon,
	 * otherwise null. For example, with fault {A} and failure {B}, B gets no failed icon. The
	 * asserts run only when enabled; without them a missing key throws NullPointerException.
	 */
	private Element getStatusIconDomElement(Map<String, Collection<String>> ids, String activityId, SVGDocument doc,
																	float x, float y) throws Exception {
		Collection<String> failure = ids.get("failure");
		assert (failure != null);
		Collection<String> fault = ids.get("fault");
		assert (fault != null);
		Collection<String> started = ids.get("started");
		assert (started != null);
		Collection<String> enabled = ids.get("enabled");
		assert (enabled != null);
		if (!fault.isEmpty()) {
			if (fault.contains(activityId)) {
				return getFaultSVGIcon(doc, x, y);
			}
		} else {
			if (failure.contains(activityId)) {
				return getFailedSVGIcon(doc, x, y);
			}
		}

		if (started.contains(activityId) || enabled.contains(activityId)) {
			return getStartedSVGIcon(doc, x, y);
		}
		return null;
	}

    /**
     * Depth-first walk over every node. Each element with a bpms activity-id attribute and a
     * non-null bounding box gets its status icon and, if it is adhoc, an adhoc icon 20 units to
     * the left. Icons are appended to the document element, so they render above the diagram
     * shapes. The child list is live, so appended icons are also visited, but they have no
     * activity-id and are left unchanged.
     */
    private void visit(SVGDocument doc, Node node, int level, List<Point2D.Double> coordinates,
                       Map<String, Collection<String>> ids, Map<String, String> labelVsPATaskIdMap) throws Exception {

	if (node instanceof Element) {
            Element e = (Element) node;
            if (e.hasAttributeNS("http://www.selnoto.com/bpms", "activity-id")) {
                String activityId = e.getAttributeNS("http://www.selnoto.com/bpms", "activity-id");
                if (e instanceof SVGLocatable) {
                    Collection<String> all = ids.get("all");
                    SVGRect r = ((SVGLocatable) node).getBBox();
                    if (r != null) {
                        // Only labels that belong to the instance are recorded in coordinates;
                        // icon placement below runs for every located element.
                        if (all.contains(activityId)) {
							coordinates.add(new Point2D.Double(r.getX(), r.getY()));
						}
						// Places the 16-unit icon 4 units inside the top-right corner. For
						// example, a box at x=100, width 120, y=50 puts the icon square at (200,
						// 54) and the adhoc icon at (180, 54).
						float x = r.getX() + r.getWidth() - 20;
						float y = r.getY() + 4;
						Element image = getStatusIconDomElement(ids, activityId, doc, x, y);
						if(image != null){
							doc.getDocumentElement().appendChild(image);
						}
						Collection<String> adhoc = ids.get("adhoc");
						assert (adhoc != null);
						if (adhoc.contains(activityId)) {
							Element adhocImg = getAdhocSVGIcon(doc, (float) (x - 20.0), y, labelVsPATaskIdMap.get(activityId));
							if(adhocImg != null){
								doc.getDocumentElement().appendChild(adhocImg);
							}
						}
                    } else {
                        logger.debug("Null BBox: " + node);
                    }
                }
            }
        }
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node childNode = list.item(i);
			visit(doc, childNode, level + 1, coordinates, ids, labelVsPATaskIdMap);
		}
	}

    /**
     * Returns the cached diagram or loads it once per id. A fast path checks the cache under
     * _svgLock. On a miss, every thread asking for the same id shares one lock object, so a single
     * thread loads while the others wait, and different ids load in parallel. With clone=true,
     * callers get a deep copy with its own GVT tree that they may modify. With clone=false, they
     * get the shared cached instance.
     */
    public SVGDocument getProcessSVG(String id, boolean clone) throws Exception {
        SVGDocument doc;
        Object lock;
        synchronized (_svgLock) {
            doc = _svgCache.get(id);
            if (doc != null) {
                if (clone)
                    doc = clone(doc);
                // not using lock or removing _svgLock key
                return doc;
            }
            lock = _svgLock.get(id);
            if (lock == null) {
                lock = new Object();
                _svgLock.put(id, lock);
            }
        }
        synchronized (lock) {
            // Checking again after acquiring the per-id lock catches a document loaded by another
            // thread while this one waited.
            synchronized (_svgLock) {
                doc = _svgCache.get(id);
                if (doc != null) {
                    if (clone)
                        doc = clone(doc);
                    // not using lock or removing _svgLock key
                    return doc;
                }
            }
            // now load
            doc = loadProcessSVG(id);
            // The lock order is always the per-id lock first and then _svgLock, never the reverse.
            // A null document is not cached.
            synchronized (_svgLock) {
                if (doc != null)
                    _svgCache.put(id, doc);
                // free lock object
                _svgLock.remove(id);
            }
        }
        // clone can be done after sync block
        if (doc != null && clone)
            doc = clone(doc);
        return doc;
    }

    /**
     * Loads the diagram without touching the cache. QName.valueOf parses the id as
     * "{namespace}local". A failed lookup, a missing process and a missing SVG document each raise
     * BPMSConsoleException with its own message key. The document is then loaded through a Batik
     * DocumentLoader and its GVT tree is built in dynamic mode, so SVGLocatable.getBBox works on
     * its elements.
     */
    public SVGDocument loadProcessSVG(String id) throws Exception {
        SVGDocument doc = null;
        ProcessInfoDocument infoDoc = null;
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        try {
            infoDoc = pmapi.getProcessInfo(QName.valueOf(id));
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.process", "Error while fetching details for process id:" + id,
                    e, id);
        }
        if (infoDoc == null) {
            throw new BPMSConsoleException("exception.null.process", "Process id:" + id + " couldn't be found", id);
        }
        TProcessInfo info = infoDoc.getProcessInfo();
        // searching the document with SVG
        TDocumentInfo svgDocument = searchSVG(info);
        if (svgDocument == null) {
            throw new BPMSConsoleException("exception.null.svg.document", "SVG Document for process Id:" + id + " is not found.", id);
        }
        logger.debug("SVG path: " + svgDocument.getSource());
        String svgUri = CommonUtils.normalizeUri(svgDocument.getSource());

        // Loader is shared with the bridge context below
        UserAgentAdapter userAgent = new UserAgentAdapter();
        DocumentLoader loader = new DocumentLoader(userAgent);
        try {
            doc = (SVGDocument) loader.loadDocument(svgUri);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.load.svg.document", "SVG document for process id:" + id + " is not valid.", e, id);
        }

        BridgeContext ctx = new BridgeContext(userAgent, loader);
        // Dynamic mode keeps the DOM bound to the GVT tree after loading, which lets bounding
        // boxes be read later.
        ctx.setDynamicState(BridgeContext.DYNAMIC);

        // Build the GVT tree so that bounding boxes can be computed
        GVTBuilder builder = new GVTBuilder();
        GraphicsNode gvtRoot = builder.build(ctx, doc);
        gvtRoot.getBounds();
        return doc;
    }

    /**
     * Serializes the given document to bytes.
     */
    public byte[] documentToBytes(Document doc) throws BPMSConsoleException {
        // newTransformer() without a stylesheet is an identity transform, so the DOM is written
        // out unchanged; any transform error is wrapped with a fixed message key.
        ByteArrayOutputStream tfos = new ByteArrayOutputStream();
        Result result = new StreamResult(tfos);
        Source source = new DOMSource(doc);
        try {
            Transformer xformer = Constants.TRANSFORMER_FACTORY.newTransformer();
            xformer.transform(source, result);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.svg.transform", "Error while transforming SVG document to bytes", e);
        }
        return tfos.toByteArray();
    }

    /**
     * Deep-copies the document and builds a separate bridge context and GVT tree for the copy, so
     * its elements have their own bounding boxes and the original is left unchanged.
     */
    private SVGDocument clone(SVGDocument doc) {
        UserAgentAdapter userAgent = new UserAgentAdapter();
        doc = (SVGDocument) doc.cloneNode(true);

        BridgeContext ctx = new BridgeContext(userAgent);
        ctx.setDynamicState(BridgeContext.DYNAMIC);

        // Build the GVT tree so that bounding boxes can be computed
        GVTBuilder builder = new GVTBuilder();
        GraphicsNode gvtRoot = builder.build(ctx, doc);
        gvtRoot.getBounds();
        return doc;
    }

    /**
     * Under the process bundle's write lock, returns the bundle's stored bytes for type if
     * present. Otherwise it transcodes svgData, the serialized SVG such as documentToBytes
     * produces, into a fresh buffer and returns those bytes. The lock is released in finally even
     * when transcoding fails. Every failure, including an unsupported type, is wrapped with the
     * process id.
     */
    public byte[] getRepositoryData(byte[] svgData, String id, String type) throws Exception{
        try {
            DocumentsRepository.ResourceBundle bundle = documentsRepository.getBundle(id);
            bundle.writeLock().lock();
            try {
                byte[] resourceData;
                if ((resourceData = bundle.getResource(type)) == null) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    try {
                        SVGTransformer.saveTo(svgData, os, getTranscoder(type));
                        resourceData = os.toByteArray();
                    } catch (Exception e) {
						throw e;
                    } finally {
                        // Closing a ByteArrayOutputStream has no effect, so the IOException is
                        // ignored.
                        try { os.close(); } catch (IOException e) {
                            // ok
                        }
                    }
                }
                return resourceData;
            } finally {
                bundle.writeLock().unlock();
            }
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.repository.svg.transform", "Error while transforming SVG document to bytes using document repository for process Id:" + id, e, id);
        }
    }

    /**
     * Matches type exactly and with case: "jpeg" gets a JPEG transcoder with the configured
     * quality hint, "png" and "pdf" get new transcoders, and anything else throws
     * BPMSConsoleException. A null type throws NullPointerException.
     */
    private Transcoder getTranscoder(String type) throws Exception {
        if (type.equals("jpeg")) {
            JPEGTranscoder transcoder = new JPEGTranscoder();
            transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, Constants.JPEG_QUALITY);
            return transcoder;
        } else if (type.equals("png")) {
            return new PNGTranscoder();
        } else if (type.equals("pdf")) {
            return new PDFTranscoder();
        } else {
            throw new BPMSConsoleException("unsupported.image.type", "Image type " + type + " is not supported", type);
        }
    }
}
