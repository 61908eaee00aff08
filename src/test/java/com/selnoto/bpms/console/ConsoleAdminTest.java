/*
 * Drives the console's controllers through Spring MockMvc and checks their JSON, file and SVG
 * answers, often against the database rows, user store or loggers those controllers change. Each
 * test makes its own data, through a JdbcTemplate on the context's dataSource bean or through the
 * controllers themselves, and then reads it back through other endpoints. The local helpers send a
 * request in a named user's session, parse its JSON body and pick fields out of arrays. mvc, wac,
 * JSON, session, request, get and post come from ConsoleFixture.
 */
package com.selnoto.bpms.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.selnoto.tempo.security.UserStore;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Administration jobs through the console's controllers, on data each test makes. */
public class ConsoleAdminTest extends ConsoleFixture {

    /**
     * The filter's chosen states and processes are not part of this JSON; callers send them as
     * separate filter_state[] and filter_process[] form parameters.
     */
    private static String filter(String name, String createdBefore) {
        return "{\"name\":\"" + name + "\",\"createdBefore\":\"" + createdBefore + "\",\"createdAfter\":\"\",\"lastActiveBefore\":\"\","
                + "\"lastActiveAfter\":\"\",\"processState\":\"\",\"allProcesses\":true,\"allStates\":true,\"isProcess\":false,\"filterProperties\":[]}";
    }

    /** A request of the user with the given name/value pairs. */
    private MockHttpServletResponse as(String user, MockHttpServletRequestBuilder request, String... params) throws Exception {
        // Params are taken as name/value pairs; an odd count leaves the last name without a value
        // and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Attaching the user's session makes the controllers' permission checks apply to that
        // user.
        return mvc.perform(request.session(session(user))).andReturn().getResponse();
    }

    private JsonNode asJson(String user, MockHttpServletRequestBuilder request, String... params) throws Exception {
        return JSON.readTree(as(user, request, params).getContentAsString());
    }

    /**
     * A null field means the array's elements are the values themselves, as in the lists of module
     * ids.
     */
    private static List<String> values(JsonNode array, String field) {
        List<String> out = new ArrayList<String>();
        for (JsonNode n : array) {
            out.add(field == null ? n.asText() : n.get(field).asText());
        }
        return out;
    }

    /**
     * Keeps, in array order, the names of the entries whose selected flag is true.
     */
    private static List<String> selected(JsonNode array) {
        List<String> out = new ArrayList<String>();
        for (JsonNode n : array) {
            if (n.get("selected").getBooleanValue()) {
                out.add(n.get("name").asText());
            }
        }
        return out;
    }

    private JdbcTemplate jdbc() {
        // Built on the same dataSource bean the controllers use, so rows inserted here are the
        // ones they read.
        return new JdbcTemplate(wac.getBean("dataSource", DataSource.class));
    }

    @Test
    public void filtersAreCreatedReadUpdatedUnderTheirIdAndDeleted() throws Exception {
        String pid = null;
        // Package entries leave pid unchanged, so pid ends as the id of the last entry that is not
        // a package; the read below shows it as Order.
        for (JsonNode p : get("/filters/new").get("filter_process")) {
            pid = p.get("package").getBooleanValue() ? pid : p.get("id").asText();
        }
        // States 1 and 5 are read back below as Active and Failed.
        assertTrue(post("/filters", "filter", filter("Open orders", ""), "filter_state[]", "1", "filter_state[]", "5",
                "filter_process[]", pid).has("success_message"));
        assertTrue(post("/filters", "filter", filter("Recent", "2030-12-01")).has("success_message"));
        JsonNode list = get("/filters").get("filter");
        assertEquals(Arrays.asList("Open orders", "Recent"), values(list, "name"));
        String id = list.get(0).get("id").asText();

        JsonNode read = get("/filters/" + id);
        assertEquals(Arrays.asList("Active", "Failed"), selected(read.get("filter_state")));
        assertEquals(Arrays.asList("Order"), selected(read.get("filter_process")));

        // The update sends only state 2 and no process, so the read afterwards shows the process
        // choice cleared; the filter keeps its id.
        JsonNode updated = post("/filters/" + id, "filter", filter("Suspended orders", ""), "filter_state[]", "2");
        assertEquals(id, updated.get("filter").asText());
        read = get("/filters/" + id);
        assertEquals("Suspended orders", read.get("filter").get("name").asText());
        assertEquals(Arrays.asList("Suspended"), selected(read.get("filter_state")));
        assertEquals(Arrays.<String>asList(), selected(read.get("filter_process")));

        // A createdBefore value that cannot be parsed is refused with a message that names the
        // date field.
        assertTrue(post("/filters", "filter", filter("Bad", "yesterday-ish")).get("error_message").asText().contains("date_create_before"));
        assertTrue(get("/filters/9999").has("error_message"));
        // The delete message names the filter by its current, updated name.
        assertTrue(asJson("admin", MockMvcRequestBuilders.delete("/filters/" + id)).get("success_message").asText().contains("Suspended orders"));
        assertEquals(Arrays.asList("Recent"), values(get("/filters").get("filter"), "name"));
    }

    @Test
    public void theModulesOfARoleDecideWhatItsUsersMayChange() throws Exception {
        // The third module in the list is Monitoring, and its first child is the filters module.
        JsonNode monitoring = get("/modules").get("module").get(2);
        assertEquals("Monitoring", monitoring.get("moduleName").asText());
        assertEquals("filters:filters", monitoring.get("childrens").get(0).get("nativeName").asText());

        // alice (role Analysts) may read, not change
        assertTrue(asJson("alice", MockMvcRequestBuilders.get("/filters")).has("filter"));
        assertEquals("You are not allowed to do this.", asJson("alice", MockMvcRequestBuilders.post("/filters"), "filter",
                filter("Mine", "")).get("error_message").asText());
        // A user who may not change filters can't grant modules to their own role either.
        assertTrue(asJson("alice", MockMvcRequestBuilders.post("/modules/role"), "role", "Analysts", "add_access[]", "21").has("error_message"));

        // Grants modules 3 and 21 to Analysts; from then on, that role's users may save filters.
        assertTrue(post("/modules/role", "role", "Analysts", "add_access[]", "3", "add_access[]", "21").has("status"));
        // The role is given in lower case here and with its capital elsewhere, and both give the
        // same modules.
        assertEquals(Arrays.asList("3", "21"), values(get("/modules/access/role?role=analysts").get("module"), null));
        assertEquals(Arrays.asList("3", "21"), values(asJson("alice", MockMvcRequestBuilders.get("/modules/access")).get("module"), null));
        // The actions under parent 3 are keyed by module id, and 21 is Save Filters.
        assertEquals("Save Filters", asJson("alice", MockMvcRequestBuilders.get("/modules/actions"), "parentId", "3").get("module").get("21").asText());
        assertTrue(asJson("alice", MockMvcRequestBuilders.post("/filters"), "filter", filter("Mine", "")).has("success_message"));

        // an unknown module is refused, and the removal asked with it is not done
        assertTrue(post("/modules/role", "role", "Analysts", "remove_access[]", "21", "add_access[]", "999").has("error_message"));
        assertEquals(Arrays.asList("3", "21"), values(get("/modules/access/role?role=Analysts").get("module"), null));
        // Removing 21 on its own takes the right to save filters away again.
        post("/modules/role", "role", "Analysts", "remove_access[]", "21");
        assertTrue(asJson("alice", MockMvcRequestBuilders.post("/filters"), "filter", filter("Mine 2", "")).has("error_message"));
    }

    @Test
    public void auditsArePagedByTypeAndByInstance() throws Exception {
        JdbcTemplate jdbc = jdbc();
        // Two process instances and one task, which the audit rows below refer to.
        jdbc.update("insert into BPEL_INSTANCE (ID, PROCESS_ID, STATE) values (9001, 1, 1), (9002, 1, 1)");
        jdbc.update("insert into tempo_task (taskid, description) values ('a1', 'Check order')");
        String audit = "insert into tempo_audit (id, action_performed, audit_date, task_id, user_name, assigned_users, instance_id,"
                + " variable_name, prev_var_data, new_var_data, audit_type) values (?, ?, now(), ?, ?, ?, ?, ?, ?, ?, ?)";
        // Rows 101 and 102 belong to instance 9001 and row 103 to 9002, all of type WORKFLOW. Row
        // 104 is an INSTANCES audit on 9001 that holds the old and new XML as bytes.
        jdbc.update(audit, 101, "createInstance", "a1", "alice", "bob,admin", 9001, null, null, null, "WORKFLOW");
        jdbc.update(audit, 102, "claimTask", "a1", "bob", null, 9001, null, null, null, "WORKFLOW");
        jdbc.update(audit, 103, "completeTask", null, "alice", null, 9002, null, null, null, "WORKFLOW");
        jdbc.update(audit, 104, "manualVariableUpdate", null, "admin", null, 9001, "orderRequest", "<item>pen</item>".getBytes(),
                "<item>pencil</item>".getBytes(), "INSTANCES");

        JsonNode page = get("/audits?pageSize=2");
        // With no auditType only the three WORKFLOW rows count, and the highest id comes first, so
        // page 1 of size 2 holds 103 and 102.
        assertEquals(3, page.get("total").getIntValue());
        assertEquals(Arrays.asList("103", "102"), values(page.get("workflow_audit"), "id"));
        page = get("/audits?pageSize=2&requiredPage=2");
        // Page 2 holds row 101, with the task description joined in from tempo_task.
        assertEquals("Check order", page.get("workflow_audit").get(0).get("task").get("description").asText());
        // The users list gives display names for the acting users and for those named in
        // assigned_users.
        assertTrue(values(page.get("users"), "userName").containsAll(Arrays.asList("Alice Martin", "Bob Stone", "Administrator")));
        assertEquals(Arrays.asList("104"), values(get("/audits?auditType=INSTANCES").get("workflow_audit"), "id"));

        // Instance 9001 has three rows across both types (101, 102, 104), so page 2 of size 2
        // holds only the oldest, createInstance.
        page = get("/audits/instances/9001?pageSize=2&requiredPage=2");
        assertEquals(3, page.get("total").getIntValue());
        assertEquals(Arrays.asList("createInstance"), values(page.get("workflow_audit"), "actionPerformed"));
        // xmlRequest chooses which stored bytes of row 104 are returned as text.
        assertEquals("<item>pen</item>", get("/audits/104?xmlRequest=previousXmlData").get("workflow_audit_xml").asText());
        assertEquals("<item>pencil</item>", get("/audits/104?xmlRequest=newXmlData").get("workflow_audit_xml").asText());
        // 2001 is one above the largest page size allowed.
        assertEquals("The page size may not exceed 2000.", get("/audits?pageSize=2001").get("error_message").asText());
    }

    @Test
    public void theSystemAuditIsStoredEncryptedWithoutALicence() throws Exception {
        JsonNode audit = get("/systemaudit").get("systemAudit");
        assertEquals("No License", audit.get("licenseInfo").asText());
        // The audit also reports the database product and the security provider's class name.
        assertTrue(audit.get("dbInfo").asText().contains("dbProductName=H2"));
        assertTrue(audit.get("secuirtyProviderInfo").asText().contains(UserStore.class.getName()));
        // The stored value lacks the readable licence text, while the download shows it, so the
        // audit is stored encrypted and decrypted for the download.
        String stored = jdbc().queryForList("select value from selnoto_audit", String.class).get(0);
        assertTrue(!stored.contains("No License"));
        String download = mvc.perform(request("/systemaudit/download")).andReturn().getResponse().getContentAsString();
        assertTrue(download, download.startsWith("SystemAudit [") && download.contains("licenseInfo=No License"));
    }

    @Test
    public void logFilesConfigurationExportAndLogLevels() throws Exception {
        List<String> logs = new ArrayList<String>();
        // The log names are the field names of the JSON object, kept in order; export refers to a
        // log by its position in this list.
        for (Iterator<String> names = get("/files/logs").getFieldNames(); names.hasNext();) {
            logs.add(names.next());
        }
        assertTrue(logs.contains("ode.log"));
        JsonNode config = get("/files/config").get("configuration");
        assertEquals("workflow/workflow.properties", config.get("workflow").asText());
        assertEquals("license", config.get("licence").asText());

        // nanoTime makes the marker unique, so a line from an earlier run can't satisfy the
        // checks.
        String comment = "marker " + System.nanoTime();
        assertTrue(post("/files/marker", "comment", comment).has("success_message"));
        // The marker line in ode.log is prefixed with the posting user's name.
        assertTrue(new String(Files.readAllBytes(new File("work/logs/ode.log").toPath()), StandardCharsets.UTF_8).contains("admin " + comment));

        // resource[] takes the index of ode.log in the list read above.
        MockHttpServletResponse zip = as("admin", MockMvcRequestBuilders.get("/files/log/export"), "resource[]", "" + logs.indexOf("ode.log"));
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getContentAsByteArray()));
        ZipEntry entry = in.getNextEntry();
        assertEquals("ode.log", entry.getName());
        assertTrue(new String(org.apache.commons.io.IOUtils.toByteArray(in), StandardCharsets.UTF_8).contains(comment));
        // An export from an unknown category is refused with a message that names it.
        assertTrue(get("/files/other/export?resource[]=0").get("error_message").asText().contains("other"));

        // "Root" in the list stands for the root logger; both levels take effect in log4j straight
        // away.
        assertTrue(post("/files/loggers", "loggers", "[{\"name\":\"com.selnoto.bpms.console.try\",\"level\":\"DEBUG\"},"
                + "{\"name\":\"Root\",\"level\":\"WARN\"}]").has("success_message"));
        assertEquals(Level.DEBUG, Logger.getLogger("com.selnoto.bpms.console.try").getLevel());
        assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
        assertTrue(values(get("/files/loggers?levelSort=false").get("logger"), "name").contains("com.selnoto.bpms.console.try"));
        // A loggers value that is not JSON is answered with an error, not a failure.
        assertTrue(post("/files/loggers", "loggers", "not json").has("error_message"));
        assertEquals("1.0-SNAPSHOT", get("/files/buildInfo").get("properties").get("Version").asText());
    }

    @Test
    public void usersAndRolesChangeTheSignIn() throws Exception {
        // Roles and users are given as "key:value" properties; each roles entry assigns one role.
        assertTrue(post("/users/role", "realm", "default", "role", "Clerks", "properties[]", "description:Order clerks").has("success_message"));
        assertTrue(post("/users", "realm", "default", "user", "carol", "properties[]", "password:c1", "properties[]", "roles:Clerks")
                .has("success_message"));
        assertTrue(values(get("/users").get("properties"), "value").contains("carol"));
        // Signing in through UserStore with the new password returns the assigned role.
        assertEquals(Arrays.asList("Clerks"), Arrays.asList(UserStore.get().authenticate("carol", "c1").getRoles()));

        // Two roles properties replace the user's roles with both roles.
        assertTrue(post("/users/edit", "realm", "default", "user", "carol", "properties[]", "roles:Clerks", "properties[]", "roles:Analysts")
                .has("success_message"));
        Set<String> roles = new HashSet<String>(Arrays.asList("Clerks", "Analysts"));
        assertEquals(roles, new HashSet<String>(values(get("/users/properties?user=carol&realm=default").get("properties"), "value")));
        assertEquals(roles, new HashSet<String>(Arrays.asList(UserStore.get().find("carol").getRoles())));

        // A repeated password property refuses the new user, and nothing is stored.
        assertTrue(post("/users", "realm", "default", "user", "dave", "properties[]", "password:d", "properties[]", "password:d").has("error_message"));
        assertNull(UserStore.get().find("dave"));
        // The role can't be removed while a user holds it; after that user is deleted, the same
        // removal succeeds.
        assertEquals("The role is assigned to users and cannot be removed.",
                asJson("admin", MockMvcRequestBuilders.delete("/users/role/default/Clerks")).get("error_message").asText());
        assertTrue(asJson("admin", MockMvcRequestBuilders.delete("/users/default/carol")).has("success_message"));
        assertNull(UserStore.get().authenticate("carol", "c1"));
        assertTrue(asJson("admin", MockMvcRequestBuilders.delete("/users/role/default/Clerks")).has("success_message"));
    }

    @Test
    public void aFailedChangeKeepsItsOwnMessage() throws Exception {
        // The message names the failed action and the realm.
        assertEquals("Error: add user (default).", post("/users", "realm", "default", "user", "erin", "properties[]", "password:e",
                "properties[]", "password:e").get("error_message").asText());
    }

    @Test
    public void theAdhocDiagramIsDrawnFromTheTaskTables() throws Exception {
        JdbcTemplate jdbc = jdbc();
        // Task 901 is the parent that allows ad hoc tasks. The other three are ad hoc tasks linked
        // to it as preceding, parallel and succeeding.
        jdbc.update("insert into tempo_task (id, taskid, description) values (901, 'm1', 'Check order'), (902, 'm2', 'Approve discount'),"
                + " (903, 'm3', 'Call customer'), (904, 'm4', 'Ship parcel')");
        jdbc.update("insert into tempo_pa (id, isAdhoc, allowAdhoc, adhocIndex) values (901, false, true, 0), (902, true, false, 1), (903, true, false, 2), (904, true, false, 3)");
        jdbc.update("insert into tempo_adhoc_task values (901, 901, 902, 'PRECEDING'), (902, 901, 903, 'PARALLEL'), (903, 901, 904, 'SUCCEEDING')");

        MockHttpServletResponse svg = mvc.perform(request("/createsvg/?pataskid=m1")).andReturn().getResponse();
        // The file name is "AdhocImage" followed by the pataskid, so m1 gives AdhocImagem1.svg.
        assertEquals("attachment;filename=AdhocImagem1.svg", svg.getHeader("Content-Disposition"));
        String body = svg.getContentAsString();
        for (String task : new String[] { "Approve discount", "Check order", "Call customer", "Ship parcel" }) {
            assertTrue(task, body.contains(">" + task + "<"));
        }
        // The preceding task is drawn ahead of the parent in the SVG text.
        assertTrue(body.indexOf("Approve discount") < body.indexOf("Check order"));
        // An unknown task id gives an empty body, not an error.
        assertEquals(0, mvc.perform(request("/createsvg/?pataskid=none")).andReturn().getResponse().getContentLength());
    }

    @Test
    public void aLongTitleKeepsAllItsRows() throws Exception {
        // A long title is spread over several rows of text; its last word must still be written as
        // a text element of its own.
        String title = "Determination Authorisation Certification Consolidation Documentation"
                + " Investigation Participation Qualification Specification Accreditation";
        jdbc().update("insert into tempo_task (id, taskid, description) values (911, 'm11', ?)", title);
        jdbc().update("insert into tempo_pa (id, isAdhoc, allowAdhoc, adhocIndex) values (911, false, true, 0)");
        String body = mvc.perform(request("/createsvg/?pataskid=m11")).andReturn().getResponse().getContentAsString();
        assertTrue(body, body.contains(">Accreditation<"));
    }

    @Test
    public void theBeansOtherPartsCallAreInTheRootContext() {
        // The beans are looked up in the parent of the web context, the root context.
        for (String bean : new String[] { "console.accessService", "console.filterService", "console.instanceHelper", "console.processHelper" }) {
            assertNotNull(wac.getParent().getBean(bean));
        }
    }
}
