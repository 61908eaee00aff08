/*
 * Exposes the /deployment endpoints that pass an uploaded file, or a list of process ids, to
 * ProcessDeploymentService and turn the outcome into localised messages. Both deploy handlers take
 * the user name from the APPLICATION_STATE session attribute and the token from the singleLogin
 * cookie. They then open the multipart stream, call deployProcess and close the stream in a
 * finally block. One returns a map body and the other writes the text straight to the response.
 * Undeploy calls undeployProcesses, and prepareUndeployResponse sorts the result into full,
 * partial or no success. A BPMSConsoleException becomes an error_message entry instead of escaping
 * the handler.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.ProcessDeploymentService;
import com.selnoto.bpms.console.service.model.DeployRequest;
import com.selnoto.bpms.console.utils.CommonUtils;
import com.selnoto.bpms.console.utils.SessionAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/deployment")
public class DeploymentController {

    private static final Logger logger = Logger.getLogger(DeploymentController.class);

    /**
     * Injected by bean name, so this specific service bean receives every deploy and undeploy call
     * made by this controller.
     */
    @Autowired
    @Qualifier("console.processDeploymentService")
    private ProcessDeploymentService deploymentService;

    /**
     * Every user-facing string in this controller is resolved through this source, always for the
     * locale LocaleContextHolder holds for the current request.
     */
    @Autowired
    @Qualifier("console.messageSource")
    private ResourceBundleMessageSource messageSource;

    /**
     * For normal browsers, in response to request for deployment, returns a key
     * value pair in JSON format containing a error_message (if unable to
     * deploy), otherwise success_message.
     *
     * @param deployRequest
     *            the file sent by client for deployment
     */
    @RequestMapping(value = "/processes/deploy", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> processDeployRequest(DeployRequest deployRequest,
            @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState,
            @CookieValue(defaultValue = "autoLogin", value = "singleLogin", required = false) String token) {

        // Exactly one of error_message or success_message is put here before the method returns
        // normally.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String userName = CommonUtils.getUserName(applicationState);

        // The original client-side file name is passed to the service along with the stream, so
        // the service sees the name the browser sent.
        String fileName = deployRequest.getFile().getOriginalFilename();
        InputStream inputStream = null;
        try {
            // If opening the stream fails, the method returns early. No stream exists yet, which
            // is why the try/finally that closes it starts only after this point.
            inputStream = deployRequest.getFile().getInputStream();
        } catch (IOException ioe) {
            logger.error("Error while getting input stream from received multi-part file", ioe);
            resultMap.put("error_message", CommonUtils.getMessageResourceString(messageSource,
                    "exception.deploy.multipart.inputstream", new Object[] {}, LocaleContextHolder.getLocale()));
            return resultMap;
        }

        logger.debug("File name received:" + fileName);
        logger.debug("File size received:" + deployRequest.getFile().getSize());
        // Only the presence of a token is logged, never its value.
        logger.debug("Token received: " + (token != null ? "<masked>" : "none"));

        try {
            // The token is the singleLogin cookie value, or the literal autoLogin when that cookie
            // is absent. Only BPMSConsoleException is caught; any other exception propagates after
            // the finally block has closed the stream.
            this.deploymentService.deployProcess(fileName, inputStream, token, userName);
        } catch (BPMSConsoleException bce) {
            logger.error(bce.getErrorMessage(), bce);
            resultMap.put("error_message", bce.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
            return resultMap;
        } finally {
            // The stream is closed on both success and failure. A failed close is only logged and
            // never changes the message the client gets.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    logger.warn("Not able to close input stream of received multi-part file for " + fileName, ioe);
                }
            }
        }
        // Reached only when deployProcess returned without throwing.
        resultMap.put("success_message",
                CommonUtils
                        .getMessageResourceString(messageSource, "success.deploy", new Object[] {},
                                LocaleContextHolder.getLocale()));
        return resultMap;
    }

    /**
     * For exceptional browsers, in response to request for deployment, writes
     * the localised error message (if unable to deploy), otherwise the success
     * message, directly to the response as plain text.
     *
     * @param deployRequest
     *            the file sent by client for deployment
     * @param httpServletResponse
     *            needed to explicitly write response object
     * @throws IOException
     */
    @RequestMapping(value = "/processes/deploy", method = RequestMethod.POST, params = "browser-specific")
    public void processDeployRequestForExceptionalBrowser(DeployRequest deployRequest,
            @SessionAttribute("APPLICATION_STATE") ApplicationState applicationState,
            @CookieValue(defaultValue = "autoLogin", value = "singleLogin", required = false) String token,
            HttpServletResponse httpServletResponse) throws IOException {

        // Same flow as processDeployRequest, but the message is written as raw text to the
        // response writer instead of being returned as a map. Spring picks this mapping for the
        // same URL when the request carries a browser-specific parameter, because its params
        // condition makes it more specific.
        String userName = CommonUtils.getUserName(applicationState);

        String fileName = deployRequest.getFile().getOriginalFilename();
        InputStream inputStream = null;
        try {
            inputStream = deployRequest.getFile().getInputStream();
        } catch (IOException ioe) {
            logger.error("Error while getting input stream from received multi-part file", ioe);
            String errorMessage = CommonUtils.getMessageResourceString(messageSource,
                    "exception.deploy.multipart.inputstream", new Object[] {}, LocaleContextHolder.getLocale());
            // An IOException while writing here leaves the method through its throws clause.
            httpServletResponse.getWriter().write(errorMessage);
            return;
        }

        logger.debug("File name received:" + fileName);
        logger.debug("File size received:" + deployRequest.getFile().getSize());
        logger.debug("Token received: " + (token != null ? "<masked>" : "none"));

        try {
            this.deploymentService.deployProcess(fileName, inputStream, token, userName);
            // The success text is written inside the try, so it appears only if deployProcess did
            // not throw. If the write itself fails, the IOException leaves the method after
            // finally closes the stream.
            httpServletResponse.getWriter().write(
                    CommonUtils.getMessageResourceString(messageSource, "success.deploy", new Object[] {},
                            LocaleContextHolder.getLocale()));
        } catch (BPMSConsoleException bce) {
            logger.error(bce.getErrorMessage(), bce);
            String errorMessage = bce.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale());
            httpServletResponse.getWriter().write(errorMessage);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    logger.warn("Not able to close input stream of received multi-part file for " + fileName, ioe);
                }
            }
        }
    }

    /**
     * Responsible for undeployment request. Returns a key value pair in JSON
     * format containing a error_message (if unable to undeploy), otherwise
     * returns success_message or partial_success_message and
     * partial_failure_message as per the processes successfully undeployed.
     *
     * @param processIds
     *            the process(es) selected by client for undeployment
     */
    @RequestMapping(value = "/processes/undeploy", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> processDeployRequest(@RequestParam("id[]") List<String> processIds,
            @CookieValue(defaultValue = "autoLogin", value = "singleLogin", required = false) String token) {

        // Filled either here on a service exception or by prepareUndeployResponse; never both.
        Map<String, Object> resultMap = new HashMap<String, Object>();

        logger.debug("ProcessIds received:" + processIds);
        logger.debug("Token received: " + (token != null ? "<masked>" : "none"));

        List<String> successfulProcesses = null;
        try {
            // The service returns the ids it actually undeployed. A thrown BPMSConsoleException
            // skips prepareUndeployResponse entirely.
            successfulProcesses = this.deploymentService.undeployProcesses(processIds, token);
        } catch (BPMSConsoleException bce) {
            logger.error(bce.getErrorMessage(), bce);
            resultMap.put("error_message", bce.getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
            return resultMap;
        }
        return prepareUndeployResponse(processIds, resultMap, successfulProcesses);
    }

    /**
     * Fills and returns the result map where keys can be error_message,
     * success_message, or partial_success_message and partial_failure_message,
     * and values will be corresponding string messages respectively.
     *
     * @param processIds
     *            the processes selected by client for undeployment
     * @param resultMap
     *            corresponding result map
     * @param successfulProcesses
     *            the processes which were successfully undeployed
     */
    private Map<String, Object> prepareUndeployResponse(List<String> processIds, Map<String, Object> resultMap,
            List<String> successfulProcesses) {
        // The outcome is chosen by comparing counts only. A null or empty success list is treated
        // as total failure, and every requested id is named in error_message.
        if (successfulProcesses == null || successfulProcesses.size() == 0) {
            logger.error("Error while un-deploying process(es):" + processIds);
            resultMap.put("error_message",
                    CommonUtils.getMessageResourceString(messageSource, "exception.undeploy.all.failure",
                            new Object[] { processIds }, LocaleContextHolder.getLocale()));

        } else if (successfulProcesses.size() != processIds.size()) {
            // Some but not all ids succeeded, so this collects the requested ids absent from the
            // success list. Example: ids [p1, p2, p3] with successful [p1, p3] gives unsuccessful
            // [p2].
            List<String> unsuccessfulProcesses = new ArrayList<String>();
            for (String processId : processIds) {
                if (!successfulProcesses.contains(processId)) {
                    unsuccessfulProcesses.add(processId);
                }
            }
            // Both partial keys are always set together, and each list is passed whole as the
            // single message argument.
            resultMap.put(
                    "partial_success_message",
                    CommonUtils.getMessageResourceString(messageSource, "partial.success.undeploy",
                            new Object[] { successfulProcesses }, LocaleContextHolder.getLocale()));
            resultMap.put(
                    "partial_failure_message",
                    CommonUtils.getMessageResourceString(messageSource, "partial.failure.undeploy",
                            new Object[] { unsuccessfulProcesses }, LocaleContextHolder.getLocale()));
        } else {
            // Counts match, so one success_message names all undeployed ids.
            resultMap.put("success_message",
                    CommonUtils.getMessageResourceString(messageSource, "success.undeploy",
                            new Object[] { successfulProcesses }, LocaleContextHolder.getLocale()));
        }
        return resultMap;
    }
}
