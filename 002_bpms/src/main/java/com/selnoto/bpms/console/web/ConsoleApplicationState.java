/*
 * Holds a user's console view state. This covers paging positions and page sizes for the instance
 * list and instance event lists, sort settings, a free-form query, the last loaded instances and
 * the current filter. Page sizes start at the defaults in Constants (25 instances and 500 events),
 * the current page starts at 1 and both paging starts are 0. clearVariables resets the state,
 * first clearing the departing user's empty filter.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.web.bean.InstanceProcessSummaryModel;

import java.util.List;

import org.selnoto.tempo.web.ApplicationState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *<p>
 *  ApplicationState 
 * </p>
 */
public class ConsoleApplicationState extends ApplicationState {


    private static final long serialVersionUID = -7511327773807678214L;

    private static final Logger LOG = LoggerFactory.getLogger(ConsoleApplicationState.class);
	
    private int _instancesItemsPerPage = Constants.DEFAULT_INSTANCES_PER_PAGE;
    
    private int _instanceEventsPerPage = Constants.DEFAULT_INSTANCE_EVENTS_PER_PAGE;

    private int _currentPage = 1;
    
    private String sortBy;
    
    private String orderBy;

    /**
     * Paging starts begin at 0, whereas _currentPage begins at 1.
     */
    private int _instancesPagingStart = 0;
	
    private int _instanceDetailsEventsPagingStart = 0;
    
    private String _freeFormQuery;

    private List<InstanceProcessSummaryModel> _instances;
    
    private Filter _filter;

    public int getInstancesItemsPerPage() {
		return _instancesItemsPerPage;
	}
	
    public void setInstancesItemsPerPage(int items) {
		_instancesItemsPerPage = items;
	}

    public int getCurrentPage() {
		return _currentPage;
	}

    public void setCurrentPage(int page) {
		_currentPage = page;
	}

    public int getInstancesPagingStart() {
		return _instancesPagingStart;
	}
	
    public void setInstancesPagingStart(int pagingStart) {
		_instancesPagingStart = pagingStart;
	}

	@Override
	public void clearVariables() 
	{
	    // The user's empty filter is cleared while the user is still set, because the name is
	    // needed before setCurrentUser(null) drops it. With no user, only the reset happens.
	    if (getCurrentUser() != null) {
	        FiltersController.clearEmptyFilter(getCurrentUser().getName());
	    }
	       
	    setCurrentUser(null);
	} 

    public String getFreeFormQuery()
    {
        return _freeFormQuery;
    }

    public void setFreeFormQuery(String freeFormQuery)
    {
        _freeFormQuery = freeFormQuery;
    }

    public int getInstanceDetailsEventsPagingStart()
    {
        return _instanceDetailsEventsPagingStart;
    }

    public void setInstanceDetailsEventsPagingStart(int instanceDetailsEventsPagingStart)
    {
        _instanceDetailsEventsPagingStart = instanceDetailsEventsPagingStart;
    }

    public void setInstances(List<InstanceProcessSummaryModel> instances) {
        _instances = instances;
    }
    
    public List<InstanceProcessSummaryModel> getInstances() {
        return _instances;
    }
    
    /**
     * Returns a set of filtering options for instance list.
     * 
     * @return user-defined filter
     */
    public Filter getFilter() {
        return _filter;
    }
    
    public void setFilter(Filter filter) {
        LOG.debug("setFilter: "+filter);
        _filter = filter;
    }
    
    /**
     * @deprecated Use {@link #setFilter(Filter)} instead.
     */
    @Deprecated
    public void setUnsavedFilter(Filter filter) {
        // Writes the same field as setFilter but leaves no debug log entry.
        _filter = filter;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public int getInstanceEventsPerPage() {
        return _instanceEventsPerPage;
    }

    public void setInstanceEventsPerPage(int instanceEventsPerPage) {
        this._instanceEventsPerPage = instanceEventsPerPage;
    }
}
