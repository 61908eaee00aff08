/*
 * Mutable holder pairing a partner link name with a partner role; the constructor sets both
 * through the setters and checks neither value.
 */
package com.selnoto.bpms.console.helper;

public class PartnerList {

	private String PartnerLink;
	private String PartnerRole;
	
	public PartnerList(String name, String role){
	    this.setPartnerLink(name);
		this.setPartnerRole(role);
	}

	public String getPartnerLink() {
		return PartnerLink;
	}

	public void setPartnerLink(String partnerLink) {
		PartnerLink = partnerLink;
	}

	public String getPartnerRole() {
		return PartnerRole;
	}

	public void setPartnerRole(String partnerRole) {
		PartnerRole = partnerRole;
	}
	
}
