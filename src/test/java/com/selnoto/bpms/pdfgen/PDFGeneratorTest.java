/*
 * Runs PDFGenerator.generatePDF through PdfGenFixture with the database storage strategy, then
 * checks the served PDF with iText's PdfReader: metadata, rendered text and encryption. It also
 * checks the refusals, which must leave the pdfgen_documents row count unchanged. The static block
 * sets the system properties while the class initialises, before the runner builds the Spring
 * context; a failure there becomes an IllegalStateException. Each template merges the customer
 * Müller & Co and the amount 12.50 that generate supplies.
 */
package com.selnoto.bpms.pdfgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lowagie.text.pdf.PdfReader;

/** PDFs generated and served with the database strategy: generate, stamp, store, serve; the refusals and the 404. */
public class PDFGeneratorTest extends PdfGenFixture {

	static {
		try {
			// The in-memory database gets its own name, pdfgen_db, so its rows are kept apart from
			// the folder-strategy class's.
			settings("pdfgen_db", "db");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Once merged, the customer's & makes this HTML not well-formed XML.
	 */
	static final String HTML = "<html><head><title>t</title></head><body><h1>Invoice for $customer</h1>"
			+ "<p>Amount: $amount EUR</p></body></html>";

	static final String META = "<p:fileName>invoice</p:fileName><p:title>Invoice 42</p:title><p:author>Ann</p:author>"
			+ "<p:keywords>invoice, test</p:keywords>";

	@Autowired
	DataSource dataSource;

	/**
	 * Counts the stored documents; the refusal test compares it before and after.
	 */
	private int stored() {
		return new JdbcTemplate(dataSource).queryForInt("select count(*) from pdfgen_documents");
	}

	/**
	 * Decodes page 1's raw content stream as ISO-8859-1, one char per byte, so text drawn as
	 * literal strings can be searched for.
	 */
	private static String text(PdfReader pdf) throws Exception {
		return new String(pdf.getPageContent(1), "ISO-8859-1");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void htmlTemplateIsRenderedStampedStoredAndServed() throws Exception {
		String url = generate(template("invoice.vm", HTML),
				"<p:templateContentIsHtml>true</p:templateContentIsHtml>", META);
		// The URL is the endpoint, documents, the strategy db, processId 7, instanceId 42, a
		// 36-character key, and the fileName with .pdf added.
		assertTrue(url, url.matches(ENDPOINT + "documents/db/7/42/[-0-9a-f]{36}/invoice\\.pdf"));

		MockHttpServletResponse response = fetch(url);
		assertEquals(200, response.getStatus());
		assertEquals("application/pdf", response.getContentType());
		assertNotNull(response.getHeader("Last-Modified"));
		PdfReader pdf = new PdfReader(response.getContentAsByteArray());
		Map<String, String> info = pdf.getInfo();
		assertEquals("Invoice 42", info.get("Title"));
		assertEquals("Ann", info.get("Author"));
		assertEquals("invoice, test", info.get("Keywords"));
		// The Creator entry comes from the generator, not from the metadata passed in.
		assertEquals("selnoto-bpms", info.get("Creator"));
		// rendered as HTML (no markup in the text), non-ASCII kept through JTidy
		assertTrue(text(pdf), text(pdf).contains("M\u00fcller & Co"));
		assertTrue(!text(pdf).contains("<h1>"));
	}

	@Test
	public void textOrNonXmlOutputIsWrittenAsText() throws Exception {
		File page = template("page.vm", HTML);
		// not well-formed once merged ("&" of the customer): written as text, markup and all
		String url = generate(page, "", "<p:fileName>auto.pdf</p:fileName>");
		// A fileName already ending in .pdf gets no second extension.
		assertTrue(url, url.endsWith("/auto.pdf"));
		assertTrue(text(new PdfReader(fetch(url).getContentAsByteArray())).contains("<h1>Invoice for M\u00fcller & Co</h1>"));
		url = generate(template("note.vm", "Dear $customer, order < 5 items"),
				"<p:templateContentIsHtml>no</p:templateContentIsHtml>", "<p:fileName>note</p:fileName>");
		assertTrue(text(new PdfReader(fetch(url).getContentAsByteArray())).contains("Dear M\u00fcller & Co, order < 5 items"));
		// well-formed output without the flag goes through JTidy
		url = generate(template("xhtml.vm", "<html><body><p>Amount $amount</p></body></html>"), "",
				"<p:fileName>xhtml</p:fileName>");
		String text = text(new PdfReader(fetch(url).getContentAsByteArray()));
		assertTrue(text, text.contains("Amount 12.50") && !text.contains("<p>"));
	}

	@Test
	public void passwordEncrypts() throws Exception {
		String url = generate(template("secret.vm", HTML), "", META + "<p:password>s3cret</p:password>");
		byte[] body = fetch(url).getContentAsByteArray();
		try {
			// Without the password, opening fails with an IOException whose message mentions the
			// password.
			new PdfReader(body);
			fail("opened without the password");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().toLowerCase().contains("password"));
		}
		PdfReader pdf = new PdfReader(body, "s3cret".getBytes());
		assertTrue(pdf.isEncrypted());
		assertEquals("Invoice 42", pdf.getInfo().get("Title"));
	}

	@Test
	public void missingTemplateOrFileNameIsRefusedAndNothingStored() throws Exception {
		int before = stored();
		try {
			// A template path with no file behind it is refused with IllegalArgumentException.
			generate(new File(home, "none.vm"), "", META);
			fail("no template");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An empty fileName is refused with a message naming fileName.
			generate(template("nameless.vm", HTML), "", "<p:fileName></p:fileName>");
			fail("no file name");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("fileName"));
		}
		assertEquals(before, stored());
	}

	@Test
	public void unknownKeyIs404() throws Exception {
		// A key that was never stored answers 404.
		assertEquals(404, fetch(ENDPOINT + "documents/db/7/42/0000/invoice.pdf").getStatus());
	}
}
