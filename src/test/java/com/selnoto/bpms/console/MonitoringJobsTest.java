/*
 * Drives the monitoring console's remaining jobs against the fixture's deployed Order process in
 * two ways: Spring MVC requests through the shared mvc and admin session, whose model or JSON body
 * the page and json helpers pull out, and plain servlets built and serviced directly by serve,
 * image and upload. The tests run in ascending order of their names and share one database and
 * deployment. c10 runs first, then c11 deletes every instance, and tests that read instances start
 * their own through ConsoleFixture.order. lastC4, whose name sorts after every c-name, runs last
 * and deploys a second package. Custom JSP tags are driven by hand through their lifecycle calls
 * on a MockPageContext.
 */
package com.selnoto.bpms.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.JspException;

import org.codehaus.jackson.JsonNode;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.selnoto.tempo.web.controller.ActionError;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.selnoto.bpms.console.diagram.ImagesServlet;
import com.selnoto.bpms.console.documents.AllResourcesServlet;
import com.selnoto.bpms.console.documents.AuditLogServlet;
import com.selnoto.bpms.console.documents.WorkflowAuditServlet;
import com.selnoto.bpms.console.documents.BPELDocumentServlet;
import com.selnoto.bpms.console.documents.ResourcesServlet;
import com.selnoto.bpms.console.documents.VariablesServlet;
import com.selnoto.bpms.console.web.DeploymentServlet;
import com.selnoto.bpms.console.web.bean.StatisticsCommand;
import com.selnoto.bpms.web.tags.CollectionTag;
import com.selnoto.bpms.web.tags.ItemTag;
import com.selnoto.bpms.web.tags.ParamTag;
import com.selnoto.bpms.web.tags.TemplateTag;

/** The monitoring console's other jobs: deploy, the JSON answers, start, documents and more. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitoringJobsTest extends MonitoringFixture {

    @Test
    public void lastC4DeploysAnUploadedPackageAndShowsAFailedOnesError() throws Exception {
        // The servlet derives the deploy path from the upload's file name: "C:\work\again.zip"
        // loses its Windows directory and its .zip ending, giving "again", and a good deployment
        // redirects to the deployment page with deployed=true.
        String ok = upload("C:\\work\\again.zip", OrderPackage.orderPackage());
        assertEquals("deployment.htm?deployed=true&deployPath=again", ok);
        Map<String, Object> page = page(get("/" + ok).session(admin));
        assertEquals(true, page.get("deployed"));
        assertEquals("again", page.get("deployPath"));

        // Bytes that are not a zip archive fail the deployment; the redirect then carries
        // deployed=false, the URL-encoded error and the path derived from the name, here "broken".
        String failed = upload("broken.zip", "no zip".getBytes());
        assertTrue(failed, failed.startsWith("deployment.htm?deployed=false&error=") && failed.endsWith("&deployPath=broken"));
        // The greedy group runs from "error=" up to the last "&", which the assertion above places
        // right before deployPath, so it captures exactly the encoded message, which URLDecoder
        // turns back into text.
        String error = URLDecoder.decode(failed.replaceAll(".*error=(.*)&.*", "$1"), "UTF-8");
        assertTrue(error, error.contains("no zip archive"));
        // Passing the decoded error back as a parameter shows it on the page as errorMessage, next
        // to deployed=false.
        page = page(get("/deployment.htm").session(admin).param("deployed", "false").param("error", error));
        assertEquals(false, page.get("deployed"));
        assertEquals(error, page.get("errorMessage"));
    }

    @Test
    public void c11AdminToolsDeleteAllStatisticsFilesAndRbac() throws Exception {
        // An order is placed first so that deleteAll has at least one instance to remove; alice is
        // refused with the not-permitted action error and nothing is deleted, as the non-empty
        // list on the next line checks.
        ConsoleFixture.order("tape");
        assertEquals("[com_selnoto_bpms_console_errors_not_permitted]",
                errors(page(post("/tools.htm").session(ConsoleFixture.session("alice")).param("action", "deleteAll"))));
        assertTrue(json("/instanceData.htm?userName=admin&filter=1").get("instances").size() > 0);
        page(post("/tools.htm").session(admin).param("action", "deleteAll"));
        assertEquals(0, json("/instanceData.htm?userName=admin&filter=1").get("instances").size());

        // the engine's work is timed: the message that started the instance and the console's management calls
        Map<String, Object> timed = page(get("/statistics.htm").session(admin).param("enabled", "enable").param("sortBy", "name")
                .param("orderBy", "asc"));
        assertEquals(true, timed.get("statisticsEnabled"));
        List<String> names = new ArrayList<String>();
        for (StatisticsCommand row : (List<StatisticsCommand>) timed.get("stat")) {
            names.add(row.getName());
        }
        assertTrue(names.toString(), names.contains("service.OrderService") && names.toString().contains("pmapi."));
        // Copying through a TreeSet sorts and also drops repeats, so this equality holds only if
        // the rows came sorted by name ascending and each name appears once.
        assertEquals(new ArrayList<String>(new TreeSet<String>(names)), names);
        // Disabling statistics empties the table, and sortBy=minTime with orderBy=asc marks that
        // column's header with the ascending-sort image.
        Map<String, Object> stats = page(get("/statistics.htm").session(admin).param("enabled", "disable").param("sortBy", "minTime")
                .param("orderBy", "asc"));
        assertEquals(false, stats.get("statisticsEnabled"));
        assertTrue(((List<?>) stats.get("stat")).isEmpty());
        assertTrue(((String) stats.get("sortByMinTime")).contains("sort_asc.gif"));
        // fileList maps keys to file names; the key and the value are spelled differently and are
        // compared as they stand.
        assertEquals("license", ((Map<?, ?>) page(get("/downloadConfigFile.htm").session(admin)).get("fileList")).get("licence"));

        // properties[] takes several "key:value" strings, here the password and the role list for
        // the new user.
        MockHttpServletRequestBuilder add = post("/rbacAdmin.htm").session(admin).param("action", "addUser").param("realm", "default")
                .param("user", "carol").param("properties[]", "password:pw", "roles:Analysts");
        assertEquals("User successfully added", json(add).get("responseString").asText());
        assertTrue(json(get("/rbacAdmin.htm").session(admin).param("action", "getUsers").param("realm", "default")).toString().contains("carol"));
        // Sending the same addUser request a second time gets a different answer that names the
        // user, since the success text checked above does not contain carol.
        assertTrue(json(add).get("responseString").asText().contains("carol"));
    }

    @SuppressWarnings("unchecked")
    private static String errors(Map<String, Object> model) {
        List<String> codes = new ArrayList<String>();
        for (ActionError e : (List<ActionError>) model.get("actionErrors")) {
            codes.add(e.getCode());
        }
        return codes.toString();
    }

    @Test
    public void c12AuditsTheAdminActionsThroughTheWovenAspect() throws Exception {
        // Retire then activate leaves the process active again, so the start request that follows
        // is accepted; the audit servlet must list exactly these three rows in this order, each
        // with the admin user from the session.
        mvc.perform(post("/processes.htm").session(admin).param("action", "retire").param("selectedID", PID));
        mvc.perform(post("/processes.htm").session(admin).param("action", "activate").param("selectedID", PID));
        mvc.perform(get("/invocation.htm").session(admin).param("pid", PID).param("instantiate", "true"));
        JsonNode rows = ConsoleFixture.JSON.readTree(serve(new AuditLogServlet(), "processId", PID).getContentAsString());
        StringBuilder actions = new StringBuilder();
        for (JsonNode row : rows) {
            actions.append(row.get("action").asText()).append(' ').append(row.get("userName").asText()).append(';');
        }
        assertEquals("Retire admin;Activate admin;Start admin;", actions.toString());
        // Instance 1 has no workflow audit rows, which the servlet answers with an empty JSON
        // array.
        assertEquals("[]", serve(new WorkflowAuditServlet(), "instanceid", "1").getContentAsString().trim());
    }

    @Test
    public void c13ShowsTheErrorPages() throws Exception {
        // The two request attributes are the ones a servlet container sets when forwarding to an
        // error page: the failing URI and the exception.
        MockHttpServletRequestBuilder failed = get("/genError.htm").requestAttr("javax.servlet.error.request_uri", "/ode/images")
                .requestAttr("javax.servlet.error.exception", new IllegalStateException("no codec"));
        assertEquals("genError", mvc.perform(failed).andReturn().getModelAndView().getViewName());
        assertEquals("/WEB-INF/monitoring/genError.jsp", mvc.perform(failed).andReturn().getResponse().getForwardedUrl());
        MvcResult errors = mvc.perform(get("/errors.htm")).andReturn();
        // errors.htm renders no view and writes nothing to the response.
        assertEquals(null, errors.getModelAndView());
        assertEquals("", errors.getResponse().getContentAsString());
    }

    @Test
    public void c14RendersTheTemplateTagWithItsParamsAndTheCollectionOfItems() throws Exception {
        // The servlet context reads files from the webapp directory through a file-system resource
        // loader, so the template loaded is the real file under WEB-INF/monitoring/templates.
        MockPageContext page = new MockPageContext(new MockServletContext("002_bpms/src/main/webapp", new FileSystemResourceLoader()));
        page.setAttribute("user", "admin");
        // ${user} is resolved from the page attribute set just above, so the text reads "Signed in
        // as admin".
        TemplateTag template = renderSection(page, "Signed in as ${user}");
        assertEquals("<div class=\"section\"><h3>Tools</h3>\n<p>Signed in as admin</p></div>\n",
                ((MockHttpServletResponse) page.getResponse()).getContentAsString());

        // Only doStartTag is called on the collection; the item's doEndTag adds to the list, which
        // is already visible under "links" in request scope.
        CollectionTag collection = new CollectionTag();
        collection.setPageContext(page);
        collection.setVar("links");
        collection.setScope("request");
        collection.doStartTag();
        ItemTag item = new ItemTag();
        item.setPageContext(page);
        item.setParent(collection);
        // The id names the page attribute whose value the item adds, so the list ends up holding
        // "admin", not "user".
        item.setId("user");
        item.doEndTag();
        assertEquals("[admin]", page.getRequest().getAttribute("links").toString());
        // an item outside a collection is refused
        item.setParent(template);
        try {
            item.doEndTag();
            fail();
        } catch (JspException expected) {
            assertEquals("Wrong parent tag for ItemTag", expected.getMessage());
        }
    }

    /**
     * The text contains "{text}", the very placeholder it fills; the 20-second timeout fails the
     * test if rendering does not finish, and the output must keep the braces literally.
     */
    @Test(timeout = 20000)
    public void c14KeepsAParamValueThatHoldsItsOwnPlaceholder() throws Exception {
        MockPageContext page = new MockPageContext(new MockServletContext("002_bpms/src/main/webapp", new FileSystemResourceLoader()));
        renderSection(page, "Put {text} where the text goes");
        assertEquals("<div class=\"section\"><h3>Tools</h3>\n<p>Put {text} where the text goes</p></div>\n",
                ((MockHttpServletResponse) page.getResponse()).getContentAsString());
    }

    /** Renders the section template with the title "Tools" and the given text into the page's response. */
    private static TemplateTag renderSection(MockPageContext page, String text) throws Exception {
        TemplateTag template = new TemplateTag();
        template.setPageContext(page);
        template.setFile("/WEB-INF/monitoring/templates/section.html");
        template.doStartTag();
        // Each ParamTag registers its name and value with the parent template in doStartTag; the
        // template writes the filled-in section only at doEndTag, so all params must be started
        // before it.
        for (String[] param : new String[][] { { "title", "Tools" }, { "text", text } }) {
            ParamTag tag = new ParamTag();
            tag.setPageContext(page);
            tag.setParent(template);
            tag.setName(param[0]);
            tag.setValue(param[1]);
            tag.doStartTag();
        }
        template.doEndTag();
        // The template is returned so a caller can use it as a parent tag that is not a
        // collection.
        return template;
    }

    @Test
    public void c3StartsAProcessOrInvokesAnInstanceThroughTheWebServicePage() throws Exception {
        // A start request redirects to the web-service invocation page instead of calling the
        // engine; the URL names the base URL, port type and placeOrder, the operation whose
        // receive creates an instance.
        String start = mvc.perform(get("/invocation.htm").session(admin).param("pid", PID).param("instantiate", "true"))
                .andReturn().getResponse().getRedirectedUrl();
        assertTrue(start, start.startsWith("http://localhost:80/wsi/wsrequest?baseUrl=file:"));
        assertTrue(start, start.endsWith("/processes&portTypeNS=" + ConsoleFixture.NS + "&portTypeName=OrderPT&operation=placeOrder"));
        // For an instance, pid carries the instance id and selectedID the operation to call on it.
        long iid = ConsoleFixture.order("ink");
        String invoke = mvc.perform(post("/invocation.htm").session(admin).param("action", "invoke").param("pid", "" + iid)
                .param("selectedID", "cancelOrder")).andReturn().getResponse().getRedirectedUrl();
        assertTrue(invoke, invoke.endsWith("&operation=cancelOrder"));

        // an operation that doesn't start the process: the page again
        MvcResult refused = mvc.perform(post("/invocation.htm").session(admin).param("action", "invoke").param("pid", PID)
                .param("instantiate", "true").param("selectedID", "cancelOrder")).andReturn();
        // cancelOrder does not create an instance, so asking to start the process with it yields
        // no redirect and the invocation view is shown again.
        assertEquals(null, refused.getResponse().getRedirectedUrl());
        assertEquals("invocation", refused.getModelAndView().getViewName());
    }

    @Test
    public void c9DrawsTheDiagramAsSvgPngPdfWithAnInstancesStatusIcons() throws Exception {
        MockHttpServletResponse svg = image("svg", PID, null);
        assertEquals("image/svg+xml", svg.getContentType());
        // The SVG keeps the diagram's activity-id attributes, so Task_Ship from the package's
        // Order.svg is present.
        assertTrue(svg.getContentAsString().contains("activity-id=\"Task_Ship\""));
        // ISO-8859-1 maps every byte to the char of the same value, so these strings compare raw
        // leading bytes: the PNG signature, "%PDF" and the JPEG start marker.
        assertTrue(new String(image("png", PID, null).getContentAsByteArray(), "ISO-8859-1").startsWith("\u0089PNG"));
        assertTrue(new String(image("pdf", PID, null).getContentAsByteArray(), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(new String(image("jpeg", PID, null).getContentAsByteArray(), "ISO-8859-1").startsWith("\u00ff\u00d8"));
        // the instance's failed invoke gets the failure icon
        long iid = ConsoleFixture.order("glue");
        assertTrue(image("svg", PID, "" + iid).getContentAsString().contains("<g id=\"failed\""));
        assertTrue(image("png", PID, "" + iid).getContentAsByteArray().length > 0);
        // An unknown pid redirects to the process details page with an error code and message; the
        // pid is URL-encoded there, {x} becoming %7Bx%7D, and spaces in the message become +.
        assertEquals("./processDetails.htm?pid=%7Bx%7DNone-1&error=com_selnoto_bpms_console_processDetails_not_found&errorMessage=no+SVG+found",
                image("png", "{x}None-1", null).getRedirectedUrl());
    }

    private MockHttpServletResponse image(String type, String pid, String iid) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ode/images");
        request.setParameter("type", type);
        request.setParameter("pid", pid);
        // Without iid the servlet draws the plain process diagram; with it the diagram carries
        // that instance's status icons.
        if (iid != null) {
            request.setParameter("iid", iid);
        }
        return serve(new ImagesServlet(), request);
    }

    @Test
    public void c10ServesTheBpelAResourceAllResourcesAndAVariable() throws Exception {
        assertTrue(serve(new BPELDocumentServlet(), "pid", PID).getContentAsString().startsWith("<process"));
        // The package's diagram lies under bpms.home in the deploy directory's shop/processes
        // folder, and the resources servlet takes a file URI as its id.
        String svg = new File(System.getProperty("bpms.home"), "bre/deploy/shop/processes/Order.svg").toURI().toString();
        assertTrue(serve(new ResourcesServlet(), "id", svg).getContentAsString().startsWith("<svg"));
        // a file the engine didn't deploy is not served
        assertEquals("", serve(new ResourcesServlet(), "id", new File("pom.xml").toURI().toString()).getContentAsString());

        // The archive of all resources names its entries by file name, without the processes/
        // folder; a TreeSet sorts them so the order inside the zip does not matter.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(serve(new AllResourcesServlet(), "id", PID).getContentAsByteArray()));
        Set<String> names = new TreeSet<String>();
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            names.add(e.getName());
        }
        assertEquals("[Order.bpel, Order.cbp, Order.svg, deploy.info, deploy.xml]", names.toString());

        long iid = ConsoleFixture.order("paper");
        // The first variable row supplies the scope id that VariablesServlet needs together with
        // the variable's name.
        JsonNode variable = json("/dataList.htm?iid=" + iid).get("variableList").getElements().next();
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ode/variables");
        request.setParameter("scope", variable.get("scopeID").asText());
        request.setParameter("var", "orderRequest");
        String html = serve(new VariablesServlet(), request).getContentAsString();
        // The order's text appears in the page and its XML is shown escaped, which the &lt; entity
        // proves.
        assertTrue(html, html.contains("orderRequest") && html.contains("paper") && html.contains("&lt;"));
    }

    /**
     * Puts a single parameter on a GET request; the path does not select the servlet, since the
     * servlet is called directly.
     */
    private MockHttpServletResponse serve(HttpServlet servlet, String name, String value) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ode/documents");
        request.setParameter(name, value);
        return serve(servlet, request);
    }

    private MockHttpServletResponse serve(HttpServlet servlet, MockHttpServletRequest request) throws Exception {
        // Each call attaches the admin session and initialises a fresh servlet over the webapp
        // directory before service.
        request.setSession(admin);
        servlet.init(new MockServletConfig(new MockServletContext("002_bpms/src/main/webapp", new FileSystemResourceLoader())));
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    @Test
    public void c7AnswersTheProcessesInstancesEventsDataAndJobsAsJson() throws Exception {
        long iid = ConsoleFixture.order("pen");
        // Rows list the package first, holding only its name, then its process with a status; the
        // fixture deployed package shop, so row 0 is shop and row 1 is the Order process.
        JsonNode processes = json("/processData.htm").get("processes");
        assertEquals("shop", processes.get(0).get("name").asText());
        assertFalse(processes.get(0).has("status"));
        assertEquals("ACTIVE", processes.get(1).get("status").asText());

        // Filtering by this process and Active status must give the order placed here as row 0.
        JsonNode instances = json(get("/instanceData.htm").param("userName", "admin").param("procName", PID).param("status", "Active"))
                .get("instances");
        assertEquals("" + iid, instances.get(0).get("iid").asText());
        assertEquals("ACTIVE", instances.get(0).get("status").asText());

        JsonNode events = json("/eventData.htm?instanceid=" + iid).get("events");
        assertTrue(events.size() > 0);
        JsonNode data = json("/dataList.htm?iid=" + iid);
        assertEquals("orderRequest", data.get("variableList").getElements().next().get("varName").asText());
        assertEquals("Order", data.get("scopeTree").get(0).get("data").asText());
        // No jobs are scheduled at this point, and an unknown instance id gives an empty JSON
        // object rather than an error.
        assertEquals(0, json("/odeJobs.htm?action=getJobs").get("odejobs").size());
        assertEquals("{}", json("/dataList.htm?iid=999999").toString());
    }

    @Test
    public void c7AnswersTheInstancesOfAnyProcessInAState() throws Exception {
        long iid = ConsoleFixture.order("clip");
        // procName "Any Process" lifts the process filter, so the order shows up among the active
        // instances of every process.
        JsonNode instances = json(get("/instanceData.htm").param("userName", "admin").param("procName", "Any Process").param("status", "Active"))
                .get("instances");
        List<String> iids = new ArrayList<String>();
        for (JsonNode instance : instances) {
            iids.add(instance.get("iid").asText());
        }
        assertTrue(iids.toString(), iids.contains("" + iid));
    }

    private JsonNode json(String url) throws Exception {
        return json(get(url));
    }

    private JsonNode json(MockHttpServletRequestBuilder request) throws Exception {
        return ConsoleFixture.json(mvc.perform(request));
    }

    private static String upload(String fileName, byte[] content) throws Exception {
        // Builds a multipart/form-data body by hand with boundary "b": one part named file with
        // the given file name, the raw content, then the closing "--b--" line; header text is
        // written as ISO-8859-1 so that each char becomes one byte.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("ISO-8859-1"));
        body.write(content);
        body.write("\r\n--b--\r\n".getBytes("ISO-8859-1"));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/ode/deployPackage");
        request.setContentType("multipart/form-data; boundary=b");
        request.setContent(body.toByteArray());
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The servlet is serviced without init, and its answer is read only from the redirect URL.
        new DeploymentServlet().service(request, response);
        return response.getRedirectedUrl();
    }

    private Map<String, Object> page(MockHttpServletRequestBuilder request) throws Exception {
        // Returns the model of the handler's ModelAndView, for checks on the attributes a page
        // would render.
        return mvc.perform(request).andReturn().getModelAndView().getModel();
    }
}
