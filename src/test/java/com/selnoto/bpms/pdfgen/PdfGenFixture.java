/*
 * Subclasses call settings from a static initialiser, before the runner builds the context. They
 * then write templates into the working folder with template, call PDFGenerator as the engine does
 * with generate, and read the returned URL through MockMvc with fetch. home is static and shared
 * by settings and template; each subclass's settings replace it. DirtiesContext AFTER_CLASS
 * discards the contexts after every class, so the next class's properties take effect.
 */
package com.selnoto.bpms.pdfgen;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.annotation.DirtiesContext.ClassMode;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The program's root context and the pdfgen servlet context (which PDFGenerator stores through) over
 * an in-memory database with the part's SQL, in a fresh working folder; builds the engine's message
 * part and templates.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
		@ContextConfiguration("classpath:pdfgen-config.xml") })
@DirtiesContext(classMode = ClassMode.AFTER_CLASS)
public abstract class PdfGenFixture {

	// Prefix of every generated link; fetch keeps the part after it, from the final slash on.
	static final String ENDPOINT = "http://localhost:8080/ode/pdfgen/";

	static File home;

	static void settings(String name, String strategy) throws IOException {
		home = Files.createTempDirectory("pdfgen").toFile();
		System.setProperty("bpms.home", home.getPath());
		System.setProperty("pdfgen.storageStrategy", strategy);
		// DB_CLOSE_DELAY=-1 keeps the in-memory database for the JVM's life. INIT creates schema
		// bpms, makes it current and runs the part's SQL; the Java \\; gives H2 a \; inside INIT,
		// which it reads as a statement separator.
		System.setProperty("bpms.db.url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false;"
				+ "INIT=CREATE SCHEMA IF NOT EXISTS bpms\\;SET SCHEMA bpms\\;RUNSCRIPT FROM 'classpath:sql/015_pdfgen.sql'");
	}

	@Autowired
	WebApplicationContext wac;

	MockMvc mvc;

	@Before
	public void setUp() {
		// A new MockMvc is built before every test from the injected web context.
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
	}

	static File template(String name, String text) throws IOException {
		File f = new File(home, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** The engine's call: inputParams part around inputParams; extra goes into it, meta into pdfMetaData. */
	static String generate(File template, String extra, String meta) throws Exception {
		// The customer is written as &amp;, so the parsed value is Müller & Co. extra goes after
		// templateVariables, and meta goes inside pdfMetaData.
		String xml = "<inputParams><p:inputParams xmlns:p='urn:pdf'><p:templatePath>" + template.toURI()
				+ "</p:templatePath><p:processId>7</p:processId><p:instanceId>42</p:instanceId>"
				+ "<p:templateVariables><p:customer>M\u00fcller &amp; Co</p:customer><p:amount>12.50</p:amount>"
				+ "</p:templateVariables>" + extra + "<p:pdfMetaData>" + meta + "</p:pdfMetaData></p:inputParams></inputParams>";
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness keeps the p: elements in urn:pdf when the generator reads them.
		f.setNamespaceAware(true);
		Element part = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		// The part map is keyed by the part name inputParams; the URL comes back as the text of
		// the pdfAccessUrl element.
		Element url = PDFGenerator.generatePDF(Collections.singletonMap("inputParams", part)).get("pdfAccessUrl");
		return url.getTextContent();
	}

	MockHttpServletResponse fetch(String url) throws Exception {
		// Cutting at ENDPOINT.length() - 1 keeps the leading slash: ENDPOINT + documents/db/7/...
		// becomes /documents/db/7/....
		String path = url.substring(ENDPOINT.length() - 1);
		return mvc.perform(MockMvcRequestBuilders.get(path)).andReturn().getResponse();
	}
}
