/*
 * Contract for creating a BIRT design engine once and reading it back later.
 */
package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.exception.ReportingException;

import org.eclipse.birt.report.model.api.IDesignEngine;

public interface IAdHocDesignEngine {

	/**
	 * Create BIRT Design engine.
	 */
	public IDesignEngine initDesignEngine() throws ReportingException;

	public IDesignEngine getDesignEngine();
	
}
