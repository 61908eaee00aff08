/*
 * Supplies the dashboard's reference lists: web service names with their operations, the process
 * list and seven fixed group-by labels. Both web service methods read the same name-to-operations
 * map from the widget helper. One turns each entry into a detail object; the other returns only
 * the names, sorted. The process list comes from the console process helper and is converted, and
 * any failure is rethrown as a DashboardException.
 */
package com.selnoto.bpms.dashboard.data.service;

import com.selnoto.bpms.console.service.helper.ProcessHelper;
import com.selnoto.bpms.console.service.model.ProcessGroup;
import com.selnoto.bpms.dashboard.data.WebServiceInfo;
import com.selnoto.bpms.dashboard.data.helper.WidgetHelper;
import com.selnoto.bpms.dashboard.data.util.ConverterUtil;
import com.selnoto.bpms.dashboard.exception.DashboardException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("dashboard.referenceService")
public class ReferenceService {
    
    @Autowired
    @Qualifier("dashboard.widgetHelper")
    private WidgetHelper widgetHelper;

    @Autowired
    @Qualifier("console.processHelper")
    private ProcessHelper processHelper;
    
    public List<WebServiceInfo> getWebServiceDetails() throws DashboardException {
        
        // Created before the lookup so that a null map from the helper yields an empty list rather
        // than null.
        List<WebServiceInfo> webServiceDetails = new ArrayList<WebServiceInfo>();
        
        // get the web service and operations map
        Map<String, List<String>> webServices = widgetHelper.getWebServiceDetails();
        if(webServices == null) {
            return webServiceDetails;
        }
        
        // Builds one WebServiceInfo per map entry, in the map's iteration order; unlike
        // getWebServices, nothing is sorted here.
        for(Map.Entry<String, List<String>> webService : webServices.entrySet()) {
            String webServiceName = webService.getKey();
            List<String> operations = webService.getValue();
            
            WebServiceInfo webServiceInfo = new WebServiceInfo(webServiceName, operations);
            webServiceDetails.add(webServiceInfo);
        }

        return webServiceDetails;
    }
    
    public List<String> getWebServices() throws DashboardException {
        List<String> webServices = null;
        Map<String, List<String>> webServiceMap = widgetHelper.getWebServiceDetails();
        
        // The names are the map's keys, copied into a new list before sorting so the helper's key
        // set is left as it is; for example, keys {b, a} give [a, b]. A null map gives an empty
        // list.
        if(webServiceMap != null) {
            webServices = new ArrayList<String>(webServiceMap.keySet());
            Collections.sort(webServices);
        } else {
            webServices = new ArrayList<String>();
        }
        
        return webServices;
    }

    public List<com.selnoto.bpms.dashboard.data.Process> getProcessList() throws DashboardException {
        List<com.selnoto.bpms.dashboard.data.Process> filterProcessResponses = null;
        try {
            List<ProcessGroup> processes = processHelper.fetchAllProcessList();
            
            filterProcessResponses = ConverterUtil.convertProcGroupsToFilterProcResponses(processes);
        } catch(Exception e) {
            // Any exception from the fetch or the conversion, checked or unchecked, is wrapped
            // under this error code with the cause kept.
            throw new DashboardException("exception.get.process.list", "Error while getting process list", e);
        }
        
        return filterProcessResponses;
    }
    
    public List<String> getGroupBy() {
        // Arrays.asList returns a fixed-size list of these seven labels, so callers cannot add or
        // remove entries.
        List<String> groupBy = Arrays
                .asList("HourOfDay", "DayOfWeek", "DayOfMonth", "WeekOfMonth", "WeekOfYear", "Month", "Year");
        return groupBy;
    }

}
