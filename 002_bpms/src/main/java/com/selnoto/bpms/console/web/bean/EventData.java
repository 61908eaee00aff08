/*
 * Loads every event of one process instance over a fresh management connection and wraps each one
 * in an Event, keeping the order the engine returns.
 */
package com.selnoto.bpms.console.web.bean;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;

import java.util.LinkedList;
import java.util.List;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.EventInfoListDocument;
import org.apache.ode.bpel.pmapi.TEventInfo;
import org.apache.ode.bpel.pmapi.TEventInfoList;

public class EventData {

    public static List<Event> getEvents(String instanceId)
            throws ConnectivityException {
        // One connection per call; the finally block closes it even if listing or wrapping throws.
        ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
        List<Event> eventList = new LinkedList<Event>();
        try {
            // The filter selects events by instance id; the other two arguments are passed as an
            // empty string and 0.
            EventInfoListDocument ev = conn.listEvents("iid=" + instanceId, "", 0);
            TEventInfoList evList = ev.getEventInfoList();
            List<TEventInfo> events = evList.getEventInfoList();
            for (int i = 0; i < events.size(); i++) {
                eventList.add(new Event(events.get(i)));
            }
        } finally {
            BpelManagementFactory.close(conn);
        }
        return eventList;
    }
}
