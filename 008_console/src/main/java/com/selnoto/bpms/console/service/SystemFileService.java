/*
 * Supports console screens for server files and logging. It lists the log directory, reads the
 * configuration properties file and build-info files from the classpath, and turns client index
 * lists into Resource entries. It also writes user markers into the log and reads or changes log4j
 * logger levels at runtime. The log directory is fixed in the constructor from the first file
 * appender found on the root logger, with a server log directory system property as fallback.
 * Index lookups depend on the sorted TreeMap key order of getLogFiles and getConfigurationFiles,
 * so an index picks the same entry while the files stay unchanged.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.helper.ProcessHelper;
import com.selnoto.bpms.console.service.model.ConsoleLogger;
import com.selnoto.bpms.console.service.model.Resource;
import com.selnoto.bpms.console.utils.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.AsyncAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Service;

@Service("console.systemFileService")
public class SystemFileService {

	private static final Logger logger = Logger
			.getLogger(SystemFileService.class);
	@Autowired
	@Qualifier("console.consoleConfiguration")
	private Configuration configuration;
	@Autowired
	@Qualifier("console.processHelper")
	private ProcessHelper processHelper;
	/**
	 * Caches the build info for all instances. volatile lets the unlocked null check in
	 * readBuildInfo see a map that was fully built under the lock.
	 */
	private static volatile Map<String, String> versions = null;
	/**
	 * Null when no file appender exists and the system property is unset or empty. In that case
	 * getLogFiles returns an empty map.
	 */
	private File logDir;

	/**
	 * Runs before injection, so it uses only log4j and system properties. The cast holds because
	 * search returns either a FileAppender or null.
	 */
	public SystemFileService() {
		Appender app = getAppender();
		if (app == null) {
			String path = System.getProperty("jboss.server.log.dir");
			if (path != null && !path.equals(""))
				logDir = new File(path);
		} else {
			// The directory that holds the appender's configured file becomes the directory listed
			// for logs.
			File logFile = new File(((FileAppender) app).getFile());
			logDir = logFile.getParentFile();
		}
	}

	public Map<String, Object> getLogFiles() {
		Map<String, Object> resultMap = new TreeMap<String, Object>();

		// Keys entries by file name in a TreeMap, so they come out in name order, and that order
		// defines the indexes used by getLogResources. Subdirectories and .xml files are skipped.
		if (logDir != null && logDir.exists()) {
			File[] fileList = logDir.listFiles();
			for (File logFile : fileList) {
				if (logFile.isFile() && !logFile.getName().endsWith(".xml")) {
					Log log = new Log();
					log.setName(logFile.getName());
					log.setPath(logFile.getPath());
					log.setLastModified(logFile.lastModified());
					resultMap.put(logFile.getName(), log);
				}
			}
		}
		return resultMap;
	}

	private Appender getAppender() {
		Logger logger = Logger.getRootLogger();
		Enumeration<Appender> appenders = logger.getAllAppenders();
		return search(appenders);
	}

	/**
	 * Searches depth-first for a FileAppender. When an AsyncAppender comes first, the result from
	 * its children is returned at once, so root appenders after it are not examined.
	 */
	private Appender search(Enumeration<Appender> appenders) {
		if (appenders != null) {
			while (appenders.hasMoreElements()) {
				Appender appender = appenders.nextElement();
				if (appender instanceof FileAppender) {
					return appender;
				}
				if (appender instanceof AsyncAppender) {
					return search(((AsyncAppender) appender).getAllAppenders());
				}
			}
		}
		return null;
	}

	/**
	 * Loads the properties file named by the configuration from the classpath and copies its
	 * entries as strings into a TreeMap. That gives the key order getConfigResources indexes into.
	 * An IOException is rethrown with the path as the message argument.
	 */
	public Map<String, Object> getConfigurationFiles()
			throws BPMSConsoleException {
		Map<String, Object> resultMap = new TreeMap<String, Object>();
		String configFilePath = configuration.getConfigurationFilePath();
		final ClassPathResource res = new ClassPathResource(configFilePath);
		final Properties prop = new Properties();
		try {
			InputStream in = res.getInputStream();
			try {
				prop.load(in);
			} finally {
				// Closed before the loop, since Properties already holds every loaded entry in
				// memory.
				IOUtils.closeQuietly(in);
			}
			for (Map.Entry<Object, Object> entry : prop.entrySet()) {
				resultMap.put(entry.getKey().toString(), entry.getValue()
						.toString());

			}
		} catch (IOException e) {
			throw new BPMSConsoleException("exception.load.config.file",
					"Error while loading configuration file from "
							+ configFilePath, e,
					new Object[] { configFilePath });
		}
		return resultMap;
	}

	/**
	 * Writes the banner, with two dashed lines above and below, at the finest level this class's
	 * logger has enabled, so the marker shows under any threshold. Nothing is logged only if ERROR
	 * is disabled too. A null comment throws, and a null userName is written as the text null.
	 */
	public void addLogMarker(String comment, String userName)
			throws BPMSConsoleException {
		if (comment != null) {
			StringBuilder toAppend = new StringBuilder();
			toAppend.append("--------------------------------------------------------------------------------------\n");
			toAppend.append("--------------------------------------------------------------------------------------\n");
			toAppend.append(userName + " ");
			toAppend.append(comment + "\n");
			toAppend.append("--------------------------------------------------------------------------------------\n");
			toAppend.append("--------------------------------------------------------------------------------------\n");

			if (logger.isTraceEnabled()) {
				logger.trace("User Comment:\n" + toAppend);
			} else if (logger.isDebugEnabled()) {
				logger.debug("User Comment:\n" + toAppend);
			} else if (logger.isInfoEnabled()) {
				logger.info("User Comment:\n" + toAppend);
			} else if (logger.isEnabledFor(Level.WARN)) {
				logger.warn("User Comment:\n" + toAppend);
			} else if (logger.isEnabledFor(Level.ERROR)) {
				logger.error("User Comment:\n" + toAppend);
			}
		} else {
			throw new BPMSConsoleException("marke.null.comment", "Provided marker comment is null", new Object[0]);
		}
	}

	/**
	 * Collects every logger LogManager currently knows and sorts them by name or by effective
	 * level. Each is reported with its effective level, which is inherited from an ancestor when
	 * none is set.
	 */
	public List<ConsoleLogger> getLoggers(boolean sortByLevel) {
		List<ConsoleLogger> loggerList = new ArrayList<ConsoleLogger>();
		Enumeration enumeration = LogManager.getCurrentLoggers();

		List<Logger> loggers = new ArrayList<Logger>();
		while (enumeration.hasMoreElements()) {
			loggers.add((Logger) enumeration.nextElement());
		}
		Collections.sort(loggers, new LoggerComparator(sortByLevel));

		for (Logger logger : loggers) {
			ConsoleLogger consoleLogger = new ConsoleLogger(logger.getName(),
					logger.getEffectiveLevel().toString());
			loggerList.add(consoleLogger);
		}

		return loggerList;
	}

	/**
	 * Applies levels in list order, and the name Root in any case selects the root logger.
	 * Level.toLevel maps an unknown level string to DEBUG instead of throwing. A failure part-way
	 * leaves the earlier loggers already changed.
	 */
	public boolean updateLogger(List<ConsoleLogger> consoleLoggers)
			throws BPMSConsoleException {
		Logger logger = null;
		try {
			for (ConsoleLogger consoleLogger : consoleLoggers) {
				logger = "Root".equalsIgnoreCase(consoleLogger.getName()) ? Logger
						.getRootLogger() : Logger.getLogger(consoleLogger
						.getName());
				logger.setLevel(Level.toLevel(consoleLogger.getLevel()));
			}
		} catch (Throwable e) {
			throw new BPMSConsoleException("exception.update.log.level", "Error while setting log levels", e,
					new Object[0]);
		}
		return true;
	}

	/**
	 * Orders loggers by name, or by effective level when sortByLevel is set. With levels, lower
	 * values come first, so DEBUG (10000) sorts before ERROR (40000).
	 */
	private class LoggerComparator implements Comparator<Logger> {
		private boolean sortByLevel;

		public LoggerComparator(boolean sortByLevel) {
			this.sortByLevel = sortByLevel;
		}

		public int compare(Logger logger1, Logger logger2) {
			if (!sortByLevel)
				return logger1.getName().compareTo(logger2.getName());
			else
				return (logger1.getEffectiveLevel().toInt() - logger2
						.getEffectiveLevel().toInt());
		}

		public boolean equals(Object object) {
			if (!(object instanceof LoggerComparator))
				return false;
			else {
				return sortByLevel == ((LoggerComparator) object).sortByLevel;
			}
		}

		public int hashCode() {
			return super.hashCode();
		}

	}

	/**
	 * Describes one log file for getLogFiles. lastModified comes from File.lastModified, in
	 * milliseconds since the epoch, and is 0 when the time cannot be read.
	 */
	public static class Log {

		private String name;
		private String path;
		private long lastModified;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public long getLastModified() {
			return lastModified;
		}

		public void setLastModified(long lastModified) {
			this.lastModified = lastModified;
		}

	}

	/**
	 * Only the type "configuration" gets a prefix: the configuration directory plus a separator.
	 * Any other type, or null, gives an empty prefix, so paths are used as they are.
	 */
	public String getBaseURI(String type) {
		String prefix = "";
		if (type != null && type.equals("configuration")) {
			prefix = configuration.getBpmsConfigurationDirectory()
					+ File.separator;
		}

		return prefix;
	}

	/**
	 * Picks entries from the process helper's list by zero-based index, and type is not used.
	 * Indexes at or beyond the list size are logged and skipped, and repeated indexes repeat
	 * entries: with three resources, [0, 5, 0] yields entry 0 twice.
	 */
	public List<Resource> getProcessResource(String type, String processId,
			List<Integer> resources) throws BPMSConsoleException {
		List<Resource> requiredResourceList = new ArrayList<Resource>();
		List<Resource> resourceList = processHelper.getResources(processId);
		for (int resource : resources) {
			if (resourceList.size() <= resource) {
				logger.warn("Requested index:" + resource
						+ " is bigger than the available files count in the system");
				continue;
			}
			requiredResourceList.add(resourceList.get(resource));
		}

		return requiredResourceList;
	}

	/**
	 * Indexes refer to the sorted keys of getConfigurationFiles. Each hit becomes a Resource named
	 * by its key, with baseURI plus the property value as its location: type configuration and
	 * a=conf/a.xml give <configDir>/conf/a.xml.
	 */
	public List<Resource> getConfigResources(String type,
			List<Integer> resources) throws BPMSConsoleException {
		List<Resource> requiredResourceList = new ArrayList<Resource>();
		String baseURI = getBaseURI(type);
		Map<String, Object> configMap = getConfigurationFiles();
		List<String> configKeys = new ArrayList<String>(configMap.keySet());

		for (int resource : resources) {
			if (configKeys.size() <= resource) {
				logger.warn("Requested index:" + resource
						+ " is bigger than the available files count in the system");
				continue;
			}

			Resource requiredResource = new Resource();
			requiredResource.setName(configKeys.get(resource));
			requiredResource.setLocation(baseURI
					+ (String) configMap.get(configKeys.get(resource)));
			requiredResourceList.add(requiredResource);
		}

		return requiredResourceList;
	}

	/**
	 * Uses the same index scheme over the name-sorted log files. The location is baseURI plus the
	 * file's path, and baseURI is empty unless type is configuration.
	 */
	public List<Resource> getLogResources(String type, List<Integer> resources)
			throws BPMSConsoleException {
		List<Resource> requiredResourceList = new ArrayList<Resource>();
		String baseURI = getBaseURI(type);
		Map<String, Object> logMap = getLogFiles();
		List<String> logKeys = new ArrayList<String>(logMap.keySet());
		for (int resource : resources) {
			if (logKeys.size() <= resource) {
				logger.warn("Requested index:" + resource
						+ " is bigger than the available files count in the system");
				continue;
			}
			Resource requiredResource = new Resource();
			requiredResource.setName(logKeys.get(resource));
			Log log = (Log) logMap.get(logKeys.get(resource));
			requiredResource.setLocation(baseURI + log.getPath());
			requiredResourceList.add(requiredResource);
		}

		return requiredResourceList;
	}

	/**
	 * The unlocked read returns the cached map, and the class lock plus the second check stop
	 * concurrent first calls from loading twice. If either classpath file is absent, an empty map
	 * is cached. A read error throws before anything is cached, so a later call tries again.
	 */
	public Map<String, String> readBuildInfo() throws BPMSConsoleException {
		if (versions != null) {
			return versions;
		}
		synchronized (SystemFileService.class) {
			if (versions == null) {
				Map<String, String> resultMap = new TreeMap<String, String>();

                FileInputStream propsFileInputStream = null;
                FileInputStream keysFileInputStream  = null;
                try {
					final ClassPathResource resourceProps = 
                        new ClassPathResource(configuration.getBuildInfoFile());
					final ClassPathResource resourcekeys =
                        new ClassPathResource(configuration.getBuildInfoKeysFile());

                    // only build properties listed in the keys file are kept, under their mapped names
                    if (resourceProps.exists() && resourcekeys.exists()) {
                        Properties props = PropertiesLoaderUtils.loadProperties(resourceProps);
                        Properties keys = PropertiesLoaderUtils.loadProperties(resourcekeys);
                        for (Map.Entry<Object, Object> entry : props.entrySet()) {
                            String key = entry.getKey().toString();
                            // For example, build.number=42 in the build file and
                            // build.number=Build in the keys file store Build -> 42.
                            if (keys.containsKey(key)) {
                                resultMap.put(keys.get(key).toString(), entry
                                        .getValue().toString());
                            }
                        }
                    }
				} catch (Exception e) {
					throw new BPMSConsoleException(
							"exception.load.server.build.file",
							"Unable to read server build properties file.");
				} finally{
					IOUtils.closeQuietly(propsFileInputStream);
					IOUtils.closeQuietly(keysFileInputStream);
				}

				versions = resultMap;
				return versions;
			} else {
				return versions;
			}
		}
	}
}
