package com.selnoto.bpms.console;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;


import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.apache.ode.bpel.engine.StandInServiceServlet;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.selnoto.deploy.deployment.impl.DeploymentServlet;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;


/**
 * The program's root context and the console's servlet context over an in-memory database with the
 * parts' SQL, in a fresh working folder; the deployment service and the engine's service endpoints
 * (the stand-ins' servlets that the console reaches over HTTP) run in a small Tomcat.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
        @ContextConfiguration("classpath:console-servlet.xml") })
public abstract class ConsoleFixture {

    static final String NS = OrderPackage.NS;
    static final ObjectMapper JSON = new ObjectMapper();
    static final int PORT;

    static {
        try {
            File home = File.createTempFile("console", "home");
            home.delete();
            System.setProperty("bpms.home", home.getPath());
            // activity summaries computed on each request
            System.setProperty("console.activityCacheTimeout", "0");
            System.setProperty("bpms.db.url", "jdbc:h2:mem:console008;DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false;"
                    + "INIT=CREATE SCHEMA IF NOT EXISTS bpms\\;SET SCHEMA bpms\\;RUNSCRIPT FROM 'classpath:sql/010_bpms.sql'"
                    + "\\;RUNSCRIPT FROM 'classpath:sql/008_console.sql'\\;RUNSCRIPT FROM 'classpath:sql/engine-standin.sql'");
            Tomcat tomcat = new Tomcat();
            tomcat.setBaseDir(new File(home, "tomcat").getPath());
            tomcat.setPort(0);
            Context ctx = tomcat.addContext("/ode", null);
            Tomcat.addServlet(ctx, "deployment", new DeploymentServlet());
            ctx.addServletMappingDecoded("/deployment", "deployment");
            Tomcat.addServlet(ctx, "services", new StandInServiceServlet());
            ctx.addServletMappingDecoded("/processes/*", "services");
            tomcat.getConnector();
            tomcat.start();
            PORT = tomcat.getConnector().getLocalPort();
            System.setProperty("http.port", String.valueOf(PORT));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a message to the engine's service endpoint; the answer line ("instance <iid> of ..."). */
    static String send(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + "/ode/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + IOUtils.toString(in, "UTF-8").trim();
    }

    /** Starts an Order instance; its iid. */
    static long order(String item) throws IOException {
        String answer = send("processes/OrderService?operation=placeOrder", "<order xmlns='" + NS + "'><item>" + item + "</item></order>");
        return Long.parseLong(answer.split(" ")[2]);
    }

    @Autowired
    WebApplicationContext wac;

    MockMvc mvc;

    static boolean deployed;

    /** The package "shop" is deployed once (through the console) for the tests of a class. */
    @Before
    public void setUpConsole() throws Exception {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        if (!deployed) {
            deployed = deploy("shop.zip", OrderPackage.orderPackage()).has("success_message");
        }
    }

    JsonNode deploy(String fileName, byte[] zip) throws Exception {
        return json(mvc.perform(fileUpload("/deployment/processes/deploy").file(new MockMultipartFile("file", fileName,
                "application/zip", zip)).session(session("admin"))));
    }

    JsonNode get(String url) throws Exception {
        return json(mvc.perform(request(url)));
    }

    /** A GET as the admin; the query's parameters are decoded (MockMvc of Spring 3.2 leaves them encoded). */
    static MockHttpServletRequestBuilder request(String url) throws Exception {
        int q = url.indexOf('?');
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(q < 0 ? url : url.substring(0, q)).session(session("admin"));
        for (String pair : q < 0 ? new String[0] : url.substring(q + 1).split("&")) {
            request.param(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                    URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        return request;
    }

    /** POSTs name/value pairs. */
    JsonNode post(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).session(session("admin"));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return json(mvc.perform(request));
    }

    static MockHttpSession session(String user) {
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("APPLICATION_STATE", new ApplicationState(UserStore.get().find(user)));
        return session;
    }

    static JsonNode json(ResultActions result) throws Exception {
        return JSON.readTree(result.andReturn().getResponse().getContentAsString());
    }
}
