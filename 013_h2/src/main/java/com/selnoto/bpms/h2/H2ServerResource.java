/*
 * Wraps an H2 TCP server whose options come from JVM system properties. start loads the driver,
 * builds the argument list, then creates and launches the server, and stop shuts down the instance
 * that start stored. Call start before stop, because the server field is set only in start.
 */
package com.selnoto.bpms.h2;

import java.util.ArrayList;
import java.util.List;

import org.h2.Driver;
import org.h2.tools.Server;

/**
 * Start h2 in server mode
 *
 */
public class H2ServerResource {
    
    private Server server;
    
    /**
     * Start h2 database in server mode
     */
    public void start() {
        
        
        try {
            Driver.load();
            
            List<String> params = new ArrayList<String>();
            
            String baseDir = System.getProperty("h2.baseDir");
            if (null != baseDir) {
                params.add("-baseDir"); params.add(baseDir);
            }
            
            // The port defaults to 9092 when h2.port is unset and is passed on as a string without
            // parsing.
            String port = System.getProperty("h2.port", "9092");
            params.add("-tcpPort"); params.add(port);
            // Boolean.getBoolean is true only when the system property h2.tcpAllowOthers equals
            // "true", ignoring case.
            if (Boolean.getBoolean("h2.tcpAllowOthers")) {
                params.add("-tcpAllowOthers");
            }
            
            server = Server.createTcpServer(params.toArray(new String[params.size()]));
            server.start();
            
        } catch (Exception e) {
            // Any checked failure is rethrown unchecked, so the calling lifecycle callback
            // receives it.
            throw new RuntimeException(e);
        }
    }
  
    /**
     * Stop h2 database in server mode
     */
    public void stop() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
