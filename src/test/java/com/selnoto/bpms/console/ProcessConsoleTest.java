/*
 * Drives the console's JSON controllers against the deployed package "shop" and its process
 * {urn:acme:order}Order-1. It checks listings, details, retire and activate, the start-event
 * timer, instance filters, diagram images, activity summaries and package deployment. The tests
 * share server state and run in name order, fixed by the method sorter. d01 places two orders that
 * d05 and d07 then count as failed, and d03 leaves the process active again for the later tests.
 * d23, sorted last, deploys and undeploys a second package.
 */
package com.selnoto.bpms.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.mock.web.MockHttpServletResponse;

/** Process and package jobs through the console's controllers on the deployed package "shop". */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProcessConsoleTest extends ConsoleFixture {

    static final String PID = "{urn:acme:order}Order-1";
    /**
     * The same process id as an id query parameter, its braces percent-encoded as %7B and %7D;
     * substring(4) drops "?id=" so the encoded value can be reused under another parameter name.
     */
    static final String ID = "?id=%7Burn:acme:order%7DOrder-1";

    @Test
    public void d01ListsPackagesWithTheirProcessesAndInstanceCounts() throws Exception {
        // These two orders create the instances counted here and in d05 and d07; both are expected
        // to count as in progress and as failed at once.
        order("pen");
        order("ink");
        JsonNode list = get("/processes?pageSize=10");
        // total counts packages only: it is 1 while the process array holds two rows, the package
        // row first and its process row second.
        assertEquals(1, list.get("total").asInt());
        JsonNode pkg = list.get("process").get(0), process = list.get("process").get(1);
        assertEquals("shop-1/processes", pkg.get("pid").asText());
        assertTrue(pkg.get("package").asBoolean());
        assertEquals(PID, process.get("pid").asText());
        assertEquals(2, process.get("inProgressCount").asInt());
        assertEquals(2, process.get("failureCount").asInt());
        assertTrue(process.get("startEventExists").asBoolean());
        assertEquals(1, list.get("process_summary").get("activeCount").asInt());
        // the deployer, as the console qualifies it with the realm, and the display name
        assertEquals("[{\"userID\":\"default\\\\admin\",\"userName\":\"Administrator\"}]", list.get("users").toString());
        // Page 2 with a page size of 10 is empty, as the two rows fit on page 1.
        assertEquals(0, get("/processes?pageSize=10&requiredPage=2").get("process").size());
    }

    @Test
    public void d02GivesDetailsResourcesOperationsAndServices() throws Exception {
        assertEquals("ACTIVE", get("/processes" + ID).get("process").get("lifeCycle").asText());
        // names() joins the resources' name fields, and the resources are expected in this order.
        assertEquals("[Order.bpel, Order.cbp, Order.svg, deploy.info, deploy.xml]", names(get("/processes/resources" + ID).get("resource")));
        JsonNode operations = get("/processes/operations" + ID).get("operation");
        assertEquals("[placeOrder]", names(operations));
        assertEquals("{urn:acme:order}OrderPT", operations.get(0).get("portType").asText());
        JsonNode service = get("/processes/services" + ID).get("services").get(0);
        assertTrue(service.get("endpoint").asText().endsWith("/ode/processes/OrderService"));
        assertEquals("[\"placeOrder\",\"cancelOrder\"]", service.get("operations").toString());
        // An unknown process yields an error_message field in the JSON body instead of a resource
        // list.
        assertTrue(get("/processes/resources?id=%7Burn:acme:order%7DNone-1").has("error_message"));
    }

    @Test
    public void d03RetiresAndActivatesProcessesAndPackages() throws Exception {
        // The selection is a JSON array posted as the single form parameter "process"; each entry
        // carries a pid and the package flag.
        JsonNode retired = post("/processes/retire", "process",
                "[{\"pid\":\"" + PID + "\",\"name\":\"Order\",\"package\":false,\"packageName\":\"shop-1/processes\",\"version\":1}]");
        assertTrue(retired.has("success_message"));
        assertEquals("RETIRED", get("/processes").get("process").get(1).get("status").asText());
        // A retired process no longer serves its endpoint, so a direct message to the service is
        // answered with 404.
        assertTrue(send("processes/OrderService?operation=placeOrder", "<order xmlns='urn:acme:order'/>").startsWith("404"));
        // Activating the package, with package set to true, brings its retired process back to
        // ACTIVE.
        assertTrue(post("/processes/activate", "process", "[{\"pid\":\"shop-1/processes\",\"name\":\"shop\",\"package\":true}]")
                .has("success_message"));
        assertEquals("ACTIVE", get("/processes").get("process").get(1).get("status").asText());
        // An unknown package is refused with an error_message instead of a success_message.
        assertTrue(post("/processes/retire", "process", "[{\"pid\":\"none-1/processes\",\"name\":\"none\",\"package\":true}]")
                .has("error_message"));
    }

    @Test
    public void d04ShowsAndReschedulesTheStartEvent() throws Exception {
        JsonNode event = get("/processes/startevent?pid=" + ID.substring(4)).get("start_event");
        assertEquals("PT2H", event.get("expression").asText());
        // 7200000 ms is the two hours of PT2H, and the next firing must lie within a minute (60000
        // ms) of now plus two hours.
        long inTwoHours = System.currentTimeMillis() + 7200000;
        assertTrue(Math.abs(event.get("nextJobTime").asLong() - inTwoHours) < 60000);
        String url = "/processes/startevent/" + event.get("startEventId").asText() + "/expression";
        assertTrue(post(url, "expressionType", "duration", "expression", "PT3H", "pid", PID).get("success_message").asText()
                .startsWith("Start event updated"));
        // After PT3H the next run must be later than now plus 2h 50m (7200000 + 3000000 ms), which
        // is well past the old PT2H time.
        assertTrue(get("/processes/startevent?pid=" + ID.substring(4)).get("start_event").get("nextJobTime").asLong() > inTwoHours + 3000000);
        // A value that is not a duration comes back as the error text in the message field.
        assertEquals("Not a duration: soon", post(url, "expressionType", "duration", "expression", "soon", "pid", PID)
                .get("success_message").asText());
    }

    @Test
    public void d05ListsTheInstancesOfAProcessByStatus() throws Exception {
        assertEquals(2, get("/processes/instances" + ID).get("total").asInt());
        // Both instances placed in d01 are in the Failure status, and none is Completed.
        assertEquals(2, get("/processes/instances" + ID + "&status=Failure").get("instance").size());
        assertEquals(0, get("/processes/instances" + ID + "&status=Completed").get("instance").size());
    }

    @Test
    public void d06RendersTheProcessDiagram() throws Exception {
        MockHttpServletResponse svg = image("/processes/images/svg" + ID);
        assertTrue(svg.getContentAsString().contains("Task_Ship"));
        MockHttpServletResponse png = image("/processes/images/png/export" + ID);
        assertEquals("image/png", png.getContentType());
        // A PNG file begins with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3 read
        // "PNG".
        assertEquals("PNG", new String(png.getContentAsByteArray(), 1, 3, "US-ASCII"));
        assertTrue(png.getHeader("Content-Disposition").contains("Order-1.png"));
        MockHttpServletResponse jpeg = image("/processes/images/jpeg/export" + ID);
        assertEquals("image/jpeg", jpeg.getContentType());
        assertEquals("\u00ff\u00d8", new String(jpeg.getContentAsByteArray(), 0, 2, "ISO-8859-1"));
        // An image format with no renderer ends in HTTP 500.
        assertEquals(500, image("/processes/images/gif" + ID).getStatus());
    }

    @Test
    public void d07SummarisesTheActivitiesOfTheInstances() throws Exception {
        // Summary keys are activity names; only Task_Ship appears, and it holds the failures of
        // both instances from d01.
        JsonNode summary = get("/processes/activities/status" + ID).get("activity_status_summary").get("summary");
        assertEquals(2, summary.get("Task_Ship").get("failure").asInt());
        assertEquals(1, summary.size());
    }

    @Test
    public void d23DeploysAndUndeploysAPackage() throws Exception {
        assertTrue(deploy("spare.zip", OrderPackage.orderPackage()).has("success_message"));
        JsonNode list = get("/processes");
        assertTrue(list.toString().contains("spare-1/processes"));
        // the new version retires the older one
        assertEquals("RETIRED", list.get("process").get(list.get("process").size() - 1).get("status").asText());
        // Undeploy takes the package ids in the array parameter id[].
        assertTrue(post("/deployment/processes/undeploy", "id[]", "spare-1/processes").has("success_message"));
        assertTrue(!get("/processes").toString().contains("spare-1/processes"));
        // Bytes that do not form a zip archive are refused with an error message.
        assertTrue(deploy("notes.zip", "not a zip".getBytes()).get("error_message").asText().contains("no zip archive"));
    }

    /**
     * Returns the raw response, since image bodies are binary and not JSON.
     */
    MockHttpServletResponse image(String url) throws Exception {
        return mvc.perform(request(url)).andReturn().getResponse();
    }

    /**
     * Collects each item's name field in order and returns the list's toString, for example
     * "[placeOrder]".
     */
    static String names(JsonNode items) {
        List<String> names = new ArrayList<String>();
        for (JsonNode item : items) {
            names.add(item.get("name").asText());
        }
        return names.toString();
    }
}
