/*
 * Returns log4j loggers by name, passing straight through to Logger.getLogger.
 */
package com.selnoto.bpms.designer.core.logger;

import org.apache.log4j.Logger;

public class LoggerFactory {
    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
