/*
 * Drives the comment endpoints through MockMvc over the full web context. A class-level setup
 * loads an in-memory H2 database and points the program at it through system properties before
 * Spring starts, and each test builds a fresh MockMvc. Saves and deletes are asynchronous
 * handlers, so they go through deferred, which starts the request, dispatches its result and
 * completes it; lists and counts are plain JSON reads. Requests carry a mock session holding an
 * ApplicationState for a UserStore user. Tests derive comment ids from the newest id in a thread,
 * relying on back-to-back saves getting consecutive ids.
 */
package com.selnoto.bpms.social;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The comment jobs over the program's root context and the social DispatcherServlet's context, on an
 * in-memory database with the part's SQL; comments by alice and bob of the sign-in users file.
 * Each test uses threads of its own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
        @ContextConfiguration("classpath:social-servlet.xml") })
public class CommentsTest {

    // Runs before the runner loads the Spring contexts, so the properties set here are in place
    // when the program reads its home directory and database URL.
    @BeforeClass
    public static void database() throws Exception {
        // A fresh path for each run that does not exist yet, so files left by earlier runs are not
        // seen.
        System.setProperty("bpms.home", new File(System.getProperty("java.io.tmpdir"), "social-" + System.nanoTime()).getPath());
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
        // closes, so the program's later connections reach the same data; MODE=MYSQL and
        // DATABASE_TO_UPPER=false make H2 accept MySQL syntax and keep identifiers in their
        // written case.
        String url = "jdbc:h2:mem:social016;DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false";
        Connection con = DriverManager.getConnection(url, "sa", "");
        // One execute runs all three statements; the schema is created and selected before the
        // script runs, so the script's tables land in bpms.
        con.createStatement().execute("CREATE SCHEMA bpms; SET SCHEMA bpms; RUNSCRIPT FROM 'classpath:sql/016_social.sql'");
        con.close();
        // The program's URL adds SCHEMA=bpms so its connections start in that schema without
        // needing the SET.
        System.setProperty("bpms.db.url", url + ";SCHEMA=bpms");
    }

    // Today's date in the default time zone, in the yyyy-MM-dd form the date and fromDate
    // parameters take; comments saved during the run carry this day.
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Autowired
    private WebApplicationContext wac;

    private MockMvc mvc;

    @Before
    public void setUp() {
        // A new MockMvc per test over the shared context; database rows persist across tests,
        // which is why each test keeps to its own threads and modules.
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    private static MockHttpSession session(String user) {
        MockHttpSession session = new MockHttpSession();
        // Handlers find the signed-in user through this attribute; a request without it is
        // answered with Invalid session.
        session.setAttribute(ApplicationState.APPLICATION_STATE, new ApplicationState(UserStore.get().find(user)));
        return session;
    }

    private JsonNode json(RequestBuilder request) throws Exception {
        return new ObjectMapper().readTree(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    /** A DeferredResult handler: its answer, then the end of the request, where the container runs its completion. */
    private String deferred(RequestBuilder request) throws Exception {
        // With a DeferredResult the first perform only starts async processing and returns before
        // the body is written; asyncDispatch replays the request to get the JSON.
        MvcResult started = mvc.perform(request).andReturn();
        String body = mvc.perform(asyncDispatch(started)).andReturn().getResponse().getContentAsString();
        ((HttpServletRequest) started.getRequest()).getAsyncContext().complete();
        // Saves and deletes answer with a JSON object whose result field holds the message.
        return new ObjectMapper().readTree(body).get("result").getTextValue();
    }

    private String save(String user, long module, String thread, String text) throws Exception {
        // refCommentTypeId carries the module id that lists and counts filter on as moduleId;
        // createdBy repeats the user the session already names.
        return deferred(post("/comments/save").session(session(user)).param("refCommentTypeId", "" + module)
                .param("threadId", thread).param("createdBy", user).param("comment", text));
    }

    private long total(String url) throws Exception {
        return json(get(url)).get("total").getLongValue();
    }

    /** "id:createdBy:createdByName:comment" of each listed comment. */
    private List<String> list(String url) throws Exception {
        List<String> out = new ArrayList<String>();
        for (JsonNode c : json(get(url)).get("comments")) {
            out.add(c.get("commentID").getLongValue() + ":" + c.get("createdBy").getTextValue() + ":"
                    + c.get("createdByName").getTextValue() + ":" + c.get("comment").getTextValue());
        }
        return out;
    }

    private long lastId(String thread) throws Exception {
        // orderCol=commentID without orderAsc lists newest first, so max=1 gives the highest id in
        // the thread across all modules.
        return json(get("/comments/list?orderCol=commentID&max=1&threadId=" + thread)).get("comments").get(0)
                .get("commentID").getLongValue();
    }

    @Test
    public void addsTheCommentOfASignedInUserAndRefusesWithoutSession() throws Exception {
        assertEquals("saved", save("alice", 1, "s1", "hello"));
        assertEquals("Invalid session", deferred(post("/comments/save").param("refCommentTypeId", "1")
                .param("threadId", "s1").param("createdBy", "bob").param("comment", "no session")));
        List<String> listed = list("/comments/list?moduleId=1&threadId=s1");
        assertEquals(1, listed.size());
        // The id is cut off at the first colon because its value depends on what earlier tests
        // saved.
        assertEquals(":alice:Alice Martin:hello", listed.get(0).substring(listed.get(0).indexOf(':')));
    }

    @Test
    public void deletesAComment() throws Exception {
        save("bob", 1, "s2", "to go");
        save("alice", 1, "s2", "to stay");
        // bob's comment was saved just before alice's, so its id is one less than the newest.
        long bobs = lastId("s2") - 1;
        // The delete needs a session but not the author's: alice removes bob's comment.
        assertEquals("Deleted", deferred(get("/comments/delete").session(session("alice")).param("commentID", "" + bobs)));
        assertEquals("[" + (bobs + 1) + ":alice:Alice Martin:to stay]", list("/comments/list?threadId=s2").toString());
    }

    @Test
    public void refusesADeleteWithoutSessionAndADeleteChangesTheCachedCount() throws Exception {
        save("bob", 6, "s6", "one");
        save("alice", 6, "s6", "two");
        long last = lastId("s6");
        assertEquals(2, total("/comments/count?moduleId=6&threadId=s6"));
        // The delete without a session is refused, and the list that follows still shows both
        // comments.
        assertEquals("Invalid session", deferred(get("/comments/delete").param("commentID", "" + last)));
        assertEquals(2, list("/comments/list?threadId=s6").size());
        assertEquals("Deleted", deferred(get("/comments/delete").session(session("alice")).param("commentID", "" + last)));
        // The count was 2 before the delete; reading 1 now shows the delete updated the cached
        // count rather than leaving the old value.
        assertEquals(1, total("/comments/count?moduleId=6&threadId=s6"));
    }

    @Test
    public void listsAllByUserByDateAfterDateAfterIdWithOrderAndPaging() throws Exception {
        save("alice", 3, "s3", "a1");
        save("bob", 3, "s3", "b1");
        save("alice", 3, "s3", "a2");
        save("bob", 4, "s3", "other module");
        // The fourth save is in module 4 but the same thread, so lastId returns its id; a1, b1 and
        // a2 are first, first+1 and first+2.
        long first = lastId("s3") - 3;
        String t = "moduleId=3&threadId=s3";
        assertEquals("[" + (first + 2) + ":alice:Alice Martin:a2, " + (first + 1) + ":bob:Bob Stone:b1, " + first
                + ":alice:Alice Martin:a1]", list("/comments/list?" + t + "&orderCol=commentID").toString());
        // Ascending, skipping one and taking one returns the middle comment, b1.
        assertEquals("[" + (first + 1) + ":bob:Bob Stone:b1]",
                list("/comments/list?" + t + "&orderCol=commentID&orderAsc=true&start=1&max=1").toString());
        assertEquals(2, list("/comments/list/user?user=alice&" + t).size());
        // Without moduleId the user filter spans modules: b1 plus the module 4 comment makes 2.
        assertEquals(2, list("/comments/list/user?user=bob&threadId=s3").size());
        // any time on the given day, nothing on the day before
        assertEquals(4, list("/comments/list/date?threadId=s3&date=" + TODAY).size());
        assertEquals(0, list("/comments/list/date?threadId=s3&date=2000-01-01").size());
        // afterDate with module 3 returns a1, b1 and a2, so a fromDate of today includes comments
        // made today.
        assertEquals(3, list("/comments/list/afterDate?" + t + "&fromDate=" + TODAY).size());
        assertEquals(0, list("/comments/list/afterDate?" + t + "&fromDate=2999-01-01").size());
        // strictly after the id: the one already shown does not come again
        assertEquals("[" + (first + 2) + ":alice:Alice Martin:a2]",
                list("/comments/list/afterId?" + t + "&commentId=" + (first + 1)).toString());
    }

    @Test
    public void countsTheSameWaysAndANewCommentChangesTheCachedCount() throws Exception {
        save("alice", 5, "s4a", "a");
        save("bob", 5, "s4a", "b");
        save("bob", 5, "s4b", "c");
        // The saves give a = first, b = first+1, c = first+2, and c is the newest in s4b.
        long first = lastId("s4b") - 2;
        assertEquals(2, total("/comments/count?moduleId=5&threadId=s4a"));
        // Only a belongs to alice in module 5; the date and afterDate counts span both threads,
        // giving 3; after first+1 only c remains.
        assertEquals(1, total("/comments/count/user?moduleId=5&user=alice"));
        assertEquals(3, total("/comments/count/date?moduleId=5&date=" + TODAY));
        assertEquals(3, total("/comments/count/afterDate?moduleId=5&fromDate=" + TODAY));
        assertEquals(1, total("/comments/count/afterId?moduleId=5&commentId=" + (first + 1)));
        // threadId[] sends several values under one name; the answer maps each asked thread to its
        // count, with 0 for a thread with no comments.
        RequestBuilder perThread = get("/comments/threadIds/count").param("moduleId", "5")
                .param("threadId[]", "s4a", "s4b", "none");
        JsonNode counts = json(perThread).get("counts");
        // Numeric nodes print as bare numbers, so the three counts join as 2 1 0.
        assertEquals("2 1 0", counts.get("s4a") + " " + counts.get("s4b") + " " + counts.get("none"));

        // A new comment in s4a must raise both the single count and the per-thread count from 2 to
        // 3, so neither may be served from a cache filled before the save.
        save("alice", 5, "s4a", "d");
        assertEquals(3, total("/comments/count?moduleId=5&threadId=s4a"));
        assertEquals(3, json(perThread).get("counts").get("s4a").getLongValue());
    }

    @Test
    public void signalsAnInvalidSession() throws Exception {
        // This endpoint answers with a capital S, unlike the save and delete refusals.
        assertEquals("Invalid Session", json(get("/invalid")).get("result").getTextValue());
    }
}
