// Stand-in for the BPEL engine vendor's ActivityMap (org.apache.ode.bpel.common): an instance's (or a
// scope's) activities by activity instance id, and each one's activity definition id.
package org.apache.ode.bpel.common;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.ode.bpel.pmapi.TActivityInfo;

public class ActivityMap {

    private final Map<Long, TActivityInfo> activityMap = new LinkedHashMap<Long, TActivityInfo>();
    private final Map<Long, Integer> activityDefIdMap = new LinkedHashMap<Long, Integer>();

    public Map<Long, TActivityInfo> getActivityMap() {
        return activityMap;
    }

    public Map<Long, Integer> getActivityDefIdMap() {
        return activityDefIdMap;
    }
}
