package com.selnoto.bpms.adhocreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.selnoto.tempo.security.token.TokenService;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import com.selnoto.bpms.adhocreport.controller.DataDefinitionController;
import com.selnoto.bpms.adhocreport.controller.ReportAccessController;
import com.selnoto.bpms.adhocreport.controller.ReportController;
import com.selnoto.bpms.adhocreport.dto.Page;
import com.selnoto.bpms.adhocreport.service.impl.UtilityService;

/**
 * The ad hoc report jobs through the part's controllers as the program's contexts join them, below the
 * licence gate (which refuses every request here, see AdhocReportProgramTest).
 */
public class AdhocReportTest extends AdhocReportFixture {

	@Autowired
	ReportController reports;

	@Autowired
	ReportAccessController access;

	@Autowired
	DataDefinitionController definitions;

	@Autowired
	@Qualifier("dataSource")
	javax.sql.DataSource dataSource;

	private long upload(String fileName) throws Exception {
		JsonNode answer = json(definitions.uploadDataDefinitions(file(fileName, definition(URL + ";SCHEMA=bpms", "bpms.sales")), state("admin")));
		assertTrue(answer.toString(), answer.has("success_message"));
		return answer.get("definition_id").getLongValue();
	}

	private long dataSetId(long definition) throws Exception {
		return json(definitions.getReportDataSets(definition)).get("datasets").get(0).get("id").getLongValue();
	}

	private static String column(String name, String expression, String extra) {
		return "{\"name\":\"" + name + "\",\"display_name\":\"" + name + "\",\"expression\":\"" + expression.replace("\"", "\\\"")
				+ "\"" + extra + "}";
	}

	/** A table of REGION and AMOUNT. */
	static String tableRequest(String name, long dataSet) {
		return "{\"metadata\":{\"name\":\"" + name + "\",\"description\":\"by region\"},\"items\":[{\"type\":\"TABLE\",\"title\":\"t"
				+ name.replace(" ", "") + "\",\"data_set_id\":" + dataSet + ",\"metadata\":{\"description\":\"rows\"},\"series\":["
				+ "{\"title\":\"Region\",\"visible\":true,\"column\":" + column("REGION", "dataSetRow[\"REGION\"]", ",\"data_type\":\"string\"") + "},"
				+ "{\"title\":\"Amount\",\"visible\":true,\"column\":" + column("AMOUNT", "dataSetRow[\"AMOUNT\"]", ",\"data_type\":\"decimal\"")
				+ "}]}]}";
	}

	/** A pie chart of the sum of AMOUNT per REGION. */
	static String pieRequest(String name, long dataSet) {
		return "{\"metadata\":{\"name\":\"" + name + "\"},\"items\":[{\"type\":\"PIE\",\"title\":\"Sales\",\"data_set_id\":" + dataSet
				+ ",\"metadata\":{\"description\":\"pie\",\"legend\":{\"visible\":true,\"position\":\"Right\"}},"
				+ "\"category\":{\"title\":\"Region\",\"show_label\":true,\"column\":" + column("REGION", "row[\"REGION\"]",
						",\"group_type\":\"Text\",\"grouping_unit\":\"Days\",\"grouping_interval\":1.0") + "},"
				+ "\"value\":{\"title\":\"Amount\",\"show_label\":true,\"column\":" + column("AMOUNT", "row[\"AMOUNT\"]",
						",\"aggregate_function\":\"Sum\"") + "}}]}";
	}

	private long create(String user, long definition, String request) throws Exception {
		JsonNode answer = json(reports.createReport(definition, request, state(user)));
		assertTrue(answer.toString(), answer.has("success_message"));
		return new JdbcTemplate(dataSource).queryForLong("select max(report_id) from ahr_report where owner = ?", user);
	}

	private static List<String> rows(JsonNode result) {
		List<String> rows = new ArrayList<String>();
		for (JsonNode row : result.get("rows")) {
			List<String> values = new ArrayList<String>();
			for (JsonNode value : row.get("data")) {
				values.add(value.isNumber() ? String.valueOf(value.getDoubleValue()) : value.getTextValue());
			}
			rows.add(values.toString());
		}
		return rows;
	}

	private List<Long> ids(JsonNode list) {
		List<Long> ids = new ArrayList<Long>();
		for (JsonNode report : list.get("reports")) {
			ids.add(report.get("report_id").getLongValue());
		}
		return ids;
	}

	@Test
	public void listsOwnAndSharedReportsWithDisplayNames() throws Exception {
		long definition = upload("a1.rptdesign");
		long mine = create("alice", definition, tableRequest("A1 table", dataSetId(definition)));
		long bobs = create("bob", definition, tableRequest("A1 bob", dataSetId(definition)));
		JsonNode list = json(reports.getAllUserReports(new Page(), state("alice")));
		assertTrue(ids(list).contains(mine));
		assertFalse(ids(list).contains(bobs));
		assertEquals(ids(list).size(), list.get("total").getIntValue());
		assertTrue(list.get("users").toString().contains("Alice Martin"));
	}

	@Test
	public void readsTheDesignOfAReport() throws Exception {
		long definition = upload("a2.rptdesign");
		long id = create("alice", definition, tableRequest("A2 table", dataSetId(definition)));
		JsonNode report = json(reports.getReport(id, "tmp7")).get("report");
		JsonNode item = report.get("items").get(0);
		assertEquals("TABLE", item.get("type").getTextValue());
		assertEquals("Region", item.get("series").get(0).get("title").getTextValue());
		assertEquals("AMOUNT", item.get("series").get(1).get("column").get("name").getTextValue());
		assertEquals("A2 table", report.get("metadata").get("name").getTextValue());
		assertEquals(Arrays.asList("sortColumns1", "sortDirection1"),
				Arrays.asList(report.get("parameters").get(0).get("name").getTextValue(), report.get("parameters").get(1).get("name").getTextValue()));
	}

	@Test
	public void listsTheDataSetsOfADefinitionAndAReport() throws Exception {
		long definition = upload("a3.rptdesign");
		JsonNode sets = json(definitions.getReportDataSets(definition)).get("datasets");
		assertEquals("sales", sets.get(0).get("name").getTextValue());
		List<String> columns = new ArrayList<String>();
		for (JsonNode column : sets.get(0).get("columns")) {
			columns.add(column.get("name").getTextValue() + "=" + column.get("expression").getTextValue());
		}
		assertEquals("[ID=row[ID], REGION=row[REGION], AMOUNT=row[AMOUNT]]", columns.toString());
		long id = create("alice", definition, tableRequest("A3 table", dataSetId(definition)));
		assertEquals("sales", json(reports.getReportDataSets(id)).get("datasets").get(0).get("name").getTextValue());
	}

	@Test
	public void executesTablesSortedByParameterAndCharts() throws Exception {
		long definition = upload("a4.rptdesign");
		long table = create("alice", definition, tableRequest("A4 table", dataSetId(definition)));
		JsonNode result = json(reports.executeReport(table, "{\"sortColumns1\":\"AMOUNT\",\"sortDirection1\":\"desc\"}", 100, "t1"));
		assertTrue(result.toString(), result.has("success_message"));
		JsonNode rows = result.get("report_results").get(0);
		assertEquals("[[east, 20.0], [north, 10.5], [south, 7.25], [north, 5.0], [west, 3.0], [east, 2.0], [south, 1.0]]", rows(rows).toString());
		assertEquals(2, rows.get("column_count").getIntValue());
		// a definition (stored though its query fails validation) on a table that is not there
		JsonNode broken = json(definitions.uploadDataDefinitions(file("a4b.rptdesign", definition(URL + ";SCHEMA=bpms", "bpms.nosuch")),
				state("admin")));
		long brokenReport = create("alice", broken.get("definition_id").getLongValue(),
				tableRequest("A4 broken", dataSetId(broken.get("definition_id").getLongValue())));
		String failed = json(reports.executeReport(brokenReport, null, 100, null)).get("error_message").getTextValue();
		assertTrue(failed, failed.startsWith("The report failed: "));

		long pie = create("alice", definition, pieRequest("A4 pie", dataSetId(definition)));
		JsonNode chart = json(reports.executeReport(pie, null, 100, null)).get("report_results").get(0);
		assertEquals("[[east, 22.0], [north, 15.5], [south, 8.25], [west, 3.0]]", rows(chart).toString());
		assertEquals("Amount", chart.get("columns").get(1).get("display_name").getTextValue());
	}

	@Test
	public void previewsAReportBeingDesignedWithoutKeepingIt() throws Exception {
		long definition = upload("a5.rptdesign");
		int files = uploadDir().list().length;
		JsonNode preview = json(reports.previewReport(definition, tableRequest("A5 preview", dataSetId(definition))));
		assertTrue(preview.toString(), preview.has("success_message"));
		assertEquals(5, preview.get("report_results").get(0).get("rows").size());
		assertEquals(files, uploadDir().list().length);
	}

	@Test
	public void createsAReportFileAndRowFromADefinition() throws Exception {
		long definition = upload("a6.rptdesign");
		long id = create("bob", definition, tableRequest("A6 sales", dataSetId(definition)));
		JdbcTemplate db = new JdbcTemplate(dataSource);
		assertEquals("A6sales.rptdesign", db.queryForObject("select location from ahr_report where report_id = ?", String.class, id));
		assertTrue(new File(uploadDir(), "A6sales.rptdesign").isFile());
		create("bob", definition, tableRequest("A6 sales", dataSetId(definition)));
		assertTrue(new File(uploadDir(), "A6sales_1.rptdesign").isFile());
		JsonNode unknown = json(reports.createReport(-1, tableRequest("A6 none", 1), state("bob")));
		assertEquals("Data definition -1 is not found.", unknown.get("error_message").getTextValue());
	}

	@Test
	public void updatesAReportFromItsOwnDesign() throws Exception {
		long definition = upload("a7.rptdesign");
		long id = create("alice", definition, tableRequest("A7 table", dataSetId(definition)));
		JsonNode report = json(reports.getReport(id, null)).get("report");
		String update = "{\"metadata\":{\"name\":\"A7 renamed\",\"description\":\"new\"},\"items\":["
				+ report.get("items").get(0).toString().replace("\"Region\"", "\"Area\"") + "]}";
		JsonNode answer = json(reports.updateReport(id, update));
		assertTrue(answer.toString(), answer.has("success_message"));
		JsonNode updated = json(reports.getReport(id, null)).get("report");
		assertEquals("A7 renamed", updated.get("metadata").get("name").getTextValue());
		assertEquals("Area", updated.get("items").get(0).get("series").get(0).get("title").getTextValue());
	}

	@Test
	public void deletesOnlyOwnReports() throws Exception {
		long definition = upload("a8.rptdesign");
		long mine = create("alice", definition, tableRequest("A8 mine", dataSetId(definition)));
		long bobs = create("bob", definition, tableRequest("A8 bobs", dataSetId(definition)));
		JsonNode answer = json(reports.deleteReports(new ArrayList<Long>(Arrays.asList(mine, bobs)), state("alice")));
		assertEquals("[" + bobs + "]", answer.get("unauthorized_reports").toString());
		assertFalse(new File(uploadDir(), "A8mine.rptdesign").exists());
		assertTrue(new File(uploadDir(), "A8bobs.rptdesign").exists());
		assertEquals("Report " + mine + " is not found.", json(reports.getReport(mine, null)).get("error_message").getTextValue());
	}

	@Test
	public void givesTheUiConfiguration() throws Exception {
		JsonNode config = json(reports.getConfigurationParams());
		assertEquals(5, config.get("max_preview_rows").getIntValue());
		assertEquals(60000, config.get("preview_timeout").getIntValue());
		assertEquals(600000, config.get("execution_timeout").getIntValue());
	}

	@Test
	public void tellsReportAdmins() throws Exception {
		assertTrue(json(access.isReportAdmin(state("admin"))).get("is_report_admin").getBooleanValue());
		assertFalse(json(access.isReportAdmin(state("alice"))).get("is_report_admin").getBooleanValue());
	}

	@Test
	public void matchesAdminRolesWhateverTheirCaseWhenRolesIgnoreCase() {
		UtilityService utility = new UtilityService();
		utility.setReportAdminRoles(new HashSet<String>(Arrays.asList("ReportAdministrators")));
		ReflectionTestUtils.setField(utility, "tokenService", new TokenService() {
			public boolean isRoleCaseSensitive() {
				return false;
			}
		});
		assertTrue(utility.isReportAdmin(new User("carol", "Carol", new String[] { "ReportAdministrators" }, false, false)));
	}

	@Test
	public void sharesReportsWithUsersAndRoles() throws Exception {
		long definition = upload("a11.rptdesign");
		long id = create("alice", definition, tableRequest("A11 shared", dataSetId(definition)));
		assertFalse(ids(json(reports.getAllUserReports(new Page(), state("bob")))).contains(id));
		JsonNode shared = json(access.shareReports(Arrays.asList(id), Arrays.asList("bob"), Arrays.asList("Auditors")));
		assertTrue(shared.toString(), shared.has("success_message"));
		assertTrue(ids(json(reports.getAllUserReports(new Page(), state("bob")))).contains(id));
		JsonNode accessors = json(access.getAllAccessors(id)).get("accessors");
		assertEquals("[\"bob\"]", accessors.get("users").toString());
		assertEquals("[\"Auditors\"]", accessors.get("roles").toString());
		// a user named like alice's role, and a role named like alice, give her no access
		long bobs = create("bob", definition, tableRequest("A11 bob", dataSetId(definition)));
		access.shareReports(Arrays.asList(bobs), Arrays.asList("Analysts"), Arrays.asList("alice"));
		JsonNode alices = json(reports.getAllUserReports(new Page(), state("alice")));
		assertFalse(ids(alices).contains(bobs));
		assertEquals(ids(alices).size(), alices.get("total").getIntValue());
		assertEquals("Invalid request. At least one of the users or roles are mandatory.",
				json(access.shareReports(Arrays.asList(id), null, null)).get("error_message").getTextValue());
		assertEquals("Report " + definition + " is not found.",
				json(access.shareReports(Arrays.asList(definition), Arrays.asList("bob"), null)).get("error_message").getTextValue());
	}

	@Test
	public void listsDefinitionsForAdminsAndForUsers() throws Exception {
		long definition = upload("a12.rptdesign");
		assertTrue(ids(json(definitions.getAllDataDefinitions(new Page(1, 500)))).contains(definition));
		assertFalse(ids(json(definitions.getAllDataDefinitionsForUser(new Page(), state("alice")))).contains(definition));
		json(access.grantAccess(Arrays.asList(definition), null, Arrays.asList("Analysts")));
		assertTrue(ids(json(definitions.getAllDataDefinitionsForUser(new Page(), state("alice")))).contains(definition));
		JsonNode one = json(definitions.getDefinition(definition));
		assertEquals("a12", one.get("definition").get("name").getTextValue());
		assertEquals("salesSource", one.get("datasources").get(0).get("name").getTextValue());
	}

	@Test
	public void uploadsDefinitionsAndRefusesOtherFiles() throws Exception {
		long id = upload("a13.rptdesign");
		assertTrue(new File(uploadDir(), "a13.rptdesign").isFile());
		long again = upload("a13.rptdesign");
		assertEquals("a13-1", json(definitions.getDefinition(again)).get("definition").get("name").getTextValue());
		assertTrue(again > id);
		JsonNode text = json(definitions.uploadDataDefinitions(file("notes.txt", "x".getBytes()), state("admin")));
		assertEquals("File notes.txt is not a report design (.rptdesign).", text.get("error_message").getTextValue());
		JsonNode junk = json(definitions.uploadDataDefinitions(file("junk.rptdesign", "not xml".getBytes()), state("admin")));
		assertEquals("File junk.rptdesign is not a valid data definition.", junk.get("error_message").getTextValue());
		JsonNode wrong = json(definitions.uploadDataDefinitions(file("a13b.rptdesign", definition("jdbc:h2:mem:nosuch;IFEXISTS=TRUE", "bpms.sales")), state("admin")));
		assertTrue(wrong.has("definition_id"));
		assertTrue(wrong.get("error_message").getTextValue(), wrong.get("error_message").getTextValue().startsWith("The data definition was stored, but its validation failed"));
	}

	@Test
	public void editsAndDeletesDefinitions() throws Exception {
		long definition = upload("a14.rptdesign");
		JsonNode source = json(definitions.getDefinition(definition)).get("datasources");
		String bad = source.toString().replace("jdbc:h2:mem:adhoc003", "jdbc:h2:mem:nosuch;IFEXISTS=TRUE");
		assertTrue(json(definitions.updateReport(definition, bad, "A14", "d")).get("error_message").getTextValue().startsWith("Invalid data source(s)"));
		JsonNode ok = json(definitions.updateReport(definition, source.toString(), "A14 edited", "desc"));
		assertTrue(ok.toString(), ok.has("success_message"));
		assertEquals("A14 edited", json(definitions.getDefinition(definition)).get("definition").get("name").getTextValue());
		long report = create("alice", definition, tableRequest("A14 report", dataSetId(definition)));
		JsonNode deleted = json(definitions.deleteDataDefinitions(new ArrayList<Long>(Arrays.asList(definition, report)), state("admin")));
		assertEquals("[" + report + "]", deleted.get("unauthorized_reports").toString());
		assertFalse(new File(uploadDir(), "a14.rptdesign").exists());
		assertEquals(0, new JdbcTemplate(dataSource).queryForInt("select count(*) from ahr_shared_report where report_id = ?", definition));
	}
}
