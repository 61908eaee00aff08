/*
 * Stores PDFs in the database via PDFDao, keeping a relative path as the row key and returning
 * that path prefixed with the configured endpoint and "documents/db/". retrieve expects only the
 * relative part, without endpoint or prefix.
 */
package com.selnoto.bpms.pdfgen.storage;

import com.selnoto.bpms.pdfgen.dao.PDFDao;
import com.selnoto.bpms.pdfgen.model.PDFData;
import com.selnoto.bpms.pdfgen.util.Metadata;

import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DatabaseStorageStrategy implements StorageStrategy {
	private static final String DOCUMENTS_URI_PREFIX = "documents/db/";
	private static final Log LOGGER = LogFactory.getLog(DatabaseStorageStrategy.class);
	private static final String PDF = ".pdf";
	private String pdfStoreEndpoint;
	private PDFDao pdfDao;

	@Override
	public String store(Metadata metadata, PDFData pdf) {
		// Appends ".pdf" unless the name already ends with it, case-sensitively; the empty default
		// name becomes ".pdf".
		String fileName = metadata.getFileName() + (metadata.getFileName().endsWith(PDF) ? "" : PDF);
		long procid = metadata.getProcessId();
		long piid = metadata.getInstanceId();

		// E.g. process 12, instance 34 and file report give 12/34/<random UUID>/report.pdf, so
		// saves with equal names still get distinct keys.
		String uri = procid + "/" + piid + "/" + UUID.randomUUID().toString() + "/" + fileName;
		String fullUrl = getPdfStoreEndpoint() + DOCUMENTS_URI_PREFIX + uri;
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Attempting to store pdf at '" + fullUrl + "'");

		getPdfDao().store(uri, metadata.getMimeType(), pdf.getPdfStream(), procid, piid);
		return fullUrl;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public PDFData retrieve(String url) {
		// The full URL is built only for the log line; the DAO query uses the bare relative path.
		String fullUrl = getPdfStoreEndpoint() + DOCUMENTS_URI_PREFIX + url;
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Attempting to retrieve pdf from: '" + fullUrl + "'");
		return getPdfDao().retrieve(url);
	}

	public String getPdfStoreEndpoint() {
		return pdfStoreEndpoint.trim();
	}

	public void setPdfStoreEndpoint(String pdfStoreEndpoint) {
		this.pdfStoreEndpoint = pdfStoreEndpoint;
	}

	public PDFDao getPdfDao() {
		return pdfDao;
	}

	public void setPdfDao(PDFDao pdfDao) {
		this.pdfDao = pdfDao;
	}

}
