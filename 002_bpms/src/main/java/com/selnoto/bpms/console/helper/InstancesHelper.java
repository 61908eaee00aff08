/*
 * Static helpers that query and control process instances through the Apache ODE
 * process-management API. Each operation opens its own connection from BpelManagementFactory,
 * makes one call or a loop of calls, and closes it in a finally block, so no connection is shared
 * between methods. The listing methods turn each TInstanceInfo into an InstanceProcessSummaryModel
 * and drop any record that fails to convert. The status predicates tell callers which actions an
 * instance state allows, and STATE_MAP turns a status into its display label.
 */
package com.selnoto.bpms.console.helper;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.FilterProperty;
import com.selnoto.bpms.console.utils.FilterFormat;
import com.selnoto.bpms.console.web.bean.InstanceProcessSummaryModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.InstanceInfoDocument;
import org.apache.ode.bpel.pmapi.InstanceInfoListDocument;
import org.apache.ode.bpel.pmapi.TInstanceInfo;
import org.apache.ode.bpel.pmapi.TInstanceStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.Errors;

public class InstancesHelper {
	
    private static final Logger LOG = LoggerFactory.getLogger(InstancesHelper.class);

	
    /**
     * Default row cap, used whenever a caller passes a limit of zero or less.
     */
    private static final int MAX_INSTANCES_LIMIT = 1000;

    /**
     * Filled once in the static block below and wrapped as unmodifiable, so getStateByKey is its
     * only reader and nothing changes it after class initialisation.
     */
    private static final  Map<TInstanceStatus.Enum, String> STATE_MAP;
    
	public static final String INSTANCE_STATUS_ACTIVE = "In Progress";
	public static final String INSTANCE_STATUS_COMPLETED = "Completed";
	public static final String INSTANCE_STATUS_ERROR = "Error";
	public static final String INSTANCE_STATUS_FAILED = "Failed";
	public static final String INSTANCE_STATUS_SUSPENDED = "Suspended";
	public static final String INSTANCE_STATUS_TERMINATED = "Terminated";

	public static final String INSTANCE_STATUS_FAILURE = "Failure";

    static final String ORDER_BY = " order by ";
    static final String LIMIT = " limit ";
    static final String AND = " and ";
    
    static{
        Map<TInstanceStatus.Enum, String> stateMap = new HashMap<TInstanceStatus.Enum, String>(6);
        stateMap.put(TInstanceStatus.ACTIVE, INSTANCE_STATUS_ACTIVE);
        stateMap.put(TInstanceStatus.COMPLETED, INSTANCE_STATUS_COMPLETED);
        stateMap.put(TInstanceStatus.ERROR, INSTANCE_STATUS_ERROR);
        stateMap.put(TInstanceStatus.FAILED, INSTANCE_STATUS_FAILED);
        stateMap.put(TInstanceStatus.SUSPENDED, INSTANCE_STATUS_SUSPENDED);
        stateMap.put(TInstanceStatus.TERMINATED, INSTANCE_STATUS_TERMINATED);
        
        STATE_MAP = Collections.unmodifiableMap(stateMap);
    }

    /**
     * Returns null for any status that has no label, including a null key.
     */
    public static String getStateByKey(TInstanceStatus.Enum key){
    	return STATE_MAP.get(key);
    }

    
	/**
	 * Any Throwable from the lookup is unwrapped to its innermost cause, logged, and turned into a
	 * null return, so callers must check for null instead of catching an error; only connection
	 * creation can throw out of this method.
	 */
	public static TInstanceInfo searchInstanceInfoByID(long id) throws ConnectivityException {
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
		try {
			InstanceInfoDocument iid = conn.getInstanceInfo(id);
			return iid.getInstanceInfo();
		}  catch (Throwable e) {
			Throwable e1 = e;
			while( e1.getCause() != null){
				e1 = e1.getCause();
			}
			LOG.error(e1.getMessage(), e1);
			return null;
		} finally {
			BpelManagementFactory.close(conn);
		}
	}
	
	public static boolean isSuspendable(TInstanceStatus.Enum status) {
		return TInstanceStatus.ACTIVE.equals(status);
	}

	public static boolean isResumable(TInstanceStatus.Enum status) {
        return TInstanceStatus.SUSPENDED.equals(status);
    }

	public static boolean isInvocable(TInstanceStatus.Enum status) {
		return TInstanceStatus.ACTIVE.equals(status);
	}
	/**
	 * Suspended instances can be terminated but not invoked or suspended again.
	 */
	public static boolean isTerminatable(TInstanceStatus.Enum status) {
		return TInstanceStatus.ACTIVE.equals(status) ||
				TInstanceStatus.SUSPENDED.equals(status);
	}

    /**
     * Only final states qualify; an instance in Error is not deletable here.
     */
    public static boolean isDeletable(TInstanceStatus.Enum status) {
        return TInstanceStatus.TERMINATED.equals(status)
                || TInstanceStatus.FAILED.equals(status)
                || TInstanceStatus.COMPLETED.equals(status);
    }

	/**
	 * The id is sent as the filter expression "iid = <id>"; errors from delete propagate to the
	 * caller after the connection is closed.
	 */
	public static void delete(long iid) throws ConnectivityException {
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
		try {
		    conn.delete("iid = " + String.valueOf(iid));
		}  finally {
			BpelManagementFactory.close(conn);
		}
    }

    /**
     * Each id is parsed as a long, so a non-numeric entry throws and is caught below. The first
     * failure ends the loop, ids deleted before it stay deleted, and one error is recorded against
     * the "instances" field.
     */
    public static void delete(
					Collection<String> selectedID,
					Errors errors) throws ConnectivityException {
		if(selectedID==null || selectedID.isEmpty()){
			return;
		}
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
		try {
			for (String iid : selectedID) {
			    conn.delete("iid = " + String.valueOf(Long.parseLong(iid)));
			}
		} catch (Exception e) {
			errors.rejectValue("instances", "com_selnoto_bpms_console_instances_toolbar_deleteInstanceFailed");
		} finally {
			BpelManagementFactory.close(conn);
		}
	}
	
    /**
     * Same failure handling as the bulk delete: the first bad id or failed call stops the loop,
     * leaves earlier suspensions in place, and records one error on "instances".
     */
    public static void suspend(
					Collection<String> selectedID,
					Errors errors) {
		if(selectedID==null || selectedID.isEmpty()){
			return;
		}
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
		try {
			for (String iid : selectedID) {
			    conn.suspend(Long.valueOf(iid));
			}
		} catch (Exception e) {
			errors.rejectValue("instances", "com_selnoto_bpms_console_instances_toolbar_suspendInstanceFailed");
		} finally {
			BpelManagementFactory.close(conn);
		}
	}

    /**
     * Unlike getInstances, this method has no row limit and no filter.
     */
    public static Collection<InstanceProcessSummaryModel> getAllInstances() throws ConnectivityException{
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
        try{
            InstanceInfoListDocument instanceInfoList = conn.listAllInstances();
            Collection<TInstanceInfo> instancesList = instanceInfoList.getInstanceInfoList().getInstanceInfoList();

            Collection<InstanceProcessSummaryModel> result = new ArrayList<InstanceProcessSummaryModel>(instancesList.size());
            for(TInstanceInfo instanceInfo: instancesList){
                try{
                    result.add(new InstanceProcessSummaryModel(instanceInfo));
                } catch(Exception e){
                    LOG.error("Error parsing instance: " + instanceInfo);
                }
            }
            return result;
            
        } finally {
            BpelManagementFactory.close(conn);
        }
	}

    /**
     * An empty filter with the default cap, so at most 1000 instances come back.
     */
    public static List<InstanceProcessSummaryModel> getLimitedInstances(String order) throws ConnectivityException{
		return getInstances("", order, MAX_INSTANCES_LIMIT);
	}

    public static List<InstanceProcessSummaryModel> getInstances(Filter filter, String orderBy,
																 Collection<FilterProperty> prop,
																 int limit) throws ConnectivityException{
    	LOG.debug("getInstances properties: " + prop);
		String s = FilterFormat.format(filter, prop);
		// The limit is normalised here and again in the overload, so either entry point falls back
		// to MAX_INSTANCES_LIMIT.
		return getInstances(s, orderBy, (limit > 0) ? limit : MAX_INSTANCES_LIMIT);
	}

    public static List<InstanceProcessSummaryModel> getInstances(String filterString, String orderBy,
                                                                 int limit) throws ConnectivityException{
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
		limit = (limit > 0) ? limit : MAX_INSTANCES_LIMIT;
        try{
            LOG.debug("listInstances: " + filterString + " orderBy: " + orderBy + " limit:" + limit);
            // filterString must not be null because of the trim; the trim strips the spaces around
            // the formatted filter text.
            InstanceInfoListDocument instanceInfoList = conn.listInstancesSummary(filterString.trim(), orderBy, limit);
            Collection<TInstanceInfo> instancesList = instanceInfoList.getInstanceInfoList().getInstanceInfoList();

            List<InstanceProcessSummaryModel> result = new ArrayList<InstanceProcessSummaryModel>(instancesList.size());
            for(TInstanceInfo instanceInfo: instancesList){
                try{
                    result.add(new InstanceProcessSummaryModel(instanceInfo));
                } catch(Exception e){
                    LOG.error("Error parsing instance: " + instanceInfo);
                }
            }
            return result;

        } finally {
            BpelManagementFactory.close(conn);
        }
	}

	/**
	 * Sends the empty filter expression, the same form getLimitedInstances uses to list every
	 * instance.
	 */
	public static void deleteAll() throws ConnectivityException {
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
		try {
            conn.delete("");
		}  finally {
			BpelManagementFactory.close(conn);
		}
	}
}
