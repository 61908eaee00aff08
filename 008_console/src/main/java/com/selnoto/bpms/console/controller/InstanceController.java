package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Page;
import com.selnoto.bpms.console.service.InstanceService;
import com.selnoto.bpms.console.service.VariableService;
import com.selnoto.bpms.console.service.model.Event;
import com.selnoto.bpms.console.service.model.FilterResponse;
import com.selnoto.bpms.console.service.model.Instance;
import com.selnoto.bpms.console.service.model.InstanceData;
import com.selnoto.bpms.console.service.model.Operation;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.Constants;
import com.selnoto.bpms.console.utils.SessionAttribute;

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
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 * <p>-----------------------------------------------------------------------------</p>
 * <p>&nbsp;<b>Description: </b></P>
 * <p>This is the controller for the instance table. This handles all the instance
 * activities.
 * </p>
 * <p>-----------------------------------------------------------------------------</p>
 */
@Controller
@RequestMapping(value = "/instances")
public class InstanceController {

    /**
     * Every handler reports service failures inside the response body, under "error_message", and
     * never switches to an HTTP error status. Callers must check for that key.
     */
    private static final Logger logger = Logger.getLogger(InstanceController.class);

    /**
     * The qualifier names must match the bean names defined in the Spring context, or injection
     * fails at startup.
     */
    @Autowired
    @Qualifier(value = "console.instanceService")
    private InstanceService instanceService;
    
    @Autowired
    @Qualifier(value = "console.messageSource")
    private ResourceBundleMessageSource messageSource;
    
    @Autowired
    @Qualifier(value = "console.variableService")
    private VariableService variableService;
    
    /**
     *  Returns the {@link List} of {@link Instance} based on the input {@link Page} information.
     *  
     *  <p>
     *  It is also possible to filter the {@link Instance} provided an array of instance id.
     *  </p>
     * 
     * @param page - The {@link Page} info
     * @param instanceIds - {@link Long} list {Optional}
     * @param applicationState - {@link ApplicationState}
     * @return
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getInstances(Page page, @RequestParam(value = "ids[]", required = false) List<Long> instanceIds,
                                            @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState) {
        
        Map<String, Object> resultMap = new HashMap<String, Object>();

        //Get the current user
        String userName = CommonUtils.getUserName(applicationState);
        try {
            Map<String, Object> instanceMap = instanceService.getInstances(page, userName, instanceIds);
            // The cast assumes the service stores an InstanceData under "instance". If that entry
            // is absent, getInstances() on the next lines would throw NullPointerException, which
            // this catch does not handle.
            InstanceData instanceData = (InstanceData) instanceMap.get("instance");
            // The "filter" entry is optional. The response gets a "filter" key only when the
            // service supplied one.
            if (instanceMap.get("filter") != null) {
                FilterResponse filterResponse = (FilterResponse) instanceMap.get("filter");
                resultMap.put("filter", filterResponse);
            }
            resultMap.put("instance", instanceData.getInstances());
            // "total" is the count reported by InstanceData, which can differ from the size of the
            // page returned under "instance".
            resultMap.put("total", instanceData.getTotalInstanceCount());
            logger.debug("Instances list " + resultMap);
        } catch (BPMSConsoleException e) {
            logger.error(e.getMessage(), e);
            // The error text is localised for the current request's locale, as held by
            // LocaleContextHolder.
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }
    
    /**
     * Find the linked Instance ids for an Instance.
     * 
     * @param instanceId - The instance Id
     * @return {@link Map} containing the informative message or the linked instance ids.
     */
    @RequestMapping(value = "/{id}/links", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getLinkedInstances(@PathVariable("id") long instanceId) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            List<Long> linkedInstanceIds = instanceService.getLinkedInstances(instanceId);
            // The requested id is echoed back next to its linked ids, so the client can match the
            // two.
            resultMap.put("instance", instanceId);
            resultMap.put("linked_instances", linkedInstanceIds);
            logger.debug("Instances list " + resultMap);
        } catch (BPMSConsoleException e) {
            logger.error(e.getMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Returns the detailed information of an instance.
     * 
     * @param instanceId - The instance Id
     * @return {@link Map} containing the instance information and the informative messages.
     */
    @RequestMapping(value = "/{id}" , method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> searchInstanceById(@PathVariable("id") long instanceId) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            Instance instance = instanceService.searchInstanceById(instanceId);
            resultMap.put("instance", instance);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));

        }
        return resultMap;
    }
    
    
    /**
     * Resumes an instance.
     * 
     * @param instanceIds - List of instances to resume.
     * @return {@link Map} containing the informative messages.
     */
    @RequestMapping(value = "/resume", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> resume(@RequestParam("id[]") List<Long> instanceIds) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // This stays null if the service throws, and the response helper reads null as every id
        // failing.
        List<Long> resumedIds = null;
        try {
            resumedIds = instanceService.resume(instanceIds);

        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        // This runs even after a caught exception. resumedIds is then still null, so
        // prepareResumeResponse takes its all-failure branch and overwrites the "error_message"
        // entry just put by the catch block, because the map keeps one value per key.
        prepareResumeResponse(instanceIds, resultMap, resumedIds);
        return resultMap;
    }

    /**
     * Suspends an instance.
     * 
     * @param instanceIds - List of instances to suspend.
     * @return {@link Map} containing the informative messages.
     */
    @RequestMapping(value = "/suspend", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> suspend(@RequestParam("id[]") List<Long> instanceIds) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // This stays null when suspend throws, which selects the all-failure message.
        List<Long> suspendedIds = null;
        try {
            suspendedIds = instanceService.suspend(instanceIds);

        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        // This runs after a caught exception too. With suspendedIds still null, the all-failure
        // branch replaces the catch block's "error_message" with the generic suspend failure text.
        prepareSuspendResponse(instanceIds, resultMap, suspendedIds);
        return resultMap;
    }

    /**
     * Deletes an instance.
     * 
     * @param instanceIds - List of instances to delete.
     * @return {@link Map} containing the informative messages.
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> delete(@RequestParam("id[]") List<Long> instanceIds) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // This stays null when delete throws, which selects the all-failure message.
        List<Long> deletedIds = null;
        try {
            deletedIds = instanceService.delete(instanceIds);

        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        // This runs after a caught exception too. deletedIds stays null, so the generic delete
        // failure message takes the place of the exception's localised message under the same key.
        prepareDeleteResponse(instanceIds, resultMap, deletedIds);
        return resultMap;
    }

    /**
     * Terminates the instance.
     * 
     * @param instanceIds - List of instances to terminate
     * @return {@link Map} containing the informative messages.
     */
    @RequestMapping(value = "/terminate", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> terminate(@RequestParam("id[]") List<Long> instanceIds) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // This stays null when terminate throws, which selects the all-failure message.
        List<Long> terminatedIds = null;
        try {
            terminatedIds = instanceService.terminate(instanceIds);

        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        // This runs after a caught exception too. terminatedIds stays null, so the generic
        // terminate failure message replaces the exception's message; terminateRecursive behaves
        // differently because it returns early.
        prepareTerminateResponse(instanceIds, resultMap, terminatedIds);
        return resultMap;
    }
    
    /**
     * Recursively terminates the instance. 
     * 
     * @param instanceIds - List of instances to terminate
     * @return {@link Map} containing the informative messages.
     */
    @RequestMapping(value = "/terminate/child", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> terminateRecursive(@RequestParam("id[]") List<Long> instanceIds) {
        
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // In this method a null value never reaches prepareTerminateResponse, because the catch
        // block returns first.
        List<Long> terminatedIds = null;
        try {
            terminatedIds = instanceService.terminateRecursive(instanceIds);

        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
            // Unlike terminate, this returns before prepareTerminateResponse runs. The caller
            // therefore sees the service's own localised error rather than the generic all-failure
            // message, and no partial-result messages are built.
            return resultMap;
        }
        prepareTerminateResponse(instanceIds, resultMap, terminatedIds);
        return resultMap;
    }


    /**
     * Get the all the data (Global and Scoped) for an activity
     * instance.
     * 
     * 
     * 
     * @param instanceId - Activity instance Id
     * @return {@link Map} containing the variable data
     */
    @RequestMapping(value = "/{id}/data", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getInstanceData(@PathVariable(value = "id") long instanceId) {
        // On success the service's map is returned as it is. A new map is created only when an
        // error has to be reported.
        Map<String, Object> resultMap = null;
        try {
            resultMap = instanceService.getDataList(instanceId, null);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            // This is a fresh map, because resultMap is still null when getDataList throws.
            resultMap = new HashMap<String, Object>();
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;

    }
    
    /**
     * Get the Scoped data for an activity instance.
     * 
     * 
     * @param instanceId - Activity instance Id
     * @param scopeId - The Scope Id 
     * @return {@link Map} containing the variable data
     */
    @RequestMapping(value = "/{id}/scopes/{scopeId}/data", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getInstanceScopeData(@PathVariable(value = "id") long instanceId,
                                                    @PathVariable(value = "scopeId") String scopeId) {

        Map<String, Object> resultMap = null;
        try {
            // This is the same call as getInstanceData, but with a scope id instead of null, which
            // limits the data to that scope.
            resultMap = instanceService.getDataList(instanceId, scopeId);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            // A new map is needed here because the service call never assigned resultMap.
            resultMap = new HashMap<String, Object>();
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }

        return resultMap;

    }
    
    
    /**
     * Get all the events for an instance of a process
     * 
     * 
     * @param instanceId
     * @return {@link Map} containing the events
     */
    @RequestMapping(value = "/{id}/events", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getInstanceEvent(@PathVariable("id") long instanceId) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            List<Event> eventList = instanceService.getEventList(instanceId);
            resultMap.put("events", eventList);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));

        }
        return resultMap;
    }
    
    
    /**
     * Get all the events for a particular activity.
     * 
     * 
     * @param processId - Process Id
     * @param instanceId - Process Instance Id
     * @param activityId - Activity Id
     * @return {@link Map} containing the events
     */
    @RequestMapping(value = "/{id}/activities/{aid}/events", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getActivityEvents(@PathVariable("id") long instanceId, 
                                                 @RequestParam("id")String processId, @PathVariable("aid") int activityId) {

        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // processId is normalised before it reaches the service. The instance and activity ids
            // come from the path as numbers.
            processId = CommonUtils.normalizeString(processId);
            // This overload narrows events to one activity. getInstanceEvent uses the overload
            // that takes only the instance id.
            List<Event> eventList = instanceService.getEventList(processId, instanceId, activityId);
            resultMap.put("events", eventList);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));

        }
        return resultMap;
    }


    /**
     * Get the instance data information.
     * 
     * @param instanceId
     * @return {@link Map} containing the detail instance information
     */
    @RequestMapping(value = "/{id}/info", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getInstanceDetails(@PathVariable("id") long instanceId) {
        Map<String, Object> resultMap =  null;
        try {
            // The service builds the detail map itself. This handler only adds an error entry when
            // the service throws.
            resultMap = instanceService.getInstanceDetails(instanceId);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap = new HashMap<String, Object>();
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Recovers the activity using the given action.
     * 
     * @param instanceId - Process instance Id
     * @param activityId - Activity Id
     * @param action - The recovery action
     * @return Error message.
     */
    @RequestMapping(value = "/{id}/activities/{aid}/recover/{action}", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> recoverActivity(@PathVariable("id") long instanceId,
                                               @PathVariable("aid") long activityId,
                                               @PathVariable("action") String action) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // Success leaves the map empty, so an empty response means the recovery call did not
            // throw.
            instanceService.recoverActivity(instanceId, activityId, action);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }

        return resultMap;
    }

    /**
     * Recovers the instance using the given action.
     * 
     * @param instanceId - Process instance Id
     * @param action - The recovery action
     * @return Error message.
     */
    @RequestMapping(value = "/{id}/recover/{action}", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> recoverInstance(@PathVariable("id") long instanceId, @PathVariable("action") String action) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try{
            // As with recoverActivity, an empty map signals success. The action string is passed
            // through from the path unchanged.
            instanceService.recoverInstance(instanceId, action);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }

    /**
     * Returns the Process Image
     * 
     * <p>
     *  Based on the image-type parameter the type of the image is chosen.
     * </p>
     * 
     * 
     * @param imageType - image type format
     * @param instanceId - the instance Id
     * @param processId - the process Id
     * @return
     */
    @RequestMapping(value = "/{id}/images/{imageType}", method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<byte[]> getProcessImage(@PathVariable(value = "imageType") String imageType,
                                                  @PathVariable("id") String instanceId,
                                                  @RequestParam("id") String processId) {

        HttpHeaders headers = new HttpHeaders();
        byte[] imageData = null;
        try {
            // The query parameter "id" carries the process id. The "{id}" path segment carries the
            // instance id, which is passed on as a string here.
            processId = CommonUtils.normalizeString(processId);
            imageData = instanceService.getImage(processId, instanceId, imageType);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            String errorMessage = "error_message" + ":"
                                  + e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale());
            // On failure the body is plain text of the form "error_message:<localised text>". It
            // is sent with status 200 and no Content-Type, so the client must inspect the bytes to
            // tell an error from an image. getBytes uses the platform default charset.
            return new ResponseEntity<byte[]>(errorMessage.getBytes(), HttpStatus.OK);
        }
        // imageType is both the format requested from the service and the key into
        // Constants.contentTypeMap. A type that is not a key yields a null value here.
        String contentType = Constants.contentTypeMap.get(imageType);
        headers.add("Content-Type", contentType);
        return new ResponseEntity<byte[]>(imageData, headers, HttpStatus.OK);
    }

    
    /**
     * It would download the Process Image
     * <p>
     *  Based on the image-type parameter the type of the image is chosen.
     * </p>
     * 
     * @param imageType - type of the image
     * @param instanceId - the instance Id
     * @param processId - the process Id
     * @return
     */
    @RequestMapping(value = "/{id}/images/{imageType}/export", method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<byte[]> exportProcessImage(@PathVariable(value = "imageType") String imageType,
                                                     @PathVariable("id") String instanceId,
                                                     @RequestParam("id") String processId) {

        HttpHeaders headers = new HttpHeaders();
        byte[] imageData = null;
        try {
            processId = CommonUtils.normalizeString(processId);
            imageData = instanceService.getImage(processId, instanceId, imageType);
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            String errorMessage = "error_message" + ":"
                                  + e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale());
            // This is the same error convention as getProcessImage: text bytes with status 200,
            // and no attachment header.
            return new ResponseEntity<byte[]>(errorMessage.getBytes(), HttpStatus.OK);

        }
        // The Content-Type comes from the same lookup as in getProcessImage, keyed by the path's
        // imageType.
        String contentType = Constants.contentTypeMap.get(imageType);
        headers.add("Content-Type", contentType);
        // The download file name is the process name followed by the image type. For example,
        // process name "Order" and type "png" give "Order.png". getProcessName is called outside
        // the try block.
        headers.add("Content-Disposition", "attachment " + ";filename=" + instanceService.getProcessName(processId) + "." + imageType);
        return new ResponseEntity<byte[]>(imageData, headers, HttpStatus.OK);
    }

    /**
     * Get the available operations for an instance.
     * 
     * 
     * @param processId - the process Id
     * @param instanceId - the instance Id
     * @return {@link Map} containing the operations information.
     */
    @RequestMapping(value = "/{id}/operations", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getInstanceOperations(@RequestParam("id") String processId, @PathVariable("id") String instanceId) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            
            // The process id is normalised before the operations lookup, as in the image handlers.
            processId = CommonUtils.normalizeString(processId);
            List<Operation> operations = instanceService.getOperations(processId, instanceId);
            resultMap.put("operations", operations);

        } catch (BPMSConsoleException e) {
            // Only the message text is logged here, without the exception and its stack trace,
            // unlike the other handlers.
            logger.error("Error occurred while fetching the operations " + e.getErrorMessage());
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }
    
    /**
     * Get the Instance variable using the scope id and the variable id
     * 
     * @param variableName
     * @param scopeId
     * @param applicationState
     * @return
     */
    @RequestMapping(value="/scopes/{scopeId}/variables/{variableName}", method=RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getVariable (@PathVariable("variableName") String variableName,
                                            @PathVariable("scopeId") String scopeId,
                                            @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState){
        Map<String, Object> resultMap = null;
        
        try {
            // The variable is read using the session's current user, taken directly from
            // ApplicationState. getInstances uses CommonUtils.getUserName instead.
            resultMap = variableService.getVariableData(scopeId, variableName, applicationState.getCurrentUser());        
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            // A new map is created because the service returned nothing before throwing.
            resultMap = new HashMap<String, Object>();
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));        
        }
        return resultMap;
    }
    
    /**
     * Update the variable using the scope id and the variable id
     * 
     * @param instanceId
     * @param variableName
     * @param scopeId
     * @param variableData
     * @param oldVariableData
     * @param applicationState
     * @return error message if any
     */
    @RequestMapping(value="/{instanceId}/scopes/{scopeId}/variables/{variableName}", method=RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> updateVariable (@PathVariable("instanceId") long instanceId,
                                               @PathVariable("variableName") String variableName,
                                               @PathVariable("scopeId") String scopeId,
                                               @RequestParam("variableData") String variableData,
                                               @RequestParam("oldVariableData") String oldVariableData,
                                               @SessionAttribute(value = "APPLICATION_STATE") ApplicationState applicationState){
        Map<String, Object> resultMap = new HashMap<String, Object>();
        
        try {
            variableService.updateVariable(scopeId, variableName, variableData);   
            // The success message takes no arguments, so it does not name the variable or scope.
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.update.variable", new Object[]{}, LocaleContextHolder.getLocale()));
        } catch (BPMSConsoleException e) {
            logger.error(e.getErrorMessage(), e);
            // A failed update yields only "error_message"; "success_message" is never set in that
            // case.
            resultMap.put("error_message", e.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));        
        }
              
        return resultMap;
    }
    
    /**
     * Prepares the response message for the terminate operation based on the operation outcomes.
     * 
     * Possible outcomes:
     *  * Successfully terminated all
     *  * Partially succeeded
     *  * All failed.
     * 
     * 
     * @param instanceIds - The input instance Ids on which the operation has been performed
     * @param resultMap - The response map
     * @param terminatedIds - The successfully terminated instance Ids
     */
    private void prepareTerminateResponse(List<Long> instanceIds,
                                          Map<String, Object> resultMap, 
                                          List<Long> terminatedIds) {
        // A null list, meaning the service threw, and an empty list are treated the same: every
        // input id is reported as failed, and the whole input list is passed as the message
        // argument.
        if(terminatedIds == null || terminatedIds.size() == 0) {
            logger.error("Error while terminating instances :" + instanceIds);
            resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.terminate.all.failure", 
                                                                                        new Object[]{instanceIds}, LocaleContextHolder.getLocale()));
        } else if(instanceIds.size() != terminatedIds.size()) {
            // Reached when some, but not all, ids succeeded. This is judged only by comparing list
            // sizes. For input [1, 2, 3] with [1, 3] terminated, the success message gets [1, 3]
            // and the failure message gets [2].
            List<Long> unresumedInsatances = new ArrayList<Long>();
            for(Long instanceId : instanceIds) {
                if (!terminatedIds.contains(instanceId))
                    unresumedInsatances.add(instanceId);
            }
            
            resultMap.put("partial_success_message", CommonUtils.getMessageResourceString(messageSource, "partial.success.terminate", 
                                                                                                  new Object[]{terminatedIds}, LocaleContextHolder.getLocale()));
            resultMap.put("partial_failure_message", CommonUtils.getMessageResourceString(messageSource, "partial.failure.terminate", 
                                                                                               new Object[]{unresumedInsatances}, LocaleContextHolder.getLocale()));
        } else {
            // Equal sizes count as full success. The contents of the two lists are not compared,
            // so this rule relies on the service returning only ids taken from the input.
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.terminate.instance", new Object[]{}, LocaleContextHolder.getLocale()));
        }
    }
    
    /**
     * Prepares the response message for the delete operation based on the operation outcomes.
     * 
     * Possible outcomes:
     *  * Successfully deleted all
     *  * Partially succeeded
     *  * All failed.
     * 
     * 
     * @param instanceIds - The input instance Ids on which the operation has been performed.
     * @param resultMap - The response map
     * @param deletedIds - The successfully deleted instance Ids
     */
    private void prepareDeleteResponse(List<Long> instanceIds, 
                                       Map<String, Object> resultMap, 
                                       List<Long> deletedIds) {
        // A null or empty deletedIds list reports every requested id as failed.
        if(deletedIds == null || deletedIds.size() == 0) {
            logger.error("Error while deleting instances:" + instanceIds);
            resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.delete.all.failure", 
                                                                                        new Object[]{instanceIds}, LocaleContextHolder.getLocale()));
        } else if(instanceIds.size() != deletedIds.size()) {
            // This collects the input ids missing from deletedIds, keeping input order. For input
            // [4, 5] with [5] deleted, it holds [4].
            List<Long> unresumedInsatances = new ArrayList<Long>();
            for(Long instanceId : instanceIds) {
                if (!deletedIds.contains(instanceId))
                    unresumedInsatances.add(instanceId);
            }
            
            resultMap.put("partial_success_message", CommonUtils.getMessageResourceString(messageSource, "partial.success.delete", 
                                                                                                  new Object[]{deletedIds}, LocaleContextHolder.getLocale()));
            resultMap.put("partial_failure_message", CommonUtils.getMessageResourceString(messageSource, "partial.failure.delete", 
                                                                                               new Object[]{unresumedInsatances}, LocaleContextHolder.getLocale()));
        } else {
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.delete.instance", new Object[]{}, LocaleContextHolder.getLocale()));
        }
    }
    
    /**
     * Prepares the response message for the suspend operation based on the operation outcomes.
     * 
     * Possible outcomes:
     *  * Successfully suspended all
     *  * Partially succeeded
     *  * All failed.
     * 
     * 
     * @param instanceIds - The input instance Ids on which the operation has been performed.
     * @param resultMap - The response map
     * @param suspendedIds - The successfully suspended instance Ids
     */
    private void prepareSuspendResponse(List<Long> instanceIds, 
                                        Map<String, Object> resultMap, 
                                        List<Long> suspendedIds) {
        // A null or empty suspendedIds list reports every requested id as failed.
        if(suspendedIds == null || suspendedIds.size() == 0) {
            logger.error("Error while suspending instances :" + instanceIds);
            resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.suspend.all.failure", 
                                                                                        new Object[]{instanceIds}, LocaleContextHolder.getLocale()));
        } else if(instanceIds.size() != suspendedIds.size()) {
            // This collects the input ids missing from suspendedIds, keeping input order. Each
            // contains check scans the whole returned list.
            List<Long> unresumedInsatances = new ArrayList<Long>();
            for(Long instanceId : instanceIds) {
                if (!suspendedIds.contains(instanceId))
                    unresumedInsatances.add(instanceId);
            }
            
            resultMap.put("partial_success_message", CommonUtils.getMessageResourceString(messageSource, "partial.success.suspend", 
                                                                                                  new Object[]{suspendedIds}, LocaleContextHolder.getLocale()));
            resultMap.put("partial_failure_message", CommonUtils.getMessageResourceString(messageSource, "partial.failure.suspend", 
                                                                                               new Object[]{unresumedInsatances}, LocaleContextHolder.getLocale()));
        } else {
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.suspend.instance", new Object[]{}, LocaleContextHolder.getLocale()));
        }
    }
    
    /**
     * Prepares the response message for the resume operation based on the operation outcomes.
     * 
     * Possible outcomes:
     *  * Successfully resume all
     *  * Partially succeeded
     *  * All failed.
     * 
     * 
     * @param instanceIds - The input instance Ids on which the operation has been performed.
     * @param resultMap - The response map
     * @param resumedIds - The successfully resumed instance Ids
     */
    private void prepareResumeResponse(List<Long> instanceIds, 
                                       Map<String, Object> resultMap, 
                                       List<Long> resumedIds) {
        // A null or empty resumedIds list reports every requested id as failed.
        if(resumedIds == null || resumedIds.size() == 0) {
            logger.error("Error while resuming instances :" + instanceIds);
            resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource, "exception.resume.all.failure", 
                                                                                        new Object[]{instanceIds}, LocaleContextHolder.getLocale()));
        } else if(instanceIds.size() != resumedIds.size()) {
            // This collects the input ids that were not resumed. For input [7, 8, 9] with [8]
            // resumed, it holds [7, 9].
            List<Long> unresumedInsatances = new ArrayList<Long>();
            for(Long instanceId : instanceIds) {
                if (!resumedIds.contains(instanceId))
                    unresumedInsatances.add(instanceId);
            }
            
            resultMap.put("partial_success_message", CommonUtils.getMessageResourceString(messageSource, "partial.success.resume", 
                                                                                                  new Object[]{resumedIds}, LocaleContextHolder.getLocale()));
            resultMap.put("partial_failure_message", CommonUtils.getMessageResourceString(messageSource, "partial.failure.resume", 
                                                                                               new Object[]{unresumedInsatances}, LocaleContextHolder.getLocale()));
        } else {
            resultMap.put("success_message", CommonUtils.getMessageResourceString(messageSource, "success.resume.instance", new Object[]{}, LocaleContextHolder.getLocale()));
        }
    }
    
}
