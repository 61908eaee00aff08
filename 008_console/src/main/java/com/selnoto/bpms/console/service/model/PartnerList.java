package com.selnoto.bpms.console.service.model;

public class PartnerList {
	
	private String PartnerLink;
	private String PartnerRole;

	/**
	 * Link and Role are assigned through the setters in that order. Neither is checked, so either
	 * may be null.
	 */
	public PartnerList(String Link, String Role){
		setPartnerLink(Link);
		setPartnerRole(Role);
	}
	
	/**
	 * @return the partnerLink
	 */
	public String getPartnerLink() {
		return PartnerLink;
	}

	/**
	 * @param partnerLink
	 *            the partnerLink to set
	 */
	public void setPartnerLink(String partnerLink) {
		this.PartnerLink = partnerLink;
	}
	
	/**
	 * @return the partnerRole
	 */
	public String getPartnerRole() {
		return PartnerRole;
	}

	/**
	 * @param partnerRole
	 *            the partnerRole to set
	 */
	public void setPartnerRole(String partnerRole) {
		this.PartnerRole = partnerRole;
	}
	
}
