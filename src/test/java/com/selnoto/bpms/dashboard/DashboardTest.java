/*
 * Starts the program in an embedded Tomcat, signs in two users, and seeds task and vacation rows
 * straight into the H2 database. It then deploys a process package built in memory and drives its
 * instances into known states. Each test calls a dashboard endpoint over plain HTTP with a session
 * cookie and compares the JSON. start() must finish before any test, and its steps depend on one
 * another: the cookies need the running server, the seeded rows need the database port, and the
 * instance calls need the deployed package. The server, its URL and both cookies live in static
 * fields shared by all tests.
 */
package com.selnoto.bpms.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.apache.ode.bpel.elang.xpath10.o.OXPath10ExpressionBPEL20;
import org.apache.ode.bpel.o.OInvoke;
import org.apache.ode.bpel.o.OPartnerLink;
import org.apache.ode.bpel.o.OPickReceive;
import org.apache.ode.bpel.o.OProcess;
import org.apache.ode.bpel.o.OScope;
import org.apache.ode.bpel.o.OSequence;
import org.apache.ode.bpel.o.OWait;
import org.apache.ode.bpel.o.Serializer;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.wsdl.OperationImpl;
import com.ibm.wsdl.PortTypeImpl;
import com.selnoto.bpms.console.utils.ServiceInstanceHolder;
import com.selnoto.bpms.server.BpmsServer;
import com.selnoto.bpms.testutil.Jvm;

/**
 * The dashboard's data through the running program, signed in as alice and admin of the sign-in users file: tasks and
 * vacations in the task store's tables; process package "shop" (Order: its invoke fails, no partner is bound;
 * Ping: a one-second wait) with three Order instances (one terminated, one faulted) and two Ping instances.
 */
public class DashboardTest {

    /**
     * The target namespace of both processes and of the messages sent to them.
     */
    static final String NS = "urn:acme:shop";
    /**
     * The id {urn:acme:shop}Order-1 with its braces and colon percent-encoded (%7B, %3A, %7D), for
     * use as a query value.
     */
    static final String ORDER = "%7Burn%3Aacme%3Ashop%7DOrder-1";

    /**
     * These are set once in start() and read by every test: base is the root URL, and alice and
     * admin are the JSESSIONID cookies.
     */
    static Tomcat tomcat;
    static String base, alice, admin;

    @BeforeClass
    public static void start() throws Exception {
        // The database port is picked before the server starts, and the same port is used below to
        // open the JDBC connection.
        int h2Port = Jvm.freePort();
        System.setProperty("h2.port", String.valueOf(h2Port));
        // Port 0 lets the connector take any free port, and the real port is read back on the next
        // line.
        tomcat = BpmsServer.start(Files.createTempDirectory("dashboard").toFile(), 0, "src/main/webapp");
        base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/ode/";
        // Both sign-ins need the running server and happen once, so every test reuses the two
        // sessions.
        alice = login("alice");
        admin = login("admin");
        Connection db = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + h2Port + "/bpmsdb;SCHEMA=bpms;DATABASE_TO_UPPER=false", "sa", "");
        // The seed rows are timed relative to now. t4 takes 10 minutes and t5 takes 30 (alice's
        // average is 1200 s), and t6 takes 60 minutes (bob's 3600 s). t1 and t2 are assigned to
        // alice directly, t3 to t5 and the notification n1 go to Analysts, and t6 goes to
        // Auditors. Of the three vacations, only alice's first is under way now.
        db.createStatement().execute("insert into tempo_task (taskid, state, priority, creation_date) values"
                + " ('t1', 'READY', 1, dateadd('HOUR', -5, now())), ('t2', 'CLAIMED', 2, dateadd('HOUR', -4, now())),"
                + " ('t3', 'READY', 1, dateadd('HOUR', -3, now()));"
                + "insert into tempo_task (taskid, state, priority, creation_date, completion_date, completed_by) values"
                + " ('t4', 'COMPLETED', 3, dateadd('HOUR', -2, now()), dateadd('MINUTE', -110, now()), 'alice'),"
                + " ('t5', 'COMPLETED', 3, dateadd('HOUR', -2, now()), dateadd('MINUTE', -90, now()), 'alice'),"
                + " ('t6', 'COMPLETED', 1, dateadd('HOUR', -2, now()), dateadd('MINUTE', -60, now()), 'bob');"
                + "insert into tempo_task (taskid, task_type, creation_date) values ('n1', 'NOTIFICATION', now());"
                + "insert into tempo_task_user select id, 'alice' from tempo_task where taskid in ('t1', 't2');"
                + "insert into tempo_task_role select id, 'Analysts' from tempo_task where taskid in ('t3', 't4', 't5', 'n1');"
                + "insert into tempo_task_role select id, 'Auditors' from tempo_task where taskid = 't6';"
                + "insert into tempo_vacation (user_id, from_date, to_date, description, substitute) values"
                + " ('alice', dateadd('DAY', -1, now()), dateadd('DAY', 6, now()), 'Holiday', 'bob'),"
                + " ('alice', '2030-01-01', '2030-01-10', 'Later', null), ('bob', '2020-01-01', '2020-01-05', 'Past', null)");
        db.close();
        // The deployment answer must mention DEPLOYED before any instance is started.
        assertTrue(send("deployment?name=shop", shop(), "application/zip", null).contains("DEPLOYED"));
        long[] orders = new long[3];
        for (int i = 0; i < 3; i++) {
            // Each placeOrder creates an Order instance, and the second space-separated word of
            // the reply is parsed as its instance id.
            orders[i] = Long.parseLong(send("processes/OrderService?operation=placeOrder", ("<order xmlns='" + NS + "'/>").getBytes(),
                    "text/xml", null).split(" ")[1]);
        }
        // Creates two Ping instances, each of which completes after its one-second wait.
        for (int i = 0; i < 2; i++) {
            send("processes/PingService", ("<ping xmlns='" + NS + "'/>").getBytes(), "text/xml", null);
        }
        // Of the three orders, the second is terminated and the third is recovered with the
        // "fault" action, while the first is left alone. This matches the Terminated 1, Failed 1
        // and In Progress 1 expected in the status summary.
        ServiceInstanceHolder.getPMAPI().terminate(orders[1]);
        ServiceInstanceHolder.getPMAPI().recoverInstance(orders[2], "fault");
        // Gives the one-second waits time to finish before any test reads completions.
        Thread.sleep(2000);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops the server first and only then destroys it.
        tomcat.stop();
        tomcat.destroy();
    }

    /** The signed-in user's identity, manager, rights, active vacation, no licence and the version. */
    @Test
    public void currentUserData() throws Exception {
        // alice's data holds her display name, her manager and the vacation under way now.
        JsonNode data = get("dashboard/data", alice);
        assertEquals("Alice Martin", data.get("currentUserName").getTextValue());
        assertEquals("bob", data.get("manager").getTextValue());
        assertEquals("Holiday", data.get("activeVacation").get("description").getTextValue());
        assertEquals("NO_LICENSE", data.get("licenseStatus").getTextValue());
        assertEquals("1.0-SNAPSHOT", data.get("version").getTextValue());
        // alice may not use the console and gets no isAdmin field at all, so that node is null.
        assertEquals(false, data.get("isConsoleAccessible").getBooleanValue());
        assertEquals(null, data.get("isAdmin"));
        data = get("dashboard/data", admin);
        assertEquals(true, data.get("isConsoleAccessible").getBooleanValue() && data.get("isAdmin").getBooleanValue());
        // Without a session cookie, the data is an empty object.
        assertEquals(0, get("dashboard/data", null).size());
    }

    /** A user's layout saved, replaced and read back, apart from another user's; a wrong action is refused. */
    @Test
    public void layoutPerUser() throws Exception {
        // Each save answers OK; the second save replaces the first, so getState returns b.
        assertEquals("{\"response\":\"OK\"}", send("dashboard/dsState", "action=saveState&jsonString=a".getBytes(), null, alice));
        assertEquals("{\"response\":\"OK\"}", send("dashboard/dsState", "action=saveState&jsonString=b".getBytes(), null, alice));
        assertEquals("b", get("dashboard/dsState?action=getState", alice).get("dsState").get("ds_state").getTextValue());
        // admin has saved nothing, so admin's state is a JSON null and not alice's value.
        assertTrue(get("dashboard/dsState?action=getState", admin).get("dsState").get("ds_state").isNull());
        // An unknown action and a save without jsonString are both answered with status 400, which
        // send() returns as text.
        assertTrue(send("dashboard/dsState?action=load", null, null, alice).startsWith("400"));
        assertTrue(send("dashboard/dsState", "action=saveState".getBytes(), null, alice).startsWith("400"));
    }

    /** Roles with their users, descendant roles (else the own ones), services, processes, group-by values. */
    @Test
    public void filterReferenceData() throws Exception {
        // The Analysts role maps to its users as pairs of id and display name.
        assertEquals("[{\"id\":\"alice\",\"name\":\"Alice Martin\"},{\"id\":\"bob\",\"name\":\"Bob Stone\"}]",
                get("dashboard/filters/roles", admin).get("role").get("Analysts").toString());
        // admin gets both roles here, while alice gets only Analysts.
        assertEquals("[\"Analysts\",\"Auditors\"]", get("dashboard/filters/roles/descendants", admin).get("role").toString());
        assertEquals("[\"Analysts\"]", get("dashboard/filters/roles/descendants", alice).get("role").toString());
        assertEquals("[\"OrderService\",\"PingService\"]", get("dashboard/filters/webservices", alice).get("web_service").toString());
        assertEquals("[\"placeOrder\"]", get("dashboard/filters/webservices/operations", alice).get("web_service").get(0)
                .get("operations").toString());
        assertTrue(get("dashboard/filters/processes", alice).get("process").toString().contains("\"id\":\"{urn:acme:shop}Order-1\""));
        // Seven group-by choices are offered.
        assertEquals(7, get("dashboard/filters/groupBy", alice).get("groupBy").size());
    }

    /** Instance states, completion times, activities and peaks; a bad date and a missing process are refused. */
    @Test
    public void processAndInstanceStatistics() throws Exception {
        // These are the status totals for all five instances: the two Pings completed, and one
        // Order each is in progress, failed and terminated.
        String all = "{\"Failed\":1,\"Completed\":2,\"In Progress\":1,\"Suspended\":0,\"Terminated\":1}";
        assertEquals(all, get("dashboard/widgets/instanceStatusSummary?since=1w", admin).get("instance_status_summary").toString());
        // the last day: all of them, started minutes ago
        assertEquals(all, get("dashboard/widgets/instanceStatusSummary?since=1d", admin).get("instance_status_summary").toString());
        // A since bound after every instance leaves the Completed count at 0.
        assertEquals(0, get("dashboard/widgets/instanceStatusSummary?since=2030-01-01", admin).get("instance_status_summary")
                .get("Completed").getLongValue());
        // An unreadable date gives a message that names the raw value.
        assertEquals("The date yesterday could not be read.",
                get("dashboard/widgets/instanceStatusSummary?since=yesterday", admin).get("error_message").getTextValue());
        JsonNode average = get("dashboard/widgets/processAverageCompletionTime", admin).get("average_completion_time");
        // Only Ping has completed instances, so it is the single entry, keyed as name(id).
        assertEquals(1, average.size());
        // the one-second wait completes at its due time, not at the first management call after it
        long ping = average.get("Ping({urn:acme:shop}Ping-1)").getLongValue();
        assertTrue("" + ping, ping >= 1000 && ping < 2000);
        // status[] is the percent-encoded array parameter; both Ping instances count as completed
        // under the key Ping[v1].
        assertEquals(2, get("dashboard/widgets/processInstanceStatusSummary?status%5B%5D=Completed", admin)
                .get("process_instance_status_summary").get("Ping[v1]").get("completedCount").getIntValue());
        // The pause activity's average running time lies between one and two seconds, in line with
        // its PT1S wait.
        double pause = get("dashboard/widgets/longestRunningActivitySummary?process=%7Burn%3Aacme%3Ashop%7DPing-1", admin)
                .get("longest_running_activity_summary").get(0).get("averageRunningTime").getDoubleValue();
        assertTrue("" + pause, pause >= 1000 && pause < 2000);
        // Without a process parameter, the request is refused with 400.
        assertTrue(send("dashboard/widgets/longestRunningActivitySummary", null, null, admin).startsWith("400"));
        // Only one Order instance is listed as ongoing, at callShipper with status FAILURE.
        assertEquals("[{\"activityName\":\"callShipper\",\"status\":\"FAILURE\",\"instanceCount\":1}]",
                get("dashboard/widgets/processOngoingActivitySummary?process=" + ORDER, admin).get("ongoing_activity_summary").toString());
        // Grouped by year, every instance falls in the current year: 3 Orders were created, 2
        // instances completed and 3 failed.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("{\"" + year + "\":3}", get("dashboard/widgets/peakInstanceCreationSummary?groupBy=Year&process=" + ORDER, admin)
                .get("instance_creation_summary").toString());
        assertEquals("{\"" + year + "\":2}", get("dashboard/widgets/peakInstanceCompletedSummary?groupBy=Year", admin)
                .get("instance_completed_summary").toString());
        assertEquals("{\"" + year + "\":3}", get("dashboard/widgets/peakInstanceFailureSummary?groupBy=Year", admin)
                .get("instance_failure_summary").toString());
    }

    /** Each service operation's calls and average answer time, for the chosen services; a bad date is refused. */
    @Test
    public void webServiceResponseTime() throws Exception {
        JsonNode times = get("dashboard/widgets/webserviceAverageResponseTime", admin).get("webservice_average_response_time");
        // start() made three placeOrder calls and two ping calls, keyed as service(operation).
        assertEquals(3, times.get("OrderService(placeOrder)").get("operationCount").getLongValue());
        assertEquals(2, times.get("PingService(ping)").get("operationCount").getLongValue());
        // Filtering on PingService leaves one entry.
        assertEquals(1, get("dashboard/widgets/webserviceAverageResponseTime?webservice%5B%5D=PingService", admin)
                .get("webservice_average_response_time").size());
        // A date written as day/month/year is not accepted as until.
        assertTrue(get("dashboard/widgets/webserviceAverageResponseTime?until=31/12/2026", admin).has("error_message"));
    }

    /** A user's task counts, completions by user, distributions, averages, by status, priority and hour. */
    @Test
    public void taskStatistics() throws Exception {
        // alice's counts follow from the seed: t1 and t3 are pending, t2 is claimed, t4 and t5
        // were completed by her, and n1 is one pending notification.
        assertEquals("{\"pendingTaskCount\":2,\"completedTaskCountByUser\":2,\"completedTaskCountByUserAssignedRoles\":2,"
                + "\"claimedTaskCount\":1,\"pendingNotificationCount\":1}", get("dashboard/widgets/userTaskSummary", alice)
                .get("task_summary").toString());
        // user=bob asks for another user's counts, and a user whose roles cannot be read gets the
        // error checked next.
        assertEquals(3, get("dashboard/widgets/userTaskSummary?user=bob", alice).get("task_summary")
                .get("completedTaskCountByUserAssignedRoles").getLongValue());
        assertEquals("The roles of user nobody could not be read.",
                get("dashboard/widgets/userTaskSummary?user=nobody", alice).get("error_message").getTextValue());
        // limit=1 keeps only the top completer, alice, with two tasks.
        assertEquals("[{\"completedTaskCountByUser\":2,\"user\":\"alice\"}]",
                get("dashboard/widgets/maxTaskCompletionSummary?limit=1", alice).get("task_summary").toString());
        // Among READY tasks per user, only t1 is both READY and assigned to alice directly.
        assertEquals("[{\"user\":\"alice\",\"status\":\"READY\",\"count\":1}]", get("dashboard/widgets/userTaskDistributionSummary"
                + "?status%5B%5D=READY", alice).get("ready_claim_task_summary").toString());
        // Auditors holds only t6, which is completed.
        assertEquals("[{\"role\":\"Auditors\",\"status\":\"COMPLETED\",\"count\":1}]", get("dashboard/widgets/"
                + "roleTaskDistributionSummary?role%5B%5D=Auditors", alice).get("ready_claim_task_summary").toString());
        // Average completion times are in seconds: alice has (600 + 1800) / 2 = 1200 and bob has
        // 3600.
        assertEquals("{\"bob\":3600,\"alice\":1200}", get("dashboard/widgets/userAverageTaskCompletionSummary?user%5B%5D=alice"
                + "&user%5B%5D=bob", alice).get("average_task_completion_summary").toString());
        // By status, t2 is claimed, t4, t5 and t6 are completed, and t1 and t3 are ready; n1 has
        // no state and is not counted.
        assertEquals("[{\"status\":\"CLAIMED\",\"count\":1},{\"status\":\"COMPLETED\",\"count\":3},{\"status\":\"READY\",\"count\":2}]",
                get("dashboard/widgets/taskSummary", alice).get("task_summary").toString());
        // The first priority entry counts 3, which is the size of priority 1 (t1, t3 and t6).
        assertEquals(3, get("dashboard/widgets/taskPrioritySummary", alice).get("task_summary").get(0).get("count").getIntValue());
        // The per-hour counts add up to the six tasks t1 to t6, leaving out the notification.
        int created = 0;
        for (JsonNode count : get("dashboard/widgets/taskCreationSummary", alice).get("task_summary")) {
            created += count.getIntValue();
        }
        assertEquals(6, created);
        assertEquals("The date never could not be read.", get("dashboard/widgets/taskSummary?until=never", alice)
                .get("error_message").getTextValue());
    }

    /** The users' vacations within the bounds (ending from now on by default), with names; a bad date is refused. */
    @Test
    public void vacationSummary() throws Exception {
        // By default only vacations ending from now on are listed, which is alice's current and
        // later ones and not bob's past one.
        JsonNode summary = get("dashboard/widgets/vacationSummary", alice);
        assertEquals(2, summary.get("vacation_summary").size());
        assertEquals("Bob Stone", summary.get("name").get(1).get("userName").getTextValue());
        // Explicit end bounds placed around bob's past vacation select it.
        assertEquals("Past", get("dashboard/widgets/vacationSummary?user%5B%5D=alice&user%5B%5D=bob&endSince=2019-01-01"
                + "&endUntil=2021-01-01", alice).get("vacation_summary").get(0).get("description").getTextValue());
        assertEquals("The date soon could not be read.", get("dashboard/widgets/vacationSummary?startSince=soon", alice)
                .get("error_message").getTextValue());
    }

    // ---------------------------------------------------------------- the program over HTTP

    private static String login(String user) throws Exception {
        // Posts the form credentials, with each user's password equal to the user name, and keeps
        // the session cookie.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + user + "&password=" + user).getBytes());
        assertEquals(200, c.getResponseCode());
        // Keeps only the name=value part before the first semicolon, which is the form a Cookie
        // request header sends.
        for (String cookie : c.getHeaderFields().get("Set-Cookie")) {
            if (cookie.startsWith("JSESSIONID=")) {
                return cookie.split(";")[0];
            }
        }
        // Reached only when no JSESSIONID cookie came back.
        throw new AssertionError("No session for " + user);
    }

    /**
     * Parses the answer body as JSON.
     */
    private static JsonNode get(String path, String session) throws Exception {
        return new ObjectMapper().readTree(send(path, null, null, session));
    }

    /** GET, or POST of the body (a form unless a type is given); the body of the answer, or "status message" on an error. */
    private static String send(String path, byte[] body, String type, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (session != null) {
            c.setRequestProperty("Cookie", session);
        }
        // Setting doOutput makes the request a POST; without a body it stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            // Without a given type, the body is sent as a URL-encoded form.
            c.setRequestProperty("Content-Type", type == null ? "application/x-www-form-urlencoded" : type);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        // getInputStream throws on a 4xx or 5xx status, so errors are returned as the code and
        // message before any read; tests then check for a leading "400".
        if (c.getResponseCode() >= 400) {
            return c.getResponseCode() + " " + c.getResponseMessage();
        }
        InputStream in = c.getInputStream();
        // The body is trimmed, so exact comparisons ignore surrounding whitespace.
        return IOUtils.toString(in, "UTF-8").trim();
    }

    /** Package "shop": Order (receive placeOrder, invoke shipper) and Ping (receive ping, wait one second). */
    private static byte[] shop() throws Exception {
        // Builds the zip in memory: deploy.info, deploy.xml, and for each process a .bpel shell
        // plus a serialized compiled model.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        put(zip, "processes/deploy.info", "type=bpel".getBytes());
        // Each process provides its client partner link as a service on port P, and nothing here
        // binds the shipper link.
        put(zip, "processes/deploy.xml", ("<deploy xmlns='http://www.apache.org/ode/schemas/dd/2007/03' xmlns:s='" + NS + "'>"
                + "<process name='s:Order'><provide partnerLink='client'><service name='s:OrderService' port='P'/></provide></process>"
                + "<process name='s:Ping'><provide partnerLink='client'><service name='s:PingService' port='P'/></provide></process>"
                + "</deploy>").getBytes());
        for (String name : new String[] {"Order", "Ping"}) {
            // The .bpel holds only the root element with its name and namespace; the activities
            // exist only in the .cbp written next.
            put(zip, "processes/" + name + ".bpel", ("<process xmlns='http://docs.oasis-open.org/wsbpel/2.0/process/executable' name='"
                    + name + "' targetNamespace='" + NS + "'/>").getBytes());
            ByteArrayOutputStream cbp = new ByteArrayOutputStream();
            // The Serializer is given the current time and writes the compiled process into the
            // .cbp bytes.
            new Serializer(System.currentTimeMillis()).writeOProcess(process(name), cbp);
            put(zip, "processes/" + name + ".cbp", cbp.toByteArray());
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Builds the compiled Order or Ping. It has a root scope with one request variable and a
     * client link whose port type offers one operation. Its sequence is a receive followed by an
     * invoke for Order or a one-second wait for Ping.
     */
    private static OProcess process(String name) {
        OProcess p = new OProcess("2.0");
        p.processName = name;
        p.targetNamespace = NS;
        // The guid is the process name.
        p.guid = name;
        OScope root = new OScope(p, null);
        root.name = name;
        p.procesScope = root;
        OScope.Variable request = new OScope.Variable(p, null);
        request.name = "request";
        request.declaringScope = root;
        root.addLocalVariable(request);
        // The port type <name>PT carries the single operation placeOrder or ping.
        PortType portType = new PortTypeImpl();
        portType.setQName(new QName(NS, name + "PT"));
        Operation operation = new OperationImpl();
        operation.setName(name.equals("Order") ? "placeOrder" : "ping");
        operation.setUndefined(false);
        portType.addOperation(operation);
        // The client link's my-role port type is the one the receive is bound to.
        OPartnerLink client = partnerLink(p, root, "client");
        client.myRolePortType = portType;
        OSequence main = new OSequence(p, root);
        main.name = "main";
        root.activity = main;
        OPickReceive receive = new OPickReceive(p, main);
        receive.name = "receive";
        // createInstanceFlag makes each incoming message start a new instance.
        receive.createInstanceFlag = true;
        OPickReceive.OnMessage onMessage = new OPickReceive.OnMessage(p);
        onMessage.partnerLink = client;
        onMessage.operation = operation;
        onMessage.variable = request;
        receive.onMessages.add(onMessage);
        main.sequence.add(receive);
        if (name.equals("Order")) {
            OInvoke invoke = new OInvoke(p, main);
            invoke.name = "callShipper";
            // The shipper link gets no port type and no operation here.
            invoke.partnerLink = partnerLink(p, root, "shipper");
            main.sequence.add(invoke);
        } else {
            OWait wait = new OWait(p, main);
            wait.name = "pause";
            QName q = new QName("urn:x", "x");
            // The same QName fills all four name arguments of the expression.
            OXPath10ExpressionBPEL20 duration = new OXPath10ExpressionBPEL20(p, q, q, q, q, false);
            // The quotes make PT1S an XPath string literal, which the wait reads as its duration.
            duration.xpath = "'PT1S'";
            wait.forExpression = duration;
            main.sequence.add(wait);
        }
        return p;
    }

    /**
     * Creates a link and registers it both in the scope's map by name and in the process's list of
     * all partner links.
     */
    private static OPartnerLink partnerLink(OProcess p, OScope scope, String name) {
        OPartnerLink pl = new OPartnerLink(p);
        pl.name = name;
        pl.declaringScope = scope;
        scope.partnerLinks.put(name, pl);
        p.allPartnerLinks.add(pl);
        return pl;
    }

    /**
     * Writes one entry and closes it before the next one is opened.
     */
    private static void put(ZipOutputStream zip, String name, byte[] content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }
}
