/*
 * Spring MVC endpoints under /attachments add, fetch, list and delete files tied to an activity
 * id, delegating storage to AttachmentService. Add, list and delete return a map written as the
 * response body. That map carries either a success_message or an error_message key. Get streams
 * raw bytes or answers 404. Errors are logged and turned into those replies rather than thrown.
 * The uploader comes from the session ApplicationState, and listing fills each entry's display
 * name through UtilityService.
 */
package com.selnoto.bpms.webmodeler.controller;

import com.selnoto.bpms.webmodeler.Constants;
import com.selnoto.bpms.webmodeler.model.AttachmentData;
import com.selnoto.bpms.webmodeler.service.AttachmentService;
import com.selnoto.bpms.webmodeler.service.UtilityService;
import com.selnoto.bpms.webmodeler.service.model.AttachmentInfo;
import com.selnoto.bpms.webmodeler.utils.SessionAttribute;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/attachments")
public class AttachmentController {

    private static final Logger LOG = Logger.getLogger(AttachmentController.class);

    @Autowired
    @Qualifier("webmodeler.attachmentService")
    private AttachmentService attachmentService;

    @Autowired
    @Qualifier("webmodeler.utilityService")
    private UtilityService utilityService;

    /**
     * Add attachment.
     * 
     * @return
     */

    @RequestMapping(value = "/add", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> addAttachments(@SessionAttribute(Constants.APPLICATION_STATE) ApplicationState applicationState,
            @RequestParam(value = "activityId") String activityId,
            @RequestParam(value = "attachmentFile") final MultipartFile file) {
        // The user is resolved in its own try, so a session problem gives a distinct message and
        // the upload is never attempted.
        String userId;
        final Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // A null ApplicationState or current user throws inside this try and lands in the
            // catch below.
            userId = applicationState.getCurrentUser().getName();
        } catch (Exception e) {
            LOG.error(e);
            resultMap.put(Constants.ERROR_MESSAGE_KEY, "Failed to find user info from session. " + //
                    "Failed to add attachment to activity:" + activityId);
            return resultMap;
        }
        try {
            String fileName = file.getOriginalFilename();
            // The whole file is read into memory by getBytes(), and the session user's name is
            // stored as the uploader.
            attachmentService.save(fileName, file.getBytes(), activityId, userId);
            resultMap.put(Constants.SUCCESS_MESSAGE_KEY, "Successfully added attachment.");
            // Activity id and file name are echoed back so the reply can be matched to its upload.
            resultMap.put(Constants.ACTIVITY, activityId);
            resultMap.put(Constants.FILENAME, fileName);
        } catch (Exception e) {
            LOG.error(e);
            resultMap.put(Constants.ERROR_MESSAGE_KEY, "Failed to add attachment to activity:" + activityId);
        }
        return resultMap;
    }

    /**
     * Get a file from upload repository
     * 
     * @return
     */
    @RequestMapping(value = "/get/{uniqueUUID}/{activityId}/{fileName}", method = RequestMethod.GET)
    public void get(@PathVariable final String uniqueUUID, @PathVariable final String activityId,
            @PathVariable final String fileName, final HttpServletResponse response) {
        try {
            // Rebuilds the lookup key from the three path segments; for example, uuid a1, activity
            // t7 and file x.pdf give /a1/t7/x.pdf.
            String accessUrl = "/" + uniqueUUID + "/" + activityId + "/" + fileName;
            AttachmentData attachment = attachmentService.get(accessUrl);
            if (null == attachment) {
                // A missing attachment is raised as an exception so the single catch below answers
                // 404 for it.
                throw new Exception("Failed to find the referenced attachment resource.");
            }
            // headers must be set before the body commits the response
            response.setDateHeader("Last-Modified", attachment.getInsertTime().getTime());
            response.setContentLength(attachment.getData().length);
            response.getOutputStream().write(attachment.getData());
        } catch (Exception e) {
            LOG.error("Requested attachment resource not found.", e);
            try {
                // Every failure in this method, whether lookup or writing, is reported to the
                // client as 404 not found.
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            } catch (IOException e1) {
                LOG.error("IOException while sending error response for attachment access request.", e1);
            }
        }
    }

    /**
     * List attachments for given activity.
     * 
     * @return
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> listAttachments(@RequestParam(value = "activityId") String activityId) {
        final Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // Each entry gets its uploader's display name with one UtilityService call per
            // attachment; a failure on any entry drops the whole list and leaves only the error
            // key.
            List<AttachmentInfo> list = attachmentService.list(activityId);
            for (final AttachmentInfo aInfo : list) {
                String displayName = utilityService.getDisplayName(aInfo.getUserId());
                aInfo.setUserDisplayName(displayName);
            }
            resultMap.put("attachments", list);
        } catch (final Exception e) {
            LOG.error(e);
            resultMap.put(Constants.ERROR_MESSAGE_KEY, "Failed to list attachments for activity:" + activityId);
        }
        return resultMap;
    }

    /**
     * Delete an attachment.
     * 
     * @return
     */
    @RequestMapping(value = "/delete", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> deleteAttachment(@RequestParam(value = "attachmentId") Long attachmentId,
            @RequestParam(value = "fileName") String fileName) {
        final Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // Id and name are put before the delete so they are echoed in both success and failure
            // replies.
            resultMap.put(Constants.ATTACHMENTID, attachmentId);
            resultMap.put(Constants.FILENAME, fileName);
            // A false return and a thrown exception produce the same error text.
            boolean isSuccess = attachmentService.delete(attachmentId);
            if (isSuccess) {
                resultMap.put(Constants.SUCCESS_MESSAGE_KEY, "Successfully deleted attachment.");
            } else {
                resultMap.put(Constants.ERROR_MESSAGE_KEY, "Failed to delete attachment.");
            }
        } catch (final Exception e) {
            LOG.error(e);
            resultMap.put(Constants.ERROR_MESSAGE_KEY, "Failed to delete attachment.");
        }
        return resultMap;
    }

}
