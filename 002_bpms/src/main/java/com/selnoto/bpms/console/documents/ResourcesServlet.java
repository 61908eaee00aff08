/*
 * Streams one deployed-process resource, named by a file URI in "id", to a logged-in user as an
 * octet-stream attachment. The path is canonicalised and must pass checkFile before it is read. A
 * missing file or a directory redirects to the process details page with an error key, and other
 * failures become a 400 while the response is still uncommitted.
 */
package com.selnoto.bpms.console.documents;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.selnoto.tempo.web.ApplicationState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcesServlet extends HttpServlet {

	private static final Logger LOG = LoggerFactory.getLogger(ResourcesServlet.class);
	
	private static final int BUFFER_SIZE = 4096;
	private static final String CONTENT_TYPE = "application/octet-stream";
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ApplicationState state = ApplicationState.getCurrentInstance(request);
		// The login check runs before any parameter is read, so an unauthenticated request fails
		// with ServletException.
		if (state == null || state.getCurrentUser() == null) {
			throw new ServletException("User not logged in");
		}

		
		String source = request.getParameter("id");
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			// Canonicalising first resolves ".." and links, so checkFile sees the real location. A
			// null or malformed id throws here and ends up as a 400.
			File file = new File(URI.create(source)).getCanonicalFile();
			// Only allow files that were deployed
			if (!checkFile(file)) {
				// Thrown inside the try, so the catch below turns it into a 400 response rather
				// than letting it propagate.
				throw new ServletException("Insecure file path: " + source);
			}
			if(file != null && file.exists() && !file.isDirectory()) {
				FileInputStream in = new FileInputStream(file);
				OutputStream bout = new BufferedOutputStream(response.getOutputStream());
				response.setContentType(CONTENT_TYPE);
				response.setHeader("Content-Disposition", "attachment; filename=\""
						+ source.substring(source.lastIndexOf('/') + 1, source.length()) + "\"");
				try {
					int nRead;
					while ((nRead = in.read(buffer)) != -1) {
						bout.write(buffer, 0, nRead);
					}
				} finally {
					IOUtils.closeQuietly(in);
					IOUtils.closeQuietly(bout);
				}
			}
			else{
			
				String pid=request.getParameter("pid");
				// Passes the pid back so the details page can show the error for the same process.
				response.sendRedirect("./processDetails.htm?pid="+pid+"&"+"error="+"com_selnoto_bpms_console_processDetails_resource_not_found"+"&"+"errorMessage="+source);
				
			}
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
			// Once bytes have been flushed, sendError throws IllegalStateException, so it is used
			// only while nothing is committed.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			}
		}
	}
	
	/**
	 * Accepts a file under some ancestor directory D whose parent also holds an entry named
	 * "D.deployed", or under any ancestor named "OdeBpelEngine". Example:
	 * /srv/processes/Order-3/wsdl/a.wsdl passes if /srv/processes/Order-3.deployed exists. Only
	 * existence is tested, so the marker may be a file or a directory.
	 */
	private boolean checkFile(File file) {
		// Check that the file lies somewhere under an ODE deployment directory, like 
		// WEB-INF/processes/Processname-123/ next to a Processname-123.deployed marker
		File dir = null;
		for(dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
			File parent = dir.getParentFile();
			// Must be an existing file in the same parent folder as the "Processname-123.deployed" folder
			File deployed = new File(parent, dir.getName() + ".deployed");
			if(deployed.exists()) {
				return true;
			}
		}
		// Must be a file under a directory named "OdeBpelEngine"
		for(dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
			if(dir.getName().equals("OdeBpelEngine")) {
				return true;
			}
		}
		// Otherwise, deny access
		return false;
	}
	
}
