/*
 * Checks the console's JSON endpoints against instances of the deployed Order process. It covers
 * listing by ids and by saved filters, single lookups, suspend, resume, terminate and delete, and
 * variable edits with their audit. It also covers events, recovery of the failed shipper call, the
 * diagram, awaited operations and timer jobs. Every test starts its own instances through order.
 * Because the in-memory database lasts the whole run, instances from other tests remain, so
 * assertions pick rows by iid or through filters. As the assertions show, a fresh instance is In
 * Progress with its callShipper activity failed.
 */
package com.selnoto.bpms.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.JsonNode;
import org.apache.ode.bpel.o.OSequence;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;

/** Instance jobs through the console's controllers on instances of the deployed process. */
public class InstanceConsoleTest extends ConsoleFixture {

    /**
     * request decodes this to the process id {urn:acme:order}Order-1, which the diagram,
     * operations and activity-events endpoints take as a query parameter.
     */
    static final String ID = "?id=%7Burn:acme:order%7DOrder-1";

    /**
     * Used to read and change ODE_JOB rows directly.
     */
    @Autowired
    DataSource dataSource;

    @Test
    public void listsInstancesByIdsAndBySavedFilter() throws Exception {
        long a = order("pen"), b = order("ink");
        // Asking by one id gives a total of 1 even though other instances exist.
        JsonNode byIds = get("/instances?ids[]=" + a);
        assertEquals(1, byIds.get("total").asInt());
        assertEquals(String.valueOf(a), byIds.get("instance").get(0).get("iid").asText());
        // createdAfter "-1h" reaches back one hour, so the instance b just started falls inside
        // it.
        assertTrue(post("/filters", "filter", "{\"name\":\"recent\",\"allProcesses\":true,\"allStates\":true,\"isProcess\":false,"
                + "\"createdAfter\":\"-1h\",\"filterProperties\":[]}").has("success_message"));
        // Takes the first non-process filter in the list, which relies on this one having been
        // saved first.
        int filterId = get("/filters?isProcess=false").get("filter").get(0).get("id").asInt();
        assertTrue(get("/instances?filterId=" + filterId).toString().contains("\"iid\":\"" + b + "\""));
        post("/filters", "filter", "{\"name\":\"future\",\"allProcesses\":true,\"allStates\":true,\"isProcess\":false,"
                + "\"createdAfter\":\"+1d\",\"filterProperties\":[]}");
        // Index 1 is expected to be the "future" filter saved just before.
        int future = get("/filters?isProcess=false").get("filter").get(1).get("id").asInt();
        // "+1d" lies one day ahead, so no existing instance can match and the total is 0.
        assertEquals(0, get("/instances?filterId=" + future).get("total").asInt());
    }

    @Test
    public void looksUpOneInstanceItsLinksAndItsTasks() throws Exception {
        long iid = order("cap");
        JsonNode instance = get("/instances/" + iid).get("instance");
        assertEquals("In Progress", instance.get("state").asText());
        // The one failure counted is the failed callShipper activity, which the info lookup below
        // reports with its reason.
        assertEquals(1, instance.get("failures").asInt());
        assertEquals(0, get("/instances/" + iid + "/links").get("linked_instances").size());
        JsonNode task = get("/instances/" + iid + "/info").get("task").get(0);
        assertEquals("callShipper", task.get("name").asText());
        assertEquals("FAILURE", task.get("status").asText());
        assertTrue(task.get("reason").asText().contains("shipper"));
        // Instance 99 is taken not to exist, and the lookup answers with an error_message naming
        // it.
        assertEquals("Instance 99 does not exist.", get("/instances/99").get("error_message").asText());
    }

    @Test
    public void suspendsResumesTerminatesAndDeletes() throws Exception {
        String a = String.valueOf(order("pen")), b = String.valueOf(order("ink"));
        assertTrue(post("/instances/suspend", "id[]", a).has("success_message"));
        assertEquals("SUSPENDED", get("/instances/" + a).get("instance").get("status").asText());
        // Suspending an instance that is already suspended is refused with error_message.
        assertTrue(post("/instances/suspend", "id[]", a).has("error_message"));
        assertTrue(post("/instances/resume", "id[]", a).has("success_message"));
        assertTrue(post("/instances/terminate", "id[]", a).has("success_message"));
        // b is ended through the child-terminate endpoint and then reads as TERMINATED.
        assertTrue(post("/instances/terminate/child", "id[]", b).has("success_message"));
        assertEquals("TERMINATED", get("/instances/" + b).get("instance").get("status").asText());
        assertTrue(post("/instances/delete", "id[]", a).has("success_message"));
        // Once deleted, the instance can no longer be looked up.
        assertTrue(get("/instances/" + a).has("error_message"));
    }

    @Test
    public void showsAndUpdatesVariablesWithAnAudit() throws Exception {
        long iid = order("pen");
        JsonNode data = get("/instances/" + iid + "/data");
        // Keys of variableList have the form "scope/name", for example "12/orderRequest"; the part
        // before '/' is the scope id used in the URLs below.
        String key = data.get("variableList").getFieldNames().next();
        String scope = key.substring(0, key.indexOf('/'));
        assertEquals("Order", data.get("scopeTree").get(0).get("data").asText());
        String url = "/instances/scopes/" + scope + "/variables/orderRequest";
        assertTrue(get(url).get("variable").asText().contains("<item>pen</item>"));
        String update = "/instances/" + iid + "/scopes/" + scope + "/variables/orderRequest";
        // The new value is well-formed XML in the Order namespace, and the change is expected in
        // the audit checked below.
        assertTrue(post(update, "variableData", "<order xmlns='urn:acme:order'><item>pencil</item></order>", "oldVariableData",
                "<order/>").has("success_message"));
        assertTrue(get(url).get("variable").asText().contains("pencil"));
        // The unclosed "<order" is not accepted as a value and the answer carries error_message.
        assertTrue(post(update, "variableData", "<order", "oldVariableData", "<order/>").has("error_message"));
        // The first INSTANCES audit entry is expected to be the orderRequest change made above.
        JsonNode audit = get("/audits?auditType=INSTANCES").get("workflow_audit").get(0);
        assertEquals("orderRequest", audit.get("variableName").asText());
        assertEquals(iid, audit.get("instanceID").asLong());
    }

    @Test
    public void listsTheEventsOfAnInstanceAndOfOneActivity() throws Exception {
        long iid = order("pen");
        String events = get("/instances/" + iid + "/events").get("events").toString();
        assertTrue(events.contains("ProcessInstanceStartedEvent"));
        assertTrue(events.contains("ActivityFailureEvent"));
        // callShipper is the second child, at index 1, of the sequence at the top of the process
        // scope; its compiled id names the activity in the URL.
        int callShipper = ((OSequence) OrderPackage.orderProcess().procesScope.activity).sequence.get(1).getId();
        JsonNode ship = get("/instances/" + iid + "/activities/" + callShipper + "/events" + ID).get("events");
        // That activity has three events, the first of which names callShipper.
        assertEquals(3, ship.size());
        assertEquals("callShipper", ship.get(0).get("activityName").asText());
    }

    @Test
    public void recoversFailedActivitiesAndInstances() throws Exception {
        long a = order("pen"), b = order("ink");
        // aiid of the failed callShipper task, the first task in the instance info.
        String aiid = get("/instances/" + a + "/info").get("task").get(0).get("aiid").asText();
        // A retry raises the task's retry count to 1. The cancel that follows skips the activity
        // and leaves the instance waiting on the pause timer.
        post("/instances/" + a + "/activities/" + aiid + "/recover/retry");
        assertEquals(1, get("/instances/" + a + "/info").get("task").get(0).get("retry").asInt());
        post("/instances/" + a + "/activities/" + aiid + "/recover/cancel");
        JsonNode instance = get("/instances/" + a).get("instance");
        assertTrue(instance.get("waitingStatus").asText().startsWith("Waiting for a timer (pause)"));
        // Faulting b ends it as FAILED with the fault activityFailure.
        post("/instances/" + b + "/recover/fault");
        assertEquals("FAILED", get("/instances/" + b).get("instance").get("status").asText());
        assertEquals("activityFailure", get("/instances/" + b + "/info").get("fault").get("name").asText());
        // Recovery on the missing instance 99 is refused.
        assertTrue(post("/instances/99/recover/retry").has("error_message"));
    }

    @Test
    public void drawsTheInstanceDiagramWithItsStatus() throws Exception {
        long iid = order("pen");
        // Sent through request rather than get because the answer is SVG, not JSON.
        String svg = mvc.perform(request("/instances/" + iid + "/images/svg" + ID))
                .andReturn().getResponse().getContentAsString();
        assertTrue(svg.contains("label=\"Task_Ship\""));
        // The failed activity is marked failed and no element is marked started.
        assertTrue(svg.contains("id=\"failed\""));
        assertFalse(svg.contains("id=\"started\""));
    }

    @Test
    public void listsTheOperationsAnInstanceWaitsFor() throws Exception {
        long iid = order("pen");
        // With the shipper call failed, the first operation the instance awaits is cancelOrder.
        assertEquals("cancelOrder", get("/instances/" + iid + "/operations" + ID).get("operations").get(0).get("name").asText());
    }

    @Test
    public void listsAndMovesTimerJobs() throws Exception {
        long iid = order("pen");
        String aiid = get("/instances/" + iid + "/info").get("task").get(0).get("aiid").asText();
        // Cancelling the failed activity lets the instance reach its pause timer, so a timer job
        // exists for it.
        post("/instances/" + iid + "/activities/" + aiid + "/recover/cancel");
        JsonNode job = null;
        // Keeps the last listed job of this instance; if none matches, job stays null and the next
        // line fails.
        for (JsonNode j : get("/odeJobs?action=getAllJobs").get("odejobs")) {
            job = j.get("iid").asLong() == iid ? j : job;
        }
        assertEquals("Order", job.get("processId").asText());
        String jobid = job.get("jobid").asText();
        // A ts of 1000 milliseconds since the epoch lies in the past and is refused.
        assertTrue(post("/odeJobs", "ts", "1000", "jobid", jobid).has("error_message"));
        // 1,200,000 ms is 20 minutes.
        long inTwentyMinutes = System.currentTimeMillis() + 1200000;
        assertTrue(post("/odeJobs", "ts", String.valueOf(inTwentyMinutes), "jobid", jobid).has("success_message"));
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // The new time is stored exactly as posted.
        assertEquals(inTwentyMinutes, jdbc.queryForLong("select ts from ODE_JOB where jobid = ?", jobid));
        // a job that is due fires: the wait completes and the instance waits for a cancellation
        jdbc.update("update ODE_JOB set ts = 0 where jobid = ?", jobid);
        // The instance has moved past the timer to waiting for the cancellation.
        assertTrue(get("/instances/" + iid).get("instance").get("waitingStatus").asText().contains("awaitCancel"));
        // The fired job is gone from ODE_JOB.
        assertEquals(0, jdbc.queryForInt("select count(*) from ODE_JOB where jobid = ?", jobid));
    }
}
