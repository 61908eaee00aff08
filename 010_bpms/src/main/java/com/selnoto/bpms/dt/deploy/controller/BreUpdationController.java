/*
 * Spring MVC controller under /bre that lists, reads, reorders, validates, saves, deploys and
 * restores business-rule decision tables. Each handler takes the caller from the session's
 * APPLICATION_STATE, passes the work to BreUpdationService, and uses BreAccessService for admin
 * and lock lookups. Map handlers return response fields such as bredecisiontable, success_message
 * or error_message. Byte handlers return XML, or on failure a plain body starting with
 * "error_message:". A DTDeployException is logged and turned into a localized message with HTTP
 * 200, so clients must inspect the body rather than the status to detect failure.
 */
package com.selnoto.bpms.dt.deploy.controller;

import com.selnoto.bpms.dt.deploy.exception.DTDeployException;
import com.selnoto.bpms.dt.deploy.model.BreDT;
import com.selnoto.bpms.dt.deploy.service.BreAccessService;
import com.selnoto.bpms.dt.deploy.service.BreUpdationService;
import com.selnoto.bpms.dt.deploy.service.UtilityService;
import com.selnoto.bpms.dt.deploy.utils.CommonUtils;
import com.selnoto.bpms.dt.deploy.utils.Constants;
import com.selnoto.bpms.dt.deploy.utils.SessionAttribute;
import com.selnoto.bpms.dt.deploy.utils.Utils;
import com.selnoto.tempo.orgmapping.service.model.OrgUserID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.impl.DeploymentServiceImpl;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.selnoto.tempo.web.ApplicationState;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/bre")
public class BreUpdationController {
    
    private static final Logger logger = Logger.getLogger(BreUpdationController.class);
    
    /**
     * Resolves message keys such as success.bre.save and exception texts into the locale taken
     * from LocaleContextHolder for the current request.
     */
    @Autowired
    @Qualifier(value="dtdeployment.messageSource")
    private ResourceBundleMessageSource messageSource;
    
    @Autowired
    @Qualifier(value="dtdeployment.breUpdationService")
    private BreUpdationService breUpdationService;
    
    @Autowired
    @Qualifier(value="dtdeployment.utilityService")
    private UtilityService utilityService;
    
    /**
     * Used here only for the admin check and for finding which user holds the lock on a table.
     */
    @Autowired
    @Qualifier(value="dtdeployment.breAccessService")
    private BreAccessService breAccessService;
    
    /**
     * This list all deployed decision tables as JSON response.
     * 
     * @param sortProperty - property to sort
     * @param pageSize - size of page 
     * @param pageNum - current page number
     * @param applicationState
     * @return Map of JSON response fields.
     */
    @RequestMapping(value="/list/all", method=RequestMethod.GET)
    public @ResponseBody Map<String, Object> listDecisionTables (
            @RequestParam(value ="sortBy")String sortProperty, 
            @RequestParam(value = "pageSize") Integer pageSize, 
            @RequestParam(value = "requiredPage") Integer pageNum, 
            @SessionAttribute(value = "APPLICATION_STATE")ApplicationState applicationState) {
        
        // On success the map holds totalRecords, userList and bredecisiontable. totalRecords is
        // put before the page is fetched, so if listDecisionTables or a later step throws, the
        // response carries both totalRecords and error_message.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        List<BreDT> list = new ArrayList<BreDT>(0);
        try {
            String userName = CommonUtils.getUserName(applicationState);
            List<String> roles = CommonUtils.getUserRoles(applicationState);
            // isBreAdmin swallows lookup failures and yields false, so a failing admin check
            // narrows the listing instead of failing the request.
            boolean isBreAdmin = isBreAdmin(applicationState.getCurrentUser()); 
            // The total is counted separately from the page so the client can work out the page
            // count. It gets the same user name, roles and admin flag so the count matches what
            // the listing can return.
            Long total = breUpdationService.totalAccessibleBreDTs(userName, roles, isBreAdmin);
            resultMap.put("totalRecords", total);
            list = breUpdationService.listDecisionTables(userName, applicationState.getCurrentUser(), sortProperty, pageSize, pageNum, isBreAdmin);
            // Collects ids of every user holding edit or view rights across the page. The set
            // drops duplicates and keeps first-seen order, so tables with users [a,b] and [b,c]
            // give [a,b,c], and each name is looked up once.
            Set<String> userIds = new LinkedHashSet<String>(0);
            for (BreDT breDT : list) {
                
                // Only entries of type "dt" get lock state filled in here; other entries keep
                // whatever locked fields the service returned.
                if("dt".equals(breDT.getType())) {
                    setLockedUser(breDT);
                }
                addAccessHolderUserIdsToSet(userIds, breDT);
            }
            // One batched display-name lookup for all collected ids, so the client can map the raw
            // ids in the permissions to readable names.
            List<OrgUserID> orgUserIDs = utilityService.getDisplayNames(new ArrayList<String>(userIds));
            
            resultMap.put("userList", orgUserIDs);
            resultMap.put("bredecisiontable", list);
            
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource,
                    LocaleContextHolder.getLocale()));
        }
        
        return resultMap;
    }
    
    /**
     * Method to check whether User is Business Rule Administrator
     * 
     * @param user
     * @return true if user is Business Rules Administrator.
     */
    private boolean isBreAdmin(User user){
        // Stays false when the access service throws, so callers treat an unknown status as
        // non-admin.
        boolean breAdmin = false;
        try {
            breAdmin=breAccessService.isBreAdmin(user);
        } catch (DTDeployException e) {
            logger.error("Error while checking user is Business Rules Administrator.",e);
        }
        return breAdmin;
    }
    
    /**
     * @param orgUserIDs
     * @return Map of userid to userdisplayname.
     */
    @SuppressWarnings("unused")
    private Map<String, String> listToMap(List<OrgUserID> orgUserIDs) {
        // Maps each user id to its user name; if the list repeats an id, the later entry's name
        // wins.
        Map<String, String> resultsMap = new HashMap<String, String>();
        for(OrgUserID o : orgUserIDs) {
            resultsMap.put(o.getUserID(), o.getUserName());
        }
        return resultsMap;
    }
    
    @SuppressWarnings("unchecked")
    private void addAccessHolderUserIdsToSet(Set<String> userIds, BreDT breDT) {
        // Expects permissions to hold "edit" and "view" entries, each a map whose "user" key is a
        // list of ids. If an entry or its list is absent, the result is a NullPointerException,
        // which the DTDeployException handler in the caller does not catch.
        List<String> editUsers = (List<String>) ((Map<?, ?>) breDT.getPermissions().get("edit")).get("user");
        List<String> viewUsers = (List<String>) ((Map<?, ?>) breDT.getPermissions().get("view")).get("user");
        
        userIds.addAll(editUsers);
        userIds.addAll(viewUsers);
    }

    /**
     * A null lock holder means the table is unlocked. Otherwise lockedBy is set to the holder's
     * display name rather than the raw id.
     */
    private void setLockedUser(BreDT breDT) {
        Long breDTId = breDT.getId();
        String lockedUserId = breAccessService.getLockedUserId(breDTId);
        if(null == lockedUserId) {
            breDT.setLocked(false);
        } else {
            String displayName = utilityService.getDisplayName(lockedUserId);
            breDT.setLocked(true);
            breDT.setLockedBy(displayName);   
        }
        
    }
    
    /**
     * This list all deployed decision tables of specified package as JSON response.
     * 
     * @param applicationState
     * @param packageName
     * @return Map of JSON response fields.
     */
    @RequestMapping(value="/list/package",method=RequestMethod.GET, params = "package")
    public @ResponseBody Map<String, Object> listDecisionTableOfPackage (
            @SessionAttribute(value = "APPLICATION_STATE")ApplicationState applicationState,
            @RequestParam(value = "package") String packageName
            ) {
        
        // Returns only the bredecisiontable list for the package, with no paging, total count or
        // user display names. Visibility is whatever the service derives from the user name and
        // user.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        List<BreDT> list = new ArrayList<BreDT>(0);
        try {
            String userName =  CommonUtils.getUserName(applicationState);
            list = breUpdationService.listDecisionTablesOfPackage(packageName, userName,applicationState.getCurrentUser());
            resultMap.put("bredecisiontable", list);
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource,
                    LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }
    
    /**
     * Fetches one table by its numeric id for the current user. On failure the map carries only
     * error_message and no bredecisiontable key.
     */
    @RequestMapping(value="/list/dt", method=RequestMethod.GET )
    public @ResponseBody Map<String, Object> getDecisionTable(
            @RequestParam(value="dtId") Long dtId,
            @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState
            ) {
        
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        BreDT breDT = null;
        try {
            String userName =  CommonUtils.getUserName(applicationState);
            CommonUtils.getUserRoles(applicationState);
            breDT = breUpdationService.getDecisionTable(dtId, userName,applicationState.getCurrentUser());
            resultMap.put("bredecisiontable", breDT);
        } catch(DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        
        return resultMap;
    }
    
    /**
     * Serves the stored XML of a table, passing true to the content lookup; the sibling /dt
     * endpoint passes false. The content is read before the access check. When access is refused,
     * those bytes are discarded and the error body is returned instead.
     */
    @RequestMapping(value="/deployeddt", method=RequestMethod.GET, params = "path" )
    public @ResponseBody ResponseEntity<byte[]> getDeployedDecisionTableContent(
            @RequestParam(value="path") String relativePath,
            @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState
            ) {
        
        HttpHeaders headers = new HttpHeaders();
        byte[] dtContent = null;
        try {
            dtContent =  breUpdationService.getDecisionTableContent(relativePath, true);
            String userName = CommonUtils.getUserName(applicationState);
            BreDT table = breUpdationService.getDecisionTable(relativePath, userName, applicationState.getCurrentUser());
            // Only NO_ACCESS is refused, so both view and edit access allow reading the content.
            if (Utils.getAccessTypeStr(Constants.NO_ACCESS).equals(table.getAccess())) {
                throw new DTDeployException("no.access.to.view", "Current user {0} does not have access to view the BRE decision table.", new Object[]{ userName});
            }
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            String errorMessage = "error_message:"+ e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale());
            // The error body has no text/xml header and is encoded with the platform default
            // charset. Clients tell it apart from table XML by the "error_message:" prefix.
            return new ResponseEntity<byte[]>(errorMessage.getBytes(),HttpStatus.OK);
        }
        headers.add("Content-Type", "text/xml");
       
        return new ResponseEntity<byte[]>(dtContent, headers, HttpStatus.OK);
    }
    
    /**
     * Same flow and error handling as the deployed-content endpoint above, except that false is
     * passed to the content lookup.
     */
    @RequestMapping(value="/dt", method=RequestMethod.GET, params = "path" )
    public @ResponseBody ResponseEntity<byte[]> getDecisionTableContent(
            @RequestParam(value="path") String relativePath,
            @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState
            ) {
        
        HttpHeaders headers = new HttpHeaders();
        byte[] dtContent = null;
        try {
            dtContent =  breUpdationService.getDecisionTableContent(relativePath, false);
            String userName = CommonUtils.getUserName(applicationState);
            BreDT table = breUpdationService.getDecisionTable(relativePath, userName, applicationState.getCurrentUser());
            if (Utils.getAccessTypeStr(Constants.NO_ACCESS).equals(table.getAccess())) {
                throw new DTDeployException("no.access.to.view", "Current user {0} does not have access to view the BRE decision table.", new Object[]{ userName});
            }
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            String errorMessage = "error_message:"+ e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale());
            return new ResponseEntity<byte[]>(errorMessage.getBytes(),HttpStatus.OK);
        }
        headers.add("Content-Type", "text/xml");
       
        return new ResponseEntity<byte[]>(dtContent, headers, HttpStatus.OK);
    }
    
    /**
     * Works only on the posted content, not on a stored table, so it needs no session user. The
     * service moves the column at fromIndex to toIndex and the resulting bytes are served as XML.
     * There is no catch block here, so failures surface through Spring's own error handling.
     */
    @RequestMapping(value="/reorder", method=RequestMethod.POST)
    public @ResponseBody ResponseEntity<byte[]> reOrderColumn(
            @RequestParam(value="dtcontent")String dtContentString,
            @RequestParam(value="fromIndex") int fromIndex,
            @RequestParam(value="toIndex") int toIndex
            ) {
        
        HttpHeaders headers = new HttpHeaders();
        byte[] dtContent = breUpdationService.reOrderColumn(dtContentString, fromIndex, toIndex);
        headers.add("Content-Type", "text/xml");
        return new ResponseEntity<byte[]>(dtContent, headers, HttpStatus.OK);
    }
    
    @RequestMapping(value="/validate", method=RequestMethod.POST)
    public @ResponseBody Map<String, Object> validateDecisionTable(
            @RequestParam(value="dtcontent")String dtContent,
            @RequestParam(value="path") String relativePath
            ) {
        
        // On success this map is replaced by the service's own result map. If the service throws,
        // the original empty map is still in place to receive error_message.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
             resultMap = breUpdationService.validateDecisionTable(dtContent,relativePath);
        } catch(DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }
    
    @RequestMapping(value="/update", method=RequestMethod.POST)
    public @ResponseBody Map<String, Object> updateDecisionTable(
            @RequestParam(value="dtcontent")String dtContent,
            @RequestParam(value="path") String relativePath,
            @SessionAttribute(value = "APPLICATION_STATE")ApplicationState applicationState ) {
        
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
             String userName = CommonUtils.getUserName(applicationState);
             CommonUtils.getUserRoles(applicationState);
             // The last-updated time is touched only after the save call returns. A failed save
             // throws past that step, so the timestamp is left unchanged.
             breUpdationService.updateDecisionTable(dtContent, relativePath, userName,applicationState.getCurrentUser());
             breUpdationService.modifyLastUpdatedTime(relativePath);
             resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.bre.save", new Object[]{},
                        LocaleContextHolder.getLocale()));
        } catch(DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        
        return resultMap;
    }
    
    @RequestMapping(value="/deploy/dtcontent", method=RequestMethod.POST)
    public @ResponseBody Map<String, Object> deployDecisionTable(
            @RequestParam(value="dtcontent")String dtContent,
            @RequestParam(value="path") String relativePath,
            @SessionAttribute(value = "APPLICATION_STATE")ApplicationState applicationState
            ) {
        
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            String userName = CommonUtils.getUserName(applicationState);
            // Any deployment message, of any level, is treated as failure. The handler returns the
            // joined errors before reloading the table or sending the update notice.
            ComponentManagerResult result = breUpdationService.deployDecisionTable(dtContent, relativePath, userName,applicationState.getCurrentUser());
            List<DeploymentMessage> messages = result.getMessages();
            if (null != messages && messages.size() != 0) {
                return resultMapWithDeploymentErrors(resultMap, messages);
            }
            // Reloads the table after deploying so that the package name and version used in the
            // update notice come from the stored record.
            BreDT table = breUpdationService.getDecisionTable(relativePath, userName, applicationState.getCurrentUser());
            String assemblyName = table.getPackage_name(); 
            // Version 1 is sent as 0, and any other version is passed through, so 1 gives 0 and 3
            // gives 3. intValue then narrows the long, so a version beyond the int range would
            // wrap.
            Long assemblyVersion = (table.getVersion().longValue() == 1L) ? 0L : table.getVersion().longValue();
            DeploymentServiceImpl deploymentServiceImpl = DeploymentServiceImpl.getInstance();
            // Notifies the deployment service that this package was updated. It runs only after a
            // deploy that returned no messages.
            deploymentServiceImpl.sendBREUpdateMessage(assemblyName,assemblyVersion.intValue());
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.bre.deploy", new Object[0],
                    LocaleContextHolder.getLocale()));
        } catch(DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        
        return resultMap;
    }
    
    @RequestMapping(value="/restore", method=RequestMethod.POST)
    public @ResponseBody Map<String, Object> restoreDeployedVersion(
            @RequestParam(value="path") String relativePath, 
            @SessionAttribute(value = "APPLICATION_STATE")ApplicationState applicationState
            ) {
        
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        try {
            String userName = CommonUtils.getUserName(applicationState);
            // Runs before the access check, so any DTDeployException it throws ends the request
            // with that error before permissions are examined.
            Utils.getDtaarFileInDeployDir(Utils.findDeployDir(), relativePath);
            BreDT table = breUpdationService.getDecisionTable(relativePath, userName, applicationState.getCurrentUser());
            // Restoring needs exactly edit access, which is stricter than the read endpoints,
            // where only NO_ACCESS is refused.
            if (!Utils.getAccessTypeStr(Constants.EDIT_ACCESS).equals(table.getAccess())) {
                throw new DTDeployException("no.access.to.edit", "Current user {0} does not have access to update the BRE decision table.", new Object[]{ userName});
            }
            // Reached only when the lookup succeeds and the caller holds edit access; the success
            // message follows only if the restore does not throw.
            breUpdationService.restoreDeployedVersion(relativePath);
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.restore.deployed.version", new Object[0],
                    LocaleContextHolder.getLocale()));
        } catch (DTDeployException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        
        return resultMap;
    }
    
    private Map<String, Object> resultMapWithDeploymentErrors(
            HashMap<String, Object> resultMap,
            List<DeploymentMessage> messages) {
        // Joins the messages as "level:description" pairs. The separator is added only once the
        // buffer holds text, so two messages give "L1:d1 , L2:d2" with no leading comma.
        StringBuffer deployerrors = new StringBuffer();
        Iterator<DeploymentMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (!deployerrors.toString().isEmpty()) {
                deployerrors.append(" , ");
            }
            DeploymentMessage deploymentMessage = iterator.next();
            deployerrors.append(deploymentMessage.getLevel()+":"+deploymentMessage.getDescription());
        }
        // The joined text becomes the single argument of the localized deploy-failure message, and
        // the same map is handed back to the caller.
        resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.bre.deploy.fail", new Object[]{deployerrors},LocaleContextHolder.getLocale()));
        return resultMap;
    }
}
