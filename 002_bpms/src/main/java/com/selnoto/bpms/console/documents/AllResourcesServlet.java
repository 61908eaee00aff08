/*
 * Builds a zip download of every document that belongs to a deployed BPEL process. The process is
 * looked up by the "id" parameter over a short-lived management connection, and its document
 * source URIs are collected into a set. Each existing regular file is then streamed into a
 * ZipOutputStream wrapped around the response. The archive is named after the process's local
 * name, or the raw id when there is none. Entry names are widened with parent directory names
 * until they are unique, so two files with the same base name become separate entries.
 */
package com.selnoto.bpms.console.documents;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.TDocumentInfo;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllResourcesServlet extends HttpServlet{

	private static final Logger LOG = LoggerFactory.getLogger(AllResourcesServlet.class);
	
	private static final int BUFFER_SIZE = 4096;
	private static final String ZIP_CONTENT_TYPE = "application/zip";
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, 
		IOException{
		 
		String pid = request.getParameter("id");
		ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();

		TProcessInfo processInfo = null;
		try {
			// QName.valueOf parses the "{namespace}local" form of the id. The connection is closed
			// in the finally block whether or not the lookup succeeds.
			processInfo = conn.getProcessInfo(QName.valueOf(pid)).getProcessInfo();
		} catch (Exception ex) {
			// An error status is sent when the process info can't be fetched
			LOG.error(ex.getMessage(), ex);
			// After the error is sent, processInfo stays null, so the zip branch below is skipped
			// entirely.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unable to fetch process info");
		} finally {
			BpelManagementFactory.close(conn);
		}
		
		if(processInfo!=null){
			// A set drops repeated source URIs, so no document is zipped twice.
			Set<String> processResources = new HashSet<String>();
			for (TDocumentInfo docInfo : processInfo.getDocuments().getDocumentList()) {
				processResources.add(docInfo.getSource());
            }
			//assemble in zip file
			byte[] buffer = new byte[BUFFER_SIZE];
			ZipOutputStream out = new ZipOutputStream(response.getOutputStream());
			
			String processName = null;
			if(processInfo.getDefinitionInfo()!=null){
				processName = processInfo.getDefinitionInfo().getProcessName().getLocalPart();
			}
			
			// Headers are set before the first entry is written, while the response can still take
			// them.
			response.setContentType(ZIP_CONTENT_TYPE);
			response.setHeader("Content-Disposition", "attachment; filename=\""
					+ (!StringUtils.isEmpty(processName)?processName:pid) + ".zip\"");
			Set<String> entryNames = new HashSet<String>();
			try {
				for(String entry : processResources) {
					// Each source must be an absolute file URI. A malformed or non-file URI throws
					// here, and the catch below ends the loop.
					File file = new File(URI.create(entry));
					if(file != null && file.exists() && !file.isDirectory()) {
						String entryName = file.getName();
						// Prefixes parent names until the set accepts the name or no parent is
						// left. Example: /p/a/x.bpel and /p/b/x.bpel give "x.bpel" first; the
						// second is refused as "x.bpel" and becomes "b/x.bpel".
						for (File parent = file.getParentFile(); !entryNames.add(entryName) && parent != null; parent = parent.getParentFile()) {
							entryName = parent.getName() + "/" + entryName;
						}
						ZipEntry zipEntry = new ZipEntry(entryName);
						zipEntry.setTime(file.lastModified());
						out.putNextEntry(zipEntry);
						FileInputStream in = new FileInputStream(file);
						try {
							int nRead;
							while ((nRead = in.read(buffer)) != -1) {
								out.write(buffer, 0, nRead);
							}
							out.closeEntry();
						} finally {
							IOUtils.closeQuietly(in);
						}
					}
				}
				// finish writes the zip central directory. Errors are only logged because the
				// response body is already streaming.
				out.finish();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			} finally {
				IOUtils.closeQuietly(out);
			}
		}
	}
	
}
