package com.selnoto.bpms.adhocreport.birt.engine;

import static com.selnoto.bpms.adhocreport.common.MessageCodes.MiscErrorCodes.FAILURE_BIRT_ENGINE_INIT;

import com.selnoto.bpms.adhocreport.exception.ReportingException;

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
 * One design engine is shared by the whole process; both accessors are synchronized on the class,
 * so a reader never sees a half-built engine.
 */
public class BirtDesignEngine {
	private static IDesignEngine BIRT_ENGINE = null;
	
	protected static final Logger LOG = LoggerFactory.getLogger(BirtDesignEngine.class);

	/**
	 * Returns the birt engine after being initialized.
	 * 
	 * @return the design engine, or null if it has not been initialized
	 */
	public synchronized static IDesignEngine getBirtEngine() {
		return BIRT_ENGINE;
	}

	/**
	 * Initializes the birt engine
	 * 
	 * @return the initialized design engine
	 * @throws ReportingException
	 */
	public synchronized static IDesignEngine initBirtEngine() throws ReportingException {

		// Only the first successful call builds the engine. If startup throws, the field stays
		// null and the next call tries again.
		if (BIRT_ENGINE == null) {

			/**
			 * Removes system properties whose values are not strings
			 */
			Properties props = System.getProperties();

			// Removal goes through the iterator because removing from props inside this loop would
			// throw ConcurrentModificationException. This changes the JVM-wide system properties,
			// not a copy.
			Iterator<?> iter = props.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Object value = props.get(key);
				if (!(value instanceof String)) {
					iter.remove();
				}
			}

			DesignConfig config = new DesignConfig();
			// Passes null when the BIRT_HOME system property is not set.
			config.setProperty("BIRT_HOME", System.getProperty("BIRT_HOME"));
			
			try {
				/**
				 * Initializing the Birt Design Engine
				 */
				Platform.startup(config);
				// The platform must be started before the factory can be looked up.
				IDesignEngineFactory factory = (IDesignEngineFactory) Platform
						.createFactoryObject("org.eclipse.birt.report.model.DesignEngineFactory");
				BIRT_ENGINE = factory.createDesignEngine(config);
			} catch (BirtException e) {
				LOG.error("Error while initializing Birt Design Engine", e);
				throw new ReportingException(FAILURE_BIRT_ENGINE_INIT,
						"Error while initializing Birt Design Engine.", e);
			}
		}

		return BIRT_ENGINE;
	}

	/**
	 * Prevent cloning this class.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

}
