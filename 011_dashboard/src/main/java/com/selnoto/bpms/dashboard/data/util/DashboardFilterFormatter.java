package com.selnoto.bpms.dashboard.data.util;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.utils.FilterFormatter;

import org.apache.commons.lang.StringUtils;

/**
 * Adds failure-date bounds to the standard console filter string.
 */
public class DashboardFilterFormatter extends FilterFormatter {

	private static final String FAILURE_DATE = "failure-date";
	
	/**
     * Format the filter and append the failure date bounds to it.
     * 
     * @param failureDtAfter where the value is empty or cannot be formatted then the bounded constraint is not appended. 
	 * @param failureDtBefore where the value is empty or cannot be formatted then the bounded constraint is not appended.
     * @return filter string
     */
    public static String format(Filter filter, String failureDtAfter, String failureDtBefore) {
    	
    	String filterString = formatFilter(filter);
    	StringBuilder stringBuilder = new StringBuilder(filterString);
    	
    	if (!StringUtils.isEmpty(failureDtAfter)) {
    		
    		// formatDate returns null for a value it cannot format, and that bound is then
    		// silently left out.
    		failureDtAfter = formatDate(failureDtAfter);
    		
    		if (failureDtAfter != null) {
	            appendAnd(stringBuilder);
	            // Both bounds are strict, so a failure dated exactly on a bound is excluded. Each
	            // bound is joined to the existing filter through appendAnd.
	            stringBuilder.append(FAILURE_DATE).append(" > ");
	            stringBuilder.append(failureDtAfter);
    		}
        }
        
    	if (!StringUtils.isEmpty(failureDtBefore)) {
    		
    		failureDtBefore = formatDate(failureDtBefore);
    		
    		if (failureDtBefore != null) {
	            appendAnd(stringBuilder);
	            stringBuilder.append(FAILURE_DATE).append(" < ");
	            stringBuilder.append(failureDtBefore);
    		}
        }
    	
    	return stringBuilder.toString();
    }
	
}
