package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.birt.engine.BirtReportEngine;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.service.IAdHocReportEngine;

import javax.annotation.PreDestroy;

import org.eclipse.birt.report.engine.api.IReportEngine;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * This class delegate work to BIRT Classes through facades.
 */
@Service("adhocreport.reportEngine")
public class ReportEngine implements IAdHocReportEngine {

	/**
	 * Calls {@link BirtReportEngine#initBirtEngine(ApplicationContext)} to
	 * initialize BIRT Report Engine.
	 * 
	 * @throws ReportingException
	 *             throws {@link ReportingException} if Report Engine fails to
	 *             be instantiated
	 * 
	 * @param sc
	 *            application context.
	 */
	public IReportEngine initReportEngine(ApplicationContext sc) throws ReportingException {
		// This bean keeps no state. Initialisation, lookup and destruction all go through static
		// BirtReportEngine methods.
		return BirtReportEngine.initBirtEngine(sc);
	}

	/**
	 * 
	 * Returns {@link IReportEngine} instance.
	 * 
	 * @return Returns {@link IReportEngine} instance. null if the
	 *         {@link ReportEngine#initReportEngine(ApplicationContext)} not called
	 *         before calling this method.
	 */
	public IReportEngine getReportEngine() {
		return BirtReportEngine.getBirtEngine();
	}

	/**
	 * Calls {@link BirtReportEngine#destroyBirtEngine()} to destroy BIRT Report
	 * Engine instance; the program's context calls it when it closes.
	 */
	@PreDestroy
	public void destroyBirtEngine() {
		// DataExtractionService fetches the engine through getReportEngine on every extraction, so
		// extractions after this call get whatever BirtReportEngine then returns.
		BirtReportEngine.destroyBirtEngine();
	}

}
