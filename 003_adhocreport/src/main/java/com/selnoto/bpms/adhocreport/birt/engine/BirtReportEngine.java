package com.selnoto.bpms.adhocreport.birt.engine;

import static com.selnoto.bpms.adhocreport.common.MessageCodes.MiscErrorCodes.FAILURE_BIRT_ENGINE_INIT;

import com.selnoto.bpms.adhocreport.exception.ReportingException;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * One report engine is shared by the whole process, beside BirtDesignEngine's design engine; the
 * accessors are synchronized on the class.
 */
public class BirtReportEngine {
	private static IReportEngine BIRT_ENGINE = null;

	protected static final Logger LOG = LoggerFactory.getLogger(BirtReportEngine.class);

	/**
	 * @return the report engine, or null before initBirtEngine and after destroyBirtEngine
	 */
	public synchronized static IReportEngine getBirtEngine() {
		return BIRT_ENGINE;
	}

	/**
	 * Starts the platform and creates the report engine, once. Reports run with the class loader
	 * of the application context, so the JDBC drivers it sees serve the reports' data sources.
	 */
	public synchronized static IReportEngine initBirtEngine(ApplicationContext context) throws ReportingException {
		if (BIRT_ENGINE == null) {
			EngineConfig config = new EngineConfig();
			config.setProperty("BIRT_HOME", System.getProperty("BIRT_HOME"));
			if (context != null) {
				config.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, context.getClassLoader());
			}
			try {
				Platform.startup(config);
				IReportEngineFactory factory = (IReportEngineFactory) Platform
						.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
				BIRT_ENGINE = factory.createReportEngine(config);
			} catch (BirtException e) {
				LOG.error("Error while initializing Birt Report Engine", e);
				throw new ReportingException(FAILURE_BIRT_ENGINE_INIT, "Error while initializing Birt Report Engine.", e);
			}
		}
		return BIRT_ENGINE;
	}

	/**
	 * Destroys the report engine; the next initBirtEngine creates a new one.
	 */
	public synchronized static void destroyBirtEngine() {
		if (BIRT_ENGINE != null) {
			BIRT_ENGINE.destroy();
			BIRT_ENGINE = null;
		}
	}
}
