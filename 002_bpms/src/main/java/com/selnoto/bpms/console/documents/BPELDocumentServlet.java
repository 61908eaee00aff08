/*
 * Sends the raw source of a deployed process's BPEL file, located from the "pid" parameter through
 * BPELHelper, as the response body. getXML reads the whole file into memory, and doGet writes it
 * in one call. Read failures are logged and leave the response empty. init copies two stylesheet
 * paths from the servlet init parameters into static fields.
 */
package com.selnoto.bpms.console.documents;

import com.selnoto.bpms.console.helper.BPELHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BPELDocumentServlet extends HttpServlet {

    private static final long serialVersionUID = 3904904123780129405L;
    private static final Logger LOG = LoggerFactory.getLogger(BPELDocumentServlet.class);
    private static final QName BPEL_NS = new QName("http://schemas.xmlsoap.org/ws/2004/03/business-process/");
    // get stylesheet path from web.xml
    private static String bpelToHtmlV1File;
    /**
     * Static, so every instance of the servlet sees the values set by the most recent init call.
     */
    private static String bpelToHtmlV2File;

    @Override
    public void init(ServletConfig config) throws ServletException {
        // Each value is null when the matching init parameter is absent from the deployment
        // descriptor.
        bpelToHtmlV1File = config.getInitParameter("bpelToHtmlV1");
        bpelToHtmlV2File = config.getInitParameter("bpelToHtmlV2");
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // get process definition document id
        String pid = request.getParameter("pid");
        // A missing pid ends the request with an empty body and the default status.
        if (pid == null) {
            LOG.info("Ignoring request without pid");
            return;
        }

        URI bpelUri = BPELHelper.getProcessBpel(pid);

        try {
            byte[] xmlData = getXML(bpelUri);
            // A null result means getXML already logged the failure, so nothing is written.
            if (xmlData != null) {
                response.getOutputStream().write(xmlData);
            }
        } catch (Exception e) {
            LOG.error("Exception occured in doGet", e);
        }
    }

    /**
     * Reads the whole file named by a file URI into a byte array. It returns null when the URI
     * cannot be turned into a File or the file cannot be read, and closes the stream in every
     * case.
     */
    public byte[] getXML(URI uri) {

        InputStream is = null;
        byte[] data = null;
        try {

            // File(URI) throws IllegalArgumentException for relative or non-file URIs and
            // NullPointerException for null; the generic catch handles both.
            File xmlFile = new File(uri);
            is = new FileInputStream(xmlFile);
            data = IOUtils.toByteArray(is);

        } catch (IOException e) {
            LOG.error("IOException occured while converting to byteArray", e);
        } catch (Exception e) {
            LOG.error("Exception occured while converting to byteArray", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.error("IOException occured while closing input stream", e);
                }
            }
        }
        return data;
    }

}
