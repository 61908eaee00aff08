/*
 * Contract for creating a BIRT report engine from a Spring context, fetching it afterwards, and
 * shutting it down.
 */
package com.selnoto.bpms.adhocreport.service;

import com.selnoto.bpms.adhocreport.exception.ReportingException;

import org.eclipse.birt.report.engine.api.IReportEngine;
import org.springframework.context.ApplicationContext;

public interface IAdHocReportEngine {

	/**
	 * Create BIRT engine.
	 */
	public IReportEngine initReportEngine(ApplicationContext springContext)
			throws ReportingException;

	public IReportEngine getReportEngine();

	public void destroyBirtEngine();

}
