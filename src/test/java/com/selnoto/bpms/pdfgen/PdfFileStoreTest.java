/*
 * Runs the generator with the folder strategy. It checks that the key in the returned URL
 * (processId 7, instanceId 42, a 36-character key and the file name) is also the file's path under
 * pdfgen/store in the working folder, and that the bytes served equal that file. Another file name
 * under the same key answers 404.
 */
package com.selnoto.bpms.pdfgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** PDFs served with the folder strategy: the PDF lands in the store folder inside the working folder and is served from it. */
public class PdfFileStoreTest extends PdfGenFixture {

	static {
		try {
			settings("pdfgen_fs", "fs");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void storedInTheFolderAndServed() throws Exception {
		String url = generate(template("t.vm", "<html><body>$amount</body></html>"), "", "<p:fileName>report</p:fileName>");
		// Everything after documents/fs/ is the stored file's path relative to the store folder.
		String key = url.substring((ENDPOINT + "documents/fs/").length());
		assertTrue(key, key.matches("7/42/[-0-9a-f]{36}/report\\.pdf"));
		File file = new File(home, "pdfgen/store/" + key);
		assertTrue(file.isFile());

		MockHttpServletResponse response = fetch(url);
		assertEquals(200, response.getStatus());
		assertEquals("application/pdf", response.getContentType());
		assertNotNull(response.getHeader("Last-Modified"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), response.getContentAsByteArray());

		// Only the file name differs, so the lookup uses the whole key, name included.
		assertEquals(404, fetch(url.replace("/report.pdf", "/other.pdf")).getStatus());
	}
}
