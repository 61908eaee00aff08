package com.selnoto.bpms.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Over the analytics DispatcherServlet's context: switch the calculation, read and write
 * the configuration of a process, read the reports.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
		@ContextConfiguration("classpath:analytics-servlet.xml") })
@DirtiesContext(classMode = ClassMode.AFTER_CLASS)
public class AnalyticsWebTest {

	@Autowired
	private WebApplicationContext wac;

	@Autowired
	private DataSource dataSource;

	private MockMvc mvc;

	private JdbcTemplate db;

	@BeforeClass
	public static void database() throws Exception {
		AnalyticsDb.create("web", true);
		System.setProperty("analytics.startPSInternal", "false");
	}

	@AfterClass
	public static void settings() {
		System.clearProperty("analytics.startPSInternal");
	}

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		db = new JdbcTemplate(dataSource);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> call(RequestBuilder request) throws Exception {
		String body = mvc.perform(request).andReturn().getResponse().getContentAsString();
		return new ObjectMapper().readValue(body, Map.class);
	}

	private boolean calculatePS(String pid) {
		return db.queryForObject("select calculate_ps from analytics_process where process_id = ?", Boolean.class, pid);
	}

	@Test
	public void stopAndResumeSwitchTheCalculation() throws Exception {
		assertEquals("Statistics calculation stopped for process p_cr.",
				call(get("/config/stop").param("processid", "p_cr")).get("success_message"));
		assertFalse(calculatePS("p_cr"));
		assertEquals("Statistics calculation resumed for process p_cr.",
				call(get("/config/resume").param("processid", "p_cr")).get("success_message"));
		assertTrue(calculatePS("p_cr"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void configIsReadWithDefaultsAndWritten() throws Exception {
		Map<String, Object> conf = (Map<String, Object>) call(get("/config").param("processid", "p_new")).get("psConfig");
		assertEquals("all", conf.get("criteria_type"));
		assertEquals(60, conf.get("delay"));
		assertEquals(2, db.queryForInt("select count(*) from analytics_report_props where process_id = 'p_new'"));

		Map<String, Object> answer = call(post("/config").param("processid", "p_sd")
				.param("configParam", "{\"criteria_type\":\"startedInATimeRange\",\"since\":\"2021-01-01 00:00:00\",\"until\":\"2021-02-01 00:00:00\",\"delay\":5}"));
		assertEquals("The configuration was updated.", answer.get("success_message"));
		conf = (Map<String, Object>) call(get("/config").param("processid", "p_sd")).get("psConfig");
		assertEquals("startedInATimeRange", conf.get("criteria_type"));
		assertEquals(Timestamp.valueOf("2021-01-01 00:00:00").getTime(), ((Number) conf.get("since")).longValue());
		assertEquals(5, conf.get("delay"));
		assertFalse(conf.containsKey("days"));
		assertTrue(db.queryForObject("select report_props_updated from analytics_process where process_id = 'p_sd'", Boolean.class));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void badConfigIsRefusedAndBadStoredValueNotRead() throws Exception {
		Map<String, Object> answer = call(post("/config").param("processid", "p_lx").param("configParam", "{\"limit\":"));
		assertEquals("The configuration of process p_lx could not be updated.", answer.get("error_message"));
		// the delete before the failed insert is rolled back
		Map<String, Object> conf = (Map<String, Object>) call(get("/config").param("processid", "p_lx")).get("psConfig");
		assertEquals("lastXCompletedInstances", conf.get("criteria_type"));
		assertEquals(2, conf.get("limit"));

		db.update("insert into analytics_report_props(process_id, param, value) values ('p_bad', 'criteria_type', 'bogus')");
		assertEquals("The configuration of process p_bad could not be read.",
				call(get("/config").param("processid", "p_bad")).get("error_message"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reportsAreRead() throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (String pid : new String[] { "p_all", "p_ss" }) {
			db.update("insert into analytics_report values (?, 2500.0, 2400.0, '1025.0', '1000.0- 4000.0', 4, ?, ?, ?)", pid, now, now,
					"criteria_type:all");
		}
		Map<String, Object> answer = call(get("/report/process").param("processid", "p_all"));
		Map<String, Object> report = (Map<String, Object>) answer.get("report");
		assertEquals(true, answer.get("is_ps_calculation_on"));
		assertEquals("p_all", report.get("processId"));
		assertEquals(2400.0, report.get("median"));
		assertEquals(4, report.get("instanceCount"));
		assertEquals(now.getTime(), ((Number) report.get("reportGeneratedTime")).longValue());

		answer = call(get("/report/process").param("processid", "p_off"));
		assertNull(answer.get("report"));
		assertEquals(false, answer.get("is_ps_calculation_on"));

		List<Map<String, Object>> reports = (List<Map<String, Object>>) call(get("/report")).get("reports");
		assertEquals(2, reports.size());
		assertEquals("1000.0- 4000.0", reports.get(1).get("range"));

		reports = (List<Map<String, Object>>) call(get("/report").param("processid[]", "p_ss", "p_none", "p_ss")).get("reports");
		assertEquals(2, reports.size());
		assertEquals("p_ss", reports.get(0).get("processId"));
		assertNull(reports.get(1));
	}
}
