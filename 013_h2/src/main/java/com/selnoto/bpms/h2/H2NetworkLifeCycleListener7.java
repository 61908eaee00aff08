package com.selnoto.bpms.h2;

import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;

/**
 * Starts H2 in server mode as a TCP service using the TC 7 API
 * 
 */

public class H2NetworkLifeCycleListener7 extends H2ServerResource implements LifecycleListener  {

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.catalina.LifecycleListener#lifecycleEvent(org.apache.catalina.LifecycleEvent)
     */
    public void lifecycleEvent(LifecycleEvent event) {
        if (event.getType().equals("before_start")) {
            start();
        } else if (event.getType().equals("after_stop")) {
            stop();
        }
        
    }
}
