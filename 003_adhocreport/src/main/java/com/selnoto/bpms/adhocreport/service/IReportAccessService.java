package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.exception.ReportingException;

import java.util.List;
import java.util.Map;

/**
 * This interface provides contracts to report access service methods.
 */

public interface IReportAccessService {

	/**
	 * Lists all the accessors (users, roles) of the given report.
	 * 
	 * @param reportId
	 * @throws ReportingException
	 */
	public Map<String, List<String>> getAllAccessors(long reportId) throws ReportingException;

	/**
	 * Assigns provided users, roles to the reports passed as reportIds
	 * provided the reports owner is either specified user or one of the
	 * specified roles. Shared entries would be added to existing shared
	 * entries.
	 * 
	 * @param reportIds
	 * @param users
	 * @param roles
	 * @throws ReportingException
	 */
	public void accessDataDefinitions(List<Long> reportIds,
			List<String> users, List<String> roles)	throws ReportingException;
	
	/**
	 * Shares provided users, roles for given reports. Existing shared access
	 * will be removed. Users can only share reports for which they are owners.
	 * Administrators can modify for all reports.
	 * 
	 * @param reportIds
	 * @param users
	 * @param roles
	 * @throws ReportingException
	 */
	public void shareReports(List<Long> reportIds, List<String> users,
			List<String> roles) throws ReportingException;
	
}
