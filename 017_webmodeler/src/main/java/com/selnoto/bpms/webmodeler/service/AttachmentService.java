/*
 * Transactional layer over AttachmentDAO. save works out the content type and access URL before
 * handing everything to the DAO, while get, list and delete pass straight through. Every public
 * method runs in a transaction, and get and list run in read-only ones.
 */
package com.selnoto.bpms.webmodeler.service;

import com.selnoto.bpms.webmodeler.dao.AttachmentDAO;
import com.selnoto.bpms.webmodeler.model.AttachmentData;
import com.selnoto.bpms.webmodeler.service.model.AttachmentInfo;

import java.net.URLConnection;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stores, finds, lists and deletes activity attachments. Each file gets the access URL
 * "/<unique id>/<activity id>/<file name>" that AttachmentController's get rebuilds from its path.
 */
@Service("webmodeler.attachmentService")
@Transactional
public class AttachmentService {

    private static final String DEFAULT_TYPE = "application/octet-stream";

    @Autowired
    private AttachmentDAO attachmentDAO;

    public void save(String fileName, byte[] data, String activityId, String userId) {
        // Guesses the type from the file name's extension, so a .png name gives image/png. An
        // unknown extension yields null, which falls back to DEFAULT_TYPE.
        String type = URLConnection.guessContentTypeFromName(fileName);
        // The random UUID gives two uploads with the same file name to the same activity different
        // URLs.
        String accessUrl = "/" + UUID.randomUUID() + "/" + activityId + "/" + fileName;
        attachmentDAO.save(fileName, type == null ? DEFAULT_TYPE : type, data, accessUrl, activityId, userId);
    }

    @Transactional(readOnly = true)
    public AttachmentData get(String accessUrl) {
        return attachmentDAO.get(accessUrl);
    }

    @Transactional(readOnly = true)
    public List<AttachmentInfo> list(String activityId) {
        return attachmentDAO.list(activityId);
    }

    /**
     * Returns whatever the DAO reports for the removal of that id.
     */
    public boolean delete(Long attachmentId) {
        return attachmentDAO.delete(attachmentId);
    }
}
