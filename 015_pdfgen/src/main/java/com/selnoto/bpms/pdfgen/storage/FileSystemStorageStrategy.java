/*
 * Stores PDFs as files under a configured folder in a processId/instanceId/UUID/fileName directory
 * tree and returns a URL made from the trimmed endpoint, "documents/fs/" and the same relative
 * path. retrieve takes that relative path, splits it on "/" to rebuild the file location and reads
 * the bytes back. Both directions run the resolved file through ensureInStoreDir before touching
 * it, and both wrap IOException in PDFGenRuntimeException.
 */
package com.selnoto.bpms.pdfgen.storage;

import com.selnoto.bpms.pdfgen.model.PDFData;
import com.selnoto.bpms.pdfgen.util.BasicUtils;
import com.selnoto.bpms.pdfgen.util.Metadata;
import com.selnoto.bpms.pdfgen.util.PDFGenRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileSystemStorageStrategy implements StorageStrategy {

	private static final String DOCUMENTS_URI_PREFIX = "documents/fs/";
	private static final Log LOGGER = LogFactory.getLog(FileSystemStorageStrategy.class);
	private static final String PDF = ".pdf";
	private String pdfStoreEndpoint;
	private String pdfStoreFolder;

	@Override
	public String store(Metadata metadata, PDFData pdf) {
		String fileName = metadata.getFileName() + (metadata.getFileName().endsWith(PDF) ? "" : PDF);

		String uuid = UUID.randomUUID().toString();
		long procid = metadata.getProcessId();
		long piid = metadata.getInstanceId();
		String fullUrl = getPdfStoreEndpoint() + DOCUMENTS_URI_PREFIX + procid + "/" + piid + "/"
				+ uuid + "/" + fileName;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Attempting to store pdf at '" + fullUrl + "'");
		}

		ByteArrayInputStream pdfStream = null;
		File pdfFile = null;
		FileOutputStream fos = null;
		try {

			// Directories are created before the containment check, which then runs on the final
			// file path, so a name resolving outside the folder is rejected before any file is
			// written.
			File uuidDir = getFileInHierarchy(String.valueOf(procid), String.valueOf(piid), uuid);
			uuidDir.mkdirs();
			pdfFile = new File(uuidDir, fileName);
			ensureInStoreDir(pdfFile);
			pdfFile.createNewFile();
			fos = new FileOutputStream(pdfFile);
			fos.write(pdf.getPdfStream());

		} catch (IOException e) {
			LOGGER.error("Failed to store pdf at '" + pdfFile.getAbsolutePath() + "'", e);
			throw new PDFGenRuntimeException(e);
		} finally {
			BasicUtils.closeQuietly(fos);
			BasicUtils.closeQuietly(pdfStream);
		}
		return fullUrl;
	}

	/**
	 * Resolved once from pdfStoreFolder on first use; later calls to setPdfStoreFolder do not
	 * change it.
	 */
	private File pdfStoreDir;

	private File getPDFStoreDir() {
		if (null == pdfStoreDir)
			pdfStoreDir = new File(getPdfStoreFolder());
		return pdfStoreDir;
	}

	@Override
	public PDFData retrieve(String url) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Attempting to retrieve pdf from: '" + getPdfStoreEndpoint()
					+ DOCUMENTS_URI_PREFIX + url + "'");
		}
		final PDFData pdfData = new PDFData();
		File pdfFile = null;
		try {
			// A path such as 12/34/<uuid>/report.pdf becomes <store>/12/34/<uuid>/report.pdf; a
			// missing file makes the FileInputStream throw FileNotFoundException, which is wrapped
			// below.
			pdfFile = getFileInHierarchy(url.split("/"));
			ensureInStoreDir(pdfFile);

			// The insert time comes from the file's last-modified timestamp, since no insert time
			// is stored with the file.
			pdfData.setInsertTime(new java.sql.Date(pdfFile.lastModified()));
			byte[] bytes = loadFileToByteArray(pdfFile);
			pdfData.setPdfStream(bytes);

		} catch (IOException e) {
			LOGGER.error("Failed to retrieve pdf from '" + pdfFile.getAbsolutePath() + "'", e);
			throw new PDFGenRuntimeException(e);
		}

		return pdfData;
	}

	private void ensureInStoreDir(File file) throws IOException {
		String base = getPDFStoreDir().getCanonicalPath();
		// The trailing separator stops a sibling folder matching by prefix: base /data/pdfs/
		// rejects /data/pdfs2/x.pdf. Canonical paths resolve ".." segments and symbolic links
		// before comparison.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new PDFGenRuntimeException("Requested pdf is not located in the pdf store folder");
		}
	}

	private File getFileInHierarchy(String... hierarchy) {
		File f = getPDFStoreDir();
		for (int i = 0; i < hierarchy.length; i++) {
			f = new File(f, hierarchy[i]);
		}
		return f;
	}

	public static byte[] loadFileToByteArray(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		byte[] bytes = new byte[(int) file.length()];
		is.read(bytes);

		BasicUtils.closeQuietly(is);

		return bytes;
	}

	public String getPdfStoreEndpoint() {
		return pdfStoreEndpoint.trim();
	}

	public void setPdfStoreEndpoint(String pdfStoreEndpoint) {
		this.pdfStoreEndpoint = pdfStoreEndpoint;
	}

	public String getPdfStoreFolder() {
		// Fails with IllegalArgumentException when unset; otherwise trims the stored value and
		// returns it with one trailing separator, e.g. " /data/pdfs " becomes "/data/pdfs/".
		if (null == pdfStoreFolder) {
			String errMsg = "Property 'pdfStoreFolder' is not defined in pdfgen-config.xml";
			LOGGER.error(errMsg);
			throw new IllegalArgumentException(errMsg);
		}

		pdfStoreFolder = pdfStoreFolder.trim();
		// add file separator at the end of the pdfStoreFolder string if it is
		// not already there.
		String pathname = pdfStoreFolder
				+ (pdfStoreFolder.endsWith(File.separator) ? "" : File.separator);
		return pathname;
	}

	public void setPdfStoreFolder(String pdfStoreFolder) {
		this.pdfStoreFolder = pdfStoreFolder;
	}

}
