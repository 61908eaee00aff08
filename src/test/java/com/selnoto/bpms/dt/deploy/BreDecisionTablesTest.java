/*
 * Drives the decision-table web endpoints through MockMvc and checks listing and paging, per-user
 * access, reading working and deployed content, column reordering, validation, saving, deploying,
 * restoring, locking and the audit log. Most tests deploy an assembly holding a discount and a fee
 * table. They resolve a table's id as admin, grant rights as breadmin, lock as the editing user,
 * and then call the endpoint under test. The caller is the user in the attached session. The
 * database and folders outlive each test, so every test deploys under its own assembly name, and
 * listings are filtered to that assembly's rows.
 */
package com.selnoto.bpms.dt.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;
import org.selnoto.tempo.security.UserStore;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.selnoto.bpms.dt.deploy.service.BreUpdationService;
import com.selnoto.bre.dtmodel.DecisionTable;
import com.selnoto.bre.dtmodel.io.DTReader;

/**
 * The decision-table jobs through the part's controllers, on assemblies deployed by the "dtaar" component.
 */
public class BreDecisionTablesTest extends BreFixture {

    /**
     * Derived from DISCOUNT by text replacement. The table is renamed to fee, the String type
     * column becomes a Boolean member column, and the gold and silver rows become true and false.
     * Each replacement relies on the exact text of DISCOUNT, so a change there can leave FEE half
     * converted.
     */
    static final String FEE = DISCOUNT.replace("discount\" package", "fee\" package").replace("Customer.type", "Customer.member")
            .replace("returnType=\"String\"", "returnType=\"Boolean\"").replace("gold", "true").replace("silver", "false");

    /** Overlapping rules of one salience are reported unless they share an activation group. */
    static final String OPTIONS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<decisiontable name=\"fee\" package=\"com.acme.rules\">\n"
            + "  <import>com.acme.Customer</import>\n"
            + "  <header type=\"Condition\" returnType=\"Boolean\" expression=\"Customer.member\"/>\n"
            + "  <header type=\"Condition\" returnType=\"Integer\" expression=\"Customer.age\"/>\n"
            + "  <header type=\"Action\" returnType=\"Integer\" expression=\"Customer.discount = ?\"/>\n"
            + "  <header type=\"Options\" returnType=\"\" expression=\"salience\"/>\n"
            + "  <header type=\"Options\" returnType=\"\" expression=\"activation-group\"/>\n"
            + "  <node expression=\"true\">\n"
            + "    <node expression=\"&lt;=30\"><node expression=\"2\"><node expression=\"10\"><node expression=\"g1\"/></node></node></node>\n"
            + "    <node expression=\"&gt;=25\"><node expression=\"4\"><node expression=\"10\"><node expression=\"g2\"/></node></node></node>\n"
            + "  </node>\n"
            + "  <node expression=\"false\"><node expression=\"*\"><node expression=\"0\"><node expression=\"5\">"
            + "<node expression=\"g1\"/></node></node></node></node>\n"
            + "</decisiontable>\n";

    /**
     * The context built from the fixture's hierarchy, from which each test gets a fresh MockMvc.
     */
    @Autowired
    WebApplicationContext wac;

    /**
     * Used here only to turn a table path into its database id as the admin user.
     */
    @Autowired
    BreUpdationService breUpdationService;

    MockMvc mvc;

    @Before
    public void setUp() {
        // Rebuilt before every test, so no request state carries over between tests.
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    private void deployTwo(String assembly) throws Exception {
        // A LinkedHashMap keeps discount ahead of fee in the assembly zip.
        Map<String, byte[]> archives = new LinkedHashMap<String, byte[]>();
        archives.put("discount", dtaar("discount", DISCOUNT));
        archives.put("fee", dtaar("fee", FEE));
        // An empty message list means both archives deployed. Deploying the same assembly name
        // again yields its next version: after two calls, the tables sit under "<name>.2".
        assertTrue(deploy(assembly, archives).getMessages().isEmpty());
    }

    private long id(String path) throws Exception {
        // Looks the table up as admin, so the grants of the test users play no part in resolving
        // the id.
        return breUpdationService.getDecisionTable(path, "admin", UserStore.get().find("admin")).getId();
    }

    private JsonNode call(String user, org.springframework.test.web.servlet.RequestBuilder request) throws Exception {
        // Parses the response body as JSON, so an endpoint that answers with plain text makes this
        // call fail.
        return json(mvc.perform(request));
    }

    /**
     * The params are name/value pairs, for example "editUsers[]", "alice", and are sent as
     * repeated request parameters. An odd count runs past the end of the array.
     */
    private void grant(long id, String... params) throws Exception {
        org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder r = post("/access/update").param("dtIds[]", "" + id);
        for (int i = 0; i < params.length; i += 2) {
            r.param(params[i], params[i + 1]);
        }
        // Posted as breadmin. A grant that is not acknowledged with success_message fails the
        // calling test at this point.
        assertTrue(call("breadmin", r.session(session("breadmin"))).has("success_message"));
    }

    @Test
    public void listsEditableTablesPagedAndGroupedByPackage() throws Exception {
        deployTwo("listing");
        // A leading "-" on sortBy sorts descending. Pages are counted from 1, as refusesPageZero
        // shows.
        JsonNode all = call("breadmin", get("/bre/list/all").param("sortBy", "-packageName").param("pageSize", "50")
                .param("requiredPage", "1").session(session("breadmin")));
        List<String> rows = new ArrayList<String>();
        for (JsonNode row : all.get("bredecisiontable")) {
            // Only rows of this test's first version are kept, because tables deployed by other
            // tests share the list.
            if (row.get("ownerPackage").asText().equals("listing.1")) {
                rows.add(row.get("type").asText() + ":" + row.get("name").asText() + ":" + row.get("access").asText());
            }
        }
        // A package row with a null name comes before its tables. With packageName sorted
        // descending, fee comes before discount, and breadmin may edit both.
        assertEquals("[package:null:edit, dt:fee:edit, dt:discount:edit]", rows.toString());
        // totalRecords counts only table rows. For example, three rows of which one is a package
        // give a total of 2.
        assertEquals(all.get("bredecisiontable").size() - countPackages(all), all.get("totalRecords").asInt());

        long fee = id(path("listing", "fee"));
        // alice is granted view on fee only. Discount then stays out of her listing altogether.
        grant(fee, "viewUsers[]", "alice");
        // The lock reply is not checked. The later listing shows the lock by its holder's display
        // name.
        call("alice", get("/access/lock/dt").param("breDTId", "" + fee).session(session("alice")));
        JsonNode alice = call("alice", get("/bre/list/all").param("sortBy", "updatedDate").param("pageSize", "50")
                .param("requiredPage", "1").session(session("alice")));
        List<String> seen = new ArrayList<String>();
        for (JsonNode row : alice.get("bredecisiontable")) {
            if (row.get("ownerPackage").asText().equals("listing.1")) {
                seen.add(row.get("type").asText() + ":" + row.get("name").asText() + ":" + row.get("access").asText()
                        + ":" + row.get("lockedBy").asText());
            }
        }
        // Package rows carry no lock, so their lockedBy reads null.
        assertEquals("[package:null:view:null, dt:fee:view:Alice Martin]", seen.toString());
        JsonNode second = call("breadmin", get("/bre/list/all").param("sortBy", "-packageName").param("pageSize", "1")
                .param("requiredPage", "2").session(session("breadmin")));
        // With a page size of 1, page 2 holds one table plus its package row. Paging counts
        // tables, and package rows are added around them.
        assertEquals(2, second.get("bredecisiontable").size());
        List<Long> ids = new ArrayList<Long>();
        for (JsonNode row : all.get("bredecisiontable")) {
            if (row.get("type").asText().equals("dt")) {
                ids.add(row.get("id").asLong());
            }
        }
        // The single table on page 2 must be the second table of the full listing under the same
        // sort.
        assertEquals(ids.get(1).longValue(), second.get("bredecisiontable").get(1).get("id").asLong());
    }

    /**
     * Counts the package rows, which totalRecords leaves out.
     */
    private static int countPackages(JsonNode list) {
        int n = 0;
        for (JsonNode row : list.get("bredecisiontable")) {
            n += row.get("type").asText().equals("package") ? 1 : 0;
        }
        return n;
    }

    /**
     * Any exception passes. MockMvc lets the failure of requiredPage=0 escape from perform.
     */
    @Test(expected = Exception.class)
    public void refusesPageZero() throws Exception {
        mvc.perform(get("/bre/list/all").param("sortBy", "packageName").param("pageSize", "5").param("requiredPage", "0")
                .session(session("breadmin")));
    }

    @Test
    public void listsTheTablesOfOnePackageVersionAndOnlyTheNewestStaysEditable() throws Exception {
        deployTwo("versions");
        deployTwo("versions");
        // bob holds no grant, yet still sees the table list of a package version.
        JsonNode v2 = call("bob", get("/bre/list/package").param("package", "versions.2").session(session("bob")));
        assertEquals(2, v2.get("bredecisiontable").size());
        assertTrue(v2.get("bredecisiontable").get(0).get("relativepath").asText().startsWith("versions.2/rules/"));
        // Tables of the newest version stay editable even though bob's access is none.
        assertTrue(v2.get("bredecisiontable").get(1).get("editable").asBoolean());
        assertEquals("none", v2.get("bredecisiontable").get(1).get("access").asText());
        // Without a version suffix, the listed tables are not editable.
        JsonNode v1 = call("bob", get("/bre/list/package").param("package", "versions").session(session("bob")));
        assertFalse(v1.get("bredecisiontable").get(0).get("editable").asBoolean());
    }

    @Test
    public void giveEachUserTheAccessTheRightsGrant() throws Exception {
        deployTwo("rights");
        long id = id(path("rights", "discount"));
        // The admin flag comes from the session user. breadmin has it and alice does not.
        assertTrue(call("breadmin", get("/access/admin").session(session("breadmin"))).get("isbreadmin").asBoolean());
        assertFalse(call("alice", get("/access/admin").session(session("alice"))).get("isbreadmin").asBoolean());
        grant(id, "editUsers[]", "alice", "viewRoles[]", "Auditors", "viewRoles[]", "Analysts");
        // This request carries no session. The holders come back with alice first with edit, then
        // the role entries.
        JsonNode holders = call("alice", get("/access/get").param("dtId", "" + id)).get("breaccessholder");
        assertEquals(3, holders.size());
        assertEquals("alice", holders.get(0).get("name").asText());
        assertEquals("edit", holders.get(0).get("accessType").asText());
        assertEquals("role", holders.get(1).get("entityType").asText());
        assertEquals("edit", access("alice", id));
        // bob is not named in the grant, so his view can only come through one of the granted
        // roles. admin gets edit without any grant.
        assertEquals("view", access("bob", id));
        assertEquals("edit", access("admin", id));
        // A new grant replaces the earlier holders instead of adding to them. alice falls to none,
        // and bob rises to edit through Auditors.
        grant(id, "editRoles[]", "Auditors");
        assertEquals("none", access("alice", id));
        assertEquals("edit", access("bob", id));
    }

    private String access(String user, long id) throws Exception {
        // Reads the access field that the single-table listing reports for the given user.
        return call(user, get("/bre/list/dt").param("dtId", "" + id).session(session(user))).get("bredecisiontable").get("access").asText();
    }

    @Test
    public void readsTheWorkingAndTheDeployedContent() throws Exception {
        deployTwo("reading");
        MockHttpServletResponse working = mvc.perform(get("/bre/dt").param("path", path("reading", "fee")).session(session("breadmin")))
                .andReturn().getResponse();
        // The working version is served as raw XML, equal character for character to the .dt text
        // in the archive.
        assertEquals("text/xml", working.getContentType());
        assertEquals(FEE, working.getContentAsString());
        assertEquals(FEE, content("/bre/deployeddt", path("reading", "fee")));
        for (String url : new String[] { "/bre/dt", "/bre/deployeddt" }) {
            // These errors are plain "error_message:" text, not JSON, so the raw body is compared.
            assertEquals("error_message:User bob may not see this decision table.",
                    mvc.perform(get(url).param("path", path("reading", "fee")).session(session("bob"))).andReturn().getResponse().getContentAsString());
        }
        // A path that climbs out of the deploy folder is refused with the archive error.
        String outside = content("/bre/dt", "../reading.dtaar");
        assertTrue(outside, outside.startsWith("error_message:The decision table archive"));
    }

    @Test
    public void movesAColumnAndKeepsTheRules() throws Exception {
        // Sent without a session. Column 0 (age) moves to index 1, and the rules are regrouped
        // under the type column.
        byte[] moved = mvc.perform(post("/bre/reorder").param("dtcontent", DISCOUNT).param("fromIndex", "0").param("toIndex", "1"))
                .andReturn().getResponse().getContentAsByteArray();
        DecisionTable table = DTReader.DTREADER.readDecisionTable(new ByteArrayInputStream(moved));
        assertEquals("Customer.type", table.getHeaders().get(0).getExpression());
        assertEquals("Customer.age", table.getHeaders().get(1).getExpression());
        // Regrouped by type, the roots are gold (with <18 and >65), silver and *, which makes
        // three children.
        assertEquals(3, table.getRoot().getChildren().size());
        // Read as (row, column) from 1, row 1 starts with gold, spanning its two age rows. Row 2
        // holds that gold group's >65 and discount 3.
        assertEquals("gold", table.getNode(1, 1).getExpression());
        assertEquals(">65", table.getNode(2, 2).getExpression());
        assertEquals("3", table.getNode(2, 3).getExpression());
        assertEquals(2, table.getNode(1, 1).getSpan());
        String broken = "<decisiontable><node expression=\"x\"/></decisiontable>";
        // Content without headers comes back unchanged instead of failing.
        assertEquals(broken, mvc.perform(post("/bre/reorder").param("dtcontent", broken).param("fromIndex", "0")
                .param("toIndex", "1")).andReturn().getResponse().getContentAsString());
    }

    @Test
    public void validatesAndWarnsOfMissingAndOverlappingValues() throws Exception {
        deployTwo("checks");
        JsonNode valid = call("alice", post("/bre/validate").param("dtcontent", DISCOUNT).param("path", path("checks", "discount")));
        assertTrue(valid.get("isdtvalid").asBoolean());
        // DISCOUNT leaves the Integer ages 61 to 65 uncovered, between "between 18 and 60" and
        // ">65". The table stays valid and only a warning is given.
        assertEquals("Missing assertion values: between 61 and 65", valid.get("dtvalidationwarnings").get(0).get("errorMsg").asText());
        // Rule 1 (<=30) and rule 2 (<=40) now overlap for members. Both have salience 10 and sit
        // in different groups, g1 and g2.
        String overlapping = OPTIONS.replace("&gt;=25", "&lt;=40");
        JsonNode warned = call("alice", post("/bre/validate").param("dtcontent", overlapping).param("path", path("checks", "discount")));
        assertEquals("[Missing assertion values: >=41, Rules 1,2 have overlapping assertions.]", messages(warned));
        // The overlap warning points at column 2, the age column.
        assertEquals(2, warned.get("dtvalidationwarnings").get(1).get("columnNo").asInt());
        // With both rules in g1, the overlap is no longer reported and only the gap remains.
        String sameGroup = overlapping.replace("g2", "g1");
        assertEquals("[Missing assertion values: >=41]", messages(call("alice", post("/bre/validate").param("dtcontent", sameGroup)
                .param("path", path("checks", "discount")))));
        // With a Double age the same gap reads ">60 and <=65", because no whole-number step
        // applies.
        String decimal = DISCOUNT.replace("\"Integer\" expression=\"Customer.age", "\"Double\" expression=\"Customer.age");
        assertEquals("[Missing assertion values: >60 and <=65]", messages(call("alice", post("/bre/validate")
                .param("dtcontent", decimal).param("path", path("checks", "discount")))));
        // Two faults: an unknown fact in the type header, and a non-numeric value in the silver
        // rule's Integer action.
        String wrong = DISCOUNT.replace("Customer.type", "Customer.kind").replace("\"5\"", "\"five\"");
        JsonNode invalid = call("alice", post("/bre/validate").param("dtcontent", wrong).param("path", path("checks", "discount")));
        assertFalse(invalid.get("isdtvalid").asBoolean());
        JsonNode errors = invalid.get("dtvalidationerrors");
        assertEquals("Heading expression 'Customer.kind' is not a valid fact.", errors.get(0).get("errorMsg").asText());
        assertEquals(2, errors.get(0).get("columnNo").asInt());
        // The bad value sits in rule 2 (<18 silver), column 3, the action column. Rows and columns
        // count from 1.
        assertEquals(2, errors.get(1).get("rowNo").asInt());
        assertEquals(3, errors.get(1).get("columnNo").asInt());
        // Unreadable XML yields a single dtvalidationerror text instead of the error lists.
        assertTrue(call("alice", post("/bre/validate").param("dtcontent", "<oops").param("path", path("checks", "discount")))
                .get("dtvalidationerror").asText().startsWith("Cannot read the decision table"));
    }

    /**
     * Joins the warning texts in the order the response lists them, for example "[a, b]".
     */
    private static String messages(JsonNode result) {
        List<String> warnings = new ArrayList<String>();
        for (JsonNode w : result.get("dtvalidationwarnings")) {
            warnings.add(w.get("errorMsg").asText());
        }
        return warnings.toString();
    }

    /** Deploys the assembly and lets alice edit and bob view its discount table; returns the table's id. */
    private long editable(String assembly) throws Exception {
        deployTwo(assembly);
        long id = id(path(assembly, "discount"));
        grant(id, "editUsers[]", "alice", "viewUsers[]", "bob");
        return id;
    }

    /**
     * Changes the discount of the 18-60 rule from 7 to 8. Other tests replace "8" in this text to
     * make further variants.
     */
    static final String CHANGED = DISCOUNT.replace("\"7\"", "\"8\"");

    @Test
    public void savesOnlyWithTheLockTheRightAndValidContent() throws Exception {
        long id = editable("saving");
        String p = path("saving", "discount");
        // Saving needs the caller's lock even when the caller has edit rights.
        assertEquals("The decision table cannot be saved because you no longer hold its lock.",
                save("/bre/update", "alice", CHANGED, p).get("error_message").asText());
        lock("alice", id, "lock/dt");
        // bob holds only view, so he is refused even while alice's lock is in place.
        assertEquals("User bob may not change this decision table.", save("/bre/update", "bob", CHANGED, p).get("error_message").asText());
        // A non-numeric discount fails validation and is not saved.
        assertTrue(save("/bre/update", "alice", CHANGED.replace("\"8\"", "\"x\""), p).get("error_message").asText()
                .startsWith("The decision table is not valid"));
        assertEquals("The decision table was saved.", save("/bre/update", "alice", CHANGED, p).get("success_message").asText());
        // The working archive is kept under the deploy folder at the table's path.
        File working = new File(deployDir(), p);
        assertEquals(CHANGED, entry(working, "discount.dt"));
        // Saving regenerates the .drl from the action header, filling the "?" with the rule's
        // value, here 8.
        assertTrue(entry(working, "discount.drl").contains("$Customer.setDiscount(8);"));
        String again = CHANGED.replace("\"8\"", "\"9\"");
        save("/bre/update", "alice", again, p);
        // A second save straight after the first replaces it.
        assertEquals("a save right after the last one is kept", again, entry(working, "discount.dt"));
        // Saving touches only the working copy, so the deployed content is still the original.
        assertEquals(DISCOUNT, content("/bre/deployeddt", p));
    }

    @Test
    public void savesAndDeploys() throws Exception {
        long id = editable("deploying");
        String p = path("deploying", "discount");
        lock("alice", id, "lock/dt");
        // Customer.size is not a valid fact. The save is refused and nothing is deployed.
        assertTrue(save("/bre/deploy/dtcontent", "alice", CHANGED.replace("Customer.age", "Customer.size"), p).has("error_message"));
        assertEquals("The decision table was saved and deployed.", save("/bre/deploy/dtcontent", "alice", CHANGED, p).get("success_message").asText());
        assertEquals(CHANGED, content("/bre/deployeddt", p));
        // The service archive is named after the table alone, under the home folder's services
        // folder.
        assertEquals(CHANGED, entry(new File(HOME, "bre/axis2/services/discount.aar"), "discount.dt"));
    }

    @Test
    public void restoresTheDeployedVersion() throws Exception {
        long id = editable("restoring");
        String p = path("restoring", "discount");
        lock("alice", id, "lock/dt");
        save("/bre/update", "alice", CHANGED, p);
        // A restore sends no dtcontent. path() is used so that a missing field reads as an empty
        // string.
        assertEquals("User bob may not change this decision table.", save("/bre/restore", "bob", null, p).path("error_message").asText());
        // The refused restore left alice's saved change in place.
        assertEquals(CHANGED, content("/bre/dt", p));
        assertEquals("The decision table was restored to its deployed version.", save("/bre/restore", "alice", null, p).get("success_message").asText());
        assertEquals(DISCOUNT, content("/bre/dt", p));
        // Restoring a table that was never deployed fails with the archive error.
        assertTrue(save("/bre/restore", "alice", null, path("restoring", "nothing")).get("error_message").asText()
                .startsWith("The decision table archive"));
    }

    @Test
    public void locksBelongToOneUserAndOnlyTheOwnerOrAnAdminUnlocks() throws Exception {
        long id = editable("locking");
        // A lock belongs to one user. A second user's attempt names the holder by display name.
        assertEquals("The decision table is locked for you.", lock("alice", id, "lock/dt").get("success_message").asText());
        assertEquals("The decision table is locked by Alice Martin.", lock("bob", id, "lock/dt").get("error_message").asText());
        // The lock status is true only for the holder of the lock.
        assertTrue(lock("alice", id, "lock/status").get("userlockstatus").asBoolean());
        assertFalse(lock("bob", id, "lock/status").get("userlockstatus").asBoolean());
        JsonNode refused = lock("bob", id, "unlock/dt");
        assertFalse(refused.get("isUnlockSuccess").asBoolean());
        // A refused unlock reports who still holds the lock.
        assertEquals("alice", refused.get("prevLockedUser").get("userName").asText());
        // An admin can unlock a lock held by someone else.
        assertTrue(lock("breadmin", id, "unlock/dt").get("isUnlockSuccess").asBoolean());
        assertFalse(lock("alice", id, "lock/status").get("userlockstatus").asBoolean());
    }

    @Test
    public void theAuditLogRecordsTheSuccessfulActions() throws Exception {
        long id = editable("auditing");
        String p = path("auditing", "discount");
        lock("alice", id, "lock/dt");
        // bob's lock, save and unlock in this run all fail, because alice holds the lock and bob
        // holds only view. None of them is logged.
        lock("bob", id, "lock/dt");
        save("/bre/update", "bob", CHANGED, p);
        save("/bre/update", "alice", CHANGED, p);
        save("/bre/restore", "alice", null, p);
        save("/bre/deploy/dtcontent", "alice", CHANGED, p);
        lock("bob", id, "unlock/dt");
        lock("breadmin", id, "unlock/dt");
        List<String> actions = new ArrayList<String>();
        for (JsonNode audit : call("alice", get("/audit/" + id).param("orderBy", "+id")).get("auditList")) {
            actions.add(audit.get("action").asText() + ":" + audit.get("userName").asText());
        }
        // Only the five successful actions are recorded, in ascending id order.
        assertEquals("[Locked:alice, Updated:alice, Restored:alice, Deployed:alice, Unlocked:breadmin]", actions.toString());
        // start is a zero-based offset. With the order descending (Unlocked, Deployed, Restored,
        // ...), start 1 begins at Deployed.
        JsonNode page = call("alice", get("/audit/" + id).param("start", "1").param("max", "2").param("orderBy", "-id"));
        assertEquals("Deployed", page.get("auditList").get(0).get("action").asText());
        assertEquals(2, page.get("auditList").size());
        // total counts every entry for the table, not just the page.
        assertEquals(5, page.get("total").asInt());
        // Without an id, the log covers all tables, including those of other tests, so only a
        // lower bound holds.
        assertTrue(call("alice", get("/audit")).get("total").asInt() >= 5);
    }

    private JsonNode save(String url, String user, String dt, String path) throws Exception {
        // Always sends the path. A null dt leaves dtcontent out, as the restore calls need.
        org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder r = post(url).param("path", path).session(session(user));
        return call(user, dt == null ? r : r.param("dtcontent", dt));
    }

    private JsonNode lock(String user, long id, String action) throws Exception {
        // action is the path below /access, for example "lock/dt", "unlock/dt" or "lock/status".
        return call(user, get("/access/" + action).param("breDTId", "" + id).session(session(user)));
    }

    private String content(String url, String path) throws Exception {
        // Reads the raw body as breadmin, so any text, error or XML, is returned as it stands.
        return mvc.perform(get(url).param("path", path).session(session("breadmin"))).andReturn().getResponse().getContentAsString();
    }

    private static String entry(File archive, String name) throws Exception {
        ZipFile zip = new ZipFile(archive);
        try {
            // A missing entry makes the read fail. The zip is closed in every case.
            return IOUtils.toString(zip.getInputStream(zip.getEntry(name)), "UTF-8");
        } finally {
            zip.close();
        }
    }
}
