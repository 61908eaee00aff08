/*
 * Serves the dashboard's session bootstrap data as JSON. For a logged-in user, handleRequest
 * gathers identity, manager, role flags, license options, license expiry and status, session
 * timeout, any vacation active today and the build version into a model rendered by the jsonView
 * view. The login controller, vacation connection factory and timeout are injected through
 * setters. getLicenseEnterpriseDate refreshes the static licenseStatus that handleRequest then
 * reports. Any failure while the model is being built is logged, and whatever was collected so far
 * is still returned.
 */
package com.selnoto.bpms.dashboard.data.controller;

import com.selnoto.bpms.dashboard.data.helper.WidgetHelper;
import com.selnoto.bpms.dashboard.exception.DashboardException;
import com.selnoto.bpms.license.SelnotoSigner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.selnoto.tempo.web.controller.LoginController;
import org.selnoto.tempo.workflow.task.Vacation;
import org.selnoto.tempo.workflow.tms.server.dao.VacationDAOConnection;
import org.selnoto.tempo.workflow.tms.server.dao.VacationDAOConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

public class DashboardDataController {
	private static final Logger _logger = LoggerFactory
			.getLogger(DashboardDataController.class);
	/* Parameters for dashboard data request */
	public static final String ACTION = "action";
	public static final String FILTER = "filter";

	public static final String CUR_USER = "currentUser";
	public static final String CUR_USER_NAME = "currentUserName";
	public static final String CONSOLE_ACCESS = "isConsoleAccessible";
	public static final String WFLW_ADMIN = "isWorkflowAdmin";
	/* Enterprise license key/value */
	private static final String ENT_LICENSE_EXPIRY = "enterprise";
	private static final String BAM_ACCESS = "bamAccess";
	private static final String BRE_ACCESS = "breAccess";
	private static final String LICENSE_EXPIRY = "license";
	private static final String LICENSE_STATUS = "licenseStatus";

	private static final String SESSION_TIMEOUT = "sessionTimeout";

	SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");

	public static final String ACTIVE_VACATION = "activeVacation";
	public static final String MANAGER = "manager";
	private static final String IS_ADMIN = "isAdmin";
	private static final String IS_SUPER_ADMIN = "isSuperAdmin";
	/**
	 * Static, so every instance and request shares it, and each call to getLicenseEnterpriseDate
	 * overwrites it.
	 */
	private static SelnotoSigner.LicenseExpiry licenseStatus;
	
	/**
	 * getActiveVacation opens a connection from this factory on each call and closes it in its
	 * finally block.
	 */
	VacationDAOConnectionFactory vacationDAOConnectionFactory;

	private LoginController loginController;

	/**
	 * Copied into the model unchanged under the sessionTimeout key.
	 */
	private long sessionTimeout;

	public long getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public LoginController getLoginController() {
		return loginController;
	}

	public void setLoginController(LoginController loginController) {
		this.loginController = loginController;
	}

	@RequestMapping(value = "/data")
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

			Map<String, Object> model = new HashMap<String, Object>();
			try {
				ApplicationState state = ApplicationState
						.getCurrentInstance(new HttpServletRequestWrapper(request));
				// Without a current user the model stays empty, and an empty JSON object is
				// returned rather than an error.
				if (state != null && state.getCurrentUser() != null) {
					// Each license option goes into the model as the string "true" or "false", not
					// as a boolean.
					boolean bamAccess = SelnotoSigner.hasOption("bam");
					boolean breAccess = SelnotoSigner.hasOption("bre");
					User user = state.getCurrentUser();
					List<String> grantedRoles = loginController.getGrantedRoles();
					// Console access is decided by checking the user against the roles that the
					// login controller reports as granted.
					boolean isConsoleAccessible = user.hasOneRoleOf(grantedRoles.toArray(new String[grantedRoles.size()]));
					model.put(CUR_USER, user.getName());
					model.put(CUR_USER_NAME, user.getDisplayName());
					model.put(MANAGER, loginController.getManager(user.getName()));
					model.put(BAM_ACCESS, Boolean.toString(bamAccess));
					model.put(BRE_ACCESS, Boolean.toString(breAccess));
					model.put(SESSION_TIMEOUT, sessionTimeout);
					model.put(IS_SUPER_ADMIN, user.isSuperAdmin());
					// Must run before licenseStatus is read, because this call is what sets that
					// static field. If it has never run, the read below throws and the rest of the
					// model is skipped.
					String licenseExpiryDate = getLicenseEnterpriseDate();
					model.put(LICENSE_EXPIRY, licenseExpiryDate);
					model.put(LICENSE_STATUS, licenseStatus.toString());
					List<Vacation> activeVacations = getActiveVacation(user.getName());
					// Only the first returned vacation is exposed; a null or empty list leaves
					// activeVacation out of the model.
					if(activeVacations!=null && activeVacations.size()>0){
						model.put(ACTIVE_VACATION, activeVacations.get(0));
					}	
					model.put(CONSOLE_ACCESS, isConsoleAccessible);
					model.put(WFLW_ADMIN, state.getCurrentUser().isWorkFlowAdmin());
					// matches() must cover the whole role name, and the surrounding wildcards make
					// this a case-insensitive "contains admin" test. For example, "WorkflowAdmin"
					// sets isAdmin to true. When no role matches, the key is absent rather than
					// false.
					for (String role : state.getCurrentUser().getRoles()) {
						Pattern pattern = Pattern.compile(".*?admin.*",
								Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(role);
						if(matcher.matches()) {
							model.put(IS_ADMIN,true);
						}
					}				
					getVersionProperties(model);
				}
			} catch (Exception e) {
				// The exception is swallowed, so the caller still receives HTTP success with a
				// partial model.
				_logger.error("Exception Occurred while fetching dashboard data",
						e);
			}
			return new ModelAndView("jsonView", model);
	}
	
	/**
	 * Passes today's date as both bounds of the vacation lookup. If the factory or the query
	 * fails, the error is logged and null is returned, which handleRequest treats the same as no
	 * vacation.
	 */
	public List<Vacation> getActiveVacation(String user) {
		List<Vacation> leaveData = null;
		VacationDAOConnection vacationDAOConnection = null;
		try {
			vacationDAOConnection = vacationDAOConnectionFactory.openConnection();
			Date today = new Date();
			leaveData = vacationDAOConnection.getUserMatchedVacations(user, today, today);
		} catch (Exception e) {
			_logger.error("Failed to fetch vacation summary. " + e.getMessage());
		} finally {
			// The connection is closed whether or not the query succeeded; the null check covers a
			// failed openConnection.
			if (vacationDAOConnection != null) {
				vacationDAOConnection.close();
			}
		}
		return leaveData;
	}
	
	/**
	 * Adds the version and build keys only when WidgetHelper returns properties. A
	 * DashboardException is logged, and both keys are then left out.
	 */
	private void getVersionProperties(Map<String, Object> model) {
		Properties buildProperties = null; 
		try {
			buildProperties = WidgetHelper.getBPMSVersions();
		} catch (DashboardException e) {
			_logger.error(e.getErrorMessage(), e);
		}
		if(buildProperties != null) {
			model.put("version", buildProperties.getProperty("bpms-version"));
			model.put("build", buildProperties.getProperty("bpms-build-number"));
		}
	}

	/**
	 * Reads the enterprise expiry date without validating it. As a side effect, it stores the
	 * validation result in the static licenseStatus field.
	 */
	public String getLicenseEnterpriseDate() {
		String licenseExpiryDate = SelnotoSigner.getKeyDateWithoutValidation(ENT_LICENSE_EXPIRY);
		licenseStatus = SelnotoSigner.isLicenseValid(ENT_LICENSE_EXPIRY);
		return licenseExpiryDate;
			
	}

	public VacationDAOConnectionFactory getVacationDAOConnectionFactory() {
		return vacationDAOConnectionFactory;
	}

	public void setVacationDAOConnectionFactory(
			VacationDAOConnectionFactory vacationDAOConnectionFactory) {
		this.vacationDAOConnectionFactory = vacationDAOConnectionFactory;
	}
}
