/*
 * Accepts multipart POST uploads and forwards them in two steps through TempoFileCommunication.
 * The parsed form fields go first to callTasAddAttachment, and the element it returns is passed
 * with the same fields to callTmsAddAttachment. Both returned elements are printed to the
 * response, followed by "ok". The size limit comes from the maxUploadSize init parameter read in
 * init, and each request builds its own parser with that limit.
 */
package com.selnoto.bpms.gi;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axiom.om.OMElement;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttachmentServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;
    /**
     * Limit in bytes for the whole request body, applied through setSizeMax; it is 1100000 unless
     * init reads a valid maxUploadSize parameter.
     */
    private long              maxUploadSize    = 1100000;

    protected static final Logger LOG              = LoggerFactory.getLogger(AttachmentServlet.class);

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        String size = config.getInitParameter("maxUploadSize");
        if (size != null) {
            try {
                // A value that is not a long, such as "1MB", is only logged, so the earlier limit
                // stays in force.
                maxUploadSize = Long.parseLong(size);
            } catch (Exception ex) {
                LOG.error("invalid size: " + size, ex);
            }
        }
        if ( LOG.isDebugEnabled()) LOG.debug("maxUploadSize: " + maxUploadSize);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException {
        // set the request and response character encoding
        String encoding = req.getCharacterEncoding();
        // The request's declared charset is kept only when the JVM supports it; a missing or
        // unknown one becomes UTF-8.
        if (encoding == null || !Charset.isSupported(encoding))
            encoding = "UTF-8";
        // Both encodings are set here, before getWriter is called and before the body is parsed,
        // because the servlet API ignores a response encoding set after the writer has been
        // obtained.
        req.setCharacterEncoding(encoding);
        resp.setCharacterEncoding(encoding);

        if ( LOG.isDebugEnabled()) {
            LOG.debug("Request charset: " + req.getCharacterEncoding());
            LOG.debug("Response charset: " + resp.getCharacterEncoding());
        }
        String shp = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort();

        PrintWriter out = resp.getWriter();
        if (ServletFileUpload.isMultipartContent(req)) {
            HashMap<String, FileItem> fieldMap = new HashMap<String, FileItem>();

            try { // Parse the request
                FileItemFactory factory = new DiskFileItemFactory();
                ServletFileUpload upload = new ServletFileUpload(factory);
                upload.setSizeMax(maxUploadSize);
                // Multipart part headers, which carry the file names, are decoded with the same
                // charset as the request.
                upload.setHeaderEncoding(encoding); // handles non-ascii file
                                                    // names
                List uploadedItems = upload.parseRequest(req);
                Iterator it = uploadedItems.iterator();
                while (it.hasNext()) {
                    FileItem item = (FileItem) it.next();
                    // Items are keyed by field name, so when two parts share a name the later one
                    // replaces the earlier.
                    fieldMap.put(item.getFieldName(), item);
                }
                // A multipart body with no parts makes no service calls, and only "ok" is written.
                if (fieldMap.size() > 0) {
                    TempoFileCommunication tempo = new TempoFileCommunication();
                    OMElement tasResponse = tempo.callTasAddAttachment(shp, fieldMap);
                    // Without a first-step response the second call is skipped, since it takes
                    // tasResponse as input.
                    if (tasResponse == null) {
                        LOG.info("null tasResponse");
                    } else {
                        out.println(tasResponse);
                        OMElement tmsResponse = tempo.callTmsAddAttachment(shp, fieldMap,
                                tasResponse);
                        out.println(tmsResponse);
                    }
                }
            } catch (FileUploadException ex) {
               // Parse failures, including exceeding the size limit, are logged and answered with
               // an error status.
               LOG.error(ex.getMessage());
               resp.sendError(HttpServletResponse.SC_BAD_REQUEST, ex.getMessage());
               return;
            }

        }

        // Printed on every path except failed parses, including non-multipart requests.
        out.println("ok");
        out.close();

    }

}
