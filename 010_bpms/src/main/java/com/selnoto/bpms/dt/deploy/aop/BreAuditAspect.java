/*
 * Records an audit entry after each successful update, deploy or restore of a decision table and
 * after each successful lock or unlock, by advising five controller methods once they return. Each
 * advice treats the returned value as a map and audits only when it holds the key success_message.
 * It then takes the table reference and the ApplicationState from the advised method's arguments
 * by position, looks up the decision table through the updation service, and saves a BreAudit
 * naming the table, the action and the current user. Failures while auditing are logged rather
 * than passed to the caller.
 */
package com.selnoto.bpms.dt.deploy.aop;

import com.selnoto.bpms.dt.deploy.model.BreDT;
import com.selnoto.bpms.dt.deploy.pojo.BreAudit;
import com.selnoto.bpms.dt.deploy.service.BreAuditService;
import com.selnoto.bpms.dt.deploy.service.BreUpdationService;
import com.selnoto.bpms.dt.deploy.utils.BreAction;

import java.util.Map;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@Aspect
public class BreAuditAspect {

    private static final Logger logger = Logger.getLogger(BreAuditAspect.class);

    /**
     * Used only to look up the decision table an operation touched, so the audit can record its
     * name and id.
     */
    @Autowired
    @Qualifier(value = "dtdeployment.breUpdationService")
    private BreUpdationService breUpdationService;

    @Autowired
    @Qualifier(value = "dtdeployment.breAuditService")
    private BreAuditService breAuditService;

    /**
     * Runs only when updateDecisionTable returns normally, so a thrown exception skips auditing;
     * the return value is bound as result so its success marker can be checked.
     */
    @AfterReturning(pointcut = "execution(* com.selnoto.bpms.dt.deploy.controller.BreUpdationController.updateDecisionTable(..))", returning = "result")
    public void auditAfterUpdate(JoinPoint joinPoint, Object result) {
        try {
            /* we need to audit only after successful operation */
            Map<String, Object> resultMap = (Map<String, Object>) result;
            // Success is judged by the presence of the key, not its value. A null result makes
            // containsKey throw a NullPointerException, which the catch below turns into a
            // warning.
            boolean success = resultMap.containsKey("success_message");
            if (success) {
                Object[] args = joinPoint.getArgs();
                // Argument positions must match the advised signature: here the path is the second
                // argument and the state the third. If that signature changes, the cast or index
                // fails and the audit is lost, with only a warning logged.
                String relativePath = (String) args[1];
                ApplicationState applicationState = (ApplicationState) args[2];
                User user = applicationState.getCurrentUser();

                // The table is read after the operation has completed, so the audit records its
                // name and id as they stand afterwards.
                BreDT breDT = breUpdationService.getDecisionTable(relativePath, user.getName(), user);

                BreAudit audit = new BreAudit(breDT.getName(), BreAction.Updated, user.getName(), breDT.getId());
                breAuditService.saveBreAudit(audit);

                logDebug(audit);
            }
        } catch (Throwable e) {
            logger.warn("Unable to audit bre update");
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to audit bre update", e);
            }
        }
    }

    /**
     * Writes the saved audit entry to the log only when debug logging is on.
     */
    private void logDebug(BreAudit audit) {
        if (logger.isDebugEnabled()) {
            logger.debug(audit);
        }
    }

    /**
     * Same flow as the update advice, recorded as Deployed, with the path and state at the same
     * argument positions.
     */
    @AfterReturning(pointcut = "execution(* com.selnoto.bpms.dt.deploy.controller.BreUpdationController.deployDecisionTable(..))", returning = "result")
    public void auditAfterDeploy(JoinPoint joinPoint, Object result) {
        try {
            /* we need to audit only after successful operation */
            Map<String, Object> resultMap = (Map<String, Object>) result;
            boolean success = resultMap.containsKey("success_message");
            if (success) {
                Object[] args = joinPoint.getArgs();
                String relativePath = (String) args[1];
                ApplicationState applicationState = (ApplicationState) args[2];
                User user = applicationState.getCurrentUser();

                BreDT breDT = breUpdationService.getDecisionTable(relativePath, user.getName(), user);

                BreAudit audit = new BreAudit(breDT.getName(), BreAction.Deployed, user.getName(), breDT.getId());
                breAuditService.saveBreAudit(audit);

                logDebug(audit);
            }
        } catch (Throwable e) {
            logger.warn("Unable to audit bre deploy");
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to audit bre deploy", e);
            }
        }
    }

    /**
     * Same flow, recorded as Restored, but restoreDeployedVersion takes the path first and the
     * state second.
     */
    @AfterReturning(pointcut = "execution(* com.selnoto.bpms.dt.deploy.controller.BreUpdationController.restoreDeployedVersion(..))", returning = "result")
    public void auditAfterRestore(JoinPoint joinPoint, Object result) {
        try {
            /* we need to audit only after successful operation */
            Map<String, Object> resultMap = (Map<String, Object>) result;
            boolean success = resultMap.containsKey("success_message");
            if (success) {
                Object[] args = joinPoint.getArgs();
                String relativePath = (String) args[0];
                ApplicationState applicationState = (ApplicationState) args[1];
                User user = applicationState.getCurrentUser();

                BreDT breDT = breUpdationService.getDecisionTable(relativePath, user.getName(), user);

                BreAudit audit = new BreAudit(breDT.getName(), BreAction.Restored, user.getName(), breDT.getId());
                breAuditService.saveBreAudit(audit);

                logDebug(audit);
            }
        } catch (Throwable e) {
            logger.warn("Unable to audit bre restore");
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to audit bre restore", e);
            }
        }
    }

    /**
     * Audits lockForUpdation. Its result carries success_message only when the current user ends
     * up holding the lock, so a refused lock is not recorded.
     */
    @AfterReturning(pointcut = "execution(* com.selnoto.bpms.dt.deploy.controller.BreAccessController.lockForUpdation(..))", returning = "result")
    public void auditAfterLock(JoinPoint joinPoint, Object result) {
        try {
            /* we need to audit only after successful operation */
            Map<String, Object> resultMap = (Map<String, Object>) result;
            boolean success = resultMap.containsKey("success_message");
            if (success) {
                Object[] args = joinPoint.getArgs();
                // The controller parameter is a primitive long; getArgs supplies it boxed, so the
                // cast to Long holds. The id overload of getDecisionTable is used here instead of
                // the path one.
                Long breDtId = (Long) args[0];
                ApplicationState applicationState = (ApplicationState) args[1];
                User user = applicationState.getCurrentUser();

                BreDT breDT = breUpdationService.getDecisionTable(breDtId, user.getName(), user);

                BreAudit audit = new BreAudit(breDT.getName(), BreAction.Locked, user.getName(), breDT.getId());
                breAuditService.saveBreAudit(audit);

                logDebug(audit);
            }
        } catch (Throwable e) {
            logger.warn("Unable to audit bre lock");
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to audit bre lock", e);
            }
        }
    }
    
    /**
     * Audits unlock as Unlocked. Unlock puts success_message in its result only when the service
     * reports the release succeeded.
     */
    @AfterReturning(pointcut = "execution(* com.selnoto.bpms.dt.deploy.controller.BreAccessController.unlock(..))", returning = "result")
    public void auditAfterUnlock(JoinPoint joinPoint, Object result) {
        try {
            /* we need to audit only after successful operation */
            Map<String, Object> resultMap = (Map<String, Object>) result;
            boolean success = resultMap.containsKey("success_message");
            if (success) {
                Object[] args = joinPoint.getArgs();
                Long breDtId = (Long) args[0];
                ApplicationState applicationState = (ApplicationState) args[1];
                User user = applicationState.getCurrentUser();

                BreDT breDT = breUpdationService.getDecisionTable(breDtId, user.getName(), user);

                BreAudit audit = new BreAudit(breDT.getName(), BreAction.Unlocked, user.getName(), breDT.getId());
                breAuditService.saveBreAudit(audit);

                logDebug(audit);
            }
        } catch (Throwable e) {
            logger.warn("Unable to audit bre unlock");
            if (logger.isDebugEnabled()) {
                logger.debug("Unable to audit bre unlock", e);
            }
        }
    }
}
