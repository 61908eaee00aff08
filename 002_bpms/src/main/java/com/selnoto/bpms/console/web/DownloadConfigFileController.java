/*
 * Builds the list of downloadable configuration files by reading a properties file from the
 * classpath and handing its entries to the "downloadFile" view. The path of that properties file
 * is held in a static field, so the value set through an instance setter is shared by every
 * instance and read by the nested action. setConfigFilePath must therefore run before execute.
 */
package com.selnoto.bpms.console.web;

import com.selnoto.bpms.console.web.bean.DeploymentCommand;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.selnoto.tempo.web.controller.SecuredController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.servlet.ModelAndView;

public class DownloadConfigFileController extends SecuredController {

	private static final Logger LOG = LoggerFactory
			.getLogger(DownloadConfigFileController.class);
	
	/**
	 * Static so that the nested static action class can read it without an instance of the
	 * controller.
	 */
	private static String configFilePath;
	
	public String getConfigFilePath() {
		return configFilePath;
	}

	public void setConfigFilePath(String configFilePath) {
		DownloadConfigFileController.configFilePath = configFilePath;
	}

	public static class DownloadConfigFileAction extends ConsoleAction<DeploymentCommand> {
			
		public ModelAndView execute() {
			LOG.debug("Request: " + _request);
			Map<String, Object> view = new HashMap<String, Object>();
			view.put("fileList", getConfigFileList());
			return new ModelAndView("downloadFile", view);
		}

		public ModelAndView getErrorView() {
			return new ModelAndView("downloadFile");
		}		

		private Map<String,String> getConfigFileList(){			
			// A TreeMap so the view lists the files sorted by their property key.
			Map<String,String> fileMap = new TreeMap<String, String>();
			ClassPathResource res = new ClassPathResource(configFilePath);
			Properties prop = new Properties();
			try {				
				InputStream in = res.getInputStream();
				try {
					prop.load(in);
				} finally {
					in.close();
				}
				 for (Map.Entry<Object, Object> entry : prop.entrySet()) {
					 fileMap.put(entry.getKey().toString(),entry.getValue().toString());
			        }				
			}catch(IOException e){
				LOG.error("Unable to read resource file from path: "+configFilePath);
			}
			return fileMap;
		}
	}

}
