/*
 * Runs every subclass under Spring's JUnit runner with the program's root context and the part's
 * servlet context, set up as a hierarchy. A static initializer points the program's home folder at
 * a fresh temporary path and its database at an in-memory H2 database. That database creates the
 * bpms schema and runs the part's SQL script when it is first opened. Helpers build .dtaar zips
 * and assembly zips, deploy assemblies through the deployment service, build sessions for named
 * users and parse JSON responses.
 */
package com.selnoto.bpms.dt.deploy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.runner.RunWith;
import org.selnoto.deploy.deployment.impl.DeploymentServiceImpl;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The program's root context and the part's servlet context over an in-memory database with the
 * part's SQL; the folders are in a fresh working folder. Builds .dtaar archives and assemblies.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
        @ContextConfiguration("classpath:dtdeployment-servlet.xml") })
public abstract class BreFixture {

    // Shared by all tests in the JVM. Archives and deployed services end up under this folder.
    static final File HOME;

    static {
        try {
            // createTempFile only supplies a unique name. The file is deleted at once, leaving the
            // folder for the code under test.
            HOME = File.createTempFile("bre", "home");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        HOME.delete();
        // Set in the static initializer so the value is in place when the contexts read it.
        System.setProperty("bpms.home", HOME.getPath());
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so data
        // persists across tests. The "\;" separators chain the INIT commands inside the URL.
        System.setProperty("bpms.db.url", "jdbc:h2:mem:bre010;DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false;"
                + "INIT=CREATE SCHEMA IF NOT EXISTS bpms\\;SET SCHEMA bpms\\;RUNSCRIPT FROM 'classpath:sql/010_bpms.sql'");
    }

    // Age and type conditions, then the discount action, with one nesting level per column. The
    // rules are <18 gold 10, <18 silver 5, 18 to 60 any type 7, and >65 gold 3. Ages 61 to 65 are
    // left uncovered.
    static final String DISCOUNT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<decisiontable name=\"discount\" package=\"com.acme.rules\">\n"
            + "  <import>com.acme.Customer</import>\n"
            + "  <header type=\"Condition\" returnType=\"Integer\" expression=\"Customer.age\"/>\n"
            + "  <header type=\"Condition\" returnType=\"String\" expression=\"Customer.type\"/>\n"
            + "  <header type=\"Action\" returnType=\"Integer\" expression=\"Customer.discount = ?\"/>\n"
            + "  <node expression=\"&lt;18\">\n"
            + "    <node expression=\"gold\"><node expression=\"10\"/></node>\n"
            + "    <node expression=\"silver\"><node expression=\"5\"/></node>\n"
            + "  </node>\n"
            + "  <node expression=\"between 18 and 60\"><node expression=\"*\"><node expression=\"7\"/></node></node>\n"
            + "  <node expression=\"&gt;65\"><node expression=\"gold\"><node expression=\"3\"/></node></node>\n"
            + "</decisiontable>\n";

    static final ObjectMapper JSON = new ObjectMapper();

    // For example, path("listing", "fee") gives "listing/rules/fee.bre/fee.dtaar", the layout that
    // deploy() writes.
    static String path(String packageFolder, String table) {
        return packageFolder + "/rules/" + table + ".bre/" + table + ".dtaar";
    }

    static File deployDir() {
        // Reads the deploy folder from the system property named by DTComponentManager.
        return new File(System.getProperty(DTComponentManager.SELNOTO_DEPLOY_DIR));
    }

    /** A .dtaar: services descriptor, the .dt, a .drl and the fact class. */
    static byte[] dtaar(String table, String dt) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The services descriptor that the deployment checks for.
        put(zip, "META-INF/services.xml", ("<service name=\"" + table + "\"/>").getBytes("UTF-8"));
        put(zip, table + ".dt", dt.getBytes("UTF-8"));
        // The .drl starts empty. Saving a table writes it anew.
        put(zip, table + ".drl", new byte[0]);
        // Copied from the test classpath. If the class is absent the stream is null and the copy
        // fails.
        InputStream fact = BreFixture.class.getResourceAsStream("/com/acme/Customer.class");
        put(zip, "com/acme/Customer.class", IOUtils.toByteArray(fact));
        // Closing finishes the zip, so that the bytes below form a complete archive.
        zip.close();
        return bytes.toByteArray();
    }

    /** Deploys an assembly whose component "rules" holds one archive per table. */
    static ComponentManagerResult deploy(String assembly, Map<String, byte[]> archives) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // deploy.info declares the component type, which picks the dtaar component for the "rules"
        // folder.
        put(zip, "rules/deploy.info", "type=dtaar".getBytes("UTF-8"));
        for (Map.Entry<String, byte[]> a : archives.entrySet()) {
            // Each archive lands at rules/<name>.bre/<name>.dtaar.
            put(zip, "rules/" + a.getKey() + ".bre/" + a.getKey() + ".dtaar", a.getValue());
        }
        zip.close();
        return DeploymentServiceImpl.getInstance().deploy(assembly, new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    static MockHttpSession session(String user) {
        MockHttpSession session = new MockHttpSession();
        // Code under test reads the caller from an ApplicationState stored under this attribute.
        session.setAttribute("APPLICATION_STATE", new ApplicationState(UserStore.get().find(user)));
        return session;
    }

    static JsonNode json(ResultActions result) throws Exception {
        // Parses the whole body. Plain-text replies cannot be handled here.
        return JSON.readTree(result.andReturn().getResponse().getContentAsString());
    }
}
