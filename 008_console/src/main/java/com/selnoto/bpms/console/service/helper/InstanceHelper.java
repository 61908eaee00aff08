/*
 * Reads process instance data through the BPEL process and instance management API and turns it
 * into the console's own models. Each public method fetches the API from ServiceInstanceHolder on
 * each call, so the class keeps no state beyond the injected configuration and the logger.
 * Instance searches first render a Filter or an id list into a filter string. They then go through
 * one of two core getInstances variants, paged or unpaged, and running instances with no failures
 * also get a waiting status. Events are converted in parallel by EventPopulator threads and
 * gathered back in order. Failures of the API calls are rethrown as BPMSConsoleException with a
 * message key and the argument that was used.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.service.model.Event;
import com.selnoto.bpms.console.service.model.EventInfo;
import com.selnoto.bpms.console.service.model.Instance;
import com.selnoto.bpms.console.service.model.InstanceData;
import com.selnoto.bpms.console.utils.Configuration;
import com.selnoto.bpms.console.utils.Constants;
import com.selnoto.bpms.console.utils.ConverterUtil;
import com.selnoto.bpms.console.utils.FilterFormatter;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.ode.bpel.common.ActivityMap;
import org.apache.ode.bpel.pmapi.EventInfoListDocument;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.apache.ode.bpel.pmapi.InstanceInfoDocument;
import org.apache.ode.bpel.pmapi.InstanceInfoListDocument;
import org.apache.ode.bpel.pmapi.InstanceInfoListWrapperDocument;
import org.apache.ode.bpel.pmapi.InstanceNotFoundException;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TEventInfo;
import org.apache.ode.bpel.pmapi.TEventInfoList;
import org.apache.ode.bpel.pmapi.TFailureInfo;
import org.apache.ode.bpel.pmapi.TFaultInfo;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TInstanceInfoListWrapper;
import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * A Spring bean under the name console.instanceHelper; the only instance field is the injected
 * configuration, so concurrent callers share nothing mutable.
 */
@Component("console.instanceHelper")
public class InstanceHelper {

    private static final Logger logger = LoggerFactory.getLogger(InstanceHelper.class);

    /**
     * Supplies the number of worker threads that getEvents uses to convert events.
     */
    @Autowired
    @Qualifier("console.consoleConfiguration")
    private Configuration configuration;

    /**
     * Function to search a process instance details based on instance Id.
     *
     * @param id
     * @return Instance : Wrapper object for Instance details
     */
    public Instance searchInstanceInfoByID(long id) throws BPMSConsoleException {

        // The API is looked up on each call rather than cached in a field.
        IProcessAndInstanceManagement instanceManagementImpl = ServiceInstanceHolder.getPMAPI();
        InstanceInfoDocument iid;
        try {
            iid = instanceManagementImpl.getInstanceInfo(id);
            TInstanceInfo instanceInfo = iid.getInstanceInfo();
            // The converter maps the API state to display strings; the check below compares
            // against the literal "In Progress", so the two must stay in step.
            Instance instance = ConverterUtil.convertTInstanceInfoToInstance(instanceInfo);
            // check if there is any wait status and get that info too.
            if (instance.getState().equals("In Progress") && (instance.getFailures() == null || instance.getFailures() == 0)) {
                List<Long> instanceIds = new ArrayList<Long>();
                // The id comes back as a string and is parsed; a non-numeric value throws
                // NumberFormatException, which the generic catch reports as
                // exception.get.instance.
                long instanceId = Long.parseLong(instance.getIid());
                instanceIds.add(instanceId);
                // The status API takes a list, so the single id is wrapped in a one-element list.
                Map<Long, String> instanceStatusMap = instanceManagementImpl.getInstancesWaitingStatus(instanceIds);
                // Every returned value is written onto the same instance; with one id requested
                // that is its own status, and an empty map leaves the status unset.
                for (Map.Entry<Long, String> instanceStatus : instanceStatusMap.entrySet()) {
                    instance.setWaitingStatus(instanceStatus.getValue());
                }

            }
            return instance;
        } catch (InstanceNotFoundException e) {
            throw new BPMSConsoleException("exception.null.instance", "Instance details not found for instance id:"
                    + id, e, new Object[]{id});
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.instance", "Error while fetching instance details based on instance id:"
                    + id, e, new Object[]{id});
        }
    }

    /**
     * Function to return list of process instance details based on filter property.
     *
     * @param filter
     * @param orderBy
     * @param pageSize
     * @param requiredPage
     * @return InstanceData : Wrapper object for Instance details and total instance
     *         count
     */
    public InstanceData getInstances(Filter filter, String orderBy, int pageSize, int requiredPage)
            throws BPMSConsoleException {
        Collection<FilterProperty> filterProperties = null;
        String filterString = "";

        // A null or empty ordering falls back to "-last-active", so the API always receives an
        // ordering.
        if (orderBy == null || orderBy.isEmpty()) {
            orderBy = "-last-active"; // default
        }

        // With a null filter the filter string stays empty, and the search is not narrowed by any
        // filter.
        if (filter != null) {
            filterProperties = filter.getFilterProperties();
            filterString = FilterFormatter.format(filter, filterProperties);
        }

        // Paging is used only when both pageSize and requiredPage differ from -1; if either is -1,
        // the unpaged variant runs and the returned count is -1.
        if (pageSize != -1 && requiredPage != -1) {
            return getInstances(filterString, orderBy, pageSize, requiredPage);
        } else {
            return getInstances(filterString, orderBy);
        }

    }

    /**
     * Function to return list of process instance details based on list of
     * instance Ids.
     *
     * @param instanceIds
     * @param orderBy
     * @param pageSize
     * @param requiredPage
     * @return InstanceData : Wrapper object for Instance details and total instance
     *         count
     */
    public InstanceData getInstances(List<Long> instanceIds, String orderBy, int pageSize, int requiredPage)
            throws BPMSConsoleException {
        String filterString = "";

        // Same default ordering as the Filter-based overload, so both entry points sort alike when
        // no order is given.
        if (orderBy == null || orderBy.isEmpty()) {
            orderBy = "-last-active"; // default
        }

        // The id list is rendered into the same filter-string form that the core getInstances
        // variants expect.
        filterString = FilterFormatter.format(instanceIds);

        if (pageSize != -1 && requiredPage != -1) {
            return getInstances(filterString, orderBy, pageSize, requiredPage);
        } else {
            return getInstances(filterString, orderBy);
        }

    }

    /**
     * Main method doing the leg work for search instance by filter property
     * with pagination.
     *
     * @param filterString
     * @param orderBy
     * @param pageSize
     * @param requiredPage
     * @return InstanceData : Wrapper object for Instance details and total instance
     *         count
     */
    public InstanceData getInstances(String filterString, String orderBy, int pageSize, int requiredPage)
            throws BPMSConsoleException {

        // Core paged search; both public overloads end here when paging is requested.
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        logger.debug("listInstances: " + filterString + " orderBy: " + orderBy);
        TInstanceInfoListWrapper instanceInfoListWrapper = null;
        try {
            // The API takes the page number before the page size, the reverse of this method's
            // parameter order; the filter is trimmed first, so surrounding blanks from the
            // formatter do not reach the query.
            InstanceInfoListWrapperDocument instanceInfoListWrapperDocument = pmapi.listInstancesSummaryWithPagination(
                    filterString.trim(), orderBy, requiredPage, pageSize);
            instanceInfoListWrapper = instanceInfoListWrapperDocument.getInstanceInfoListWrapper();
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.instance.filter",
                    "Error while fetching instance details based on filter:" + filterString, e,
                    new Object[]{filterString});
        }

        // Reading the list happens outside the try, so only the API call itself is turned into
        // exception.get.instance.filter.
        List<TInstanceInfo> instancesList = instanceInfoListWrapper.getInstanceInfoList().getInstanceInfoList();
        List<Instance> instances = new ArrayList<Instance>(instancesList.size());
        // Running instances are indexed by numeric id, so the waiting statuses from one batched
        // call can be attached back to the same Instance objects that are already in the result
        // list.
        Map<Long, Instance> inProgressInstances = new HashMap<Long, Instance>();
        for (TInstanceInfo instanceInfo : instancesList) {
            Instance instance = ConverterUtil.convertTInstanceInfoToInstance(instanceInfo);

            // get the running instances
            if (instance.getState().equals("In Progress")
                    && (instance.getFailures() == null || instance.getFailures() == 0)) {
                // Only instances that pass the same "In Progress" and zero-failure test as
                // searchInstanceInfoByID are collected; for example, a page of 10 with 3 such
                // instances produces one status call for those 3 ids.
                long instanceId = Long.parseLong(instance.getIid());
                inProgressInstances.put(instanceId, instance);
            }

            instances.add(instance);
        }
        // find their wait status
        List<Long> instanceIds = new ArrayList<Long>();
        // The ids are copied from the map's key set into a list because the status API takes a
        // List.
        instanceIds.addAll(inProgressInstances.keySet());
        try {
            // When no instance on the page is running, the status call is skipped entirely.
            if (!instanceIds.isEmpty()) {
                Map<Long, String> instanceStatusMap = pmapi.getInstancesWaitingStatus(instanceIds);
                for (Map.Entry<Long, String> instanceStatus : instanceStatusMap.entrySet()) {
                    // Each status is set on the object held in the map, which is the same object
                    // already in instances, so the returned list reflects it.
                    inProgressInstances.get(instanceStatus.getKey()).setWaitingStatus(instanceStatus.getValue());
                }
            }
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.instance.waiting.status",
                    "Error while fetching waiting status for instances:" + instanceIds, e, new Object[]{instanceIds});
        }
        // The count comes from the wrapper, unlike the unpaged variant, which reports -1.
        int totalInstanceCount = instanceInfoListWrapper.getTotalcount();
        return new InstanceData(instances, totalInstanceCount);

    }

    /**
     * Main method doing the leg work for search instance by filter property.
     *
     * @param filterString
     * @param orderBy
     * @return InstanceData : Wrapper object for Instance details; the total
     *         instance count is -1
     */
    public InstanceData getInstances(String filterString, String orderBy) throws BPMSConsoleException {

        // Core unpaged search: it returns every match and never asks for waiting statuses.
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        logger.debug("listInstances: " + filterString + " orderBy: " + orderBy);
        InstanceInfoListDocument instanceInfoListDocument = null;
        try {
            // The filter string is trimmed as in the paged variant.
            instanceInfoListDocument = pmapi.listInstancesSummary(filterString.trim(), orderBy);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.instance.filter",
                    "Error while fetching instance details based on filter:" + filterString, e,
                    new Object[]{filterString});
        }

        List<TInstanceInfo> instancesList = instanceInfoListDocument.getInstanceInfoList().getInstanceInfoList();
        List<Instance> instances = new ArrayList<Instance>(instancesList.size());
        for (TInstanceInfo instanceInfo : instancesList) {
            Instance instance = ConverterUtil.convertTInstanceInfoToInstance(instanceInfo);
            instances.add(instance);
        }
        // -1 marks the total count as unknown, because no count is fetched without paging.
        return new InstanceData(instances, -1);
    }

    /*
     * getLinkedInstances returns the ids of the TMP/UBP instances linked to
     * the given instance.
     */
    public List<Long> getLinkedInstances(long instanceId) throws BPMSConsoleException {

        // Linked instance ids come straight from the management API.
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();

        logger.debug("listLinkedInstances: " + instanceId);

        try {
            // The API's list is returned as it is, without copying.
            return pmapi.listLinkedInstances(instanceId);
        } catch (Exception e) {
            // A failure reuses the filter-search message key, exception.get.instance.filter, with
            // the instance id as its argument.
            throw new BPMSConsoleException("exception.get.instance.filter",
                    "Error while fetching linked TMP/UBP instances based on instance id:" + instanceId, e,
                    new Object[]{instanceId});
        }
    }

    /**
     * Function to return the fault message for a faulted instance based on
     * instance Id.
     *
     * @param instanceId
     * @return Map<String, Object> : It wraps up
     *         fault (namespace, name, explanation, line no, aiid)
     */
    public Map<String, Object> getFaultInfo(long instanceId) throws BPMSConsoleException {

        // The map stays empty when the instance has no fault, so callers test for an empty map
        // rather than for null.
        Map<String, Object> faultInfoMap = new HashMap<String, Object>();
        IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
        InstanceInfoDocument instanceInfoDocument = null;
        try {
            // Any failure of this call, including a missing instance, is reported under
            // exception.get.fault.info.
            instanceInfoDocument = pmapi.getInstanceInfo(instanceId);
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.fault.info",
                    "Error while fetching fault info for instance id:" + instanceId, e, new Object[]{instanceId});
        }
        TInstanceInfo instanceInfo = instanceInfoDocument.getInstanceInfo();
        TFaultInfo faultInfo = instanceInfo.getFaultInfo();

        if (faultInfo != null) {
            // The fault's qualified name is split into its namespace URI and local part under
            // separate keys.
            faultInfoMap.put("namespace", faultInfo.getName().getNamespaceURI());
            faultInfoMap.put("name", faultInfo.getName().getLocalPart());
            faultInfoMap.put("explanation", faultInfo.getExplanation());
            faultInfoMap.put("lineNumber", faultInfo.getLineNumber());
            faultInfoMap.put("aiid", faultInfo.getAiid());
        }

        return faultInfoMap;
    }

    /**
     * Function to return the info of running and failed tasks of an instance
     * based on instance Id.
     *
     * @param iid
     * @return List<Map<String, Object>> : It wraps up details of tasks (name,
     *         aiid, status, started, scope, enabled, plus failure details for
     *         failed tasks)
     */
    public List<Map<String, Object>> getTaskInfo(Long iid) throws BPMSConsoleException {

        // Activities are kept or dropped as follows: sequences never appear, scopes and activities
        // that are not running appear only when they failed, and running activities that are not
        // scopes always appear.
        List<Map<String, Object>> taskInfoData = new ArrayList<Map<String, Object>>();
        List<TActivityInfo> activities = null;

        try {
            // A null iid fails inside this try, at toString, and is reported as
            // exception.get.task.info.
            ActivityMap activitiesMap = ActivityHelper.getActivities(iid.toString(), null);
            // The values are copied out of the activity map, so the output order follows that
            // map's iteration order.
            activities = new ArrayList<TActivityInfo>(activitiesMap.getActivityMap().values());
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.task.info",
                    "Error while fetching task info for instance id:" + iid, e, new Object[]{iid});
        }

        for (TActivityInfo activityInfo : activities) {

            Map<String, Object> actvityData = new HashMap<String, Object>();

            if (activityInfo != null && !activityInfo.getType().equals(Constants.ACTIVITY_OSEQUENCE_KEY)) {
                // For example, a scope whose status is STARTED enters this branch and is dropped
                // unless it failed, and a COMPLETED activity is dropped too; a non-scope STARTED
                // activity goes to the else branch.
                if (activityInfo.getType().equals(Constants.ACTIVITY_OSCOPE_KEY)
                        || !(activityInfo.getStatus() == TActivityStatus.ENABLED || activityInfo.getStatus() == TActivityStatus.STARTED)) {
                    // Only the FAILURE and FAILED statuses are reported from this branch.
                    if (activityInfo.getStatus() == TActivityStatus.FAILURE
                            || activityInfo.getStatus() == TActivityStatus.FAILED) {
                        // A failed activity must carry failure info, since its actions, date,
                        // reason and retries are read from it without a null check.
                        TFailureInfo failure = activityInfo.getFailure();
                        actvityData.put("name", activityInfo.getName());
                        actvityData.put("aiid", activityInfo.getAiid());
                        if (activityInfo.getStatus() != null) {
                            actvityData.put("status", activityInfo.getStatus().toString());
                        } else {
                            actvityData.put("status", "NA");
                        }

                        // Each optional date is stored as its getTime() value, or as null when
                        // absent, so the key is always present in the map.
                        if (activityInfo.getDtStarted() != null) {
                            actvityData.put("started", activityInfo.getDtStarted().getTime());
                        } else {
                            actvityData.put("started", null);
                        }

                        if (activityInfo.getScope() != null) {
                            actvityData.put("scope", activityInfo.getScope().getName());
                        } else {
                            // A missing scope is shown as "NA" rather than null.
                            actvityData.put("scope", "NA");
                        }

                        if (activityInfo.getDtEnabled() != null) {
                            actvityData.put("enabled", activityInfo.getDtEnabled().getTime());
                        } else {
                            actvityData.put("enabled", null);
                        }

                        actvityData.put("type", activityInfo.getType());
                        // Failed entries carry extra keys (type, actions, failure, reason, retry)
                        // that entries for running activities do not have.
                        actvityData.put("actions", failure.getActions());

                        if (failure.getDtFailure() != null) {
                            actvityData.put("failure", failure.getDtFailure().getTime());
                        } else {
                            actvityData.put("failure", null);
                        }

                        actvityData.put("reason", failure.getReason());
                        actvityData.put("retry", failure.getRetries());

                        taskInfoData.add(actvityData);
                    }
                } else {
                    // Running activity (ENABLED or STARTED, not a scope). Its status, enable date
                    // and scope are read without null checks, so they must be present. The start
                    // date may be absent for an activity that has not started yet.
                    actvityData.put("name", activityInfo.getName());
                    actvityData.put("aiid", activityInfo.getAiid());
                    actvityData.put("status", activityInfo.getStatus().toString());
                    actvityData.put("started", activityInfo.getDtStarted() != null ? activityInfo.getDtStarted().getTime() : null);
                    actvityData.put("scope", activityInfo.getScope().getName());
                    actvityData.put("enabled", activityInfo.getDtEnabled().getTime());
                    taskInfoData.add(actvityData);

                }
            }
        }
        return taskInfoData;
    }

    /**
     * convenience method to wrap event info details into Event object list.
     *
     * @param iid
     * @return List<Event>
     */
    public List<Event> getEvents(String iid) throws BPMSConsoleException {
        // A LinkedList collects whole slices appended in order, so the result keeps the API's
        // event order.
        List<Event> eventList = new LinkedList<Event>();
        try {
            IProcessAndInstanceManagement instanceManagementImpl = ServiceInstanceHolder.getPMAPI();

            // The filter is built as "iid=" followed by the id, so iid "42" gives "iid=42"; the
            // ordering argument is empty.
            EventInfoListDocument ev = instanceManagementImpl.listEvents("iid=" + iid, "", 0);

            TEventInfoList evList = ev.getEventInfoList();
            List<TEventInfo> events = evList.getEventInfoList();
            List<EventPopulator> threadList = new ArrayList<EventPopulator>();

            // populate event list in multithreaded fashion
            int totalSize = events.size();

            // Slices hold totalSize / threads + 1 events; for example, 10 events and 4 threads
            // give slices of 3 (0-3, 3-6, 6-9, 9-10), so 4 threads run, while 8 events and 4
            // threads give 3-event slices and only 3 threads.
            int noOfThreads = configuration.getEventRetrievalThreadNum();
            int subListSize = totalSize / noOfThreads + 1;
            int fromIndex = 0;
            int toIndex = subListSize;
            // With no events the loop never runs, no thread starts, and an empty list is returned.
            while (fromIndex < totalSize) {
                // The last slice is cut at totalSize, so toIndex running past the end does no
                // harm; each slice is a view of the same event list.
                List<TEventInfo> subList = events.subList(fromIndex, toIndex < totalSize ? toIndex : totalSize);
                EventPopulator eventPopulatorThread = new EventPopulator(subList);
                eventPopulatorThread.start();
                threadList.add(eventPopulatorThread);
                fromIndex += subListSize;
                toIndex += subListSize;
            }

            // join all threads and add the events to the event list.
            for (EventPopulator thread : threadList) {
                // join(0) waits without a timeout; because threads are joined in start order,
                // slices are appended in their original order, and join also makes the thread's
                // events and error fields visible here.
                thread.join(0);
                if (thread.error != null) {
                    // Rethrowing inside the try sends the worker's exception to the catch below,
                    // which wraps it as exception.get.list.events; an InterruptedException from
                    // join is wrapped the same way.
                    throw thread.error;
                }
                eventList.addAll(thread.events);
            }

            return eventList;
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.list.events",
                    "Error while fetching events for instance id:" + iid, e, new Object[]{iid});
        }
    }

    /**
     * EventPopulator thread: converts a slice of event infos into Event
     * objects.
     */
    public class EventPopulator extends Thread {
        /**
         * Written only by this thread while it runs and read by getEvents after join; on an error
         * it keeps the events converted before the failure.
         */
        public List<Event> events = new ArrayList<Event>();
        List<TEventInfo> tEventInfos;
        /**
         * Set when conversion throws, which ends the loop at the failing event; getEvents checks
         * it after joining.
         */
        RuntimeException error;

        public EventPopulator(List<TEventInfo> tEventInfoList) {
            tEventInfos = tEventInfoList;
        }

        @Override
        public void run() {
            try {
                for (TEventInfo tEventInfo : tEventInfos) {
                    EventInfo eventInfo = prepareEventInfo(tEventInfo);
                    Event event = prepareEvent(tEventInfo, eventInfo);
                    events.add(event);
                }
            } catch (RuntimeException e) {
                error = e;
            }
        }

        private Event prepareEvent(TEventInfo tEventInfo, EventInfo eventInfo) {
            Event event = new Event();
            // The event's string form is parsed as XML, so the details come from the event's
            // element children rather than from its getters.
            Properties eventDetails = parseDetails(tEventInfo.toString());

            event.setActivityId(tEventInfo.getActivityId());
            event.setActivityName(tEventInfo.getActivityName());
            event.setActivityType(tEventInfo.getActivityType());
            // The same Properties object backs the detail text, the details, and the key and value
            // collections; keySet and values are live views of it.
            event.setDetail(eventDetails.toString());
            event.setDetails(eventDetails);
            event.setEventType(tEventInfo.getType());
            event.setInfo(eventInfo);
            event.setName(tEventInfo.getName());
            event.setPropertiesKeys(eventDetails.keySet());
            event.setPropertiesValues(eventDetails.values());
            // The timestamp must be present, or getTime() throws, which ends this thread's run
            // and makes getEvents fail.
            event.setTimestamp(tEventInfo.getTimestamp().getTime());
            return event;
        }

        /**
         * Copies the event's fields one by one; unlike prepareEvent, the timestamp is passed on as
         * the object itself, not its getTime() value.
         */
        private EventInfo prepareEventInfo(TEventInfo tEventInfo) {
            EventInfo eventInfo = new EventInfo();
            eventInfo.setActivityDefinitionId(tEventInfo.getActivityDefinitionId());
            eventInfo.setActivityId(tEventInfo.getActivityId());
            eventInfo.setFaultLineNumber(tEventInfo.getFaultLineNumber());
            eventInfo.setGetScopeId(tEventInfo.getScopeId());
            eventInfo.setInstanceId(tEventInfo.getInstanceId());
            eventInfo.setLineNumber(tEventInfo.getLineNumber());
            eventInfo.setMexId(tEventInfo.getMexId());
            eventInfo.setNewState(tEventInfo.getNewState());
            eventInfo.setOldState(tEventInfo.getOldState());
            eventInfo.setOperation(tEventInfo.getOperation());
            eventInfo.setParentScopeId(tEventInfo.getParentScopeId());
            eventInfo.setRootScopeDeclarationId(tEventInfo.getRootScopeDeclarationId());
            eventInfo.setRootScopeId(tEventInfo.getRootScopeId());
            eventInfo.setScopeDefinitionId(tEventInfo.getScopeDefinitionId());
            eventInfo.setSuccess(tEventInfo.getSuccess());
            eventInfo.setTimestamp(tEventInfo.getTimestamp());
            eventInfo.setType(tEventInfo.getType());
            return eventInfo;
        }

        /**
         * Turns each direct element child of the root into a property named by its local name; for
         * example, children a with text 1 and an empty b give just a=1, since b has no first
         * child.
         */
        private Properties parseDetails(String xmlEventInfo) {
            Properties details = new Properties();
            StringReader reader = new StringReader(xmlEventInfo);

            DOMParser parser = new DOMParser();
            try {
                // no DOCTYPE, so no external entities get resolved
                parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                parser.parse(new InputSource(reader));
            } catch (Exception e) {
                logger.error("Error while parsing event XM:" + xmlEventInfo, e);
                // An unchecked exception here ends run() for this thread, and getEvents reports
                // it.
                throw new RuntimeException("Error while parsing event XM:" + xmlEventInfo, e);
            }
            // The reader is closed only after a successful parse.
            IOUtils.closeQuietly(reader);

            Document document = parser.getDocument();
            Element rootElement = document.getDocumentElement();
            NodeList nodeList = rootElement.getChildNodes();
            StringBuffer detail = new StringBuffer();
            // Only element nodes are read; text and comments directly under the root are skipped.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) node;
                    detail.append(e.getLocalName()).append(" = ").append(e.getFirstChild()).append("\n");
                    if (e.getFirstChild() != null) {
                        // The first child is cast to Text, so it must be a text node: a child
                        // element in that place would throw ClassCastException and stop this
                        // thread. Duplicate local names overwrite, so the last one wins.
                        details.setProperty(node.getLocalName(), ((Text) e.getFirstChild()).getData());
                    }
                }
            }
            return details;
        }
    }

    /**
     * Function to return the list of instance ids for the corresponding process
     * id.
     *
     * @param processId
     * @return List<Long> : List of instance Ids
     */
    public List<Long> getProcessInstanceIds(String processId) throws BPMSConsoleException {
        // The API's ids are copied into a new list, so the caller gets its own list.
        List<Long> instanceIds = new ArrayList<Long>();
        try {
            IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
            // Any failure, including one for an unknown process id, is wrapped as
            // exception.get.instance.ids with the process id as its argument.
            instanceIds.addAll(pmapi.getProcessInstanceIds(processId));
            return instanceIds;
        } catch (Exception e) {
            throw new BPMSConsoleException("exception.get.instance.ids",
                    "Error while fetching instance id list for process id: " + processId, e, new Object[]{processId});
        }
    }

}
