/*
 * Serves HTTP endpoints for decision-table access control: checking whether the session user is an
 * administrator, taking, checking and releasing a per-table edit lock, and reading or replacing
 * the users and roles allowed to view or edit tables. Where a handler needs the current user, it
 * takes it from the ApplicationState session attribute. Each handler delegates to the access
 * service and returns a map as the response body. Outcome is signalled through the success_message
 * and error_message keys, with texts resolved from the message source for the request locale. The
 * audit aspect reads success_message from the lock and unlock results to decide whether to record
 * them.
 */
package com.selnoto.bpms.dt.deploy.controller;

import com.selnoto.bpms.dt.deploy.exception.DTDeployException;
import com.selnoto.bpms.dt.deploy.model.BreAH;
import com.selnoto.bpms.dt.deploy.model.BreLock;
import com.selnoto.bpms.dt.deploy.service.BreAccessService;
import com.selnoto.bpms.dt.deploy.service.UtilityService;
import com.selnoto.bpms.dt.deploy.utils.CommonUtils;
import com.selnoto.bpms.dt.deploy.utils.SessionAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/access")
public class BreAccessController {

    private static final Logger logger = Logger.getLogger(BreAccessController.class);

    @Autowired
    @Qualifier(value = "dtdeployment.messageSource")
    private ResourceBundleMessageSource messageSource; 

    @Autowired
    @Qualifier(value = "dtdeployment.breAccessService")
    private BreAccessService breAccessService;

    @Autowired
    @Qualifier(value = "dtdeployment.utilityService")
    private UtilityService utilityService;

    @RequestMapping(value = "/admin", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> isReportAdmin(@SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState) {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        try {
            boolean breAdmin = breAccessService.isBreAdmin(applicationState.getCurrentUser());

            resultMap.put("isbreadmin", breAdmin);

            resultMap.put("success_message", true);
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            
            resultMap.put("success_message", false);

            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }

        return resultMap;
    }

    @RequestMapping(value = "/lock/dt", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> lockForUpdation(@RequestParam(value = "breDTId") long breDTId, @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState) {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        String currentUserName = applicationState.getCurrentUser().getName();

        // The service returns whichever lock is held after the attempt, not a success flag, so the
        // outcome is decided below by comparing user names.
        BreLock currentLock = breAccessService.lockForUpdation(breDTId, currentUserName);

        String lockedUserName = currentLock.getUserName();

        // Resolved before the branch but used only in the failure message, to name who holds the
        // lock.
        String displayName = utilityService.getDisplayName(lockedUserName);

        // Example: user a requests a table already locked by b. The returned lock names b, so the
        // comparison is false and failure.lock.dt is filled with b's display name. No
        // success_message is set in that case, so the audit aspect records nothing.
        boolean isLockSuccessfull = currentUserName.equals(currentLock.getUserName());

        if (isLockSuccessfull) {
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.lock.dt", new Object[] {}, LocaleContextHolder.getLocale()));
        } else {
            resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.lock.dt", new Object[] { displayName }, LocaleContextHolder.getLocale()));
        }

        return resultMap;
    }

    @RequestMapping(value = "/lock/status", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> checkLock(@RequestParam(value = "breDTId") long breDTId, @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState) {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        String userName = applicationState.getCurrentUser().getName();

        // The response carries only this boolean under userlockstatus, with no success or error
        // message.
        boolean hasLock = breAccessService.checkLock(breDTId, userName);

        resultMap.put("userlockstatus", hasLock);

        return resultMap;
    }

    @RequestMapping(value = "/unlock/dt", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> unlock(@RequestParam(value = "breDTId") long breDTId, @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState) {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        String currentUserName = CommonUtils.getUserName(applicationState);

        // Every entry of the service result, including isUnlockSuccess and prevLockedUser, is
        // copied into the response before the message is added.
        Map<String, Object> unLockResult = breAccessService.unlock(breDTId, currentUserName, applicationState.getCurrentUser());

        resultMap.putAll(unLockResult);

        // The service map must hold a Boolean under isUnlockSuccess. If the key is absent,
        // unboxing null throws a NullPointerException, which is not caught here.
        boolean isUnLockSuccess = (Boolean) unLockResult.get("isUnlockSuccess");

        if (isUnLockSuccess) {
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.unlock.dt", new Object[] {}, LocaleContextHolder.getLocale()));
        } else {
            // On failure the service must supply the lock still in force under prevLockedUser; its
            // holder is named in failure.unlock.dt.
            BreLock currentAccessLock = (BreLock) unLockResult.get("prevLockedUser");

            String lockedUserName = currentAccessLock.getUserName();

            String displayName = utilityService.getDisplayName(lockedUserName);

            resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "failure.unlock.dt", new Object[] { displayName }, LocaleContextHolder.getLocale()));
        }

        return resultMap;
    }

    /**
     * params = "dtId" makes this mapping match only requests that carry a dtId parameter.
     */
    @RequestMapping(value = "/get", method = RequestMethod.GET, params = "dtId")
    @ResponseBody
    public Map<String, Object> getAccessHolders(@RequestParam(value = "dtId") long dtId) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        // On a DTDeployException the map holds only error_message; breaccessholder is left out
        // rather than set to this empty list.
        List<BreAH> list = new ArrayList<BreAH>(0);

        try {
            list = breAccessService.getAccessHolders(dtId);

            resultMap.put("breaccessholder", list);
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }

        return resultMap;
    }

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateAccess(@RequestParam(value = "dtIds[]") List<Long> dtIds, @RequestParam(value = "viewUsers[]", required = false) List<String> viewUsers,
            @RequestParam(value = "editUsers[]", required = false) List<String> editUsers, @RequestParam(value = "viewRoles[]", required = false) List<String> viewRoles,
            @RequestParam(value = "editRoles[]", required = false) List<String> editRoles, @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState) {

        HashMap<String, Object> resultMap = new HashMap<String, Object>();

        try {
            breAccessService.updateAccess(dtIds, viewUsers, editUsers, viewRoles, editRoles);

            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.bre.update.access", new Object[] {}, LocaleContextHolder.getLocale()));
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }

        return resultMap;
    }
}
