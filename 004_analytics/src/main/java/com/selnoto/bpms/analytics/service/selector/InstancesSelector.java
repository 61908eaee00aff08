package com.selnoto.bpms.analytics.service.selector;

import java.util.Map;

/**
 * 
 * Interface contains methods to perform statistics calculation by selecting
 * desired process instances
 */
public interface InstancesSelector {

    /**
     * Performs statistics calculation on the selective process instances
     * 
     * @param processID
     *            ID of the process which statistics needs to be calculated
     * @param psConf
     *            selection criteria of the process instances
     */
    public void performCalculation(String processID, Map<String, Object> psConf) throws Exception;

}
