package com.selnoto.bpms.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The poller of the web program's analytics context calculates and saves a report for each
 * process whose calculation is on, with each selector type.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
		@ContextConfiguration("classpath:analytics-servlet.xml") })
@DirtiesContext(classMode = ClassMode.AFTER_CLASS)
public class AnalyticsPollerTest {

	@Autowired
	private DataSource dataSource;

	@BeforeClass
	public static void database() throws Exception {
		JdbcTemplate db = new JdbcTemplate(new DriverManagerDataSource(AnalyticsDb.create("a1", true), "sa", ""));
		// a stored value that cannot be read: its process fails on every poll, the others go on
		db.update("insert into analytics_report_props(process_id, param, value) values ('p_bad', 'criteria_type', 'bogus')");
		db.update("insert into analytics_process(process_id, last_pi_completed, calculate_ps, report_props_updated) values ('p_bad', now(), true, true)");
		System.setProperty("analytics.startPSInternal", "true");
		System.setProperty("analytics.taskPollInterval", "1");
	}

	@AfterClass
	public static void settings() {
		System.clearProperty("analytics.startPSInternal");
		System.clearProperty("analytics.taskPollInterval");
	}

	@Test
	public void pollerSavesAReportPerSelectorAndRestartsOnNewProps() throws Exception {
		JdbcTemplate db = new JdbcTemplate(dataSource);
		Map<String, Map<String, Object>> reports = waitForReports(db, 8);
		// process id -> instance count, mean, description (instances: 1000 and 2000 in 2020, 3000
		// ended a day ago, 4000 started an hour ago)
		Object[][] expected = {
				{ "p_all", 4L, 2500.0, "criteria_type:all" },
				{ "p_cr", 2L, 1500.0, "criteria_type:completedInATimeRange;since:" + ms("2020-01-01 00:00:00") + ";until:" + ms("2020-12-31 00:00:00") },
				{ "p_cd", 2L, 3500.0, "criteria_type:completedInLastXDays;days:3" },
				{ "p_cs", 3L, 3000.0, "criteria_type:completedSinceADate;since:" + ms("2020-06-01 12:00:00") },
				{ "p_sr", 1L, 2000.0, "criteria_type:startedInATimeRange;since:" + ms("2020-05-01 00:00:00") + ";until:" + ms("2020-07-01 00:00:00") },
				{ "p_sd", 1L, 4000.0, "criteria_type:startedInLastXDays;days:1" },
				{ "p_ss", 3L, 3000.0, "criteria_type:startedSinceADate;since:" + ms("2020-03-01 00:00:00") },
				{ "p_lx", 2L, 3500.0, "criteria_type:lastXCompletedInstances;limit:2" } };
		for (Object[] e : expected) {
			Map<String, Object> r = reports.get(e[0]);
			assertEquals(e[0] + " count", e[1], r.get("instance_count"));
			assertEquals(e[0] + " mean", e[2], r.get("ps_mean"));
			assertEquals(e[0] + " description", e[3], r.get("description"));
		}
		assertEquals("1000.0- 4000.0", reports.get("p_all").get("ps_range"));
		assertEquals(2500.0, reports.get("p_all").get("ps_median"));
		assertEquals("1025.0,2025.0,3025.0,4000.0", reports.get("p_all").get("ps_mode"));
		assertFalse("calculation off", reports.containsKey("p_off"));

		// new properties flagged: the task is replaced and the report recalculated at a later poll
		db.update("delete from analytics_report_props where process_id = 'p_all'");
		db.update("insert into analytics_report_props(process_id, param, value) values ('p_all', 'criteria_type', 'lastXCompletedInstances'), ('p_all', 'limit', '1'), ('p_all', 'delay', '60')");
		db.update("update analytics_process set report_props_updated = true where process_id = 'p_all'");
		long until = System.currentTimeMillis() + 15000;
		while (!"criteria_type:lastXCompletedInstances;limit:1".equals(waitForReports(db, 8).get("p_all").get("description"))
				&& System.currentTimeMillis() < until) {
			Thread.sleep(200);
		}
		assertEquals(4000.0, waitForReports(db, 8).get("p_all").get("ps_mean"));
		assertEquals(false, db.queryForObject("select report_props_updated from analytics_process where process_id = 'p_all'", Boolean.class));
	}

	@Test
	public void pollerGoesOnPastAProcessWithAReportButNoCompletedInstance() throws Exception {
		JdbcTemplate db = new JdbcTemplate(dataSource);
		db.update("insert into analytics_process(process_id, last_report_calculated, calculate_ps) values ('p_idle', now(), true)");
		Thread.sleep(2500);
		db.update("update analytics_process set report_props_updated = true where process_id = 'p_lx'");
		long until = System.currentTimeMillis() + 15000;
		while (db.queryForObject("select report_props_updated from analytics_process where process_id = 'p_lx'", Boolean.class)
				&& System.currentTimeMillis() < until) {
			Thread.sleep(200);
		}
		assertEquals(false, db.queryForObject("select report_props_updated from analytics_process where process_id = 'p_lx'", Boolean.class));
	}

	private static long ms(String time) {
		return java.sql.Timestamp.valueOf(time).getTime();
	}

	static Map<String, Map<String, Object>> waitForReports(JdbcTemplate db, int count) throws InterruptedException {
		long until = System.currentTimeMillis() + 15000;
		while (db.queryForInt("select count(*) from analytics_report") < count && System.currentTimeMillis() < until) {
			Thread.sleep(200);
		}
		Map<String, Map<String, Object>> reports = new HashMap<String, Map<String, Object>>();
		for (Map<String, Object> row : db.queryForList("select * from analytics_report")) {
			reports.put((String) row.get("process_id"), row);
		}
		return reports;
	}
}
