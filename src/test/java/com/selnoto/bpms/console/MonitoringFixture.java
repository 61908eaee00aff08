package com.selnoto.bpms.console;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.selnoto.deploy.deployment.impl.DeploymentServiceImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's root context and the monitoring console's servlet context over an in-memory database with
 * the parts' SQL (002_bpms's first); the deployment and engine service servlets run in ConsoleFixture's
 * small Tomcat; the Order package (OrderPackage) is deployed.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
        @ContextConfiguration("classpath:monitoring-servlet.xml") })
public abstract class MonitoringFixture {

    static {
        if (ConsoleFixture.PORT > 0) {
            System.setProperty("bpms.db.url", "jdbc:h2:mem:monitoring002;DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false;"
                    + "INIT=CREATE SCHEMA IF NOT EXISTS bpms\\;SET SCHEMA bpms\\;RUNSCRIPT FROM 'classpath:sql/002_bpms.sql'"
                    + "\\;RUNSCRIPT FROM 'classpath:sql/010_bpms.sql'\\;RUNSCRIPT FROM 'classpath:sql/008_console.sql'"
                    + "\\;RUNSCRIPT FROM 'classpath:sql/engine-standin.sql'");
        }
    }

    /** The Order process of the package, deployed once a test class (a JVM of its own): version 1. */
    static final String PID = "{" + ConsoleFixture.NS + "}Order-1";

    private static boolean deployed;

    @Autowired
    WebApplicationContext wac;

    MockMvc mvc;

    MockHttpSession admin;

    @Before
    public void deployOrder() throws Exception {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        admin = ConsoleFixture.session("admin");
        if (!deployed) {
            DeploymentServiceImpl.getInstance().deploy("shop", new ByteArrayInputStream(OrderPackage.orderPackage()));
            deployed = true;
        }
    }

}
