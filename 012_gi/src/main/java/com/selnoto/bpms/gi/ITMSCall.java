/*
 * Two ways to call TMS for a tenant: one builds the request from a task and an action, and the
 * other sends a given payload.
 */
package com.selnoto.bpms.gi;

import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;

public interface ITMSCall {
    
    OMElement callTMSforOMElement(String tenant, String task, String action, Map<String, String> paramMap) throws AxisFault;
    
    String callTMS(String tenant, OMElement payload, Map<String, String> paramMap);
    
}
