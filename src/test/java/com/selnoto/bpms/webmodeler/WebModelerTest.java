/*
 * Exercises the diagram, sharing, export and attachment endpoints through MockMvc over the full
 * web context. A static block sets the home directory and a database URL whose INIT creates the
 * schema and runs both SQL scripts, so the in-memory database is ready when the program first
 * connects. Helpers attach a mock session holding an ApplicationState for a UserStore user, post
 * diagram saves and shares, and reduce JSON answers to uuid lists or one message string. The
 * database outlives each test, so every test works on its own diagram uuids and builds only on
 * state it made itself.
 */
package com.selnoto.bpms.webmodeler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.security.token.TokenService;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The diagram jobs through the part's controllers, over the program's root context and the part's
 * servlet context, on an in-memory database with the parts' SQL. Users from the sign-in stand-in:
 * alice (Analysts), bob (Analysts, Auditors), admin (super admin).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
        @ContextConfiguration("classpath:webmodeler-servlet.xml") })
public class WebModelerTest {

    // The in-memory database by name; DB_CLOSE_DELAY=-1 keeps it alive between connections, so
    // sessions() opens the same database the program uses.
    static final String DB = "jdbc:h2:mem:wm017;DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false";

    static {
        // Runs when the class loads, before the runner builds the Spring contexts that read these
        // properties.
        try {
            // Creating and then deleting a temporary file yields a unique path that does not exist
            // yet.
            File home = File.createTempFile("webmodeler", "home");
            home.delete();
            System.setProperty("bpms.home", home.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // H2 runs INIT when a connection opens; the escaped semicolons keep all statements inside
        // the INIT value instead of ending the URL setting, and IF NOT EXISTS keeps a repeated
        // INIT from failing on the schema.
        System.setProperty("bpms.db.url", DB + ";INIT=CREATE SCHEMA IF NOT EXISTS bpms\\;SET SCHEMA bpms\\;"
                + "RUNSCRIPT FROM 'classpath:sql/010_bpms.sql'\\;RUNSCRIPT FROM 'classpath:sql/017_webmodeler.sql'");
    }

    /** A start event, a user task documented "Check the Zebra discount", an end event, two flows. */
    static final String ORDER = "{'resourceId':'canvas','properties':{'name':'Order'},'stencil':{'id':'BPMNDiagram'},'childShapes':["
            + "{'resourceId':'s1','properties':{'name':'Start'},'stencil':{'id':'StartNoneEvent'},'outgoing':[{'resourceId':'f1'}]},"
            + "{'resourceId':'f1','properties':{},'stencil':{'id':'SequenceFlow'},'outgoing':[{'resourceId':'t1'}],'target':{'resourceId':'t1'}},"
            + "{'resourceId':'t1','properties':{'name':'Approve','tasktype':'User','documentation':'Check the Zebra discount'},"
            + "'stencil':{'id':'Task'},'outgoing':[{'resourceId':'f2'}]},"
            + "{'resourceId':'f2','properties':{},'stencil':{'id':'SequenceFlow'},'target':{'resourceId':'e1'}},"
            + "{'resourceId':'e1','properties':{'name':''},'stencil':{'id':'EndNoneEvent'}}]}";

    static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    WebApplicationContext wac;

    @Autowired
    TokenService tokenService;

    MockMvc mvc;

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    static MockHttpSession session(String user) {
        MockHttpSession session = new MockHttpSession();
        // Handlers read the ApplicationState under this key to find the signed-in user.
        session.setAttribute("APPLICATION_STATE", new ApplicationState(UserStore.get().find(user)));
        return session;
    }

    MockHttpServletResponse call(RequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse();
    }

    JsonNode json(RequestBuilder request) throws Exception {
        return JSON.readTree(call(request).getContentAsString());
    }

    JsonNode as(String user, MockHttpServletRequestBuilder request) throws Exception {
        return json(request.session(session(user)));
    }

    JsonNode save(String user, String uuid, String action, String json) throws Exception {
        // ORDER is written with single quotes, which become double quotes to form valid JSON. The
        // description is about plus the uuid, which the search test looks for.
        return as(user, post("/diagram/save").param("uuid", uuid).param("description", "about " + uuid)
                .param("json", json.replace('\'', '"')).param("svg", "<svg/>").param("action", action));
    }

    JsonNode share(String user, String uuid, String action, String param, String... names) throws Exception {
        // param names the recipient kind, users[] or roles[], and action the permission given:
        // view, comment or edit.
        return as(user, post("/access/update").param("uuid[]", uuid).param(param, names).param("action", action));
    }

    static List<String> uuids(JsonNode listing) {
        List<String> uuids = new ArrayList<String>();
        // path returns a missing node rather than null, so an answer without diagrams gives an
        // empty list.
        for (JsonNode diagram : listing.path("diagrams")) {
            uuids.add(diagram.path("uuid").asText());
        }
        return uuids;
    }

    static String message(JsonNode answer) {
        // An error answer is prefixed with error: so one string tells a refusal from a success.
        return answer.has("error_message") ? "error: " + answer.path("error_message").asText()
                : answer.path("success_message").asText();
    }

    /** Create, save again; a second new diagram of the same uuid and an edit of a missing one are refused. */
    @Test
    public void createAndSave() throws Exception {
        assertEquals("Diagram w1 was created.", message(save("alice", "w1", "new", ORDER)));
        assertEquals("Diagram w1 was saved.", message(save("alice", "w1", "edit", ORDER.replace("Zebra", "Yak"))));
        // A second new diagram under an existing uuid is refused, and the answer names the
        // creator.
        assertEquals("error: Diagram w1 already exists; it was created by Alice Martin.", message(save("bob", "w1", "new", ORDER)));
        assertEquals("error: Diagram w1-x does not exist and cannot be saved.", message(save("bob", "w1-x", "edit", ORDER)));
        // the saved shapes are those of the last save
        assertEquals("[w1]", uuids(as("alice", get("/diagram/search").param("keyword", "yak"))).toString());
        // Search ignores case: the lowercase keyword yak finds the saved Yak, while zebra, present
        // only in the first save, no longer matches.
        assertFalse(uuids(as("alice", get("/diagram/search").param("keyword", "zebra"))).contains("w1"));
    }

    /** Open with the user's permission. */
    @Test
    public void open() throws Exception {
        save("alice", "w2", "new", ORDER);
        // Before the share, a diagram bob may not see is reported as missing rather than
        // forbidden.
        assertEquals("Diagram w2 does not exist.", as("bob", get("/diagram/get").param("uuid", "w2")).path("error_message").asText());
        share("alice", "w2", "view", "users[]", "bob");
        JsonNode owner = as("alice", get("/diagram/get").param("uuid", "w2"));
        assertEquals("[\"owner\"]", owner.path("permission").toString());
        // data holds the diagram JSON as a string, so it is parsed a second time.
        assertEquals("Order", JSON.readTree(owner.path("data").asText()).path("properties").path("name").asText());
        assertEquals("Alice Martin", owner.path("user").path("displayName").asText());
        assertTrue(owner.path("isAutoSaveEnabled").asBoolean());
        assertEquals("[\"view\"]", as("bob", get("/diagram/get").param("uuid", "w2")).path("permission").toString());
        // The super admin gets edit on a diagram he neither made nor was shared.
        assertEquals("[\"edit\"]", as("admin", get("/diagram/get").param("uuid", "w2")).path("permission").toString());
        // An unknown uuid gets a different message from a diagram that exists but is not shared.
        assertEquals("Diagram w2-x could not be read.", as("bob", get("/diagram/get").param("uuid", "w2-x")).path("error_message").asText());
    }

    /** A user lists the diagrams made by him and those shared with him or his roles. */
    @Test
    public void list() throws Exception {
        save("alice", "w3-a", "new", ORDER);
        save("bob", "w3-b", "new", ORDER);
        assertTrue(uuids(as("alice", get("/diagram/list"))).contains("w3-a"));
        assertFalse(uuids(as("alice", get("/diagram/list"))).contains("w3-b"));
        // Sharing with role Analysts, which alice holds, makes w3-b appear in her listing with
        // comment permission and the role under shared.
        share("bob", "w3-b", "comment", "roles[]", "Analysts");
        JsonNode listing = as("alice", get("/diagram/list"));
        assertTrue(uuids(listing).contains("w3-b"));
        for (JsonNode diagram : listing.path("diagrams")) {
            if (diagram.path("uuid").asText().equals("w3-b")) {
                assertEquals("[\"comment\"]", diagram.path("permissionTypes").toString());
                assertEquals("[\"Analysts\"]", diagram.path("shared").path("comment").path("roles").toString());
            }
        }
        assertTrue(listing.path("userList").toString().contains("Bob Stone"));
        // The super admin's listing includes every diagram alice can list.
        assertTrue(uuids(as("admin", get("/diagram/list"))).containsAll(uuids(listing)));
    }

    /** The keyword is found in the uuid, the description or any shape property, among the user's diagrams. */
    @Test
    public void search() throws Exception {
        save("alice", "w4", "new", ORDER.replace("Zebra", "Quokka"));
        // The uppercase keyword matches the documentation text Quokka, and a phrase from the
        // description matches as well.
        assertEquals("[w4]", uuids(as("alice", get("/diagram/search").param("keyword", "QUOKKA"))).toString());
        assertEquals("[w4]", uuids(as("alice", get("/diagram/search").param("keyword", "about w4"))).toString());
        // bob's search leaves out diagrams he neither made nor received.
        assertTrue(uuids(as("bob", get("/diagram/search").param("keyword", "quokka"))).isEmpty());
    }

    /** Only the creator deletes a diagram; its shapes go with it. */
    @Test
    public void delete() throws Exception {
        save("alice", "w5", "new", ORDER.replace("Zebra", "Ibex"));
        share("alice", "w5", "edit", "users[]", "bob");
        // An edit share does not allow deleting; only the creator may.
        assertEquals("error: The diagrams could not be deleted.", message(as("bob", post("/diagram/delete").param("uuid[]", "w5"))));
        assertEquals("The diagrams were deleted.", message(as("alice", post("/diagram/delete").param("uuid[]", "w5"))));
        assertFalse(uuids(as("admin", get("/diagram/list"))).contains("w5"));
        // Even the super admin's search finds no Ibex, so the shapes were removed along with the
        // diagram.
        assertTrue(uuids(as("admin", get("/diagram/search").param("keyword", "ibex"))).isEmpty());
    }

    /** The creator toggles "ready to import"; others are refused. */
    @Test
    public void readyToImport() throws Exception {
        save("alice", "w6", "new", ORDER);
        assertEquals("The diagrams' ready-to-import mark was changed.",
                message(as("alice", post("/diagram/readyToImport").param("uuid[]", "w6"))));
        assertEquals("[w6]", readyUuids("alice", "w6").toString());
        // bob's attempt is refused for the diagram he did not create and leaves the mark set; the
        // next toggle by alice clearing it confirms this.
        assertEquals("Some diagrams' ready-to-import mark was changed; you may change it only on the diagrams you created.",
                message(as("bob", post("/diagram/readyToImport").param("uuid[]", "w6"))));
        // A second toggle by the creator clears the mark.
        as("alice", post("/diagram/readyToImport").param("uuid[]", "w6"));
        assertTrue(readyUuids("alice", "w6").isEmpty());
    }

    private List<String> readyUuids(String user, String uuid) throws Exception {
        List<String> ready = new ArrayList<String>();
        for (JsonNode diagram : as(user, get("/diagram/list")).path("diagrams")) {
            // The uuid is collected only when the listing marks it ready, so an empty result means
            // unmarked or not listed.
            if (diagram.path("uuid").asText().equals(uuid) && diagram.path("readyToImport").asBoolean()) {
                ready.add(uuid);
            }
        }
        return ready;
    }

    /** The raw JSON for a super admin only. */
    @Test
    public void rawJson() throws Exception {
        save("bob", "w7", "new", ORDER);
        // The stored JSON comes back exactly as saved, with the quotes save converted.
        assertEquals(ORDER.replace('\'', '"'), call(get("/diagram/getjson").param("uuid", "w7").session(session("admin"))).getContentAsString());
        // Even the diagram's creator gets not found; raw JSON goes to the super admin only.
        assertEquals("not found", call(get("/diagram/getjson").param("uuid", "w7").session(session("bob"))).getContentAsString());
    }

    /** Share for view, comment or edit; a share replaces the user's earlier one; the creator and unknown actions are refused. */
    @Test
    public void shareDiagram() throws Exception {
        save("alice", "w8", "new", ORDER);
        assertEquals("The diagrams' permissions were changed.", message(share("alice", "w8", "view", "users[]", "bob")));
        assertEquals("The diagrams' permissions were changed.", message(share("alice", "w8", "edit", "users[]", "bob")));
        // The edit share replaced bob's view share instead of adding to it.
        assertEquals("[\"edit\"]", as("bob", get("/diagram/get").param("uuid", "w8")).path("permission").toString());
        assertEquals("The diagrams' permissions were changed.", message(share("alice", "w8", "comment", "roles[]", "Auditors")));
        // A role share adds to a user share: bob holds edit as a user and comment through
        // Auditors, two permissions.
        assertEquals(2, as("bob", get("/diagram/get").param("uuid", "w8")).path("permission").size());
        // Sharing a diagram with its own creator is refused.
        assertEquals("error: The selected user already owns the diagrams.", message(share("bob", "w8", "view", "users[]", "alice")));
        assertEquals("error: Action owner is not supported.", message(share("alice", "w8", "owner", "users[]", "bob")));
    }

    /** A token's user lists the ready diagrams he owns or may edit and takes them as a zip of BPMN 2.0 files. */
    @Test
    public void export() throws Exception {
        save("alice", "w9-a", "new", ORDER);
        save("alice", "w9-b", "new", ORDER);
        share("alice", "w9-a", "edit", "users[]", "bob");
        share("alice", "w9-b", "view", "users[]", "bob");
        as("alice", post("/diagram/readyToImport").param("uuid[]", "w9-a").param("uuid[]", "w9-b"));
        // The import endpoints identify the user by this token instead of a session.
        String bob = tokenService.issueToken("bob");
        List<String> listed = new ArrayList<String>();
        for (JsonNode uuid : json(get("/bpmnimport/list").param("authtoken", bob)).path("uuids")) {
            listed.add(uuid.asText());
        }
        assertTrue(listed.contains("w9-a"));
        // w9-b is ready but bob may only view it, so it is not listed.
        assertFalse(listed.contains("w9-b"));

        // Both uuids are asked for, but the archive holds only w9-a, the one bob may edit.
        MockHttpServletResponse zip = call(get("/bpmnimport/import").param("authtoken", bob).param("uuids", "w9-a", "w9-b"));
        assertEquals("application/zip", zip.getContentType());
        byte[] bytes = zip.getContentAsByteArray();
        // the archive ends with its end record (22 bytes, no comment): nothing follows it
        assertArrayEquals(new byte[] { 'P', 'K', 5, 6 }, java.util.Arrays.copyOfRange(bytes, bytes.length - 22, bytes.length - 18));
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes));
        ZipEntry entry = in.getNextEntry();
        assertEquals("w9-a.bpmn", entry.getName());
        String xml = IOUtils.toString(in, "UTF-8");
        // The task's name and documentation come from the shape's properties.
        assertTrue(xml, xml.contains("<bpmn2:userTask id=\"t1\" name=\"Approve\"><bpmn2:documentation>Check the Zebra discount"));
        // f2's source is t1 because t1 lists f2 as outgoing; its target comes from f2's own
        // target.
        assertTrue(xml, xml.contains("<bpmn2:sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"e1\""));
        // No second entry follows, so w9-b was left out.
        assertEquals(null, in.getNextEntry());

        // Asking only for a diagram not ready for bob gives an error answer instead of an empty
        // archive.
        assertEquals("None of the diagrams [w9-b] is ready to import for you.",
                json(get("/bpmnimport/import").param("authtoken", bob).param("uuids", "w9-b")).path("error_message").asText());
        // An unknown token is refused on both import endpoints, each with its own message.
        assertEquals("The diagrams cannot be imported: unknown user.",
                json(get("/bpmnimport/import").param("authtoken", "forged").param("uuids", "w9-a")).path("error_message").asText());
        assertEquals("The diagrams ready to import cannot be listed: unknown user.",
                json(get("/bpmnimport/list").param("authtoken", "forged")).path("error_message").asText());
    }

    /** Attachments of an activity: add, list, get, delete. */
    @Test
    public void attachments() throws Exception {
        // The multipart part must be named attachmentFile for the add handler to take it.
        MockMultipartFile file = new MockMultipartFile("attachmentFile", "notes.txt", "text/plain", "pay in 30 days".getBytes("UTF-8"));
        JsonNode added = json(fileUpload("/attachments/add").file(file).param("activityId", "w10-task").session(session("alice")));
        assertEquals("Successfully added attachment.", added.path("success_message").asText());
        // Listing and deleting work without a session; only the add carries one, which supplies
        // the user's display name.
        JsonNode listed = json(get("/attachments/list").param("activityId", "w10-task")).path("attachments");
        assertEquals(1, listed.size());
        assertEquals("Alice Martin", listed.path(0).path("userDisplayName").asText());
        assertEquals("text/plain", listed.path(0).path("type").asText());
        String url = listed.path(0).path("accessUrl").asText();
        // accessUrl ends with the activity id and the file name and is appended to
        // /attachments/get to read the content.
        assertTrue(url, url.endsWith("/w10-task/notes.txt"));
        assertEquals("pay in 30 days", call(get("/attachments/get" + url)).getContentAsString());

        String id = listed.path(0).path("id").asText();
        assertEquals("Successfully deleted attachment.",
                json(get("/attachments/delete").param("attachmentId", id).param("fileName", "notes.txt")).path("success_message").asText());
        // A second delete of the same attachment fails, and the file can no longer be fetched.
        assertEquals("Failed to delete attachment.",
                json(get("/attachments/delete").param("attachmentId", id).param("fileName", "notes.txt")).path("error_message").asText());
        assertEquals(404, call(get("/attachments/get" + url)).getStatus());
    }

    /** Listing and searching close their database sessions (they run in a transaction). */
    @Test
    public void listingLeavesNoSessionOpen() throws Exception {
        save("bob", "wl", "new", ORDER);
        // Counts H2 sessions before and after ten requests; a session left open by any request
        // would raise the count.
        int before = sessions();
        for (int i = 0; i < 5; i++) {
            as("bob", get("/diagram/list"));
            as("bob", get("/diagram/search").param("keyword", "zebra"));
        }
        assertEquals(before, sessions());
    }

    private static int sessions() throws Exception {
        Connection c = DriverManager.getConnection(DB, "sa", "");
        try {
            // The count includes this helper's own connection on both calls, so it cancels out in
            // the comparison.
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            rs.next();
            return rs.getInt(1);
        } finally {
            c.close();
        }
    }
}
