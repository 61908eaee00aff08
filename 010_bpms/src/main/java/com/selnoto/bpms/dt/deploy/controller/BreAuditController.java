/*
 * Serves pages of the decision-table audit log, either across all tables or for one table id. Both
 * handlers fetch a page of BreAudit entries using optional start, max and orderBy values, and
 * resolve display names for the distinct users in that page. They return the entries, the names
 * and a total count. Any failure is logged and rethrown as an IllegalStateException rather than
 * reported in the map.
 */
package com.selnoto.bpms.dt.deploy.controller;

import com.selnoto.bpms.dt.deploy.pojo.BreAudit;
import com.selnoto.bpms.dt.deploy.service.BreAuditService;
import com.selnoto.bpms.dt.deploy.service.UtilityService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/audit")
public class BreAuditController {

    private static final Logger logger = Logger.getLogger(BreAuditController.class);

    @Autowired
    @Qualifier(value = "dtdeployment.breAuditService")
    private BreAuditService breAuditService;

    @Autowired
    @Qualifier(value = "dtdeployment.utilityService")
    private UtilityService utilityService;

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> fetchBreAudit(@RequestParam(value = "start", required = false) Integer start, @RequestParam(value = "max", required = false) Integer max,
            @RequestParam(value = "orderBy", required = false) String orderBy) {

        List<BreAudit> breAuditList = new ArrayList<BreAudit>(0);

        Map<String, Object> resultMap = new HashMap<String, Object>(0);

        try {
            List<BreAudit> breAudits = breAuditService.fetchBreAudit(start, max, orderBy);

            // userList holds one lookup result per distinct user in the page, not one per audit
            // entry.
            List<OrgUserID> orgUserIDs = getOrgUsersList(breAudits);

            resultMap.put("userList", orgUserIDs);

            breAuditList.addAll(breAudits);

            resultMap.put("auditList", breAuditList);

            // The total comes from a separate count call, not from the size of the fetched page.
            // Null is passed here, where the per-table handler passes its id.
            resultMap.put("total", breAuditService.getBreAuditCount(null));
        } catch (Exception e) {
            logger.warn("Unable to fetch bre audit log for decision table", e);
            throw new IllegalStateException("Unable to fetch bre audit log for decision table", e);
        }

        return resultMap;
    }

    private List<OrgUserID> getOrgUsersList(List<BreAudit> breAudits) {
        // A LinkedHashSet drops repeated names while keeping first-seen order: entries by a, b, a
        // give the lookup list [a, b].
        Set<String> userIds = new LinkedHashSet<String>();

        for (BreAudit breAudit : breAudits) {
            String userName = breAudit.getUserName();
            userIds.add(userName);
        }

        List<OrgUserID> orgUserIDs = utilityService.getDisplayNames(new ArrayList<String>(userIds));
        return orgUserIDs;
    }

    @RequestMapping(value = "/{breDtId}", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> fetchBreAuditByDtId(@PathVariable(value = "breDtId") Long breDtId, @RequestParam(value = "start", required = false) Integer start,
            @RequestParam(value = "max", required = false) Integer max, @RequestParam(value = "orderBy", required = false) String orderBy) {

        List<BreAudit> breAuditList = new ArrayList<BreAudit>(0);

        Map<String, Object> resultMap = new HashMap<String, Object>(0);

        try {

            // breDtId comes from the path; a non-numeric segment fails Spring's type conversion
            // before this method runs.
            List<BreAudit> breAudits = breAuditService.fetchBreAuditByDtId(breDtId, start, max, orderBy);

            List<OrgUserID> orgUserIDs = getOrgUsersList(breAudits);
            resultMap.put("userList", orgUserIDs);
            breAuditList.addAll(breAudits);

            resultMap.put("auditList", breAuditList);

            // Counted for this table only, so total matches the filtered log rather than the whole
            // one.
            resultMap.put("total", breAuditService.getBreAuditCount(breDtId));
        } catch (Exception e) {
            logger.warn("Unable to fetch bre audit log for decision table: " + breDtId, e);
            throw new IllegalStateException("Unable to fetch bre audit log for decision table: " + breDtId, e);
        }

        return resultMap;
    }
}
