/*
 * Provides shared helpers for the ad hoc reporting service: after injection it creates a working
 * directory under the JVM temp directory, and it wraps Commons IO file operations and Spring
 * message lookups. It also turns Report entities into ReportMetadata with their shared users and
 * roles. The "reportAdminRoles" placeholder in access records and the isReportAdmin check both
 * read the reportAdminRoles set, so it must be configured before either runs. getUsers gathers
 * owners and shared users from converted metadata and resolves their display names through a
 * service fetched from a shared Spring context.
 */
package com.selnoto.bpms.adhocreport.service.impl;

import com.selnoto.bpms.adhocreport.dto.ReportMetadata;
import com.selnoto.bpms.adhocreport.dto.ReportUser;
import com.selnoto.bpms.adhocreport.exception.ReportingException;
import com.selnoto.bpms.adhocreport.model.Report;
import com.selnoto.bpms.adhocreport.model.ReportAccess;
import com.selnoto.tempo.orgmapping.service.OrganizationUserService;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.selnoto.tempo.security.token.TokenService;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.beans.factory.access.SingletonBeanFactoryLocator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.util.CollectionUtils;

public class UtilityService {

	private static final Logger logger = Logger.getLogger(UtilityService.class);
	
	@Autowired
	@Qualifier("tokenService")
	private TokenService tokenService;

	/**
	 * Filled by initTempDirectory after injection; a later setTempDirectory call replaces it.
	 */
	private String tempDirectory;

	public Set<String> getReportAdminRoles() {
		return reportAdminRoles;
	}

	public void setReportAdminRoles(Set<String> reportAdminRoles) {
		this.reportAdminRoles = reportAdminRoles;
	}
	
	/**
	 * Defaults that the setters can replace; this class only stores these values and hands them
	 * out.
	 */
	private int maxPreviewRows = 5;
	private int previewTimeout = 60000;
	private int executionTimeout = 600000;
	private Set<String> reportAdminRoles;

	
	
	public int getMaxPreviewRows() {
		return maxPreviewRows;
	}

	public void setMaxPreviewRows(int maxPreviewRows) {
		this.maxPreviewRows = maxPreviewRows;
	}


	/**
	 * Runs once after dependency injection and builds a path such as <java.io.tmpdir>/adhocreport.
	 * forceMkdir also creates any missing parents, and an existing directory is left untouched. An
	 * IOException is rethrown as ReportingException with code "failure.temp.init".
	 */
	@PostConstruct
	public void initTempDirectory() throws ReportingException {
		String systemTmpDir = System.getProperty("java.io.tmpdir");
		this.tempDirectory = systemTmpDir + File.separator + "adhocreport";

		File file = new File(this.tempDirectory);
		if (!file.exists()) {
			try {
				FileUtils.forceMkdir(file);
			} catch (IOException e) {
				throw new ReportingException("failure.temp.init",
						"Error while initializing temp directory.", e);
			}
		}
	}

	/**
	 * Same create-if-missing logic as initTempDirectory, but for a path the caller supplies, with
	 * code "failure.report.init".
	 */
	public void initReportDirectory(String reportDirectory) throws ReportingException {
		File file = new File(reportDirectory);
		if (!file.exists()) {
			try {
				FileUtils.forceMkdir(file);
			} catch (IOException e) {
				throw new ReportingException("failure.report.init",
						"Error while initializing report directory.", e);
			}
		}
	}

	public void copyFile(File sourceFile, File destinationFile) throws ReportingException {
		try {
			FileUtils.copyFile(sourceFile, destinationFile);
		} catch (IOException e) {
			throw new ReportingException("failure.copy",
					"Error while copying file from " + sourceFile.getName()
							+ " to " + destinationFile.getName(), e);
		}
	}

	/**
	 * Reports failure through the return value instead of throwing. Commons IO forceDelete removes
	 * directories recursively and throws if the file does not exist, so a missing file yields
	 * false.
	 */
	public boolean deleteFile(File file) {
		boolean result = true;
		try {
			FileUtils.forceDelete(file);
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	/**
	 * A missing message code does not throw. It yields a visible marker instead, so code
	 * "report.title" becomes "???report.title???".
	 */
	public String getMessageResourceString(ResourceBundleMessageSource messageSource,
			String code, Object[] params, Locale locale) {
		String text;
		try {
			text = messageSource.getMessage(code, params, locale);
		} catch (NoSuchMessageException e) {
			text = "???" + code + "???";
		}
		return text;
	}

	public String getMessageResourceString(ResourceBundleMessageSource messageSource,
			String code, Object[] params) {
		String text;
		try {
			// A null params array is replaced with an empty one before the lookup.
			if (params == null) {
				params = new Object[0];				
			}
			// The locale is taken from LocaleContextHolder, which holds the locale bound to the
			// current thread.
			text = messageSource
					.getMessage(code, params, LocaleContextHolder.getLocale());
		} catch (NoSuchMessageException e) {
			text = "???" + code + "???";
		}
		return text;
	}

	public String getMessageResourceString(ResourceBundleMessageSource messageSource,
			String code) {
		return getMessageResourceString(messageSource, code, null);
	}

	public String getTempDirectory() {
		return this.tempDirectory;
	}

	public void setTempDirectory(String tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	/**
	 * Returns null when the application state has no current user.
	 */
	public String getUserName(ApplicationState applicationState) {
		User user = applicationState.getCurrentUser();
		if(user != null) {
			return user.getName();
		}

		return null;
	}

	/**
	 * Returns an empty list, never null, when there is no current user.
	 */
	public List<String> getUserRoles(ApplicationState applicationState) {
		User user = applicationState.getCurrentUser();
		List<String> roles = new ArrayList<String>();
		if(user != null) {
			roles.addAll(Arrays.asList(user.getRoles()));
		}
		return roles;
	}

	/**
	 * For each report, builds the metadata and sorts its ReportAccess entries into a "users" list
	 * and a "roles" list under the accessors map. Example: entries role "reportAdminRoles", role
	 * "hr" and user "bob" give roles = all configured admin roles plus "hr", and users = ["bob"].
	 * Because these are lists, a name shared twice appears twice.
	 */
	public List<ReportMetadata> convertReportToReportMetadata(List<Report> userReports){
		List<ReportMetadata> reportMetadataList = new ArrayList<ReportMetadata>();

		for (Report report : userReports) {
			long reportId = report.getReportId();
			String description = report.getDescription();
			String name = report.getName();
			String owner = report.getOwner();
			Date createdOn = report.getCreatedOn();
			Date lastModifiedOn = report.getModifiedOn();
			ReportMetadata reportMetadata = new ReportMetadata(reportId, name, owner, createdOn, lastModifiedOn);
			reportMetadata.setDescription(description);

			List<String> users = new ArrayList<String>();
			List<String> roles = new ArrayList<String>();

			for(ReportAccess access: report.getReportAccess()) {
				if(access.isRole()) {
					// the placeholder role expands to the configured report admin roles
					if(access.getSharedTo().equals("reportAdminRoles")) {
						roles.addAll(reportAdminRoles);
					} else {
						roles.add(access.getSharedTo());
					}
				} else {
					users.add(access.getSharedTo());
				}

			}

			reportMetadata.getAccessors().put("users", users);
			reportMetadata.getAccessors().put("roles", roles);

			reportMetadataList.add(reportMetadata);
		}

		return reportMetadataList;
	}

	/**
	 * Unlike the list version, this copies only the scalar fields and leaves the accessors as
	 * ReportMetadata constructs them.
	 */
	public ReportMetadata convertReportToReportMetadata(Report report){
		long reportId = report.getReportId();
		String name = report.getName();
		String description = report.getDescription();
		String owner = report.getOwner();
		Date createdOn = report.getCreatedOn();
		Date lastModifiedOn = report.getModifiedOn();
		ReportMetadata reportMetadata = new ReportMetadata(reportId, name, owner, createdOn, lastModifiedOn);
		reportMetadata.setDescription(description);

		return reportMetadata;
	}

	/**
	 * Un-Marshalls the jsonData
	 */
	public Object unMarshalJson(String jsonData, Class<?> type) throws ReportingException {
		Object unMarshalledObject = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			unMarshalledObject = mapper.readValue(jsonData, type);
		} catch (Exception e) {
			throw new ReportingException("failure.unmarshalling",
					"Error while un-marshalling json data to object of class:"
							+ type.getName(), e, new Object[]{type.getName()});
		}
		return unMarshalledObject;
	}

	/**
	 * Un-Marshalls the jsonData into a collection of the given element type
	 */
	public Object unMarshalJson(String jsonData, Class<? extends Collection> collectionType,  Class<?> type) throws ReportingException {
		Object unMarshalledObject = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			unMarshalledObject = mapper.readValue(jsonData, TypeFactory.defaultInstance().constructCollectionType(collectionType, type));
		} catch (Exception e) {
			throw new ReportingException("failure.unmarshalling",
					"Error while un-marshalling json data to object of class:"
							+ collectionType.getName(), e, new Object[]{collectionType.getName()});
		}
		return unMarshalledObject;
	}

	/**
	 * Un-Marshalls the jsonData into a map of the given key and value types
	 */
	public Object unMarshalJson(String jsonData, Class<? extends Map> mapType,  Class<?> keyType, Class<?> valueType) throws ReportingException {
		Object unMarshalledObject = null;
		ObjectMapper mapper = new ObjectMapper();
		try {
			unMarshalledObject = mapper.readValue(jsonData, TypeFactory.defaultInstance().constructMapType(mapType,keyType, valueType));
		} catch (Exception e) {
			throw new ReportingException("failure.unmarshalling",
					"Error while un-marshalling json data to object of class:"
							+ mapType.getName(), e, new Object[]{mapType.getName()});
		}
		return unMarshalledObject;
	}

	/**
	 * Strips ".rptdesign" and appends "_", then tries suffixes 1, 2, 3 and so on until a name is
	 * free. A candidate is taken only when no listed name equals it and no file named candidate +
	 * ".rptdesign" exists. Example: for sales.rptdesign with sales_1.rptdesign present, "sales_1"
	 * is rejected by the exists check, so the result is "sales_2.rptdesign". Only the file name is
	 * returned, not a path.
	 */
	public String getUniqueFileName(final File file) {
		final String fileName = file.getName().replace(".rptdesign", "") + "_";
		String newFileName = fileName;
		if (file != null) {
			File parent = file.getParentFile();
			// The filter keeps only sibling names that start with the stripped prefix plus "_".
			List<String> fileList = Arrays.asList(parent.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.startsWith(fileName);
				}
			}));
			int count = 0;
			String tmp = newFileName;
			do {
				count++;
				// construct new file name
				tmp = newFileName + count;
			} while (fileList.contains(tmp) || new File(parent, tmp + ".rptdesign").exists());
			newFileName = tmp  + ".rptdesign";
		}

		return newFileName;
	}

	
	/**
	 * A null user yields false, and a super admin is accepted without a role check. Any other user
	 * must hold at least one of reportAdminRoles. Any exception thrown while checking is logged
	 * and the method returns false.
	 */
	public boolean isReportAdmin(User user) {
		boolean isReportAdmin = false;

		if(user != null) {
			try {
				if(!user.isSuperAdmin()) {
					// The case rule comes from tokenService, so role matching here follows the
					// same case-sensitivity setting that tokenService reports.
					boolean caseSensitive = tokenService.isRoleCaseSensitive();
					//get the current user roles.
					List<String> roles = new ArrayList<String>();
					roles.addAll(Arrays.asList(user.getRoles()));
					
					// In the case-insensitive branch both the configured admin roles and the user
					// roles are lowered before the match.
					if(caseSensitive) {
						isReportAdmin =  CollectionUtils.containsAny(reportAdminRoles, roles);
					} else {
						Set<String> adminRoles = convertSetToLowerCase(reportAdminRoles);
						isReportAdmin =  CollectionUtils.containsAny(convertSetToLowerCase(new HashSet<String>(roles)), adminRoles);
					}
					
				} else { //user is a super admin
					isReportAdmin = true;
				}
			}  catch (Exception e) {
				logger.error("Exception while checking isReportAdmin "+ e);
			}
		} 

		return isReportAdmin;
	}
	
	/**
	 * Builds a new TreeSet, so entries that differ only in case collapse into one; "Admin" and
	 * "ADMIN" both become "admin". The input set is not changed.
	 */
	private static Set<String> convertSetToLowerCase(Set<String> set) {
		Set<String> loweredCaseSet = new TreeSet<String>();
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			loweredCaseSet.add(iterator.next().toLowerCase());
		}
		return loweredCaseSet;
			
	}
	
	public int getPreviewTimeout() {
		return previewTimeout;
	}

	public void setPreviewTimeout(int previewTimeout) {
		this.previewTimeout = previewTimeout;
	}

	public int getExecutionTimeout() {
		return executionTimeout;
	}

	public void setExecutionTimeout(int executionTimeout) {
		this.executionTimeout = executionTimeout;
	}
	
	
	
	/**
	 * A null input gives an empty list, so a failed display-name lookup in getUsers still returns
	 * a list.
	 */
	public List<ReportUser> convertOrgUserIDToReportUser(List<OrgUserID> userDetails) {
		List<ReportUser> users = new ArrayList<ReportUser>();
		if(userDetails != null) {
			for(OrgUserID orgUserID: userDetails) {
				ReportUser user = new ReportUser(orgUserID.getUserID(), orgUserID.getUserName());
				users.add(user);
			}
		}
		return users;
	}
	
	/**
	 * Collects each owner plus the "users" accessor list into a set, so each name is looked up
	 * only once. Role accessors are ignored.
	 */
	public List<ReportUser> getUsers(List<ReportMetadata> reportMetadatas) {
		Set<String> users = new HashSet<String>();	
		for(ReportMetadata reportMetadata: reportMetadatas) {
			users.add(reportMetadata.getOwner());
			Map<String, List<String>> accessors = reportMetadata.getAccessors();
			
			if(!accessors.isEmpty() && !accessors.get("users").isEmpty()) {
				users.addAll(reportMetadata.getAccessors().get("users"));
			}
		}
		
		
		List<ReportUser> reportUsers = null;
		// When no names were collected, the result is null rather than an empty list, and the
		// lookup service is not called.
		if(!users.isEmpty()) {
			List<OrgUserID> userDetails = getUserDetails(new ArrayList<String>(users));		
			reportUsers = convertOrgUserIDToReportUser(userDetails);
		}
		
		return reportUsers;
	}
	
	/**
	 * Fetches the "orgMapping.userService" bean from the "shareSpringContext" factory through
	 * SingletonBeanFactoryLocator on every call. It does not use injection.
	 */
	private List<OrgUserID> getUserDetails(List<String> users) {
		BeanFactoryLocator beanFactoryLocator = SingletonBeanFactoryLocator.getInstance();
		BeanFactoryReference bf = beanFactoryLocator.useBeanFactory("shareSpringContext");
		OrganizationUserService organizationUserService = (OrganizationUserService) bf.getFactory().getBean("orgMapping.userService");
		List<OrgUserID> orgUsers = null;
		
		// If the display-name lookup throws, a warning listing the users is logged and null is
		// returned.
		try {
			orgUsers = organizationUserService.getDisplayNames(users);
		} catch (Exception e) {
			logger.warn("Not able to fetch display name for users: " + users );
		}

		
		return orgUsers;
		
	}
}
