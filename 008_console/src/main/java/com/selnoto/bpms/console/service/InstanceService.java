/*
 * Provides the console's operations on process instances. These cover paged listing under a saved
 * filter or for explicit ids, lookups of details, events, operations and linked instances,
 * rendered process diagrams, and lifecycle and recovery commands. Listing and detail reads are
 * delegated to InstanceHelper, InstanceDetailsHelper, SVGHelper and ProcessHelper. Commands go to
 * the process management API, obtained from ServiceInstanceHolder.getPMAPI() on each call. Batch
 * commands apply the ids one at a time in iteration order and stop at the first failure. That
 * failure is wrapped in a BPMSConsoleException carrying all the requested ids, and ids already
 * handled are not reverted by this code.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.Page;
import com.selnoto.bpms.console.service.helper.InstanceDetailsHelper;
import com.selnoto.bpms.console.service.helper.InstanceHelper;
import com.selnoto.bpms.console.service.helper.ProcessHelper;
import com.selnoto.bpms.console.service.helper.SVGHelper;
import com.selnoto.bpms.console.service.model.Event;
import com.selnoto.bpms.console.service.model.FilterResponse;
import com.selnoto.bpms.console.service.model.Instance;
import com.selnoto.bpms.console.service.model.InstanceData;
import com.selnoto.bpms.console.service.model.Operation;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.ConverterUtil;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.ode.bpel.pmapi.IProcessAndInstanceManagement;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.w3c.dom.svg.SVGDocument;

/**
 * Service class for operations on instances.
 *
 */
@Service("console.instanceService")
public class InstanceService {
	/**
	 * Used only by the batch commands, to log a failure before it is wrapped.
	 */
	private static final Logger log = Logger.getLogger(InstanceService.class);
	
	@Autowired
	@Qualifier("console.processHelper")
	private ProcessHelper processHelper;
	
	@Autowired
	@Qualifier("console.svgHelper")
	private SVGHelper svgHelper;
	
	@Autowired
	@Qualifier("console.instanceHelper")
	private InstanceHelper instancesHelper;
	
	/**
	 * Resolves the page's filter id into the user's saved filter.
	 */
	@Autowired
	@Qualifier("console.filterService")
	private FilterService filterService;

	/**
	 * 
	 * @param page
	 * @return
	 * @throws BPMSConsoleException
	 */
	public Map<String, Object> getInstances(Page page, String userName, List<Long> instanceIds) throws BPMSConsoleException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The filter is looked up even when explicit ids are given, because it is still returned
		// in the result map. An id not owned by the user yields null.
		Filter filter = filterService.getSelectedFilter(page.getFilterId(), userName);
		InstanceData instanceData = null;
		// An explicit id list, even an empty one, takes precedence over the filter. Only a null
		// list selects instances by filter, and that filter may itself be null.
		if (instanceIds != null) {
			instanceData = instancesHelper.getInstances(instanceIds, page.getOrderBy(),
				page.getPageSize(), page.getRequiredPage());
		}else{
		instanceData = instancesHelper.getInstances(filter, page.getOrderBy(),
				page.getPageSize(), page.getRequiredPage());
		}
		
		// The filter is echoed back only when one was found, converted to its response form.
		if (filter != null) {
			FilterResponse filterResponse = ConverterUtil.convertFilterToFilterResponse(filter);
			resultMap.put("filter", filterResponse);
		}
		
		resultMap.put("instance", instanceData);
		return resultMap;
	}
	
	/**
	 * 
	 * @param iid
	 * @return
	 * @throws BPMSConsoleException
	 */
	public Instance searchInstanceById(long iid) throws BPMSConsoleException {
		return instancesHelper.searchInstanceInfoByID(iid);
	}
	
	/**
	 * API to resume instances with the given ids
	 * 
	 * @param instanceIds
	 * @return
	 * @throws BPMSConsoleException
	 */
	public List<Long> resume(List<Long> instanceIds) throws BPMSConsoleException {
		List<Long> resumedIds = null;
		try {
			// Collects the ids resumed so far. It is returned only when every id succeeds.
			resumedIds = new ArrayList<Long>();
			IProcessAndInstanceManagement instanceManagementImpl = ServiceInstanceHolder.getPMAPI();
			for (Long instanceId : instanceIds) {
				// Ids are resumed in the order the list yields them. A failure stops the loop, so
				// later ids are never attempted.
				instanceManagementImpl.resume(instanceId);
				resumedIds.add(instanceId);
			}
		} catch (Exception e) {
			log.error("Error occurred while resuming the instance");
			throw new BPMSConsoleException("exception.resume.instance", "Error occurred while resuming the instance", e, instanceIds);
		}
		return resumedIds;
	}

	/**
	 *
	 * @param instanceIds
     * @return
     * @throws BPMSConsoleException
     */
    public List<Long> suspend(Collection<Long> instanceIds ) throws BPMSConsoleException {
        // Same batch pattern as resume: ids are processed in order and the first failure aborts
        // the rest.
        List<Long> suspendedIds = null;
            try {
                suspendedIds = new ArrayList<Long>();
                IProcessAndInstanceManagement instanceManagementImpl = ServiceInstanceHolder.getPMAPI();
                for ( Long instanceId : instanceIds ) {
                    instanceManagementImpl.suspend(instanceId);
                    suspendedIds.add(instanceId);
                }
			}
			catch( Exception e ) {
				log.error("Erorr occurred during suspending the instance", e );
				throw new BPMSConsoleException("exception.suspend.instance", "Erorr occurred during suspending the instance", e, instanceIds);
			}
        return suspendedIds;
    }

	/**
	 * API to terminate instances with the given ids
	 *
	 * @param instanceIds
	 * @return
	 * @throws BPMSConsoleException
	 */
	public List<Long> terminate(Collection<Long> instanceIds ) throws BPMSConsoleException
	{
		List<Long> terminatedIds = null;
		try {
			terminatedIds = new ArrayList<Long>();
			IProcessAndInstanceManagement instanceManagementImpl = ServiceInstanceHolder.getPMAPI();
			for ( Long instanceId : instanceIds ) {
				instanceManagementImpl.terminate(instanceId);
				terminatedIds.add(instanceId);
			}
		}
		catch( Exception e ) {
			log.error("Error occurred during terminating the instance", e );
			throw new BPMSConsoleException("exception.terminate.instance", "Error occurred during terminating the instance", e, instanceIds);
		}
		return terminatedIds;
	}

	/**
	 * API to terminate recursively instances with the given ids
	 *
	 * @param instanceIds
	 * @return
	 * @throws BPMSConsoleException
	 */
	public List<Long> terminateRecursive(Collection<Long> instanceIds ) throws BPMSConsoleException
	{
		List<Long> terminatedIds = null;
		try {
			terminatedIds = new ArrayList<Long>();
			IProcessAndInstanceManagement instanceManagementImpl = ServiceInstanceHolder.getPMAPI();
			for ( Long instanceId : instanceIds ) {
				// Uses the API's recursive terminate for each id. The error key and message are
				// the same as those of terminate.
				instanceManagementImpl.terminateRecursive(instanceId);
				terminatedIds.add(instanceId);
			}
		}
		catch( Exception e ) {
			log.error("Error occurred during terminating the instance", e );
			throw new BPMSConsoleException("exception.terminate.instance", "Error occurred during terminating the instance", e, instanceIds);
		}
		return terminatedIds;
	}

	/**
	 * API to delete instances with the given ids
	 *
	 * @param instanceIds
	 * @return
	 * @throws BPMSConsoleException
	 */
	public List<Long> delete(Collection<Long> instanceIds ) throws BPMSConsoleException
	{
		List<Long> deletedIds = null;
		try {
			deletedIds = new ArrayList<Long>();
			IProcessAndInstanceManagement instanceManagementImpl = ServiceInstanceHolder.getPMAPI();
			for ( Long instanceId : instanceIds ) {
				// The delete call takes a filter expression instead of an id, so one expression is
				// built per id; id 42 becomes "iid = 42".
				instanceManagementImpl.delete( "iid = " + instanceId.toString() );
				deletedIds.add(instanceId);
			}
		}
		catch( Exception e ) {
			log.error("Error occurred during deleting the instances", e );
			throw new BPMSConsoleException("exception.delete.instance", "Error occurred during deleting the instances", e, instanceIds);
		}
		return deletedIds;
	}
	
	/**
	 * 
	 * @param instanceId
	 * @param selectedScope
	 * @return
	 * @throws BPMSConsoleException
	 */
	public Map<String, Object> getDataList(Long instanceId, String selectedScope) throws BPMSConsoleException {
		Map<String, Object> model = null;
		// Delegates to the static helper with the instance, the chosen scope and a fixed "YES"
		// argument.
		model = InstanceDetailsHelper.getDataList(instanceId, selectedScope, "YES");
		return model;
	}
	
	/**
	 * 
	 * @param instanceId
	 * @return
	 * @throws BPMSConsoleException 
	 */
	public List<Event> getEventList(Long instanceId) throws BPMSConsoleException {
		List<Event> eventList = null;
		// The id is passed as a string, so a null instanceId fails here with a
		// NullPointerException.
		eventList = instancesHelper.getEvents(instanceId.toString());
		return eventList;
	}
	
	/**
	 * 
	 * @param processId
	 * @param instanceId
	 * @param activityId
	 * @return
	 * @throws BPMSConsoleException
	 */
	public List<Event> getEventList(String processId, Long instanceId, int activityId) throws BPMSConsoleException {
		List<Event> eventList = null;
		try {
			// Events for one activity come from the SVG helper. Its own BPMSConsoleException
			// passes through, and anything else is wrapped with the event-listing key.
			eventList = svgHelper.getEvents(processId, instanceId.toString(), activityId);
		} catch (BPMSConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.events", "Error occurred while fetching event listing for process id:" + processId + ", instance id:" + instanceId + " and activity id:" + activityId, e, instanceId);
		}
		return eventList;
	}
	
	/**
	 * 
	 * @param processId
	 * @param instanceId
	 * @return
	 * @throws BPMSConsoleException 
	 */
	public List<Operation> getOperations(String processId, String instanceId) throws BPMSConsoleException {
		// The operations are resolved from the process id alone.
		List<Operation> operations = processHelper.getProcessOperations(processId, false);
		return operations;
	}
	
	/**
	 * 
	 * @param processId
	 * @param instanceId
	 * @param imageType
	 * @return
	 * @throws BPMSConsoleException
	 */
	public byte[] getImage(String processId, String instanceId, String imageType) throws BPMSConsoleException {
		SVGDocument document = null;
		try {
			// The process diagram is fetched first. The script for the given instance is then
			// installed into it in a separate step with its own error key.
			document = svgHelper.getProcessSVG(processId, true);
		} catch (BPMSConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.svg.document", "Error while fetching SVG document for process Id:" + processId, e, processId);
		}
		
		try {
			document = svgHelper.installScript(document, processId, instanceId);
		} catch (BPMSConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.null.svg.document", "Error while installing script to SVG Document for process Id:" + processId + " is null", e, processId);
		}
		
		// Checked after installScript, so a null returned by that step is reported as a null
		// document instead of failing later in documentToBytes.
		if (document == null) {
			throw new BPMSConsoleException("exception.null.svg.document", "SVG Document fetched for process Id:" + processId + " is null", processId);
		}
		byte[] svgData = svgHelper.documentToBytes(document);
		byte[] resourceData = null;
		// Only the exact, case-sensitive "svg" returns the raw bytes. Any other value, such as
		// "png", is passed to getRepositoryData for conversion, and a null imageType fails here.
		if (imageType.equals("svg")) {
			resourceData = svgData;
		} else {
			try {
				resourceData = svgHelper.getRepositoryData(svgData, processId, imageType);
			} catch (BPMSConsoleException e) {
				throw e;
			} catch (Exception e) {
				throw new BPMSConsoleException("exception.transform.svg.document", "Error while transforming SVG document for process Id:" + processId + " to image type:" + imageType, e, processId, imageType);
			}
		}
		
		return resourceData;
	}
	
	/**
	 * <p>This method resolves the process name for the given processId.</p>
	 * @param processId
	 * @return
	 */
	public String getProcessName(String processId) {
		return CommonUtils.resolveProcessName(processId);
	}
	
	/**
	 * 
	 * @param instanceId
	 * @return
	 * @throws BPMSConsoleException 
	 */
	public Map<String, Object> getInstanceDetails(long instanceId) throws BPMSConsoleException {
		Map<String, Object> instanceDetails = new HashMap<String, Object>();
		Map<String, Object> faultInfo = instancesHelper.getFaultInfo(instanceId);
		List<Map<String, Object>> taskInfo = instancesHelper.getTaskInfo(instanceId);
		// A null second argument is passed to the scope and variable lookup. The result is placed
		// under "scope-variable" next to the fault and task data.
		Map<String, Object> scopeVariableData = InstanceDetailsHelper.getScopeAndVariableList(instanceId, null);
		instanceDetails.put("fault", faultInfo);
		instanceDetails.put("task", taskInfo);
		instanceDetails.put("scope-variable", scopeVariableData);
		return instanceDetails;
	}
	
	/**
	 * 
	 * @param instanceId
	 * @param activityId
	 * @param action
	 * @throws BPMSConsoleException
	 */
	public void recoverActivity(long instanceId, long activityId, String action) throws BPMSConsoleException {
		boolean failed = false;
		// The flag passed to the API is true only for the exact action "recover". Every other
		// action passes false.
		if (action.equals("recover")) {
			failed = true;
		}
		// The API is obtained outside the try, so a failure there is not wrapped with the
		// recover-activity key.
		IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
		try {
			pmapi.recoverActivity(instanceId, activityId, action, failed);
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.recover.activity", "Error while trying to recover activity with id:" + activityId + ", instance id:" + instanceId + " and action:" + action, e, instanceId, activityId, action);
		}
	}
	
	/**
	 * 
	 * @param instanceId
	 * @param action
	 * @throws BPMSConsoleException
	 */
	public void recoverInstance(long instanceId, String action) throws BPMSConsoleException {
		// As in recoverActivity, only the API call itself is wrapped, and the action string is
		// passed through unchanged.
		IProcessAndInstanceManagement pmapi = ServiceInstanceHolder.getPMAPI();
		try {
			pmapi.recoverInstance(instanceId, action);
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.recover.instance", "Error while trying to recover instance id:" + instanceId + " and action:" + action, e, instanceId, action);
		}
	}
	
	/**
	 * 
	 * @param instanceId
	 * @return
	 * @throws BPMSConsoleException 
	 */
	public List<Long> getLinkedInstances(long instanceId) throws BPMSConsoleException {
		return instancesHelper.getLinkedInstances(instanceId);
	}
}
