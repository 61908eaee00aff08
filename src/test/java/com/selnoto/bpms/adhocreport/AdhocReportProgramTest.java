package com.selnoto.bpms.adhocreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.selnoto.bpms.adhocreport.birt.engine.BirtReportEngine;
import com.selnoto.bpms.server.BpmsServer;
import com.selnoto.bpms.testutil.Jvm;

/**
 * The ad hoc report part through the program's start (behind its licence check), with no licence anywhere.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdhocReportProgramTest {

	static File home;
	static Tomcat tomcat;

	@BeforeClass
	public static void start() throws Exception {
		home = Files.createTempDirectory("adhocprogram").toFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("com.selnoto.bpms.configDirectory", new File(home, "conf").getPath());
		System.setProperty("h2.port", String.valueOf(Jvm.freePort()));
		tomcat = BpmsServer.start(home, 0, "src/main/webapp");
	}

	@AfterClass
	public static void stop() throws Exception {
		if (tomcat != null) {
			tomcat.destroy();
		}
	}

	private static HttpURLConnection open(String path, String cookie) throws Exception {
		URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/ode" + path);
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		if (cookie != null) {
			http.setRequestProperty("Cookie", cookie);
		}
		return http;
	}

	/** A signed-in super admin is refused every request of the part: the licence has no "bam". */
	@Test
	public void a15RefusesEveryRequestWithoutLicence() throws Exception {
		HttpURLConnection login = open("/login", null);
		login.setDoOutput(true);
		OutputStream out = login.getOutputStream();
		out.write("username=admin&password=admin".getBytes("UTF-8"));
		out.close();
		assertEquals(200, login.getResponseCode());
		String session = login.getHeaderField("Set-Cookie").split(";")[0];
		for (String path : new String[] { "/adhocreport/reports", "/adhocreport/definitions", "/adhocreport/access/admin" }) {
			HttpURLConnection http = open(path, session);
			assertEquals(200, http.getResponseCode());
			String body = IOUtils.toString(http.getInputStream(), "UTF-8");
			assertEquals(path, "The licence does not cover ad hoc reports.",
					new ObjectMapper().readTree(body).get("error_message").getTextValue());
		}
	}

	/** The report engine runs with the program (upload folder in the working folder) and ends with it. */
	@Test
	public void a16EngineStartsAndStopsWithTheProgram() throws Exception {
		assertNotNull(BirtReportEngine.getBirtEngine());
		assertTrue(new File(home, "adhocreport/reports").isDirectory());
		tomcat.stop();
		assertNull(BirtReportEngine.getBirtEngine());
	}
}
