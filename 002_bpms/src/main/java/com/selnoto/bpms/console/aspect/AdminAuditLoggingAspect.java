/*
 * Records administrative console operations as audit entries by intercepting controller action
 * executions with AspectJ advice. Activate and retire write one entry per selected process through
 * processLog. Undeploy writes one entry per selected item that is a package. Start writes one
 * entry for the process named by the request's pid parameter, and deploy writes an entry only when
 * the request says deployed is true. Each advice reads the user and client address from the
 * intercepted ConsoleAction and hands entries to the DAO singleton; exceptions from auditing are
 * logged as warnings and not rethrown.
 */
package com.selnoto.bpms.console.aspect;

import com.selnoto.bpms.console.dao.hibernate.AdminAuditLogDAO;
import com.selnoto.bpms.console.helper.CBPHelper;
import com.selnoto.bpms.console.model.AdminAuditLog;
import com.selnoto.bpms.console.web.ConsoleAction;
import com.selnoto.bpms.console.web.bean.Processes;
import com.selnoto.bpms.console.web.bean.ProcessesGroupsModel;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * AdminAuditLoggingAspect is an Aspect for logging of console actions
 * Excluded events:
 * Enable/Disable
 * Suspend
 * Resume
 * Terminate
 *
 */
@Aspect
public class AdminAuditLoggingAspect {
	private static final Logger LOG = LoggerFactory.getLogger(AdminAuditLoggingAspect.class);


	@After("execution (void com.selnoto.bpms.console.web.ProcessesController.ActivateAction.execute(..))")
	public void logAfterActivate(JoinPoint joinPoint) {
		LOG.debug("Executing aspect method after com.selnoto.bpms.console.web.ProcessesController.ActivateAction.execute");
		// A null join point leaves nothing to read the action or arguments from, so it is only
		// reported.
		if (joinPoint != null) {
			try {
				processLog("Activate", joinPoint);	
			} catch (Exception e) {
				LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.ProcessesController.ActivateAction.execute", e);
			}
		} else {
			LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.ProcessesController.ActivateAction.execute");
		}
	}

	/**
	 * Same flow as activate, under the action name Retire.
	 */
	@After("execution (void com.selnoto.bpms.console.web.ProcessesController.RetireAction.execute(..))")
	public void logAfterRetire(JoinPoint joinPoint) {
		LOG.debug("Executing aspect method after com.selnoto.bpms.console.web.ProcessesController.RetireAction.execute");
		if (joinPoint != null) {
			try {
				processLog("Retire", joinPoint);	
			} catch (Exception e) {
				LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.ProcessesController.RetireAction.execute", e);
			}
		} else {
			LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.ProcessesController.RetireAction.execute");
		}
	}

	/**
	 * Unlike processLog, this writes entries only for selected items flagged as packages. It
	 * stores their pid as the package name and leaves the process id unset. The first argument of
	 * execute must be the selection list.
	 */
	@After("execution (void com.selnoto.bpms.console.web.ProcessesController.UndeployAction.execute(..))")
	public void logAfterUndeploy(JoinPoint joinPoint) {
		LOG.debug("Executing aspect method before com.selnoto.bpms.console.web.ProcessesController.UndeployAction.execute");
		if (joinPoint != null) {
			try {
				// getThis yields the intercepted action instance, which supplies the HTTP request
				// for the client address and the logged-in username.
				ConsoleAction<Processes> consoleAction = (ConsoleAction<Processes>)joinPoint.getThis();
				Object[] args = joinPoint.getArgs();
				List<ProcessesGroupsModel> selected = (List<ProcessesGroupsModel>)args[0];
				for (ProcessesGroupsModel process : selected) {
					if (process.isPackage()) {
						AdminAuditLog log = new AdminAuditLog();
						log.setAction("Undeploy");
						log.setPackageName(process.getPid());
						log.setClientIpAddress(consoleAction.getRequest().getRemoteAddr());
						log.setUserName(consoleAction.getUsername());
						log.setVersion(process.getVersion());
						saveLog(log);
					}
				}	
			} catch (Exception e) {
				LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.ProcessesController.UndeployAction.execute", e);
			}
		} else {
			LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.ProcessesController.UndeployAction.execute");
		}
	}

	/**
	 * After InvocationAction.execute, this records a Start entry for the process whose id comes
	 * from the request's pid parameter. It looks that id up through CBPHelper to get the version
	 * and deployment package.
	 */
	@After("execution (org.springframework.web.servlet.ModelAndView com.selnoto.bpms.console.web.InvocationController.InvocationAction.execute(..))")
	public void logAfterStartAction(JoinPoint joinPoint) {
		LOG.debug("Executing aspect method after com.selnoto.bpms.console.web.InvocationController.InvocationAction.execute");
		if (joinPoint != null) {
			try {
				ConsoleAction<Processes> consoleAction = (ConsoleAction<Processes>)joinPoint.getThis();
				// only log when the target is the invocation action itself
				if (joinPoint.getThis().toString().contains("InvocationAction")) {
					HttpServletRequest request = consoleAction.getRequest();
					TProcessInfo processInfo = CBPHelper.getProcessInfo(request.getParameter("pid"));
					AdminAuditLog log = new AdminAuditLog();
					log.setProcessId(processInfo.getPid());
					log.setUserName(consoleAction.getUsername());
					log.setVersion(processInfo.getVersion());
					log.setAction("Start");
					// This advice and the deploy advice set the created timestamp explicitly;
					// processLog and the undeploy advice do not set it.
					log.setCreated(Calendar.getInstance());
					log.setClientIpAddress(request.getRemoteAddr());
					log.setPackageName(processInfo.getDeploymentInfo().getPackage());
					saveLog(log);				
				}
			} catch (Exception e) {
				LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.InvocationController.InvocationAction.execute", e);
			}
		} else {
			LOG.warn("Unable to aspect method after com.selnoto.bpms.console.web.InvocationController.InvocationAction.execute");
		}
	}

	@Before("execution (org.springframework.web.servlet.ModelAndView com.selnoto.bpms.console.web.DeploymentController.DeploymentAction.execute(..))")
	public void logBeforeDeploy(JoinPoint joinPoint) {
		LOG.debug("Executing aspect method Before com.selnoto.bpms.console.web.DeploymentController.DeploymentAction.execute");
		if (joinPoint != null) {
			try {	
				ConsoleAction<Processes> consoleAction = (ConsoleAction<Processes>)joinPoint.getThis();
				HttpServletRequest request = consoleAction.getRequest();
				// Boolean.valueOf yields true only for the text true in any letter case, so
				// deployed=yes or deployed=1 writes nothing.
				if (request.getParameter("deployed") != null && Boolean.valueOf(request.getParameter("deployed"))) {
					AdminAuditLog log = new AdminAuditLog();
					log.setUserName(consoleAction.getUsername());
					log.setAction("Deploy");
					log.setCreated(Calendar.getInstance());
					log.setClientIpAddress(request.getRemoteAddr());
					log.setPackageName(request.getParameter("deployPath"));
					saveLog(log);		
				}
			} catch (Exception e) {
				LOG.warn("Unable to aspect method Before com.selnoto.bpms.console.web.DeploymentController.DeploymentAction.execute", e);
			}
		} else {
			LOG.warn("Unable to aspect method Before com.selnoto.bpms.console.web.DeploymentController.DeploymentAction.execute");
		}
	}

	/**
	 * Writes one entry per element of the first intercepted argument, which must be a List of
	 * ProcessesGroupsModel; an empty list writes nothing. Each entry carries the pid, version,
	 * package and given action, but no created timestamp.
	 */
	private void processLog(String action, JoinPoint joinPoint) {
		ConsoleAction<Processes> consoleAction = (ConsoleAction<Processes>)joinPoint.getThis();
		if (action != null) {
			Object[] args = joinPoint.getArgs();
			List<ProcessesGroupsModel> selected = (List<ProcessesGroupsModel>)args[0];
			for (ProcessesGroupsModel process : selected) {
				AdminAuditLog log = new AdminAuditLog();
				log.setProcessId(process.getPid());
				log.setVersion(process.getVersion());
				log.setUserName(consoleAction.getUsername());
				log.setAction(action);
				log.setClientIpAddress(consoleAction.getRequest().getRemoteAddr());
				log.setPackageName(process.getPackageName());
				saveLog(log);
			}			
		}
	}

	/**
	 * Every advice persists through this single method, using the DAO singleton.
	 */
	private void saveLog(AdminAuditLog log) {
		AdminAuditLogDAO.getInstance().save(log);
	}

}
