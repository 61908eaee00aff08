/*
 * Holds a snapshot of server details for auditing: ids, network and cluster info, CPU count,
 * database, license, OS and security provider descriptions, and a start time. It is Serializable
 * with a fixed serialVersionUID, and toString prints every field.
 */
package com.selnoto.bpms.console.service.model;

import java.io.Serializable;
import java.util.Date;

public class SystemAudit implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible; changing it makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 6389180062446204847L;
	private String serverId;
	private String macAddress;
	private String clusterInfo;
	/**
	 * Stored as a short, so it cannot hold a count above 32767.
	 */
	private short numOfCpu;
	private String dbInfo;
	private String licenseInfo;
	private String osInfo;
	/**
	 * Stores the given Date reference, so later changes to that Date show up here and in toString.
	 */
	private Date startTime;
	private String secuirtyProviderInfo;
	
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getClusterInfo() {
		return clusterInfo;
	}
	public void setClusterInfo(String clusterInfo) {
		this.clusterInfo = clusterInfo;
	}
	public short getNumOfCpu() {
		return numOfCpu;
	}
	public void setNumOfCpu(short numOfCpu) {
		this.numOfCpu = numOfCpu;
	}
	public String getDbInfo() {
		return dbInfo;
	}
	public void setDbInfo(String dbInfo) {
		this.dbInfo = dbInfo;
	}
	public String getLicenseInfo() {
		return licenseInfo;
	}
	public void setLicenseInfo(String licenseInfo) {
		this.licenseInfo = licenseInfo;
	}
	public String getOsInfo() {
		return osInfo;
	}
	public void setOsInfo(String osInfo) {
		this.osInfo = osInfo;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	/**
	 * @return the secuirtyProviderInfo
	 */
	public String getSecuirtyProviderInfo() {
		return secuirtyProviderInfo;
	}
	/**
	 * @param secuirtyProviderInfo the secuirtyProviderInfo to set
	 */
	public void setSecuirtyProviderInfo(String secuirtyProviderInfo) {
		this.secuirtyProviderInfo = secuirtyProviderInfo;
	}
	@Override
	public String toString() {
		return "SystemAudit [serverId=" + serverId + ", macAddress="
				+ macAddress + ", clusterInfo=" + clusterInfo + ", numOfCpu="
				+ numOfCpu + ", dbInfo=" + dbInfo + ", licenseInfo="
				+ licenseInfo + ", osInfo=" + osInfo + ", startTime="
				+ startTime + ", secuirtyProviderInfo=" + secuirtyProviderInfo
				+ "]";
	}


}
