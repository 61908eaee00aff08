/*
 * Lists the current log file and any files beside it whose names start with its name. It locates
 * that file through the log4j root logger's appender named "FILE" and passes the names to the
 * "downloadFile" view, each name serving as both key and value.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.DeploymentCommand;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;

public class DownloadLogFileController extends SecuredController {

	private static final Logger LOG = LoggerFactory
			.getLogger(DownloadLogFileController.class);

	public static class DownloadLogFileAction extends ConsoleAction<DeploymentCommand> {
			
		public ModelAndView execute() {
			LOG.debug("Request: " + _request);
			Map<String, Object> view = new HashMap<String, Object>();
			view.put("fileList", getLogFileList());
			return new ModelAndView("downloadFile", view);
		}

		public ModelAndView getErrorView() {
			return new ModelAndView("downloadFile");
		}		

		private Map<String,String> getLogFileList(){
			Map<String,String> fileMap = new HashMap<String, String>();
			
			Appender app = org.apache.log4j.Logger.getRootLogger().getAppender("FILE");
			// When no appender named "FILE" exists, or it does not write to a file, the map stays
			// empty.
			if(app instanceof FileAppender){
				File logFile = new File(((FileAppender)app).getFile()).getAbsoluteFile();
				File[] fileList = logFile.getParentFile().listFiles();
				// listFiles returns null when the directory cannot be read, which is treated as an
				// empty listing.
				for(File file : fileList == null ? new File[0] : fileList){
					// A prefix match so rolled files such as "app.log.1" are listed along with
					// "app.log".
					if(file.getName().startsWith(logFile.getName())){
						fileMap.put(file.getName(), file.getName());
					}
				}
				
			}
			return fileMap;
		}
	}

}
