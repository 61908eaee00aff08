/*
 * Starts the program's embedded Tomcat and an H2 database over TCP once for the whole class,
 * deploys zipped assemblies over HTTP, and checks the outcome through the deploy servlet's
 * component manager, the database rows, the copied design files and the report pages. The server,
 * context, base URL, home folder and database connection are static and shared by every test, so
 * each test deploys under its own assembly names (w1, w2, w3, w4 and so on) to keep its reports
 * apart from the others'. The deploy, post, signIn, get and body helpers speak HTTP. The reports,
 * catalogue and rows helpers read back state.
 */
package com.selnoto.bpms.webreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.naming.ContextBindings;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ViewResolver;

import com.selnoto.bpms.adhocreport.service.IReportService;
import com.selnoto.bpms.server.BpmsServer;
import com.selnoto.bpms.testutil.Jvm;

/**
 * Through the running program: assemblies with report designs deployed with the deployment stand-in,
 * their designs as ad hoc data definitions, the catalogue and the report list page.
 */
public class WebReportTest {

    /**
     * Common XML declaration and opening report element; each design below appends its own
     * properties and the closing tag.
     */
    static final String REPORT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<report xmlns=\"http://www.eclipse.org/birt/2005/design\" version=\"3.2.23\" id=\"1\">\n";
    /**
     * Carries a description, a declared authorizedRoles user property with the value Auditors, and
     * a display name, which the catalogue is expected to return as "Sales by region Monthly sales
     * [Auditors]".
     */
    static final String SALES = REPORT + "    <html-property name=\"description\">Monthly sales</html-property>\n"
            + "    <list-property name=\"userProperties\">\n        <structure>\n"
            + "            <property name=\"name\">authorizedRoles</property>\n            <property name=\"type\">string</property>\n"
            + "        </structure>\n    </list-property>\n    <property name=\"authorizedRoles\">Auditors</property>\n"
            + "    <text-property name=\"displayName\">Sales by region</text-property>\n</report>\n";
    /**
     * Has none of those properties, so the catalogue entry falls back to the file's base name
     * "orders", "No description" and an empty role list.
     */
    static final String ORDERS = REPORT + "</report>\n";
    /**
     * Marked as a sub-report; the w3 catalogue holds three designs but lists only two, so this one
     * is skipped.
     */
    static final String DETAIL = REPORT + "    <property name=\"subreport\">true</property>\n</report>\n";

    /**
     * Set in start and released in stop; every test and helper reads these shared values.
     */
    static Tomcat tomcat;
    static Context context;
    static String base;
    static File home;
    static Connection db;

    @BeforeClass
    public static void start() throws Exception {
        // the war's web files: the program's and the part's JSP
        File webapp = Files.createTempDirectory("webapp").toFile();
        // The program's web files are copied first and the part's JSPs over them, so the part's
        // files win where paths collide.
        FileUtils.copyDirectory(new File("src/main/webapp"), webapp);
        FileUtils.copyDirectory(new File("018_webreport/src/main/webapp"), webapp);
        // The free port is published as the h2.port system property before the server starts, and
        // the test's own database connection below uses the same number.
        int h2Port = Jvm.freePort();
        System.setProperty("h2.port", String.valueOf(h2Port));
        home = Files.createTempDirectory("webreport").toFile();
        // The HTTP port actually bound is read back from the connector on the next lines, not
        // assumed.
        tomcat = BpmsServer.start(home, 0, webapp.getPath());
        context = (Context) tomcat.getHost().findChild("/ode");
        base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/ode";
        // DATABASE_TO_UPPER=false keeps H2 from upper-casing identifiers, so the lower-case table
        // names in the queries (ahr_report and the rest) resolve; SCHEMA=bpms makes that schema
        // the default.
        db = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + h2Port + "/bpmsdb;SCHEMA=bpms;DATABASE_TO_UPPER=false", "sa", "");
    }

    @AfterClass
    public static void stop() throws Exception {
        // The test's connection is closed before the server is stopped and destroyed, which frees
        // the connector.
        db.close();
        tomcat.stop();
        tomcat.destroy();
    }

    /** The servlet registers the manager at start (a deployment reaches it) and unregisters it when stopped. */
    @Test
    public void registersAtStartAndUnregistersAtStop() throws Exception {
        // An empty answer means the deployment succeeded.
        assertEquals("", deploy("w1", "reports/orders.rptdesign", ORDERS));
        Wrapper servlet = (Wrapper) context.findChild("webreport-deploy");
        // Unloading runs the servlet's destroy step, after which a deployment of type webreport
        // finds no manager and only gets a warning.
        servlet.unload();
        try {
            assertEquals("WARNING reports: No component manager for type webreport", deploy("w1b", "reports/orders.rptdesign", ORDERS));
        } finally {
            // loaded again as the container loads it at start, with the application's JNDI context bound
            ContextBindings.bindThread(context, context.getNamingToken());
            try {
                servlet.load();
            } finally {
                ContextBindings.unbindThread(context, context.getNamingToken());
            }
        }
        // After the reload the new manager still lists w1's single design; w1b, deployed while no
        // manager was registered, is not counted here.
        assertEquals(1, reports("w1").size());
    }

    /** Each design is copied once into the upload folder as a data definition shared with the report admins. */
    @Test
    public void deploysDesignsAsDataDefinitionsOnce() throws Exception {
        deploy("w2", "reports/orders.rptdesign", ORDERS, "reports/sales.rptdesign", SALES);
        // Each design gets one row with location assembly-component-file, is_executable FALSE, a
        // description naming its source, and a share to the role reportAdminRoles (is_role TRUE).
        assertEquals(Arrays.asList("orders w2-reports-orders.rptdesign FALSE Deployed from w2-reports reportAdminRoles TRUE",
                "sales w2-reports-sales.rptdesign FALSE Deployed from w2-reports reportAdminRoles TRUE"),
                rows("select name, location, is_executable, description, shared_to, is_role from ahr_report r"
                        + " join ahr_shared_report s on s.report_id = r.report_id where location like 'w2-%' order by name"));
        // The copy sits in the ad hoc report upload folder under the same name as the row's
        // location, byte for byte equal to the deployed design.
        File copy = new File(home, "adhocreport/reports/w2-reports-sales.rptdesign");
        assertEquals(SALES, FileUtils.readFileToString(copy, "UTF-8"));
        // 003_adhocreport reads it as its data definition, from its own upload folder
        IReportService adhoc = (IReportService) WebApplicationContextUtils.getWebApplicationContext(context.getServletContext())
                .getBean("adhocreport.reportService");
        // The id comes from the row written for the sales design and is used to read that
        // definition back through the ad hoc report service.
        long id = Long.parseLong(rows("select report_id from ahr_report where location = 'w2-reports-sales.rptdesign'").get(0));
        assertEquals("sales", adhoc.getReportMetadata(id).getName());
        assertTrue(adhoc.getReportDetails(id).getItems().isEmpty());
        // undeployed and deployed again with another design under the same name: the first copy and row stay
        post("op=undeploy&name=w2&version=1");
        // The same file name now carries the ORDERS content; the assertions that follow show the
        // earlier copy is not overwritten and no rows are added, so the count stays at two.
        deploy("w2", "reports/orders.rptdesign", ORDERS, "reports/sales.rptdesign", ORDERS);
        assertEquals(SALES, FileUtils.readFileToString(copy, "UTF-8"));
        assertEquals(Arrays.asList("2"), rows("select count(*) from ahr_report where location like 'w2-%'"));
    }

    /** A refusal: an assembly with no design is refused with the error message and not kept. */
    @Test
    public void refusesAnAssemblyWithoutDesign() throws Exception {
        // Only a text file is deployed, so the deployment answers with this error.
        assertEquals("ERROR: No report file found with '.rptdesign' file extension", deploy("w2none", "reports/readme.txt", "no design"));
        // The refused assembly leaves no folder under the deploy directory named by the system
        // property.
        assertFalse(new File(System.getProperty("SELNOTO_DEPLOY_DIR"), "w2none").exists());
    }

    /** The catalogue reads roles, description and display name from each design, skips sub-reports, follows the lifecycle. */
    @Test
    public void cataloguesTheDesignsOfAComponent() throws Exception {
        deploy("w3", "reports/sales.rptdesign", SALES, "reports/orders.rptdesign", ORDERS, "reports/sub/detail.rptdesign", DETAIL);
        // Entries are reportId, displayName, description, roles and active, sorted by catalogue so
        // the order does not depend on deployment order.
        assertEquals(Arrays.asList("orders.rptdesign orders No description [] true",
                "sales.rptdesign Sales by region Monthly sales [Auditors] true"), catalogue("w3"));
        // Retiring the assembly flips active to false for every design; activating sets it back;
        // undeploying removes the entries entirely.
        post("op=retire&name=w3&version=1");
        assertEquals(Arrays.asList("orders.rptdesign orders No description [] false",
                "sales.rptdesign Sales by region Monthly sales [Auditors] false"), catalogue("w3"));
        post("op=activate&name=w3&version=1");
        assertTrue(catalogue("w3").get(0).endsWith("true"));
        post("op=undeploy&name=w3&version=1");
        assertEquals(Collections.emptyList(), catalogue("w3"));
    }

    /**
     * Through the program the page gives nothing without the licence options; behind the check it lists the
     * reports the user's roles allow, filtered by active or retired, in the part's JSP.
     */
    @Test
    public void listsReportsByRolesAndFilterBehindTheLicence() throws Exception {
        // w4 stays active while w4old is retired, so the filters further down can tell them apart.
        deploy("w4", "reports/sales.rptdesign", SALES, "reports/orders.rptdesign", ORDERS);
        deploy("w4old", "reports/orders.rptdesign", ORDERS);
        post("op=retire&name=w4old&version=1");
        String bob = signIn("bob"), alice = signIn("alice");
        // With a signed-in user the page answers 200 but with an empty body, because the licence
        // options are absent.
        HttpURLConnection page = get("/webreport/reports.htm", bob);
        assertEquals(200, page.getResponseCode());
        assertEquals("", IOUtils.toString(page.getInputStream(), "UTF-8"));
        assertTrue(get("/webreport/reports.htm", null).getResponseCode() >= 400);   // no user: refused (the error page)

        // Calls the part's controller directly, skipping the licence check, and renders the
        // returned view through the part's own view resolver, so the real JSP produces the HTML.
        Tomcat.addServlet(context, "behindTheLicence", new HttpServlet() {
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                try {
                    // The part's dispatcher servlet stores its web context in the servlet context
                    // under this prefix plus its servlet name.
                    WebApplicationContext web = WebApplicationContextUtils.getWebApplicationContext(getServletContext(),
                            FrameworkServlet.SERVLET_CONTEXT_PREFIX + "webreport");
                    // The controller is a bean named after its URL path.
                    ReportsController controller = (ReportsController) web.getBean("/reports.htm");
                    ModelAndView mv = controller.showReports(req, ApplicationState.getCurrentInstance(req).getCurrentUser());
                    web.getBean(ViewResolver.class).resolveViewName(mv.getViewName(), Locale.ENGLISH).render(mv.getModel(), req, resp);
                } catch (Exception e) {
                    // Checked exceptions are wrapped because service may throw only IOException
                    // here.
                    throw new IOException(e);
                }
            }
        });
        context.addServletMappingDecoded("/behindTheLicence", "behindTheLicence");
        String all = body("/behindTheLicence", bob);
        // (?s) lets .* cross line breaks; the w4old row's cells come in order assembly, version,
        // component, report name, description and file, and w4 with the sales display name appears
        // later in the page.
        assertTrue(all, all.matches("(?s).*<td rowspan=\"1\">w4old</td>\\s*<td>1</td>\\s*<td>reports</td>\\s*<td>orders</td>"
                + "\\s*<td>No description</td>\\s*<td>orders.rptdesign</td>.*<td rowspan=\"1\">w4</td>.*Sales by region.*"));
        String analyst = body("/behindTheLicence", alice);
        // alice still sees w4 through the orders design, which has no roles, but not the sales
        // design, which is limited to Auditors.
        assertTrue(analyst.contains(">w4<") && !analyst.contains("Sales by region"));
        // ACTIVE_ONLY keeps w4 and drops the retired w4old; RETIRED_ONLY does the reverse.
        String active = body("/behindTheLicence?filter=ACTIVE_ONLY", bob), retired = body("/behindTheLicence?filter=RETIRED_ONLY", bob);
        assertTrue(active.contains(">w4<") && !active.contains(">w4old<"));
        assertTrue(retired.contains(">w4old<") && !retired.contains(">w4<"));
    }

    /**
     * Filters every report the current deploy servlet's manager knows down to the given assembly
     * name.
     */
    static List<ReportInfo> reports(String assembly) {
        List<ReportInfo> list = new ArrayList<ReportInfo>();
        for (ReportInfo r : DeployServlet.getInstance().getComponentManager().getReports()) {
            if (r.componentId.getAssemblyId().getAssemblyName().equals(assembly)) {
                list.add(r);
            }
        }
        return list;
    }

    static List<String> catalogue(String assembly) {
        List<String> list = new ArrayList<String>();
        for (ReportInfo r : reports(assembly)) {
            // Sorted afterwards so comparisons do not depend on the order the manager returns
            // reports in.
            list.add(r.reportId + " " + r.displayName + " " + r.description + " " + Arrays.toString(r.roles) + " " + r.active);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Returns one string per row, its columns joined by single spaces; H2 renders booleans as TRUE
     * or FALSE, and a null column would come out as the text null.
     */
    static List<String> rows(String sql) throws Exception {
        List<String> list = new ArrayList<String>();
        ResultSet rs = db.createStatement().executeQuery(sql);
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            // JDBC columns are numbered from 1.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append(i > 1 ? " " : "").append(rs.getString(i));
            }
            list.add(row.toString());
        }
        return list;
    }

    /** Deploys an assembly of one component "reports" of type webreport holding the given files; the answer. */
    static String deploy(String name, String... pathsAndContents) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // deploy.info comes first and declares the component type; the remaining arguments are
        // taken as path and content pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        out.putNextEntry(new ZipEntry("reports/deploy.info"));
        out.write("type=webreport\n".getBytes("UTF-8"));
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            out.putNextEntry(new ZipEntry(pathsAndContents[i]));
            out.write(pathsAndContents[i + 1].getBytes("UTF-8"));
        }
        out.close();
        // The assembly name travels in the query string and the raw zip is the request body.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/deployment?name=" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/zip");
        c.getOutputStream().write(zip.toByteArray());
        // Reading the answer sends the request; it is trimmed so a successful deployment compares
        // equal to "".
        return IOUtils.toString(c.getInputStream(), "UTF-8").trim();
    }

    /**
     * Sends a form body such as op=retire&name=w3&version=1 to drive an assembly's lifecycle, and
     * returns the answer untrimmed.
     */
    static String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/deployment").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return IOUtils.toString(c.getInputStream(), "UTF-8");
    }

    /** Signs in with the sign-in stand-in; the session cookie. */
    static String signIn(String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/login").openConnection();
        c.setDoOutput(true);
        // The password equals the user name.
        c.getOutputStream().write(("username=" + user + "&password=" + user).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        // Keeps only the name=value part before the first semicolon, which is what a Cookie
        // request header expects.
        for (String cookie : c.getHeaderFields().get("Set-Cookie")) {
            if (cookie.startsWith("JSESSIONID=")) {
                return cookie.split(";")[0];
            }
        }
        throw new AssertionError("no session");
    }

    /**
     * Nothing is sent yet; the request goes out when the caller reads the response code or body.
     */
    static HttpURLConnection get(String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        return c;
    }

    static String body(String path, String cookie) throws Exception {
        // For a status of 400 or above getInputStream throws, so body is only used for pages
        // expected to succeed.
        return IOUtils.toString(get(path, cookie).getInputStream(), "UTF-8");
    }
}
