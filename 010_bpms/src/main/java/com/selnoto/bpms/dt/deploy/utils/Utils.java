/*
 * Static helpers for deploying decision-table packages: they find the deploy directory and a
 * .dtaar file inside it, extract that archive into a temp directory with retries, search the
 * extracted tree for exactly one file of a given extension, and zip a folder back into an archive.
 * They also map access and entity types between strings and integer constants, parse
 * decision-table text, run error and overlap-warning visitors over it, format the errors, and
 * generate DRL. Package names carry a numeric version after their last dot, which
 * getPackageRawName, getPackageVersion and isLastVersion split off. The only shared state is the
 * static lookup maps, filled once when the class loads.
 */
package com.selnoto.bpms.dt.deploy.utils;

import com.selnoto.bpms.dt.deploy.exception.DTDeployException;
import com.selnoto.bre.dtmodel.DTException;
import com.selnoto.bre.dtmodel.DecisionTable;
import com.selnoto.bre.dtmodel.io.DTIOException;
import com.selnoto.bre.dtmodel.io.DTReader;
import com.selnoto.bre.dtparser.DTParser;
import com.selnoto.bre.dtparser.DTParserException;
import com.selnoto.bre.dtverifier.DTError;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Jar;

public class Utils {
    
	public static final String _AAR = ".aar";

	/**
	 * Name of the system property that findDeployDir reads; a missing or empty value is an error.
	 */
	private static final String SELNOTO_DEPLOY_DIR = "SELNOTO_DEPLOY_DIR";
	
	private static final String DOT = ".";
	
	public static final String _DTAAR = ".dtaar";
	
	private static final Logger log = Logger.getLogger(Utils.class);
	
	/**
	 * Keys are lowercase and matched case-sensitively, so "View" finds nothing and
	 * getAccessTypeInt returns null; the map below must stay its exact inverse.
	 */
	private static final Map<String, Integer> mapAccessTypeStrToInt = 
		new HashMap<String, Integer>();
	
	static {
		mapAccessTypeStrToInt.put("none",Constants.NO_ACCESS);
		mapAccessTypeStrToInt.put("view",Constants.VIEW_ACCESS);
		mapAccessTypeStrToInt.put("edit",Constants.EDIT_ACCESS);
	}

	private static Map<Integer, String> mapAccessTypeIntToStr = 
		new HashMap<Integer,String>();
	static {
		mapAccessTypeIntToStr.put(Constants.NO_ACCESS,"none");
		mapAccessTypeIntToStr.put(Constants.VIEW_ACCESS,"view");
		mapAccessTypeIntToStr.put(Constants.EDIT_ACCESS,"edit");
	}
	
	private static final Map<String,Integer> mapEntityTypeStrToInt = 
		new HashMap<String, Integer>();
	static {
		mapEntityTypeStrToInt.put("user", Constants.ENTITY_USER);
		mapEntityTypeStrToInt.put("role", Constants.ENTITY_ROLE);
	}
	
	private static Map<Integer, String> mapEntityTypeIntToStr = 
		new HashMap<Integer, String>();
	static {
		mapEntityTypeIntToStr.put(Constants.ENTITY_USER,"user");
		mapEntityTypeIntToStr.put(Constants.ENTITY_ROLE,"role");
	}

	/**
	 * Returns null for any integer other than the three access constants; the other lookups behave
	 * the same way.
	 */
	public static String getAccessTypeStr(Integer accessType){
		return mapAccessTypeIntToStr.get(accessType);
	}
	
	public static Integer getAccessTypeInt(String accessTypeStr){
		return mapAccessTypeStrToInt.get(accessTypeStr);
	}
	
	public static String getEntityTypeStr(Integer entityType){
		return mapEntityTypeIntToStr.get(entityType);
	}
	
	public static Integer getEntityTypeInt(String entityTypeStr){
		return mapEntityTypeStrToInt.get(entityTypeStr);
	}
	
	
	/**
	 * This method determines if the given package is last version of package.
	 * @param packageName
	 * @param deployDir
	 * @return true if this package is the last version, false otherwise
	 */
	public static boolean isLastVersion(final String packageName, File deployDir) {
		// Drops the version suffix, so "orders.3" becomes "orders" and a name without a dot is
		// used whole.
		String packageNameMinusVersion = packageName.contains(DOT) ? packageName
				.substring(0, packageName.lastIndexOf(DOT)) : packageName;
		// Keeps only subdirectories whose raw name matches, so "orders", "orders.2" and "orders.3"
		// all qualify; deployDir must be an existing directory, since File.list returns null
		// otherwise.
		String[] packages = deployDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				File f = new File(dir, name);
				return f.isDirectory() && getPackageRawName(f.getName()).equals(packageNameMinusVersion);
			}
		});

		// Sorts by numeric suffix, highest first, and a name without a dot counts as version 1:
		// ["orders","orders.3","orders.2"] becomes ["orders.3","orders.2","orders"]; a non-numeric
		// suffix throws NumberFormatException.
		Arrays.sort(packages, new Comparator<String>() {
			@Override
			public int compare(String p1, String p2) {
				int v1 = Integer.parseInt(p1.contains(DOT) ? p1.substring(p1.lastIndexOf(DOT) + 1) : "1");
				int v2 = Integer.parseInt(p2.contains(DOT) ? p2.substring(p2.lastIndexOf(DOT) + 1) : "1");
				return v2 - v1;
			}
		});

		// At least one matching directory must exist. Asking about "orders.2" while "orders.3" is
		// present returns false.
		return packages[0].equals(packageName);
	}
	
	/**
	 * Exactly one match is required; both zero and several matches raise DTDeployException with
	 * the extension and search path as message arguments.
	 */
	public static File findFile(File aarDirExtracted, String extension) throws DTDeployException {
		
		Collection<File> files = listFilesRecursive(aarDirExtracted , extension);
		if(files.isEmpty()){
			log.error("File with extension: " + extension + " not found at: " + aarDirExtracted.getAbsolutePath());
			throw new DTDeployException("exception.bre.file.notfound",
					"Required file is not found in searched location",
					new Object[]{extension,aarDirExtracted.getAbsolutePath()});
		} else if(files.size() > 1){
			log.error("More than one file with extension: " + extension + " found at: " + aarDirExtracted.getAbsolutePath());
			throw new DTDeployException("exception.bre.multiple.files.found",
					"More than one file found in searched location",
					new Object[]{extension,aarDirExtracted.getAbsolutePath()});
		} else{
			File file = files.iterator().next();
			return file;
		}
	}

	public static String findDeployDir() throws DTDeployException {
		String deployDirPath = System.getProperty(SELNOTO_DEPLOY_DIR);
		if(null != deployDirPath && !deployDirPath.isEmpty()){
			return deployDirPath;
		} else {
			log.error("Deploy directory path is not set in system property 'SELNOTO_DEPLOY_DIR'");
			throw new DTDeployException("exception.bre.deploydir", 
					"Deploy directory path is not set in system property 'SELNOTO_DEPLOY_DIR'");
		}
	}

	public static Collection<File> listFilesRecursive(File aarDirExtracted,
			final String extension) {
		
		// The first filter matches files by a case-sensitive name suffix; the second accepts every
		// directory, so the whole tree under the root is searched.
		Collection<File> files = FileUtils.listFiles(aarDirExtracted, 
				new IOFileFilter() {
					
					@Override
					public boolean accept(File dir, String name) {
						return false;
					}
					
					@Override
					public boolean accept(File f) {
						return f.getName().endsWith(extension);
					}
				},
				new IOFileFilter() {
					
					@Override
					public boolean accept(File dir, String name) {
						return false;
					}
					
					@Override
					public boolean accept(File f) {
						return true;
					}
				});
		
		return files;
	}
	
	/**
	 * This method will extract the given dtaar file to BRE temp directory with dtaar file
	 * name.aar with in BRE temp directory.
	 * @param dtaarFile the dtaar file which needs to be extracted.
	 * @return the extracted aar file directory in BRE temp directory.
	 * @throws DTDeployException for all errors while trying to extract the aar file.
	 */
	public static File extractDtaar(File dtaarFile,String breTempDirPath, String extension) throws DTDeployException {
		String fileName = dtaarFile.getName();
		// Takes the text before the first occurrence of the extension, so "loans.dtaar" with
		// ".dtaar" extracts to "<temp>/loans.aar"; the extension must occur in the name or
		// substring throws.
		String name = fileName.substring(0, fileName.indexOf(extension));
		File breTempDir = new File(breTempDirPath);
		File aarTempDir = new File(breTempDir, name + _AAR);
		Throwable e = null;
		// Up to four attempts (i from 1 to 4); any Throwable is logged and retried, and the last
		// one is chained as the cause of the final exception.
		int i = 1;
		while (i < 5) {
			try {
				// Creating, deleting and recreating the directory makes each attempt unzip into an
				// empty directory, so no files from an earlier attempt or run remain.
				aarTempDir.mkdirs();
				FileUtils.deleteQuietly(aarTempDir);
				aarTempDir.mkdirs();
				
				File aarDir = unzip(dtaarFile, aarTempDir);
				return aarDir;
			} catch (Throwable ex) {
				e = ex;
				log.error("Failed to extract dtaar file." + dtaarFile.getAbsolutePath() + " Attempt no:" + i, ex);
			}
			i++;
		}
		throw new DTDeployException("exception.bre.dtaar.extract.fail", 
				"Could not extract dtaar file to temporary location.",
				e,
				  new Object[]{dtaarFile.getAbsolutePath(),
				  aarTempDir.getAbsolutePath()});    
		
	}
	
	public static void writeToFile(String stringContent, File file) throws DTDeployException {

		try {
            // A null charset makes commons-io use the platform default; the false flag overwrites
            // the file rather than appending.
            Charset charset = null;
            FileUtils.writeStringToFile(file, stringContent, charset, false);
        } catch (IOException e) {
            throw new DTDeployException("exception.bre.file.write.fail", 
            		"Could not write changes to  file." + file.getAbsolutePath(),
            		e,
            		new Object[]{file.getAbsolutePath()});
        }
	}
	
	
	public static File getDtaarFileInDeployDir(String deployDir, String relativePath) throws DTDeployException {

		// With a leading separator, plain string concatenation yields a path under deployDir, e.g.
		// "loans/app.dtaar" becomes deployDir + "/loans/app.dtaar".
		if(!relativePath.startsWith(File.separator)){
			relativePath = File.separator + relativePath;
		}
		File dtaarFile = new File(deployDir + relativePath);

		// The canonical check rejects relative paths whose ".." segments resolve outside
		// deployDir; a canonicalisation failure, an outside path and a missing file all raise the
		// same error key.
		boolean insideDeployDir;
		try {
			insideDeployDir = isInsideDir(new File(deployDir), dtaarFile);
		} catch (IOException e) {
			throw new DTDeployException("exception.bre.dtaar.notfound", 
					"Could not find the bre service file (.dtaar):" + dtaarFile.getAbsolutePath(),
					e,
					new Object[]{dtaarFile.getAbsolutePath()});
		}
		if(!insideDeployDir){
			log.error("File is not located in the deploy directory:" + dtaarFile.getAbsolutePath());
			throw new DTDeployException("exception.bre.dtaar.notfound", 
					"Could not find the bre service file (.dtaar):" + dtaarFile.getAbsolutePath(),
					 new Object[]{dtaarFile.getAbsolutePath()});
		}

		if(!dtaarFile.exists()){
			log.error("Expected File not found at:" + dtaarFile.getAbsolutePath());
			throw new DTDeployException("exception.bre.dtaar.notfound", 
					"Could not find the bre service file (.dtaar):" + dtaarFile.getAbsolutePath(),
					 new Object[]{dtaarFile.getAbsolutePath()});
		}
		return dtaarFile;
	}

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps "/deploy2/x" from counting as inside "/deploy"; canonical
		// paths resolve ".." and links first, and the base directory itself counts as inside.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * "orders.3" gives 3 and "orders" gives 1; a non-numeric suffix throws NumberFormatException.
	 */
	public static long getPackageVersion(String packageName) {
		String vers = packageName.contains(DOT) ? packageName
				.substring(packageName.lastIndexOf(DOT) + 1) : "1";
		long version = Long.parseLong(vers);
		return version;
	}
	
	/**
	 * "orders.3" gives "orders" and "a.b.4" gives "a.b", since only the part after the last dot is
	 * removed.
	 */
	public static String getPackageRawName(String packageName){
		return packageName.contains(DOT) ? packageName
					.substring(0, packageName.lastIndexOf(DOT)) : packageName;
	}
	
	
	public static DecisionTable createDecisionTable(String dtContent) throws DTIOException {
		// Null or empty content is rejected before parsing; the bytes use the platform default
		// charset.
		if(null == dtContent || dtContent.isEmpty()){
			
			IllegalArgumentException e = new IllegalArgumentException("Decision Table content is empty or null."); 
			throw e;
		}
		InputStream is = new ByteArrayInputStream(dtContent.getBytes());
		DecisionTable dt = DTReader.DTREADER.readDecisionTable(is);
		return dt;
	}

	public static List<DTError> findErrors(DecisionTable decisionTable, String [] fields) throws DTException {
		// The verifier is built with the given field names and gathers errors while the table
		// passes it through its cells.
		DTVerifierVisitor errorVerifier = new DTVerifierVisitor(fields);
		decisionTable.handleVisitor(errorVerifier);
		List<DTError> errors = errorVerifier.getErrors();
		return errors;
	}

	/**
	 * Each error becomes a newline plus "{row,column}:message", e.g. row 2, column 5 gives
	 * "\n{2,5}:Bad value"; an empty list gives "".
	 */
	public static String getMessages(List<DTError> errors) {
		StringBuilder s = new StringBuilder();
		for(int i=0;i<errors.size();i++)
		{
		int rowNo = errors.get(i).getRowNo();
		int columnNo = errors.get(i).getColumnNo();
		String errorMsg = errors.get(i).getErrorMsg();
		s.append("\n{").append(rowNo).append(",").append(columnNo).append("}:").append(errorMsg);
		}
		return s.toString();
	}
	
	public static List<DTError> findWarnings(DecisionTable decisionTable) throws DTException {
		// The overlap visitor collects warnings instead of errors, so these do not use the same
		// result list as findErrors.
		DTAssertionOverlapVisitor warningVerifier = new DTAssertionOverlapVisitor();
		decisionTable.handleVisitor(warningVerifier);
		List<DTError> warnings = warningVerifier.getWarnings();
		return warnings;
	}

	public static String createDRL(DecisionTable decisionTable) throws DTParserException {
		return (new DTParser()).getDRL(decisionTable);
	}

	/**
	 * Stops at the first entry whose name ends in ".dt". A file that cannot be opened as a zip is
	 * logged and reported as false rather than thrown, and the finally block closes the zip on
	 * every path.
	 */
	public static boolean isdtFilePresentInDtaar(File dtaarFile) {
		boolean found = false;
		ZipFile zip = null;
		try {
			zip = new ZipFile(dtaarFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if(entry.getName().endsWith(".dt")){
					found = true;
					break;
				}
			}
		} catch (IOException e) {
			log.error(dtaarFile.getName() + " file couldn't be read as a zip.", e);
		} finally {
			try {
				if(null != zip){
					zip.close();
				}
			} catch (IOException e) {
				log.error("Failed to close a zip stream.", e);
			}
		}
		return found;
	}
	public static File unzip(File zipfile, File destDir) throws IOException {
	    // An Ant task run outside a build needs an initialised Project and an owning Target before
	    // perform() will execute it.
	    Expand expander = new Expand();

	    expander.setProject(new Project());
	    expander.getProject().init();
	    expander.setTaskName("unzip");
	    expander.setTaskType("unzip");
	    expander.setOwningTarget(new Target());

	    expander.setSrc(zipfile);
	    expander.setDest(destDir);
	    expander.perform();

	    return destDir;
	}
	
	public static File zip(File inputFileFolder, File destFile) throws IOException {
        
        // Configured like the Expand task in unzip; the "*.directory" exclude pattern has no "**",
        // so it skips only matching files at the top level of the base folder.
        Jar jarTask = new Jar();
        jarTask.setProject(new Project());
        jarTask.getProject().init();
        jarTask.setTaskType("jar");
        jarTask.setTaskName("jar");
        jarTask.setOwningTarget(new Target());        
        jarTask.setExcludes("*.directory");
        jarTask.setBasedir(inputFileFolder);
        jarTask.setDestFile(destFile);
        // Jar skips an archive whose entries are under 2 s older than the files: it is written anew
        destFile.delete();
        jarTask.perform();
        return destFile;
    }
	
	/**
	 * "loans/app.dtaar" gives "app". Both a dot and a file separator are required, so a bare
	 * "app.dtaar" throws IllegalArgumentException.
	 */
	public static String getFileName(String relativePath){
		int dotIndex = relativePath.lastIndexOf('.');
		int fileSeparator = relativePath.lastIndexOf(File.separator);
		
		if(-1 != dotIndex && -1 != fileSeparator){
			return relativePath.substring(fileSeparator + 1, dotIndex);
		} else {
			throw new IllegalArgumentException("Relative path given is not valid :" + relativePath);
		}
	}
}
