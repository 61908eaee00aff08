package com.selnoto.bpms.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.selnoto.bpms.analytics.main.AnalyticsMain;

/**
 * The standalone runner loads analytics-independent-config.xml, calculates, and prints each
 * scheduled process with the time to its next run.
 */
public class AnalyticsMainTest {

	private final PrintStream stdout = System.out;

	@After
	public void restore() {
		System.setOut(stdout);
	}

	@Test
	public void mainCalculatesAndPrintsTheSchedule() throws Exception {
		JdbcTemplate db = new JdbcTemplate(new DriverManagerDataSource(AnalyticsDb.create("main", true), "sa", ""));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		Thread main = new Thread() {
			public void run() {
				try {
					AnalyticsMain.main(new String[0]);
				} catch (InterruptedException e) {
					// the test ends the runner's loop
				}
			}
		};
		main.setDaemon(true);
		main.start();
		try {
			Map<String, Map<String, Object>> reports = AnalyticsPollerTest.waitForReports(db, 8);
			assertEquals(8, reports.size());
			assertEquals(2L, reports.get("p_lx").get("instance_count"));
			// the listing 10 s later shows the tasks, due again in 60 minutes (polls are 60 s apart,
			// so the tasks are still scheduled)
			Pattern line = Pattern.compile("p_lx\t+\\[0 hrs  59 mins  \\d+ secs\\]");
			long until = System.currentTimeMillis() + 25000;
			while (!line.matcher(out.toString()).find() && System.currentTimeMillis() < until) {
				Thread.sleep(200);
			}
			String printed = out.toString();
			assertTrue(printed, printed.contains("Process\t\t\t\tNext Scheduled Calculation"));
			Matcher m = line.matcher(printed);
			assertTrue(printed, m.find());
			assertTrue(printed, printed.contains("p_all\t\t\t\t["));
		} finally {
			main.interrupt();
			db.update("update analytics_process set calculate_ps = false");
		}
	}
}
