package com.selnoto.bpms.analytics;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * An in-memory H2 database with schema bpms and 004_analytics's tables, for the tests.
 */
final class AnalyticsDb {

	private AnalyticsDb() {
	}

	/** Creates database name, sets bpms.db.url to it and returns that URL. */
	static String create(String name, boolean withRows) throws Exception {
		String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false";
		try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement st = con.createStatement()) {
			st.execute("CREATE SCHEMA bpms");
			st.execute("SET SCHEMA bpms");
			st.execute("RUNSCRIPT FROM 'classpath:sql/004_analytics.sql'");
			if (withRows) {
				st.execute("RUNSCRIPT FROM 'classpath:analytics-rows.sql'");
			}
		}
		url += ";SCHEMA=bpms";
		System.setProperty("bpms.db.url", url);
		return url;
	}
}
