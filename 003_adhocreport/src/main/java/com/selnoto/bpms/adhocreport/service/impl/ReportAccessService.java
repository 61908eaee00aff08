/*
 * Reads and replaces who a report is shared with. getAllAccessors reads the shared users and roles
 * from the DAO and widens one placeholder role into the configured report admin roles.
 * accessDataDefinitions and shareReports load every requested id first and check it: data
 * definitions must be non-executable, and reports must be executable. Only when every id passes do
 * they hand the list to grantAccess. grantAccess builds one ReportAccess per user and per role for
 * each report and passes the whole list to the DAO's updateReportAccessors.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dao.ReportDAO;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.model.Report;
import com.selnoto.bpms.adhocreport.model.ReportAccess;
import com.selnoto.bpms.adhocreport.service.IReportAccessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implemented interface for report access sharing.
 */
@Service("adhocreport.reportAccessService")
public class ReportAccessService implements IReportAccessService {

    /**
     * Injects {@link ReportDAO} object.
     */
    @Autowired
    @Qualifier("adhocreport.reportDAO")
    private ReportDAO reportDAO;

    /**
     * Injects {@link UtilityService} object.
     */
    @Autowired
    @Qualifier("adhocreport.utilityService")
    private UtilityService utilityService;

    /**
     * {@inheritDoc}
     */
    @Transactional(readOnly=true)
    public Map<String, List<String>> getAllAccessors(long reportId) throws ReportingException {
        // The result always has exactly two keys, "users" and "roles", when no exception is
        // thrown.
        Map<String, List<String>> accessors = new HashMap<String, List<String>>();
        try{
            // the report admin role entry is replaced by the configured report admin roles
            String RE_ROLE_NAME = "reportAdminRoles" ;
            accessors.put("users", reportDAO.listSharedUsers(reportId));
            // The DAO's role list is changed in place below, so it must be mutable. For example,
            // [reportAdminRoles, clerk] becomes [clerk] followed by the configured admin roles.
            List<String> roles = reportDAO.listSharedRoles(reportId);
            if (roles.contains(RE_ROLE_NAME)) {
            	// List.remove drops only the first matching entry, so a duplicated placeholder
            	// would leave one copy behind.
            	roles.remove(RE_ROLE_NAME);
            	roles.addAll(utilityService.getReportAdminRoles());
            }
            accessors.put("roles", roles);
            return accessors;
        } catch(Exception e){
            // Any failure here is wrapped with the report id, including one from the DAO or from
            // utilityService.
            String errorMessage =
                    "Error while getting access details for report: " + reportId;
            throw new ReportingException("failure.get.report.access.details", errorMessage, e,
                    new Object[] { reportId });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public void accessDataDefinitions(List<Long> reportIds, List<String> users, List<String> roles) throws ReportingException {
        // Reports are gathered before any write, so one bad id stops the call before any access is
        // changed.
        List<Report> reports = new ArrayList<Report>();
        for(long reportId : reportIds){
            try {
                Report report = reportDAO.getReport(reportId);
                // A data definition is a report that is not executable, so an executable report is
                // rejected the same way as a missing one.
                if (report == null || report.isExecutable())
                    throw new ReportingException("no.data.definition", (new StringBuilder()).append("Provided data definition ").append(reportId)
                            .append(" is not found.").toString(), new Object[] {
                            reportId
                    });
                reports.add(report);
            } catch (Exception e) {
                // The exception thrown just above is rethrown as it is, so its no.data.definition
                // key is not turned into a database failure.
                if (e instanceof ReportingException) {
                    throw (ReportingException) e;
                }
                String errorMessage = "Error while getting details for report: "+ reportId +" from database.";
                throw new ReportingException("failure.get.report.details.db", errorMessage, e, new Object[] { reportId });
            }
        }
        grantAccess(reports, users, roles, true);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional
    public void shareReports(List<Long> reportIds, List<String> users, List<String> roles) throws ReportingException {
        List<Report> reports = new ArrayList<Report>();
        for(long reportId : reportIds){
            Report report;
            try {
                report = reportDAO.getReport(reportId);
                // This is the reverse of the data definition check: only executable reports can be
                // shared here.
                if (report == null || !report.isExecutable())
                    throw new ReportingException("no.report", (new StringBuilder()).append("Provided report ").append(reportId)
                            .append(" is not found.").toString(), new Object[] {
                            reportId
                    });
                reports.add(report);
            } catch (Exception e) {
                if (e instanceof ReportingException) {
                    throw (ReportingException) e;
                }
                String errorMessage = "Error while getting details for report: "+ reportId +" from database.";
                throw new ReportingException("failure.get.report.details.db", errorMessage, e, new Object[] { reportId });
            }
        }
        grantAccess(reports, users, roles, false);
    }

    /**
     * Updates access roles for the specified report objects.
     * 
     * @param reports report objects to update the access roles.
     * @param users users to whom the reports are to be shared.
     * @param roles roles to whom the reports are shared.
     * @param baseReports true when the reports are data definitions; not used here.
     * @throws ReportingException
     */
    @Transactional
    private void grantAccess(List<Report> reports, List<String> users, List<String> roles, boolean baseReports) throws ReportingException {
        // Each report gets its own new ReportAccess objects, because each entry points at a single
        // report.
        for(Report report : reports){
            List<ReportAccess> reportAccessors = new ArrayList<ReportAccess>();
            // A null users or roles list adds no entries. For example, users [a, b] and roles [r]
            // give three entries per report, two with role false and one with role true. If both
            // lists are null, an empty list is passed to the DAO.
            if(users != null) {
                for(String user : users){
                    ReportAccess reportAccess = new ReportAccess();
                    reportAccess.setRole(false);
                    reportAccess.setSharedTo(user);
                    reportAccess.setReport(report);
                    reportAccessors.add(reportAccess);
                }
            }
            if(roles != null) {
                for(String role : roles){
                    ReportAccess reportAccess = new ReportAccess();
                    reportAccess.setRole(true);
                    reportAccess.setSharedTo(role);
                    reportAccess.setReport(report);
                    reportAccessors.add(reportAccess);
                }
            }
            try{
                // The DAO receives the full new list of accessors for this report in one call.
                reportDAO.updateReportAccessors(report, reportAccessors);
            } catch(Exception e){
                // If the update fails for one report, the loop stops and the reports after it are
                // not processed.
                String errorMessage =
                        "Error while updating access details for report: " + report.getReportId();
                throw new ReportingException( "failure.update.report.access.details", errorMessage, e,
                        new Object[] { report.getReportId() });
            }
        }

    }

}
