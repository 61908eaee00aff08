/*
 * Checks the H2 side of the program: the ScriptToolh2db command-line tool, and the H2 TCP server
 * whose lifetime follows the container, once through BpmsServer's Tomcat and once through
 * H2ServletContextListener directly. Ports come from Jvm.freePort and are handed over in the
 * h2.port system property. clear removes that property and h2.baseDir after each test, so no test
 * inherits another's settings. After each stop, assertDown confirms that the TCP URL no longer
 * connects.
 */
package com.selnoto.bpms.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;

import com.selnoto.bpms.server.BpmsServer;
import com.selnoto.bpms.testutil.Jvm;

public class H2Test {

    /**
     * Runs after every test, so properties set by one test do not reach the next one in the same
     * JVM.
     */
    @After
    public void clear() {
        System.clearProperty("h2.port");
        System.clearProperty("h2.baseDir");
    }

    /** Create, then executescripts; too few arguments is refused. */
    @Test
    public void scriptToolCreatesSchemaAndRunsScript() throws Exception {
        File dir = Files.createTempDirectory("h2tool").toFile();
        String db = new File(dir, "tooldb").getAbsolutePath();
        File sql = new File(dir, "t.sql");
        FileWriter w = new FileWriter(sql);
        w.write("CREATE TABLE probe (id INT PRIMARY KEY, name VARCHAR(20));\nINSERT INTO probe VALUES (1, 'one');\n");
        w.close();
        // The tool runs in a separate JVM and must exit 0. The lower-case create and upper-case
        // EXECUTESCRIPTS both being accepted shows the command is matched regardless of case.
        assertEquals(0, Jvm.run(ScriptToolh2db.class, dir, "create", db).exit);
        assertEquals(0, Jvm.run(ScriptToolh2db.class, dir, "EXECUTESCRIPTS", db, sql.getPath()).exit);
        // The script names probe without a schema, yet the table is found as bpms.probe, so the
        // tool ran the script in schema bpms.
        Connection c = DriverManager.getConnection("jdbc:h2:" + db + ";DATABASE_TO_UPPER=false", "sa", "");
        ResultSet rs = c.createStatement().executeQuery("SELECT name FROM bpms.probe");
        assertTrue(rs.next());
        assertEquals("one", rs.getString(1));
        c.close();
        try {
            // Called in this JVM with only the command, main throws with that message rather than
            // exiting.
            ScriptToolh2db.main(new String[] { "create" });
            fail();
        } catch (Exception e) {
            assertEquals("Insufficient arguments.", e.getMessage());
        }
    }

    /** The start brings the H2 TCP server up with Tomcat (database created, /ode's parts served) and down with its stop. */
    @Test
    public void tcpServerFollowsTomcat() throws Exception {
        int h2Port = Jvm.freePort();
        System.setProperty("h2.port", String.valueOf(h2Port));
        File home = Files.createTempDirectory("bpms").toFile();
        // Port 0 for HTTP; the H2 server binds h2Port, set just above.
        Tomcat tomcat = BpmsServer.start(home, 0, "src/main/webapp");
        String url = "jdbc:h2:tcp://localhost:" + h2Port + "/" + BpmsServer.DB_NAME;
        try {
            Connection c = DriverManager.getConnection(url, "sa", "");
            // The start created the database together with its bpms schema.
            ResultSet rs = c.createStatement().executeQuery(
                    "SELECT COUNT(*) FROM information_schema.schemata WHERE schema_name = 'bpms'");
            rs.next();
            assertEquals(1, rs.getInt(1));
            c.close();
            int port = tomcat.getConnector().getLocalPort();
            // the parts' servlets answer; a form post without charset is read as UTF-8 (the column mover
            // gives back content it cannot read as it came)
            HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + port + "/ode/bre/bre/reorder").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is plain ASCII: %C3%BC is the UTF-8 encoding of ü, so getting Zürich back
            // shows the server decoded the form as UTF-8.
            http.getOutputStream().write("dtcontent=Z%C3%BCrich&fromIndex=0&toIndex=1".getBytes("US-ASCII"));
            assertEquals(200, http.getResponseCode());
            assertEquals("Z\u00fcrich", IOUtils.toString(http.getInputStream()));
            // The /ode context is registered on the host under exactly that name.
            assertEquals("/ode", tomcat.getHost().findChild("/ode").getName());
            // an asynchronous handler passes the filters: 016_social's save without a session
            http = (HttpURLConnection) new URL("http://localhost:" + port + "/ode/social/comments/save").openConnection();
            http.setDoOutput(true);
            http.getOutputStream().write("comment=x".getBytes("US-ASCII"));
            // Without a session the handler answers the JSON Invalid session; reading the stream
            // also shows the status was not an error.
            assertEquals("{\"result\":\"Invalid session\"}", IOUtils.toString(http.getInputStream()));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving Tomcat and H2 bound to
            // their ports.
            tomcat.stop();
            tomcat.destroy();
        }
        assertDown(url);
    }

    /** The same through a servlet context, for a container other than Tomcat. */
    @Test
    public void tcpServerFollowsServletContext() throws Exception {
        int h2Port = Jvm.freePort();
        System.setProperty("h2.port", String.valueOf(h2Port));
        File dir = Files.createTempDirectory("h2ctx").toFile();
        // h2.baseDir points the TCP server at dir, so /ctx in the URL below names the file created
        // on the next line.
        System.setProperty("h2.baseDir", dir.getPath());
        DriverManager.getConnection("jdbc:h2:" + new File(dir, "ctx").getAbsolutePath(), "sa", "").close();
        H2ServletContextListener listener = new H2ServletContextListener();
        // Both the start and the stop are passed a null context.
        listener.contextInitialized(null);
        String url = "jdbc:h2:tcp://localhost:" + h2Port + "/ctx";
        DriverManager.getConnection(url, "sa", "").close();
        listener.contextDestroyed(null);
        assertDown(url);
    }

    /** H3 when the TCP server cannot start (its port is taken): the start fails instead of going on without it. */
    @Test
    public void tcpServerStartFailsOnATakenPort() throws Exception {
        // ServerSocket(0) holds a free port open so H2 cannot bind it.
        ServerSocket taken = new ServerSocket(0);
        System.setProperty("h2.port", String.valueOf(taken.getLocalPort()));
        try {
            // Any RuntimeException passes; its message is not checked.
            new H2ServletContextListener().contextInitialized(null);
            fail("H2 started on a taken port");
        } catch (RuntimeException expected) {
        } finally {
            // Closing in finally frees the port whatever the outcome.
            taken.close();
        }
    }

    /**
     * A successful connection fails the test; an SQLException is the expected outcome.
     */
    private static void assertDown(String url) {
        try {
            DriverManager.getConnection(url, "sa", "").close();
            fail("H2 still answers at " + url);
        } catch (SQLException expected) {
        }
    }
}
