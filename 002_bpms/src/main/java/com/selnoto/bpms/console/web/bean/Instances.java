/*
 * Holds the instance list's sorting, paging, selection and property-filter state as a form bean.
 * The sort field and direction setters accept only known values and fall back to defaults. Their
 * getters therefore return either null, before any set, or one of the allowed constants.
 */
package com.selnoto.bpms.console.web.bean;

import com.selnoto.bpms.console.web.Pager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Instances {

    public static final String PROCESS_NAME = "name";
    
    public static final String LAST_ACTIVE = "last-active";
    
    public static final String STATE = "status";
    
    public static final String STARTED = "started";
    
    public static final String ASC = "asc";
    
    public static final String DESC = "desc";
    
    /**
     * Whitelist consulted by setSortBy.
     */
    private static final Set<String> allowedFieldsForSorting = 
        new HashSet<String>(Arrays.asList(new String[] {PROCESS_NAME, STATE, LAST_ACTIVE, STARTED}));
    
    private String sortBy;
    
    private String orderBy;
    
    private long[] selectedID;
    
    /**
     * Stays -1 until a filter is chosen.
     */
    private int _currentFilter = -1;
    
    /**
     * Property filter names and values; the setters replace these lists whole.
     */
    private List<String> propertyName = new LinkedList<String>();
    
    private List<String> propertyValue = new LinkedList<String>();
    
    @Deprecated
    private String filterProcessName;
    
    @Deprecated
    private String filterStatus;
    
    /**
     * One Pager created with the bean and never replaced.
     */
    private final Pager pager = new Pager();

    public int getCurrentFilter() {
        return _currentFilter;
    }

    public void setCurrentFilter(int filterID) {
        _currentFilter = filterID;
    }

    public long[] getSelectedID() {
        // An empty array stands in for null, so callers can iterate without a check.
        return (selectedID != null) ? selectedID : new long[0];
    }

    public void setSelectedID(long[] selectedID) {
        this.selectedID = selectedID;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        // Anything other than "asc" or "desc", null included, is stored as "desc".
        this.orderBy = (ASC.equals(orderBy) || DESC.equals(orderBy)) ? orderBy : DESC;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        // An unknown or null field is stored as "last-active"; for example, "pid" becomes
        // "last-active".
        this.sortBy = allowedFieldsForSorting.contains(sortBy) ? sortBy : LAST_ACTIVE;
    }
    
    public Pager getPager() {
        return pager;
    }

    public List<String> getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(List<String> propertyName) {
        this.propertyName = propertyName;
    }

    public List<String> getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(List<String> propertyValue) {
        this.propertyValue = propertyValue;
    }
    
    @Deprecated
    public String getFilterProcessName() {
        return filterProcessName;
    }

    @Deprecated
    public void setFilterProcessName(String filterProcessName) {
        this.filterProcessName = filterProcessName;
    }

    @Deprecated
    public String getFilterStatus() {
        return filterStatus;
    }

    @Deprecated
    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }
}
