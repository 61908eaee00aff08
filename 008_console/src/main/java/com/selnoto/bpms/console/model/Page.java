/*
 * Holds the data for one paging request: the page wanted, its size, a filter id and a sort
 * property. The first three default from Constants, and orderBy defaults to null.
 */
package com.selnoto.bpms.console.model;

import com.selnoto.bpms.console.utils.Constants;

// Class to represent the pagination data
public class Page {
	/**
	 * Page numbers and sizes are not checked here, so zero or negative values pass through to
	 * callers.
	 */
	private int requiredPage = Constants.DEFAULT_REQUIRED_PAGE;
	private int pageSize = Constants.DEFAULT_PAGE_SIZE;
	private int filterId = Constants.DEFAULT_FILTER_ID;
	private String orderBy;
	
	public Page(){};
	
	/**
	 * Constructors that omit filterId or orderBy keep those defaults.
	 */
	public Page(int requiredPage, int pageSize) {
		this.requiredPage = requiredPage;
		this.pageSize = pageSize;
	}
	
	public Page(int requiredPage, int pageSize, int filterId) {
		this.requiredPage = requiredPage;
		this.pageSize=pageSize;
		this.filterId = filterId;
	}
	
	public Page(int requiredPage, int pageSize, String orderBy) {
		this.requiredPage = requiredPage;
		this.pageSize= pageSize;
		this.orderBy = orderBy;
	}
	
	public Page(int requiredPage, int pageSize, int filterId, String orderBy) {
		this.requiredPage = requiredPage;
		this.pageSize= pageSize;
		this.filterId = filterId;
		this.orderBy = orderBy;
	}

	public int getRequiredPage() {
		return requiredPage;
	}

	public void setRequiredPage(int requiredPage) {
		this.requiredPage = requiredPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public int getFilterId() {
		return filterId;
	}

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Prints all four fields, showing "null" when orderBy is unset.
	 */
	public String toString() {
		return "[required page:"+requiredPage+", page size:"+pageSize+", filter id:"+filterId+", order by:"+orderBy+"]";
	}
}
