/*
 * Paging request holding a 1-based page number and a page size, the same pair the DAO's paged
 * queries turn into an offset.
 */
package com.selnoto.bpms.adhocreport.dto;

public class Page {
	private int requiredPage;
	private int pageSize;
	
	/**
	 * Defaults to the first page of 50 rows.
	 */
	public Page() {
		this.requiredPage = 1;
		this.pageSize = 50;
	}
	
	public Page(int requiredPage,int pageSize){
		this.requiredPage = requiredPage;
		this.pageSize = pageSize;
	}
	
	public int getRequiredPage(){
		return requiredPage;
	}
	
	public void setRequiredPage(int requiredPage){
		this.requiredPage = requiredPage;
	}
	
	public int getPageSize(){
		return pageSize;
	}
	
	public void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}
	
	@Override
	public String toString(){
		// Example output: "[required page:1, page size:50]".
		StringBuilder pageDesc = new StringBuilder("[required page:");
		pageDesc.append(requiredPage).append(", page size:");
		pageDesc.append(pageSize).append("]");
		return pageDesc.toString();
	}
}
