/*
 * Writes an audit row after each call to InstanceController.updateVariable. It reads the instance
 * id, variable name, new and old XML values, and the session ApplicationState from the call's
 * positional arguments. Both XML strings are parsed and re-serialized through DOMUtils. The
 * instance row is fetched through IWorkflowAuditDao, and the filled WorkflowAudit is saved through
 * the same DAO. An exception raised while auditing is logged here and is not thrown back to the
 * caller.
 */
package com.selnoto.bpms.console.aspect;

import com.selnoto.bpms.console.dao.IWorkflowAuditDao;
import com.selnoto.bpms.console.model.WorkflowAudit;
import com.selnoto.bpms.console.utils.AuditType;

import java.util.Date;

import org.apache.ode.utils.DOMUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.selnoto.tempo.web.ApplicationState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Node;

@Aspect
public class ProcessVariableAuditLoggingAspect {
	private static final Logger logger = LoggerFactory
			.getLogger(ProcessVariableAuditLoggingAspect.class);

	@Autowired
	private IWorkflowAuditDao workflowAuditDao;

	@After("execution (java.util.Map com.selnoto.bpms.console.controller.InstanceController.updateVariable(..))")
	public void logAfterUpdateVariableInfo(JoinPoint joinPoint) {
		logger.info("Executing aspect method after com.selnoto.bpms.console.controller.InstanceController.updateVariable");
		if (joinPoint != null) {
			try {
				// Arguments are read by position: 0 is the instance id, 1 the name, 3 the new
				// data, 4 the old data and 5 the application state, and index 2 is unused. A
				// changed signature or a null id makes these casts, indexes or unboxing throw, and
				// the catch below logs that without saving anything.
				long instanceId = (Long) joinPoint.getArgs()[0];
				String variableName = (String) joinPoint.getArgs()[1];
				String variableData = (String) joinPoint.getArgs()[3];
				String oldVariableData = (String) joinPoint.getArgs()[4];
				ApplicationState appState = (ApplicationState) joinPoint
						.getArgs()[5];
				WorkflowAudit log = new WorkflowAudit();
				// No audit row is saved unless the name and both values are present.
				if (variableName != null && oldVariableData != null
						&& variableData != null) {
					// Malformed XML throws here before any field is set. The stored bytes are the
					// re-serialized DOM, not the raw request strings.
					Node oldVal = DOMUtils.stringToDOM(oldVariableData);
					Node newVal = DOMUtils.stringToDOM(variableData);
					log.setActionPerformed("manualVariableUpdate");
					log.setAuditDate(new Date());
					log.setUser(appState.getCurrentUser()
							.getName());
					log.setAuditType(AuditType.INSTANCES);
					log.setInstanceID(instanceId);
					// The first matching instance is used. An empty result throws, so the save
					// below is skipped.
					log.setInstance(workflowAuditDao
							.getProcessInstance(instanceId).get(0));
					log.setVariableName(variableName);
					log.setPrevVarData(DOMUtils.domToString(oldVal).getBytes());
					log.setNewVarData(DOMUtils.domToString(newVal).getBytes());
					workflowAuditDao.save(log);
				}
			} catch (Exception e) {
				// The same exception is logged twice, once as a warning and once as an error.
				logger.warn(
						"Unable to aspect method after com.selnoto.bpms.console.web.ProcessVariableController.updateVariableData",
						e);
				logger.error(e.getMessage(), e);
			}
		} else {
			logger.warn("Unable to aspect method after com.selnoto.bpms.console.web.ProcessVariableController.updateVariableData");
		}

	}

}
