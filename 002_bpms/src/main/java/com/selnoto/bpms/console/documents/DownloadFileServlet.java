/*
 * Zips one or more files, listed colon-separated in "filePath", into a download named bpms.zip.
 * "fileType" picks the base directory: "config" uses the configuration-directory system property,
 * and "log" uses the folder of the log4j root logger's FILE appender. Any other value leaves paths
 * relative to the working directory. Each path is joined to that base and skipped unless its
 * canonical form lies inside the base, and missing files and directories are skipped silently.
 */
package com.selnoto.bpms.console.documents;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadFileServlet extends HttpServlet{

	private static final Logger LOG = LoggerFactory.getLogger(AllResourcesServlet.class);
	
	private static final int BUFFER_SIZE = 4096;
	private static final String ZIP_CONTENT_TYPE = "application/zip";
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, 
		IOException{
		 
		String filePath = request.getParameter("filePath");
		String fileType = request.getParameter("fileType");
		String prefix = "";
		
		if(filePath != null){
			if(fileType!=null && fileType.equals("config")){
				prefix = System.getProperty("com.selnoto.bpms.configDirectory")+File.separator;
			}else if(fileType!=null && fileType.equals("log")){
				Appender app = org.apache.log4j.Logger.getRootLogger().getAppender("FILE");
				// When there is no appender named FILE, or it is not file-based, the prefix stays
				// empty.
				if(app instanceof FileAppender){
					FileAppender fileApp = (FileAppender)app;
					
					File logFile = new File(fileApp.getFile());
					prefix = logFile.getParentFile().getPath()+File.separator;
				}
				
			}
			
			//assemble in zip file
			byte[] buffer = new byte[BUFFER_SIZE];
			
			response.setContentType(ZIP_CONTENT_TYPE);
			response.setHeader("Content-Disposition", "attachment; filename=\"bpms.zip\"");
			ZipOutputStream out = new ZipOutputStream(response.getOutputStream());
			
			try {
				// Example: "server.log:server.log.1" yields two entries.
				String[] filePathArray = filePath.split(":");
				// An empty prefix makes the working directory the base for the containment check.
				File baseDir = new File(prefix.length() > 0 ? prefix : ".");
				for(String entry : filePathArray) {
					LOG.debug("Sending file:"+prefix+entry);
					File file = new File(prefix+entry);
					// Example: with base /conf/, entry "../etc/x" canonicalises to /etc/x, which
					// does not start with "/conf/", so it is skipped.
					if(!isInsideDirectory(baseDir, file)) {
						LOG.error("Requested file is outside of its directory: " + entry);
						continue;
					}
					if(file != null && file.exists() && !file.isDirectory()) {
						// Entries use only the base file name, so the listed paths must have
						// distinct names; ZipOutputStream refuses a repeated entry name.
						ZipEntry zipEntry = new ZipEntry(file.getName());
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
				// finish writes the zip central directory, and any error is only logged because
				// the body is already streaming.
				out.finish();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			} finally {
				IOUtils.closeQuietly(out);
			}
		}else{
			LOG.error("The parameter filePath to download files is null");
		}
	}

	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. The trailing separator
	 * is added so that base /conf does not accept /config/x: "/config/x" does not start with
	 * "/conf/".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return filePath.startsWith(dirPath);
	}
	
}
