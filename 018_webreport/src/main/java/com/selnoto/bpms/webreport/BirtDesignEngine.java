package com.selnoto.bpms.webreport;

import java.util.Iterator;
import java.util.Properties;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.IDesignEngineFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazily creates one shared BIRT design engine behind class-level synchronization. getBirtEngine
 * returns null until initBirtEngine has run successfully once. A failed start leaves the field
 * null, so a later initBirtEngine call tries again.
 */
public class BirtDesignEngine {

    // the engine instance
    private static IDesignEngine BIRT_ENGINE = null;
    protected static final Logger LOG = LoggerFactory.getLogger(BirtDesignEngine.class);

    /**
     * Get Birt Design Engine
     */
    public synchronized static IDesignEngine getBirtEngine() {
        return BIRT_ENGINE;
    }

    /**
     * Initialize Birt Design Engine
     */
    public synchronized static IDesignEngine initBirtEngine() {

        if (BIRT_ENGINE == null) {

            // Must *not* have non-String keys in System.properties, otherwise
            // the BIRT engine will throw an Exception
            Properties props = System.getProperties();
            // The check is on values: every system property whose value is not a String is
            // removed, which changes the JVM-wide properties for all code, not just for BIRT.
            for (Iterator<?> iter = props.keySet().iterator(); iter.hasNext();) {
                Object key = iter.next();
                Object value = props.get(key);
                if (!(value instanceof String)) {
                    iter.remove();
                }
            }

            // Create Design Engine configuration and instance
            DesignConfig config = new DesignConfig();
            // BIRT_HOME is read from the system properties, and no fallback value is supplied
            // here.
            config.setProperty("BIRT_HOME", System.getProperty("BIRT_HOME"));

            try {

                // The platform is started before the factory lookup, since the design engine
                // factory is obtained through the platform.
                Platform.startup(config);
                IDesignEngineFactory factory = (IDesignEngineFactory) Platform
                        .createFactoryObject(IDesignEngineFactory.EXTENSION_DESIGN_ENGINE_FACTORY);
                BIRT_ENGINE = factory.createDesignEngine(config);

            } catch (BirtException e) {
                LOG.error("Error while initializing Birt Design Engine", e);
                throw new RuntimeException("Error while initializing Birt Design Engine.", e);
           }
        }

        return BIRT_ENGINE;
    }

    /**
     * Disable clone method
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
