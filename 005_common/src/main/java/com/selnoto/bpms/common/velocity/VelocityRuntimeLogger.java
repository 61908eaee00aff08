/*
 * Adapts Velocity's LogChute interface to Commons Logging, sending each Velocity message to one
 * shared logger at the matching level. Both log methods first ask isLevelEnabled, then choose the
 * logger call by the same chain of level tests. init does nothing, so no setup or call order is
 * needed before logging.
 */
package com.selnoto.bpms.common.velocity;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

public class VelocityRuntimeLogger implements LogChute {

    private final static Log LOGGER = LogFactory.getLog(VelocityRuntime.class);

    public void init(RuntimeServices runtimeservices) throws Exception {
    }

    @Override
    public boolean isLevelEnabled(int level) {
        // Maps each Velocity level id to the logger's own enabled check; any other id counts as
        // enabled.
        if (LogChute.TRACE_ID == level)
            return LOGGER.isTraceEnabled();
        else if (LogChute.DEBUG_ID == level)
            return LOGGER.isDebugEnabled();
        else if (LogChute.INFO_ID == level)
            return LOGGER.isInfoEnabled();
        else if (LogChute.WARN_ID == level)
            return LOGGER.isWarnEnabled();
        else if (LogChute.ERROR_ID == level)
            return LOGGER.isErrorEnabled();
        else
            return true;
    }

    @Override
    public void log(int level, String msg) {
        // An id outside the five known ones passes this check but matches no branch below, so its
        // message is dropped.
        if (! isLevelEnabled(level))
            return;
        
        if (LogChute.TRACE_ID == level)
            LOGGER.trace(msg);
        else if (LogChute.DEBUG_ID == level)
            LOGGER.debug(msg);
        else if (LogChute.INFO_ID == level)
            LOGGER.info(msg);
        else if (LogChute.WARN_ID == level)
            LOGGER.warn(msg);
        else if (LogChute.ERROR_ID == level)
            LOGGER.error(msg);
    }

    @Override
    public void log(int level, String msg, Throwable t) {
        // Same level dispatch as the two-argument form, with the throwable passed on to the
        // logger.
        if (! isLevelEnabled(level))
            return;
        
        if (LogChute.TRACE_ID == level)
            LOGGER.trace(msg, t);
        else if (LogChute.DEBUG_ID == level)
            LOGGER.debug(msg, t);
        else if (LogChute.INFO_ID == level)
            LOGGER.info(msg, t);
        else if (LogChute.WARN_ID == level)
            LOGGER.warn(msg, t);
        else if (LogChute.ERROR_ID == level)
            LOGGER.error(msg, t);
    }

}
