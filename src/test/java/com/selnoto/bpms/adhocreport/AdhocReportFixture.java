package com.selnoto.bpms.adhocreport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.OdaResultSetColumn;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.junit.runner.RunWith;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import com.ibm.icu.util.ULocale;
import com.selnoto.bpms.adhocreport.birt.engine.BirtDesignEngine;
import com.selnoto.bpms.adhocreport.dto.ReportFile;

/**
 * The program's root context and the part's servlet context over an in-memory database with the
 * parts' SQL and a table sales(ID, REGION, AMOUNT); the upload folder is in a fresh working
 * folder. Builds data definitions: a design with a JDBC data source on that database and a data
 * set on sales.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
		@ContextConfiguration("classpath:adhocreport-servlet.xml") })
public abstract class AdhocReportFixture {

	static final String URL = "jdbc:h2:mem:adhoc003;DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false";
	static final File HOME;

	static {
		try {
			HOME = File.createTempFile("adhoc", "home");
			HOME.delete();
			System.setProperty("bpms.home", HOME.getPath());
			try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement st = c.createStatement()) {
				st.execute("CREATE SCHEMA bpms");
				st.execute("SET SCHEMA bpms");
				// every part's SQL, as the program's first start applies it
				for (Resource script : new PathMatchingResourcePatternResolver().getResources("classpath*:sql/*.sql")) {
					st.execute("RUNSCRIPT FROM 'classpath:sql/" + script.getFilename() + "'");
				}
				st.execute("CREATE TABLE sales (ID INT, REGION VARCHAR(20), AMOUNT DECIMAL(10,2))");
				st.execute("INSERT INTO sales VALUES (1, 'north', 10.5), (2, 'south', 7.25), (3, 'north', 5),"
						+ " (4, 'east', 20), (5, 'south', 1), (6, 'east', 2), (7, 'west', 3)");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("bpms.db.url", URL + ";SCHEMA=bpms");
	}

	static final ObjectMapper JSON = new ObjectMapper();

	static File uploadDir() {
		return new File(HOME, "adhocreport/reports");
	}

	static ApplicationState state(String user) {
		return new ApplicationState(UserStore.get().find(user));
	}

	/** A data definition on the test database (or on jdbcUrl): data source salesSource, data set sales. */
	static byte[] definition(String jdbcUrl) throws Exception {
		ReportDesignHandle design = BirtDesignEngine.getBirtEngine().newSessionHandle(ULocale.ENGLISH).createDesign();
		ElementFactory factory = design.getElementFactory();
		OdaDataSourceHandle source = factory.newOdaDataSource("salesSource", "org.eclipse.birt.report.data.oda.jdbc");
		source.setProperty("odaDriverClass", "org.h2.Driver");
		source.setProperty("odaURL", jdbcUrl);
		source.setProperty("odaUser", "sa");
		source.setPrivateDriverProperty("metadataBidiFormatStr", "ILYNN");
		design.getDataSources().add(source);
		OdaDataSetHandle set = factory.newOdaDataSet("sales", "org.eclipse.birt.report.data.oda.jdbc.JdbcSelectDataSet");
		set.setDataSource("salesSource");
		set.setQueryText("select ID, REGION, AMOUNT from bpms.sales");
		set.setCachedMetaData(StructureFactory.createCachedMetaData());
		String[][] columns = { { "ID", "integer" }, { "REGION", "string" }, { "AMOUNT", "decimal" } };
		for (int i = 0; i < columns.length; i++) {
			OdaResultSetColumn column = StructureFactory.createOdaResultSetColumn();
			column.setNativeName(columns[i][0]);
			set.getPropertyHandle("resultSet").addItem(column(column, i, columns[i]));
			set.getCachedMetaDataHandle().getResultSet().addItem(column(StructureFactory.createResultSetColumn(), i, columns[i]));
		}
		design.getDataSets().add(set);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		design.serialize(out);
		design.close();
		return out.toByteArray();
	}

	private static ResultSetColumn column(ResultSetColumn column, int position, String[] nameAndType) {
		column.setPosition(position + 1);
		column.setColumnName(nameAndType[0]);
		column.setDataType(nameAndType[1]);
		return column;
	}

	static ReportFile file(String name, byte[] content) {
		ReportFile file = new ReportFile();
		file.setFile(new MockMultipartFile("file", name, "application/octet-stream", content));
		return file;
	}

	/** A controller's answer as the JSON the program writes. */
	static JsonNode json(Map<String, Object> answer) throws IOException {
		return JSON.readTree(JSON.writeValueAsString(answer));
	}
}
