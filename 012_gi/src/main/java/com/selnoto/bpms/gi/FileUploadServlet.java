/*
 * Accepts a multipart file upload, forwards its fields to callTasAddAttachment on
 * TempoFileCommunication, and answers with a small HTML page. The page's onLoad hands a status
 * string to a callback in the parent frame. The status is "OK: " plus the URL parsed from the
 * service reply, or an error text starting with Configuration.ERR_FILE_UPLOAD_EXCEPTION.
 * generateResponse builds the page and escapes the status for both the script and the page body.
 */
package com.selnoto.bpms.gi;

import java.io.IOException;
import java.io.PrintWriter;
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

public class FileUploadServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * Request size limit in bytes for setSizeMax; init replaces it only with a value that parses
     * as a long.
     */
    private long maxUploadSize = 1100000;

    protected static final Logger LOG              = LoggerFactory.getLogger(FileUploadServlet.class);

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String size = config.getInitParameter("maxUploadSize");
        if (size != null) {
            try {
            maxUploadSize = Long.parseLong(size);
            } catch (Exception ex) {
                LOG.error("invalid size: " + size, ex);
            }
        }
        if (LOG.isDebugEnabled())
            LOG.debug("maxUploadSize: " + maxUploadSize);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String shp = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort();
        // Stays "OK: " with nothing after it when the request is not multipart or holds no parts.
        String response = "OK: ";
        PrintWriter out = resp.getWriter();

        if (ServletFileUpload.isMultipartContent(req)) {
            HashMap<String, FileItem> fieldMap = new HashMap<String, FileItem>();

            try { // Parse the request
                FileItemFactory factory = new DiskFileItemFactory();
                ServletFileUpload upload = new ServletFileUpload(factory);
                upload.setSizeMax(maxUploadSize);
                List uploadedItems = upload.parseRequest(req);
                Iterator it = uploadedItems.iterator();

                while (it.hasNext()) {
                    FileItem item = (FileItem) it.next();
                    // When parts share a field name, only the last one is kept.
                    fieldMap.put(item.getFieldName(), item);
                }

                if (fieldMap.size() > 0) {
                    TempoFileCommunication tempo = new TempoFileCommunication();
                    OMElement tasResponse = tempo.callTasAddAttachment(shp, fieldMap);

                    if (tasResponse == null) {
                        // The failure goes into the page rather than an HTTP error status, so the
                        // parent frame still receives its callback.
                        response = Configuration.ERR_FILE_UPLOAD_EXCEPTION + ": null tasResponse" ;
                        LOG.info("null tasResponse");
                    } else {
                        // A reply counts as success only when a URL can be parsed from it.
                        String url = tempo.parseUrlFromTasResponse(tasResponse);

                        if (url == null) {
                            response = Configuration.ERR_FILE_UPLOAD_EXCEPTION + ": null url in tas response";
                        } else {
                            response = "OK: " + url;
                        }
                    }
                }
            } catch (FileUploadException ex) {
                // Parse failures, such as a body over maxUploadSize, also become status text, so
                // the page is written on every path.
                response = Configuration.ERR_FILE_UPLOAD_EXCEPTION + ": " + ex.getMessage();
                LOG.error(ex.getMessage());
            }
        }

        String body = generateResponse(response);
        out.println(body);
        out.close();
    }

    /**
     * The first %s receives the payload escaped for a JavaScript string inside the attribute, and
     * the second receives it escaped only for HTML as visible text. For the payload a<b the call
     * argument is written as 'a&lt;b', which the browser decodes to 'a<b' before the script runs.
     */
    protected String generateResponse(String payload) {
        /* Notifies the parent page that the file upload has completed */
        String format = "<html><body onLoad=\"parent.Selnoto.Internal.FileUpload.callComplete('%s')\">%s</body></html>";
        // escape for the JavaScript string literal, then for the HTML context
        String js = payload.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
        // JavaScript escaping must come before HTML escaping, because the browser decodes the
        // attribute before running the script. O'Neil becomes O\'Neil, then O\&#39;Neil, which the
        // browser decodes back to O\'Neil inside the quotes.
        return String.format(format, escapeHtml(js), escapeHtml(payload));
    }

    /**
     * "&" must be replaced first, or the entities added by later replacements would be escaped
     * again: "<" would end up as "&amp;lt;".
     */
    private static String escapeHtml(String text) {
        // Quotes are escaped too, because the text sits inside a double-quoted onLoad attribute,
        // where a raw double quote would end it.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
