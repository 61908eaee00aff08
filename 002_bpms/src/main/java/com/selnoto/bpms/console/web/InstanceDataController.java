/*
 * Serves JSON data for a process-monitoring console. It picks one branch by which request
 * parameter is present, checking "filter", "procName", "currentFilter" and then "iid". Each branch
 * fills an ordered model that the "monitoringJsonView" view renders. The instance-details branch
 * works through the shared instanceDetailsCommand field: handleRequest stores the iid, and
 * optionally aiid and recovery action, then RecoverActivityAction, fetchActivitiesInfo and
 * fillFaultInfo read it back, and populateInstanceDetails writes status flags onto it. Failures go
 * to the inherited _errors list and the log instead of being thrown, so a response can carry a
 * partial model.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.dao.hibernate.FilterDao;
import com.selnoto.bpms.console.helper.ActivityHelper;
import com.selnoto.bpms.console.helper.InstancesHelper;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProcess;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.model.FilterState;
import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.web.bean.InstanceDetailsCommand;
import com.selnoto.bpms.console.web.bean.InstanceProcessSummaryModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.TActivityInfo;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TFailureInfo;
import org.apache.ode.bpel.pmapi.TFaultInfo;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.selnoto.tempo.web.controller.ActionError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class InstanceDataController extends InstancesController.InstancesAction implements
		Controller {
	private static final Logger LOG = LoggerFactory
			.getLogger(InstanceDataController.class);
	/**
	 * One command object per controller instance, reused by every request that reaches the iid
	 * branch, which is why that branch runs inside synchronized (this).
	 */
	InstanceDetailsCommand instanceDetailsCommand = new InstanceDetailsCommand();

	@SuppressWarnings("unchecked")
	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// A LinkedHashMap keeps insertion order, so "filters" always comes first in the rendered
		// model, ahead of whatever the chosen branch adds.
		Map model = new LinkedHashMap<String, Object>();
		FilterDao dao = FilterDao.getInstance();
		HashMap<String, String> current = new HashMap<String, String>();
		// Saved filters for userName are added on every request, whichever branch runs afterwards.
		model.put("filters", dao.getFilters(request.getParameter("userName")));
		String showAll = request.getParameter("filter");
		String procName = request.getParameter("procName");
		String status = request.getParameter("status");
		String currentFilter = request.getParameter("currentFilter");
		String action = request.getParameter("findAction");
		String iid = request.getParameter("iid");
		String aiid = request.getParameter("aiid");
		String recoveryAction = request.getParameter("recoveryAction");

		// Only the first non-null parameter in this chain is acted on; a request carrying both
		// "filter" and "iid" gets only the limited instance list.
		if (showAll != null) {
			model.put("instances", InstancesHelper.getLimitedInstances(
					"-last-active"));
		}else
		if (procName != null) {
			Filter filter = new Filter();
			List<FilterState> stateList = new LinkedList<FilterState>();
			Boolean failuresOnly = false;
			// With an empty status, stateList stays empty while allStates is set to false below.
			if (!StringUtils.isEmpty(status)) {
				// "Failure" is not a stored state: it means active instances with failures
				if (status != null && "Failure".equals(status)) {
					status = "Active";
					failuresOnly = true;
				}

				State state = FilterDao.getInstance().getState(
						status);
				FilterState fstate = new FilterState();
				fstate.setState(state);

				stateList.add(fstate);

			}
			FilterProcess process = new FilterProcess();
			process.setName(procName);
			List<FilterProcess> processesList = new LinkedList<FilterProcess>();

			processesList.add(process);
			filter.setAllStates(false);
			filter.setSelectedStates(stateList);
			// processesList always holds exactly the one named process here, so allProcesses is
			// always false.
			filter.setAllProcesses(processesList.isEmpty());
			;
			filter.setSelectedProcesses(processesList);
			// The ad hoc filter is built in memory only and is tagged with the unsaved id.
			filter.setId(FiltersController.UNSAVED_FILTER_ID);
			filter.setActiveOnly(failuresOnly);
			model.put("instances", InstancesHelper.getInstances(filter,
					"-last-active", filter.getFilterProperties(), 0));
		} else if (currentFilter != null) {
			// Integer.parseInt throws NumberFormatException on a non-numeric currentFilter, and
			// nothing in handleRequest catches it.
			Filter f = FilterDao.getInstance().getFilter(
					Integer.parseInt(request.getParameter("currentFilter")));
			if (action != null && action.equals("find")) {
				String[] propertyName = request.getParameterValues("propertyName");
				String[] propertyValue = request.getParameterValues("propertyValue");
				List<FilterProperty>  props=f.getFilterProperties();
				// The loaded filter's own property list is emptied in place and rebuilt from the
				// request pairs.
				props.clear();
				// Names and values are paired by index up to the shorter array. For example, 3
				// names and 2 values give 2 properties, and a missing array gives none.
				for(int propertyCount=0; propertyName != null && propertyValue != null && propertyCount<Math.min(propertyName.length, propertyValue.length); propertyCount++)
				{
					LOG.debug("name="+propertyName[propertyCount]+"value"+propertyValue[propertyCount]);
					 FilterProperty p = new FilterProperty();
			          p.setName(propertyName[propertyCount]); 
			          // A null value is stored as an empty string, so every property has a
			          // non-null value.
			          if(propertyValue[propertyCount]!=null)
			          {
			        	  p.setValue(propertyValue[propertyCount]);
			          }else
			          {
			        	  p.setValue("");
			          }
			          
			          props.add(p);
				}
				
				
				
				f.setAllStates(false);				 
                f.setFilterProperties(props);
			}
			List<InstanceProcessSummaryModel> list= InstancesHelper
					.getInstances(f, "-last-active",
							f.getFilterProperties(), 0);
			model
					.put(
							"instances",list);
			 
			String propName=null;
			Collection<FilterProperty> fp=f.getFilterProperties();
			LOG.debug("Property size="+fp.size());
			Iterator<FilterProperty> itr = fp.iterator();
			// Snapshots the property names in iteration order so each instance can be asked for
			// each property below.
			String strArray[] = new String[fp.size()];
			int arrayCount=0;
			while(itr.hasNext())
			{
				FilterProperty element = itr.next();
			    propName=element.getName();
			    strArray[arrayCount]=propName;
			    arrayCount++;
			    LOG.debug("Property name="+element.getName());
			}
			List<Object> temp_tags=new ArrayList<Object>();
			for(InstanceProcessSummaryModel alist:list){				
				// Walks the names from last to first. For each name, setCurrentProperty must be
				// called before getCurrentPropertyValue, because the getter reads the property
				// that was just selected.
				arrayCount=strArray.length-1;
			    HashMap<String, String> tag=new HashMap<String, String>();
			    tag.put("iid", alist.getIid());
				while(arrayCount>=0)
			    {
					alist.setCurrentProperty(strArray[arrayCount]);
					tag.put(strArray[arrayCount], alist.getCurrentPropertyValue());
					arrayCount--;
			    }
				
				// Each row maps "iid" plus one entry per filter property name to that instance's
				// value.
				temp_tags.add(tag);
			}
			model.put("properties", temp_tags);
			
		} else if (iid != null) {
			// Serializes use of the shared instanceDetailsCommand, so one request's iid cannot be
			// swapped in while another is fetching.
			synchronized (this) {
			try {
				LOG.debug("iid="+iid);
				instanceDetailsCommand.setIid(iid);
				// Recovery runs only when both aiid and recoveryAction are given. It runs before
				// the fetches, so the returned tasks and fault info reflect the state after
				// recovery.
				if (aiid != null && recoveryAction != null) {
					instanceDetailsCommand.setAiid(aiid);
					instanceDetailsCommand.setRecoverActivityAction(recoveryAction);
					RecoverActivityAction();
				}
				model.put("tasks",fetchActivitiesInfo());
				model.put("falutInfo", fillFaultInfo());
			} catch (ConnectivityException ex) {
				LOG.error("Connectivity Exception=",ex);				
			} catch (Exception ex) {
				LOG.error("Exception=",ex);
			}
			}
		}
		
		
		return new ModelAndView("monitoringJsonView", model);
	}
	
	/**
	 * Returns a map keyed by activity aiid holding display fields for failed, enabled or started
	 * activities of the command's iid. Activities with any other status are left out.
	 */
	private HashMap<String, HashMap<String,Object>> fetchActivitiesInfo()throws ConnectivityException   {	
		HashMap<String, HashMap<String,Object>> taskData=new HashMap<String, HashMap<String,Object>>();
		    String iid = instanceDetailsCommand.getIid();
			List<TActivityInfo> activities = ActivityHelper
			.getActivitiesList(iid); 
		   HashMap<String, Object> actvityData=null;
		for (TActivityInfo activityInfo : activities) {
			actvityData=new HashMap<String, Object>();
			// Structural OScope and OSequence entries are skipped, so only concrete activities are
			// listed.
			if (activityInfo.getType().equals("OScope")
					|| activityInfo.getType().equals("OSequence"))
				continue;
			// Failed activities also carry the recovery actions, failure time, reason and retry
			// count from their failure record.
			if (activityInfo.getStatus() == TActivityStatus.FAILURE) {
				TFailureInfo failure = activityInfo.getFailure();
				
				actvityData.put("name",activityInfo.getName());				
				actvityData.put("aiid",activityInfo.getAiid());				
				actvityData.put("status", activityInfo.getStatus().toString());
				actvityData.put("started",activityInfo.getDtStarted().getTime());
				actvityData.put("scope",activityInfo.getScope().getName());
				actvityData.put("enabled",activityInfo.getDtEnabled().getTime());			    
			    actvityData.put("type",activityInfo.getType());
				
			    actvityData.put("actions", failure.getActions());
			    actvityData.put("failure", failure.getDtFailure().getTime());
				actvityData.put("reason", failure.getReason());
			    actvityData.put("retry", failure.getRetries());
			    
			    taskData.put(activityInfo.getAiid(), actvityData);
				
			} else if (activityInfo.getStatus() == TActivityStatus.ENABLED
					|| activityInfo.getStatus() == TActivityStatus.STARTED) {
				
				actvityData.put("name",activityInfo.getName());				
				actvityData.put("aiid",activityInfo.getAiid());				
				actvityData.put("status", activityInfo.getStatus().toString());
				// An enabled activity may not have started yet, so "started" can be null in this
				// branch.
				actvityData.put("started",activityInfo.getDtStarted() == null ? null : activityInfo.getDtStarted().getTime());
				actvityData.put("scope",activityInfo.getScope().getName());
				actvityData.put("enabled",activityInfo.getDtEnabled().getTime());
				taskData.put(activityInfo.getAiid(), actvityData);

			}
		}
		return taskData;

	}
	
	/**
	 * Returns null when the instance cannot be loaded. When the instance has no fault it returns
	 * an empty map, and when it has one it returns the fault's namespace, name, explanation, line
	 * and aiid. Loading it also stores the instance on the command.
	 */
	private HashMap<String, Object> fillFaultInfo() {
		TInstanceInfo instance = null;
		HashMap<String, Object> faultInfoData =null;
		try {
			instance = populateInstanceDetails();
			// populateInstanceDetails also returns null after catching its own errors, so this
			// branch can add a second error on top of the one it recorded.
			if (instance == null) {
				 _errors
						.add(new ActionError(
								"com_selnoto_bpms_console_instanceDetails_retrieve_failed",
								"Instance Details cannot be retrieved"));
				LOG.error("Instance not found: " + 
						instanceDetailsCommand.getIid());
				return faultInfoData;
			} else {
				instanceDetailsCommand.setInstance(instance);
			}
			TFaultInfo faultInfo = instanceDetailsCommand.getInstance()
					.getFaultInfo();
			faultInfoData=new HashMap<String, Object>();
		
			if (faultInfo != null) {
				faultInfoData.put("Namespace",faultInfo.getName().getNamespaceURI());
				faultInfoData.put("Name", faultInfo.getName().getLocalPart());
				faultInfoData.put("Explanation",faultInfo.getExplanation());
			    faultInfoData.put("LineNumber",faultInfo.getLineNumber());
			    faultInfoData.put("Aiid",faultInfo.getAiid());
				 
			}
		} catch (ConnectivityException ex) {
			LOG.error(ex.getMessage(), ex);
			_errors
					.add(new ActionError(
							-1,
							null,
							"com_selnoto_bpms_console_errors_cantConnect",
							null, ActionError.getStackTrace(ex), null, null));

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);

		}
		return faultInfoData;
	}
	
	/**
	 * Opens a management connection, loads the instance by iid and derives the invocable,
	 * resumable, suspendable, terminatable and deletable flags from its status. The connection is
	 * closed in finally whatever the outcome.
	 */
	private TInstanceInfo populateInstanceDetails()
			throws ConnectivityException {

		TInstanceInfo instanceInfo = null;
		try {
			ProcessManagementConnection conn = BpelManagementFactory
					.getInstance().createConnection();
			try {
				instanceInfo = conn.getInstanceInfo(
						Long.valueOf(instanceDetailsCommand.getIid()))
						.getInstanceInfo();
				if (instanceInfo != null) {
					instanceDetailsCommand.setInvocable(InstancesHelper
							.isInvocable(instanceInfo.getStatus()));
					instanceDetailsCommand.setResumable(InstancesHelper
							.isResumable(instanceInfo.getStatus()));
					instanceDetailsCommand.setSuspendable(InstancesHelper
							.isSuspendable(instanceInfo.getStatus()));
					instanceDetailsCommand.setTerminatable(InstancesHelper
							.isTerminatable(instanceInfo.getStatus()));
					instanceDetailsCommand.setDeletable(InstancesHelper
							.isDeletable(instanceInfo.getStatus()));
				}
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			_errors
					.add(new ActionError(
							"com_selnoto_bpms_console_instanceDetails_populateInstance_failed",
							ActionError.getStackTrace(e)));
			instanceInfo = null;
		}
		return instanceInfo;

	}
	
	/**
	 * Asks the engine to apply the command's recovery action to activity aiid of instance iid.
	 * Connectivity errors are recorded with the cantConnect key, and any other failure is recorded
	 * under the outer catch's key.
	 */
	private void RecoverActivityAction() {
		try {
			ProcessManagementConnection conn = BpelManagementFactory
					.getInstance().createConnection();
			try {
				conn.recoverActivity(Long.valueOf(instanceDetailsCommand
						.getIid()), Long.valueOf(instanceDetailsCommand
						.getAiid()), instanceDetailsCommand
						.getRecoverActivityAction());
			} catch (ConnectivityException e) {
				LOG.error(e.getMessage(), e);
				_errors
						.add(new ActionError(
								"com_selnoto_bpms_console_errors_cantConnect",
								ActionError.getStackTrace(e)));
			} finally {
				// Always closes the connection, even when recoverActivity throws.
				conn.close();
			}

		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			_errors
					.add(new ActionError(
							"com_selnoto_bpms_console_instanceDetails_toolbar_delete_failed",
							ActionError.getStackTrace(e)));
		}
	}
	
 

}
