/*
 * Serves the system-file page's AJAX endpoints under /files. These list log and configuration
 * files, add log markers, read and change logger levels, read build info, and export chosen files
 * as a zip download. Most handlers delegate to SystemFileService and return a map. That map holds
 * either the data or an "error_message" localised through messageSource for the current locale.
 * Export resolves Resource entries by type through getResources. It then starts a ZipStreamWriter
 * thread that zips the files into one end of a pipe, while the request thread copies the other end
 * into the servlet response.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.SystemFileService;
import com.selnoto.bpms.console.service.model.ConsoleLogger;
import com.selnoto.bpms.console.service.model.Resource;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.Constants;
import com.selnoto.bpms.console.utils.JsonUtil;
import com.selnoto.bpms.console.utils.SessionAttribute;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller class for handling ajax request of log and configuration file on system file page
 *
 */
@Controller
@RequestMapping("/files")
public class SystemFileController {

    /**
     * Shared by the controller and the nested ZipStreamWriter thread, which logs its own read
     * failures through it.
     */
    private static final Logger logger = Logger.getLogger(SystemFileController.class);

    @Autowired
    @Qualifier("console.systemFileService")
    private SystemFileService systemFileService;

    /**
     * Turns message keys and exception data into text for the locale that LocaleContextHolder
     * holds for the current request thread.
     */
    @Autowired
    @Qualifier("console.messageSource")
    private ResourceBundleMessageSource messageSource;

    /**
     * Makes a request to getLogFiles method of systemFileService instance for fetching log files
     * @return Map of models representing the log files
     */
    @RequestMapping(value = "/logs")
    public
    @ResponseBody
    Map<String, Object> getLogFiles() {
        // The service's map is returned unchanged, so its keys become the JSON response; nothing
        // is caught here.
        return systemFileService.getLogFiles();
    }

    /**
     * Makes a request to getConfigurationFiles method of systemFileService instance for fetching configuration files
     * @return Map holding the configuration files or an error message
     */
    @RequestMapping(value = "/config")
    public @ResponseBody
    Map<String, Object> getConfigurationFiles() {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, Object> configFileMap = null;
        // Exactly one of "configuration" or "error_message" ends up in the map, because the put
        // after the service call runs only when the call does not throw.
        try {
            configFileMap = systemFileService.getConfigurationFiles();
            resultMap.put("configuration", configFileMap);
        }catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Adds log marker with the provided comment string.
     * @param comment comment for adding marker to it.
     * @param applicationState application state of the current logged in user.
     * @return success message or error message.
     */
    @RequestMapping(value = "/marker", method = RequestMethod.POST)
    public
    @ResponseBody
    Map<String, Object> addLogMarker(@RequestParam("comment")String comment, @SessionAttribute("APPLICATION_STATE")ApplicationState applicationState) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The user name is taken from the session's APPLICATION_STATE attribute and passed to the
        // service together with the comment.
        String userName = CommonUtils.getUserName(applicationState);
        try {
        	systemFileService.addLogMarker(comment, userName);
        } catch (BPMSConsoleException e) {
			logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			// Returning here keeps the success message out of a failed response, so the map
			// carries one key or the other.
			return resultMap;
		}
        resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.add.marker",new Object[]{}, LocaleContextHolder.getLocale()));
        return resultMap;
    }

    /**
     * Method to getting list of all the loggers and their log levels.
     * @param levelSort sort order for log levels.
     * @return List of all the loggers.
     */
    @RequestMapping(value = "/loggers", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> getLoggers(@RequestParam("levelSort") boolean levelSort) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // levelSort is passed straight to the service, which decides the ordering; the fixed
        // Constants.LOG_LEVELS list is returned beside the loggers under "logLevel".
        List<ConsoleLogger> loggers = systemFileService.getLoggers(levelSort);
        resultMap.put("logger", loggers);
        resultMap.put("logLevel", Constants.LOG_LEVELS);
        return resultMap;
    }

    /**
     * Method to update the log level of provided loggers.
     * @param consoleLoggers console loggers having log level information.
     * @return success message or error message.
     */
    @RequestMapping(value = "/loggers", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateLogLevel(@RequestParam("loggers") String consoleLoggers) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<ConsoleLogger> loggers = null;
        try {
            // The parameter is a JSON array that JsonUtil turns into ConsoleLogger objects; the
            // unchecked cast rests on the List.class and ConsoleLogger.class pair given here.
            loggers = (List<ConsoleLogger>) JsonUtil.unMarshalJson(consoleLoggers, List.class, ConsoleLogger.class);
        }
        catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
            // A parse failure returns before updateLogger runs, so no logger level is changed.
            return resultMap;
        }
        try {
            systemFileService.updateLogger(loggers);
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.update.logger",new Object[]{}, LocaleContextHolder.getLocale()));
        }
        catch (BPMSConsoleException e) {
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }
    
    /**
     * Method to export selected list of log/configuration/process file and write it to zip output stream
     * @param type export resource type(log, configuration, resource)
     * @param processId process id for which artifacts has to be exported. This attributes is required if type is resource
     * @param resources List of resources that needs to exported
     * @param response HTTP response which output stream to which writes zip content
     * @return Error message if something went wrong
     */
    @RequestMapping(value = "/{type}/export", method = RequestMethod.GET)
    public
    @ResponseBody
    Map<String, Object> exportProcessResources(@PathVariable("type") String type, @RequestParam(value = "id", required = false) String processId, @RequestParam("resource[]") List<Integer> resources, HttpServletResponse response) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        logger.debug("Received type to export resources:"+type);
        // processId is checked and normalised only for the "resource" type, compared
        // case-insensitively; for log and configuration exports it is passed on as received,
        // possibly null.
        if(type.equalsIgnoreCase("resource")) {
        	if(processId == null || processId.isEmpty()) {
        		String errorMessage = CommonUtils.getMessageResourceString(messageSource, "resource.null.process.id", new Object[]{type}, LocaleContextHolder.getLocale());
        		logger.error(errorMessage);
                resultMap.put("error_message",errorMessage);
        		return resultMap;
        	}
        	processId = CommonUtils.normalizeString(processId);
        	logger.debug("Received process id to export resources:"+processId);
        }
        List<Resource> resourceList = null;
        try {
			// An unknown type or a service failure arrives as a BPMSConsoleException and is
			// returned as a localised error before any response header is set.
			resourceList = getResources(type, processId, resources);
		} catch (BPMSConsoleException e) { 
			logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
            return resultMap; 
		}
        // The download name is "<process name>.resource.zip" for process resources and
        // "<type>.zip" otherwise; type keeps its case, so "log" gives "log.zip" and "LOG" gives
        // "LOG.zip".
        StringBuilder resourceNameBuilder = new StringBuilder();
        if(type.equalsIgnoreCase("resource")) {
        	resourceNameBuilder.append(CommonUtils.resolveProcessName(processId)+".");
        }
        resourceNameBuilder.append(type+".zip");
		response.setContentType("application/zip");
		response.setHeader("Content-Disposition", "attachment ;filename="+resourceNameBuilder.toString());
		
		ReadableByteChannel workerChannel = null;
        WritableByteChannel out = null;
        try{
        	// The pipe lets the zip be built and sent at the same time. The worker writes into the
        	// sink while this thread drains the source, and because a pipe's buffer is finite, the
        	// worker blocks whenever this thread falls behind.
        	Pipe pipe = Pipe.open();
            out = Channels.newChannel(response.getOutputStream());
            // Fork a worker thread to write the zip content
            ZipStreamWriter worker = new ZipStreamWriter(pipe.sink(), resourceList, type);
            worker.start();
             
            // Do the actual sending.
            workerChannel = pipe.source();
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            // read returns -1 once the worker closes the sink, which its inner finally block does
            // whether the entries succeed or fail.
            while(workerChannel.read(buffer) >= 0) {
            	// flip limits the buffer to the bytes just read before they are written, and clear
            	// resets it for the next read of up to 8192 bytes.
            	buffer.flip();
            	out.write(buffer);
            	buffer.clear();
            }
            // join waits for the worker to end before its failure field is read; a worker
            // exception is rethrown so it follows the same error path as a local one.
            worker.join();
            if(worker.failure != null) {
            	throw worker.failure;
            }
        } catch (Exception e) {
        	String errorMessage = CommonUtils.getMessageResourceString(messageSource, "exception.export.resources", new Object[]{processId}, LocaleContextHolder.getLocale());
            logger.error(errorMessage, e);
            resultMap.put("error_message", errorMessage);
            return resultMap;
        } finally {
        	// Closing out also closes the response output stream it wraps, since
        	// Channels.newChannel closes the underlying stream.
        	try {
	        	if (workerChannel != null && workerChannel.isOpen())
	        		workerChannel.close();
				if (out != null && out.isOpen())
					out.close();
        	} catch(IOException e) {
        		if(type.equalsIgnoreCase("resource")) {
        			logger.error("Error closing channels after processing export request for process id:" + processId);
        		} else {
        			logger.error("Error closing channels after processing export request for resources of type:" + type);
        		}
        	}
        }
        
        return resultMap;
    }
    
    @RequestMapping(value = "/buildInfo", method = RequestMethod.GET)
    public @ResponseBody
    Map<String, Object> readBuildInfo() {
    	Map<String, Object> resultMap = new HashMap<String, Object>();
    	Map<String, String> serverBuildProperties = null;
		try {
			serverBuildProperties = systemFileService.readBuildInfo();
			resultMap.put("properties", serverBuildProperties);
		} catch (BPMSConsoleException e) {
  		    logger.error(e.getErrorMessage(), e);
         	resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		} 
        return resultMap;
    }
    
    /**
     * Zips the given resources into a writable channel on its own thread. The constructor sets the
     * fields before start. failure is volatile and is set when run fails, for the request thread
     * to read after join.
     */
    private class ZipStreamWriter extends Thread {
        
    	WritableByteChannel channel;
        List<Resource> resources;
        String type;
        volatile Exception failure;
        
        ZipStreamWriter(WritableByteChannel channel, List<Resource> resources, String type) {
            this.channel = channel;
            this.resources = resources; 
			this.type = type;
        }
         
        @Override
        public void run() {
            try {
                ZipOutputStream zos = new ZipOutputStream(Channels.newOutputStream(channel));
                RandomAccessFile randomAccessFile = null;
            	FileChannel readChannel = null;
            	ByteArrayOutputStream outputStream = null;
                try {
                    // Fetch each file and add them to output channel
	                for(Resource resource:resources) {
	                	try {
		                	// Every "file:" occurrence is removed, so a location such as
		                	// "file:/var/log/app.log" opens "/var/log/app.log".
		                	String location = resource.getLocation().replace("file:", "");
		                	File originalFile = new File(location);
		                	randomAccessFile = new RandomAccessFile(location, "r");
		                	readChannel = randomAccessFile.getChannel();
		                	// The whole file is read into one buffer of this size, cast to int.
		                	int fileSize = (int) readChannel.size();
		                    ZipEntry zipEntry = new ZipEntry(resource.getName());
		                    // The entry keeps the file's modification time; File.lastModified
		                    // returns 0 when the time cannot be read.
		                    zipEntry.setTime(originalFile.lastModified());
		                    zos.putNextEntry(zipEntry);
		                    outputStream = new ByteArrayOutputStream();
		                    ByteBuffer buffer = ByteBuffer.allocate(fileSize);
		                    // Read content of file and store to output stream that will be written to zip later
		                    if((readChannel.read(buffer)) != -1) {
		                    	buffer.flip();
		                    	while(buffer.hasRemaining()) {
		                    		outputStream.write(buffer.get());
		                    	}
		                    	buffer.clear();
		                    } 
		                    outputStream.flush();
	                	} finally {
	                		// This finally closes the entry's file handles before the next
	                		// iteration reuses the variables; closing a ByteArrayOutputStream has
	                		// no effect, so toByteArray still works below.
	                		if(readChannel != null && readChannel.isOpen()) {
		                		readChannel.close();
		                	}
		                	if(randomAccessFile != null) {
		                		randomAccessFile.close();
		                	}
		                	if(outputStream != null) {
		                		outputStream.close();
		                	}
	                	}
	                    // Write the zip entry and content of zip entry to zip output stream
	                    zos.write(outputStream.toByteArray());
	                    zos.closeEntry();
	                }
                } finally {
                	// Closing zos finishes the archive and closes the sink beneath it; the
                	// following check closes the channel if it is still open, which ends the
                	// reader's loop.
                	if(zos != null) {
                		zos.close();
                	}
                    if(channel != null && channel.isOpen()) {
						channel.close();
                    }
                }
            } catch (Exception e) {
				// failure is set before the exception leaves run, so the request thread sees it
				// after join; the RuntimeException then ends this thread through its
				// uncaught-exception handler.
				failure = e;
				logger.error("Error while reading resource files of type:"+type, e);
				throw new RuntimeException("Error while reading resource files of type:"+type, e);
            }
        }
    }

    
    /**
     * Chooses the service lookup by type, case-insensitively, and passes the selected indexes
     * through. For example, "Configuration" calls getConfigResources, while any other word throws
     * with key invalid.resource.type and the type as its argument.
     */
    private List<Resource> getResources(String type, String processId, List<Integer> resources) throws BPMSConsoleException {
    	List<Resource> resourceList = null;
    	if(type.equalsIgnoreCase("resource")) {
    		resourceList = systemFileService.getProcessResource(type, processId, resources);
    	} else if(type.equalsIgnoreCase("configuration")) {
    		resourceList = systemFileService.getConfigResources(type, resources);
    	} else if(type.equalsIgnoreCase("log")) {
    		resourceList = systemFileService.getLogResources(type, resources);
    	} else {
	    	throw new BPMSConsoleException("invalid.resource.type", "Provided resource type:" + type + " is invalid", new Object[] {type} );
	    }
    	return resourceList;
	}
}
