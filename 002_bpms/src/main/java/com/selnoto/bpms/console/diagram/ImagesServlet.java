/*
 * Serves a process diagram as SVG, PNG, JPEG or PDF. doGet reads type, pid and an optional iid and
 * redirects some static-resource requests. It then loads the process SVG and, for an instance,
 * installs an instance script into a cloned copy. SVG output is written directly. The other
 * formats are looked up in a disk repository under the system temp directory, keyed by pid and
 * iid, and transcoded with Batik or FOP when absent. Failure to load the diagram redirects back to
 * a details page with an error message, and an unsupported type raises ServletException.
 */
package com.selnoto.bpms.console.diagram;

import com.selnoto.bpms.console.helper.SVGHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.fop.svg.PDFTranscoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;

public class ImagesServlet extends HttpServlet {
    private static final Logger LOG = LoggerFactory.getLogger(ImagesServlet.class);
    private static final long serialVersionUID = -4511309537178963729L;
    
    private static final String PDF_CONTENT_TYPE = "application/pdf";
    private static final String PNG_CONTENT_TYPE = "image/png";
    private static final String SVG_CONTENT_TYPE = "image/svg+xml";
    private static final String JPEG_CONTENT_TYPE = "image/jpeg";    

    private static final String PDF = "pdf";
    private static final String PNG = "png";
    private static final String SVG = "svg";
    private static final String JPEG = "jpeg";
    
    private static final Float JPEG_QUALITY = .8f;

    /**
     * Created once when the class loads, under java.io.tmpdir, for example
     * /tmp/bpms/console/images.
     */
    private static final DocumentsRepository REPOSITORY;
    static {
        try {
            REPOSITORY = new DocumentsRepository(new File(System.getProperty("java.io.tmpdir") + "/bpms/console/images"));
        } catch (RepositoryException ex) {
            // This should never happen!
            throw new RuntimeException(ex);
        }
    }

    @Override
    @SuppressWarnings("NullArgumentToVariableArgMethod")
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {

        final String type = request.getParameter("type");
        final String pid = request.getParameter("pid");
        
        // A request without pid ends with an empty response.
        if ( pid == null ) {
            LOG.info("Ignoring request without pid");
            return;
        }
        
        final String iid = request.getParameter("iid");        
        LOG.info("ImageSetvlet doGet() type=" + type + " pid=" + pid + " iid=" + iid);

        // Keeps the path from "images" onward; for example, "diagram/images/task.gif" redirects to
        // "images/task.gif".
        if ( pid.endsWith(".gif") && pid.contains("images")) {
            final String path = pid.substring(pid.indexOf("images"));
            
            // Redirect to the static resource
            response.sendRedirect(path);
            return;
        }
         
        // Only the last path segment is kept, so "a/b/util.js" redirects to "util.js".
        if ( pid.endsWith(".js")) {
           final String path = pid.substring(pid.lastIndexOf("/") + 1);
            
            // Redirect to the static resource
            response.sendRedirect(path);
            return;
        }

        SVGDocument doc = null;
        try {
            final boolean clone = iid != null;

            // Clone the document when an instance script will be installed into it
            doc = SVGHelper.getProcessSVG(pid, clone);

            if ( doc == null ) {
                final String error = "&error=com_selnoto_bpms_console_processDetails_not_found&errorMessage=" + URLEncoder.encode("no SVG found", "UTF-8"); 
                // With iid the user returns to instanceDetails.htm, otherwise to
                // processDetails.htm, each with its id URL-encoded and the error key and message
                // appended.
                response.sendRedirect((iid != null ? "./instanceDetails.htm?iid=" + URLEncoder.encode(iid, "UTF-8") : "./processDetails.htm?pid=" + URLEncoder.encode(pid, "UTF-8")) + error);
                return;
            }
            
        }  catch ( Exception ex ) {
            // String.valueOf turns a null message into "null", so URLEncoder.encode always
            // receives a string.
            final String error = "&error=com_selnoto_bpms_console_processDetails_not_found&errorMessage=" + URLEncoder.encode(String.valueOf(ex.getMessage()), "UTF-8"); 
            response.sendRedirect((iid != null ? "./instanceDetails.htm?iid=" + URLEncoder.encode(iid, "UTF-8") : "./processDetails.htm?pid=" + URLEncoder.encode(pid, "UTF-8")) + error);
            return;
        } 
        
        if ( SVG.equals(type) ) {
            SVGHelper.setDiagramDimension(doc, null, null);
        }

        if ( iid != null ) {
            try {
                doc = SVGHelper.installScript(doc, pid, iid);
            } catch (Exception e) {
                throw new ServletException(e);
            }
        }

        byte[] svgData = SVGHelper.documentToBytes(doc);
        byte[] resourceData;
        // Resolved before any transcoding, so an unknown or missing type fails here before the
        // repository is touched.
        final String contentType = getContentType(type);
        if ( SVG.equals(type) ){
            resourceData = svgData;
        } else {
            // The bundle id joins both parameters. Without iid it becomes, for example, "p1/null",
            // so all process-only renders of a pid share one bundle.
            resourceData = getRepositoryData(svgData, pid + "/" + iid, type);
        }
        response.setContentType(contentType);
        response.getOutputStream().write(resourceData);
    }
    
    private static String getContentType(final String dataType ) throws ServletException {
        if ( JPEG.equals(dataType) ) {
            return JPEG_CONTENT_TYPE;
        }
        if ( PNG.equals( dataType ) ){
            return PNG_CONTENT_TYPE;
        }
        if ( PDF.equals( dataType ) ){
            return PDF_CONTENT_TYPE;
        }
        if ( SVG.equals(dataType) ) {
            return SVG_CONTENT_TYPE;
        }
        throw new javax.servlet.ServletException("Unsupported type " + dataType);
    }

    /**
     * The bundle's write lock is held across the lookup and the transcoding, so concurrent
     * requests for the same id wait instead of transcoding in parallel. Resources are looked up by
     * the type name, such as "png".
     */
    private byte[] getRepositoryData(final byte[] svgData, final String id, final String type) throws ServletException {
        try {
            final DocumentsRepository.ResourceBundle bundle = REPOSITORY.getBundle(id);
            bundle.writeLock().lock();
            try {
                byte[] resourceData;
                if ((resourceData = bundle.getResource(type)) == null) {
                    final ByteArrayOutputStream os = new ByteArrayOutputStream();
                    try {
                        SVGTransformer.saveTo(svgData, os, getTranscoder(type));
                        resourceData = os.toByteArray();
                    } catch (Exception ex) {
                        throw new ServletException(ex);
                    } finally {
                        try {
                            os.close();
                        } catch (IOException ex) {
                            // Ignore it
                        }
                    }
                }
                return resourceData;
            } finally {
                bundle.writeLock().unlock();
            }
        } catch (RepositoryException ex) {
            throw new ServletException(ex);
        }
    }
  
    /**
     * JPEG output gets a quality hint of 0.8. SVG is not handled here because doGet never sends it
     * to the repository.
     */
    private static Transcoder getTranscoder(final String type) throws ServletException {
        if ( type.equals(JPEG) ) {
            final JPEGTranscoder transcoder = new JPEGTranscoder();
            transcoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, JPEG_QUALITY);
            return transcoder;
        }
        if ( type.equals(PNG) ){
            return new PNGTranscoder();
        }
        if ( type.equals(PDF) ) {
            return new PDFTranscoder();
        }
        throw new javax.servlet.ServletException("Unsupported type:" + type);
    }
    
}
