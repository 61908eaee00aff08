package com.selnoto.bpms.console.service.model;

import javax.xml.namespace.QName;

public class Operation {
	
	private QName portType;
	private String name;
	
	/**
	 * Neither constructor sets wsiURI, so it stays null until setWsiURI is called.
	 */
	private String wsiURI;

	/**
	 * Initializes a new Operation object
	 */
	public Operation() {
		super();
	}

	/**
	 * Initializes a new Operation object constructor with QName
	 * 
	 * @param portType
	 * @param operation
	 */
	public Operation(QName portType, String operation) {
		super();
		this.portType = portType;
		this.name = operation;
	}

	/**
	 * @return the portType
	 */
	public QName getPortType() {
		return portType;
	}

	/**
	 * @param portType
	 *            the portType to set
	 */
	public void setPortType(QName portType) {
		this.portType = portType;
	}

	/**
	 * @return the operation
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the operation to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
    public String getWsiURI() {
        return wsiURI;
    }
    public void setWsiURI(String wsiURI) {
        this.wsiURI = wsiURI;
    }
	
}
