/*
 * Runs the whole program in an embedded Tomcat, with its H2 database reached over TCP, and
 * exercises the form-application endpoints over HTTP, checking each effect by reading the rows
 * back through JDBC. The class setup starts the server once and seeds the tasks start, t1 and t2.
 * Every test then shares the static base URL and connection, so rows one test adds (t3, t5) or
 * changes (t1) stay visible to the others. Helpers build the deployment zip, the TMS and IB4P
 * envelopes the gateway reads, and url-encoded or multipart posts; post and deploy assert a 200
 * themselves, so a failed request fails at the call.
 */
package com.selnoto.bpms.gi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selnoto.bpms.server.BpmsServer;
import com.selnoto.bpms.testutil.Jvm;

/**
 * Through the running program: form applications deployed with the deployment stand-in, their files,
 * and the form/task gateway, uploads and attachments against the stand-in task services on tasks in the store.
 */
public class FormApplicationsTest {

    /**
     * Namespace URI bound to the tms prefix by tms(); XML namespaces compare as exact strings, so
     * this text must match the gateway's character for character.
     */
    static final String TMS = "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/";
    /**
     * Namespace URI bound to the b4p prefix by ib4p(), under the same exact-match rule.
     */
    static final String IB4P = "http://www.selnoto.com/bpms/workflow/ib4p_20051115";

    /**
     * Set once in start and released in stop; every test uses the same server.
     */
    static Tomcat tomcat;
    /**
     * Ends at the /ode context, so the paths handed to the helpers begin with a slash.
     */
    static String base;
    static Connection db;

    /**
     * Everything the server reads when it comes up is prepared before BpmsServer.start: the H2
     * port, the configuration file and the system properties.
     */
    @BeforeClass
    public static void start() throws Exception {
        // The same port is put into the JDBC URL below, so the test talks to the H2 server the
        // program starts.
        int h2Port = Jvm.freePort();
        System.setProperty("h2.port", String.valueOf(h2Port));
        // A fresh home per run, so deployments and configuration from earlier runs are not picked
        // up.
        File home = Files.createTempDirectory("gi").toFile();
        // completions are queued (in the program's database, through JNDI) and sent asynchronously, but not those of
        // the tasks of process Hold's instances: t1's
        new File(home, "conf/workflow").mkdirs();
        // With excludedProcess=Hold and the chain of rows seeded at the end of start, t1 completes
        // at once, which gatewayActsOnTheTask relies on when it reads the state right after
        // completing. t3 has no such chain, so its completion is queued.
        Files.write(new File(home, "conf/workflow/workflow.properties").toPath(),
                "com.selnoto.bpms.completeAsync=true\ncom.selnoto.bpms.excludedProcess=Hold".getBytes("UTF-8"));
        System.setProperty("com.selnoto.bpms.configDirectory", new File(home, "conf").getPath());
        // Names the environment entry jdbc/BPMSDB as the program's database lookup.
        System.setProperty("com.selnoto.bpms.jndi.bpmsdb", "java:comp/env/jdbc/BPMSDB");
        // Port 0 makes Tomcat bind a free port; the next line reads back the one it got.
        tomcat = BpmsServer.start(home, 0, "src/main/webapp");
        base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/ode";
        // SCHEMA=bpms lets sql() and value() use unqualified table names, and
        // DATABASE_TO_UPPER=false keeps the lower-case names as they are written.
        db = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + h2Port + "/bpmsdb;SCHEMA=bpms;DATABASE_TO_UPPER=false", "sa", "");
        // start is the INIT task used by initRequest; t1 and t2 are activities.
        sql("insert into tempo_task (taskid, task_type) values ('start', 'INIT'), ('t1', 'ACTIVITY'), ('t2', 'ACTIVITY')");
        // start and t1 go to the role Analysts, which getTaskRequest reports as roleOwner; t2 goes
        // only to the user admin, so alice is refused on it.
        sql("insert into tempo_task_role select id, 'Analysts' from tempo_task where taskid in ('start', 't1')");
        sql("insert into tempo_task_user select id, 'admin' from tempo_task where taskid = 't2'");
        // Process -1 of type Hold, its instance -2, and a tempo_pa row joining t1 to that
        // instance: this chain is what puts t1 in the excluded process.
        sql("insert into BPEL_PROCESS (ID, PROCID, type_name, VERSION) values (-1, '{urn:acme}Hold-1', 'Hold', 1);"
                + "insert into BPEL_INSTANCE (ID, PROCESS_ID, STATE) values (-2, -1, 20);"
                + "insert into tempo_pa (id, instance_id) select id, -2 from tempo_task where taskid = 't1'");
    }

    /**
     * The connection is closed before Tomcat stops, because the H2 TCP server goes down with
     * Tomcat, as H2Test checks.
     */
    @AfterClass
    public static void stop() throws Exception {
        db.close();
        tomcat.stop();
        tomcat.destroy();
    }

    /** Deploying an assembly with a "gi" component registers it; undeploying removes it. */
    @Test
    public void deployRegistersAndUndeployRemoves() throws Exception {
        // deploy itself asserts that the upload answered 200.
        deploy("g1app");
        assertEquals(200, get("/gi/apps/g1app/order/form.xml", null).getResponseCode());
        // A name that was never deployed answers 404, so files are served only for registered
        // applications.
        assertEquals(404, get("/gi/apps/other/order/form.xml", null).getResponseCode());
        // The undeploy goes through the same /deployment endpoint, by name and version.
        post("/deployment", "op", "undeploy", "name", "g1app", "version", "1");
        assertEquals(404, get("/gi/apps/g1app/order/form.xml", null).getResponseCode());
    }

    /** A file of the app with its type and the locale cookie; a path out of the app is refused. */
    @Test
    public void servesFilesInsideTheApplication() throws Exception {
        File app = deploy("g2app");
        // The French file is requested by path; the Accept-Language header is sent so that the
        // locale cookie echoes its first language, fr-FR.
        HttpURLConnection c = get("/gi/apps/g2app/order/form_fr.xml", "fr-FR,fr;q=0.8");
        assertEquals("<form lang=\"fr\"/>", IOUtils.toString(c.getInputStream(), "UTF-8"));
        assertEquals("application/xml", c.getContentType());
        assertTrue(c.getHeaderField("Set-Cookie").startsWith("selnoto-ajax-accept-language=fr-FR"));
        // deploy returns <deploy dir>/g2app/forms, so outside.txt lands in g2app, one level above
        // the forms that are served.
        Files.write(new File(app.getParentFile(), "outside.txt").toPath(), "secret".getBytes());
        // %252E decodes once to %2E and a second time to a dot. The path reaches outside.txt only
        // if it is decoded twice, so the 404 shows the escape does not get out.
        assertEquals(404, get("/gi/apps/g2app/%252E%252E/outside.txt", null).getResponseCode());
    }

    /** Init, get, save output, claim, revoke and complete, each checked in the store. */
    @Test
    public void gatewayActsOnTheTask() throws Exception {
        // Tokens come from the login cookie; token() logs in with the user name as the password.
        String alice = token("alice"), bob = token("bob");
        // initRequest on the INIT task start, with input qty 5.
        String init = gateway(tms("initRequest", "start", alice, "<tms:input><qty>5</qty></tms:input>"));
        // The gateway's answer is the assertion message, so a failure shows what came back.
        assertTrue(init, init.startsWith("<response><status>success</status>"));
        // The task created by init is the only activity outside the seeded ids and t3, which
        // another test may already have added.
        assertEquals("<qty>5</qty>", value("select input_xml from tempo_task where task_type = 'ACTIVITY' and taskid not in ('t1', 't2', 't3')"));
        // alice sees t1 through the Analysts role assigned in start.
        assertTrue(gateway(tms("getTaskRequest", "t1", alice, "")).contains("<ns:roleOwner>Analysts</ns:roleOwner>"));
        gateway(tms("setOutputRequest", "t1", alice, "<tms:data><qty>2</qty></tms:data>"));
        assertEquals("<qty>2</qty>", value("select output_xml from tempo_task where taskid = 't1'"));
        // Claiming sets t1 to CLAIMED and adds a tempo_task_user row for alice; the join below
        // reads both at once.
        gateway(ib4p("claimTaskRequest", "t1", alice, ""));
        assertEquals("CLAIMED alice", value("select state || ' ' || user_id from tempo_task t join tempo_task_user u on u.task_id = t.id where taskid = 't1'"));
        // While alice holds the claim, bob's claim is answered with the holder's name.
        assertTrue(gateway(ib4p("claimTaskRequest", "t1", bob, "")).contains("The Task had been claimed by [alice]"));
        // Revoking returns t1 to READY, which lets bob complete it next.
        gateway(ib4p("revokeTaskRequest", "t1", alice, ""));
        assertEquals("READY", value("select state from tempo_task where taskid = 't1'"));
        // bob completes t1; because t1 belongs to Hold, the state, completer and output are
        // already stored when the answer comes.
        String done = gateway(ib4p("completeTaskRequest", "t1", bob, "<b4p:taskOutput><qty>3</qty></b4p:taskOutput>"));
        assertTrue(done, done.contains("<ns:status>OK</ns:status>"));
        assertEquals("COMPLETED bob <qty>3</qty>", value("select state || ' ' || completed_by || ' ' || output_xml from tempo_task where taskid = 't1'"));
        // A second completion is answered with the already-completed message.
        assertTrue(gateway(ib4p("completeTaskRequest", "t1", alice, "")).contains("The Task has been completed already"));
    }

    /** The gateway with asynchronous completion: the answer comes at once, the task completes after. */
    @Test
    public void completesTheTasksOfOtherProcessesAsynchronously() throws Exception {
        // t3 has no tempo_pa row, so it is outside Hold and its completion is queued.
        sql("insert into tempo_task (taskid, task_type) values ('t3', 'ACTIVITY');"
                + "insert into tempo_task_user select id, 'alice' from tempo_task where taskid = 't3'");
        String done = gateway(ib4p("completeTaskRequest", "t3", token("alice"), "<b4p:taskOutput/>"));
        // The answer carries the b4p-prefixed status OK at once, before the task is completed.
        assertTrue(done, done.contains("<b4p:response") && done.contains("<b4p:status>OK</b4p:status>"));
        // Polls up to 50 times at 100 ms, about five seconds, then asserts whatever state was
        // reached.
        for (int i = 0; i < 50 && !"COMPLETED".equals(value("select state from tempo_task where taskid = 't3'")); i++) {
            Thread.sleep(100);
        }
        assertEquals("COMPLETED", value("select state from tempo_task where taskid = 't3'"));
    }

    /** The gateway's refusals: a bad token, a task the user does not own, a task that does not exist. */
    @Test
    public void refusesBadTokenForeignAndMissingTask() throws Exception {
        assertTrue(gateway(tms("getTaskRequest", "t2", "no-such-token", "")).contains("Authentication token provided is corrupted"));
        // The whole answer is compared: an error status whose message lists t2's users, here only
        // admin.
        assertEquals("<response><status>error</status><message>This task is not owned by you anymore and owned by Users : admin</message></response>",
                gateway(tms("setOutputRequest", "t2", token("alice"), "<tms:data/>")));
        // No task with id gone exists in the store.
        assertTrue(gateway(tms("getTaskRequest", "gone", token("alice"), "")).contains("The Task has been deleted by admin"));
    }

    /** An uploaded file is stored by the attachment service, whose URL serves it; a bad token fails. */
    @Test
    public void uploadsAFileForAForm() throws Exception {
        String alice = token("alice");
        // The upload page answers with a script call of the form callComplete('OK: <url>').
        String page = multipart("/gi/upload", "participantToken", alice, "authorizedUsers", "alice");
        // (?s) lets . cross line breaks. If the pattern does not match, replaceAll returns the
        // page unchanged, and the next assertion prints it.
        String url = page.replaceAll("(?s).*callComplete\\('OK: ([^']*)'\\).*", "$1");
        // The stored file's URL is on the same host and port, under /selnoto/ode/processes/tas
        // instead of /ode.
        assertTrue(url, url.startsWith(base.replace("/ode", "/selnoto/ode/processes/tas?file=")));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The file is fetched with alice's token sent as the singleLogin cookie, the cookie that
        // login sets.
        c.setRequestProperty("Cookie", "singleLogin=" + alice);
        assertEquals("file content", IOUtils.toString(c.getInputStream(), "UTF-8"));
        // The bad token's error text comes in a page with a success status, since read() would
        // throw on an error status.
        assertTrue(multipart("/gi/upload", "participantToken", "bad").contains("Exception for errors encountered while uploading the file"));
    }

    /** An attachment stored by the attachment service and added to the task. */
    @Test
    public void addsAnAttachmentToATask() throws Exception {
        // t5 has no task type and is assigned only to alice.
        sql("insert into tempo_task (taskid) values ('t5')");
        sql("insert into tempo_task_user select id, 'alice' from tempo_task where taskid = 't5'");
        String alice = token("alice");
        multipart("/gi/attachment", "participantToken", alice, "taskId", "t5", "description", "the note");
        // The attachment row keeps the uploaded file's name and the description field.
        assertEquals("note.txt the note", value("select file_name || ' ' || a.description from tempo_attachment a join tempo_task t on a.task_id = t.id where taskid = 't5'"));
        // The gateway lists the same attachment for the task.
        assertTrue(gateway(tms("getAttachmentsRequest", "t5", alice, "")).contains("<ns:fileName>note.txt</ns:fileName>"));
    }

    /** An attachment over the size limit is refused, not answered "ok". */
    @Test
    public void refusesAnAttachmentOverTheSizeLimit() throws Exception {
        // The connection is built here and not with multipart(), because read() would throw on the
        // 400 this expects.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/gi/attachment").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        // new char[1200000] is filled with '\0', and replace turns every one into 'x', giving a
        // 1,200,000-byte part that this expects to exceed the limit.
        c.getOutputStream().write(("--XyZ\r\nContent-Disposition: form-data; name=\"attachmentFile\"; filename=\"big.txt\"\r\n\r\n"
                + new String(new char[1200000]).replace('\0', 'x') + "\r\n--XyZ--\r\n").getBytes("UTF-8"));
        // getResponseCode returns the 400 without throwing, unlike getInputStream.
        assertEquals(400, c.getResponseCode());
    }

    /**
     * Builds an in-memory zip whose forms folder holds deploy.info with type=gi and an order form
     * in two languages. It posts the zip to /deployment under the given name and returns the
     * folder the forms land in, built from the system property SELNOTO_DEPLOY_DIR.
     */
    static File deploy(String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String[][] entries = { { "forms/deploy.info", "type=gi" }, { "forms/order/form.xml", "<form/>" }, { "forms/order/form_fr.xml", "<form lang=\"fr\"/>" } };
        for (String[] e : entries) {
            zip.putNextEntry(new ZipEntry(e[0]));
            zip.write(e[1].getBytes("UTF-8"));
        }
        // close writes the zip's central directory; without it the bytes are not a complete
        // archive.
        zip.close();
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/deployment?name=" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/zip");
        c.getOutputStream().write(bytes.toByteArray());
        assertEquals(200, c.getResponseCode());
        return new File(System.getProperty("SELNOTO_DEPLOY_DIR"), name + "/forms");
    }

    /**
     * Wraps the operation in <e><b>, with more placed between taskId and participantToken. No
     * value is escaped, so every argument must already be well-formed XML text.
     */
    static String tms(String operation, String taskId, String token, String more) {
        return "<e><b><tms:" + operation + " xmlns:tms=\"" + TMS + "\"><tms:taskId>" + taskId + "</tms:taskId>" + more
                + "<tms:participantToken>" + token + "</tms:participantToken></tms:" + operation + "></b></e>";
    }

    /**
     * Same wrapping as tms(), but the taskId sits inside taskMetaData and more follows the token.
     */
    static String ib4p(String operation, String taskId, String token, String more) {
        return "<e><b><b4p:" + operation + " xmlns:b4p=\"" + IB4P + "\"><b4p:taskMetaData><b4p:taskId>" + taskId
                + "</b4p:taskId></b4p:taskMetaData><b4p:participantToken>" + token + "</b4p:participantToken>" + more + "</b4p:" + operation + "></b></e>";
    }

    /**
     * Posts the envelope as the message field, with the assembly fixed to orders and the form to
     * order, and returns the trimmed body.
     */
    static String gateway(String message) throws Exception {
        return read(post("/gi/form", "assembly", "orders", "form", "order", "message", message));
    }

    /**
     * Keeps the cookie value between singleLogin= and the first ';'. This assumes the Set-Cookie
     * header starts with singleLogin= and has attributes; without a ';', indexOf gives -1 and
     * substring throws.
     */
    static String token(String user) throws Exception {
        String cookie = post("/login", "username", user, "password", user).getHeaderField("Set-Cookie");
        return cookie.substring("singleLogin=".length(), cookie.indexOf(';'));
    }

    /**
     * params alternate name and value; an odd count throws at params[i + 1]. Values are
     * URL-encoded as UTF-8, names are not.
     */
    static HttpURLConnection post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // getResponseCode sends the request and fails the caller on any status other than 200.
        assertEquals(200, c.getResponseCode());
        return c;
    }

    /**
     * Returns an unopened connection: the request goes out when the caller asks for the code or
     * the stream. A null language sends no Accept-Language header.
     */
    static HttpURLConnection get(String path, String language) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (language != null) {
            c.setRequestProperty("Accept-Language", language);
        }
        return c;
    }

    /** A multipart POST of the fields and the file note.txt ("file content") as attachmentFile. */
    static String multipart(String path, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        StringBuilder body = new StringBuilder();
        // Field values are written raw, so none may contain the boundary XyZ.
        for (int i = 0; i < fields.length; i += 2) {
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
        }
        // The file part goes last and is followed by the closing boundary.
        body.append("--XyZ\r\nContent-Disposition: form-data; name=\"attachmentFile\"; filename=\"note.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nfile content\r\n--XyZ--\r\n");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        return read(c);
    }

    /**
     * getInputStream throws on an error status, so callers that expect an error text rely on it
     * arriving with a success status. trim lets whole answers be compared exactly.
     */
    static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        return IOUtils.toString(in, "UTF-8").trim();
    }

    /**
     * Runs one update string; the callers join several statements with ';' in one string.
     */
    static void sql(String sql) throws Exception {
        db.createStatement().executeUpdate(sql);
    }

    /**
     * Returns the first column of the first row and ignores any further rows; a query with no rows
     * fails with the query as the message.
     */
    static String value(String query) throws Exception {
        ResultSet rs = db.createStatement().executeQuery(query);
        assertTrue(query, rs.next());
        return rs.getString(1);
    }
}
