/*
 * Starts the whole program's embedded Tomcat and asks its web-service integration endpoint for a
 * sample request from the WSDL shipped on the test classpath. The test passes only if the answer
 * holds the expected template and endpoint, and if the integration controller logged no warning or
 * error while the server started and served the request. A log4j appender collects those warnings,
 * a system property picks the database port, and the server is always stopped at the end.
 */
package com.selnoto.bpms.wsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.catalina.startup.Tomcat;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Test;

import com.selnoto.bpms.server.BpmsServer;
import com.selnoto.bpms.testutil.Jvm;
import com.selnoto.bpms.wsi.controller.WSIntegrationController;

public class WsiStartTest {

    @After
    public void clear() {
        System.clearProperty("h2.port");
    }

    /** The program's start loads the shipped WSDL (the warm-up) without error; its request is served at /ode/wsi. */
    @Test
    @SuppressWarnings("unchecked")
    public void warmUpLoadsShippedWsdl() throws Exception {
        // The appender fills this list with the text of every WARN-or-higher event that the
        // controller's logger receives. It is attached before the server starts, so warnings
        // logged during start-up are caught as well.
        final List<String> errors = new ArrayList<String>();
        Logger.getLogger(WSIntegrationController.class).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                if (event.getLevel().isGreaterOrEqual(Level.WARN)) {
                    errors.add(event.getRenderedMessage());
                }
            }

            public boolean requiresLayout() {
                return false;
            }

            public void close() {
            }
        });
        // The property is cleared in clear() after the test.
        System.setProperty("h2.port", String.valueOf(Jvm.freePort()));
        // The listening port is never assumed: it is read back from the connector when the URL is
        // built.
        Tomcat tomcat = BpmsServer.start(Files.createTempDirectory("bpms").toFile(), 0, "src/main/webapp");
        try {
            // The resource's file path is sent as wsdlUrl, URL-encoded, and the server reads the
            // WSDL from that path.
            String wsdl = getClass().getClassLoader().getResource("bpms-wsi/WSI.wsdl").getPath();
            URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/ode/wsi/wsrequest?wsdlUrl="
                    + URLEncoder.encode(wsdl, "UTF-8") + "&portTypeName=ForPool&portTypeNS="
                    + URLEncoder.encode("http://testxsd.com/testXsd/Pool0", "UTF-8") + "&operation=EventStartMessage");
            // The JSON answer is read straight from the URL. A successful answer nests the
            // template and the endpoint under success_message.
            Map<String, Map<String, String>> answer = new ObjectMapper().readValue(url, Map.class);
            // Passing the whole answer as the assertion message shows an error_message on failure,
            // instead of only a null pointer.
            assertTrue(answer.toString(), answer.get("success_message").get("wsRequestTemplate").contains(":EventStartMessage"));
            // The expected endpoint is a fixed address, not the port this test's server listens
            // on.
            assertEquals("http://localhost:8080/ode/processes/Pool0", answer.get("success_message").get("wsEndpoint"));
            // Comparing against "[]" prints every collected warning if the list is not empty.
            assertEquals("[]", errors.toString());
        } finally {
            // In finally, so the server is stopped and destroyed even when an assertion fails.
            tomcat.stop();
            tomcat.destroy();
        }
    }
}
