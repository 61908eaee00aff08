package com.selnoto.bpms.dashboard.data;

public class WsOpeartionResTime {

	private long operationCount;
	private String serviceName;
	private long resTime;
	private long reqTime;
	private double avgTime;
	/**
	 * Must be called once per recorded operation so the divisor in getAvgTime matches the number
	 * of accumulated times.
	 */
	public void increaeOperationCount(){
		operationCount++;		
	}
	public void setOperationCount(long operationCount){
		this.operationCount = operationCount;
	}
	public long getOperationCount(){
		return operationCount;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	/* Accumulates the given response time. */
	public void setResTime(long resTime) {
		this.resTime += resTime;
	}
	
	/* Accumulates the given request time. */
	public void setReqTime(long reqTime) {
		this.reqTime += reqTime;
	}
	public void setAvgTime(double avgTime) {
		this.avgTime = avgTime;
	}
	public double getAvgTime() {
		// The division is done in double, so the fraction is kept. For example, resTime 900,
		// reqTime 300 and a count of 4 give 600/4 = 150.0. A count of 0 gives NaN or Infinity
		// instead of throwing.
		this.avgTime = (double) (resTime - reqTime) / operationCount;
		return avgTime;
	}
	}
