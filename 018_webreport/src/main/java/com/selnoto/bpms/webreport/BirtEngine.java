package com.selnoto.bpms.webreport;

import javax.servlet.ServletContext;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one BIRT report engine for the whole JVM, started on the first call with the web
 * application's class loader. Locks on the class.
 */
public class BirtEngine {

    private static IReportEngine BIRT_ENGINE = null;
    protected static final Logger LOG = LoggerFactory.getLogger(BirtEngine.class);

    /**
     * @return the report engine, or null when it cannot be started (the next call tries again)
     */
    public synchronized static IReportEngine getBirtEngine(ServletContext servletContext) {
        if (BIRT_ENGINE == null) {
            EngineConfig config = new EngineConfig();
            config.setProperty("BIRT_HOME", System.getProperty("BIRT_HOME"));
            config.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, servletContext.getClassLoader());
            try {
                Platform.startup(config);
                IReportEngineFactory factory = (IReportEngineFactory) Platform
                        .createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
                BIRT_ENGINE = factory.createReportEngine(config);
            } catch (BirtException e) {
                LOG.error("Error while initializing Birt Report Engine", e);
            }
        }
        return BIRT_ENGINE;
    }
}
