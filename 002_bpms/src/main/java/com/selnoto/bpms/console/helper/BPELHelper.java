/*
 * Finds where the BPEL source of a deployed process is stored. getProcessBpel asks the engine for
 * the process info, searchBPEL picks the document named by the deployment, and that document's
 * source becomes a URI. Failures during the lookup are logged and give null.
 */
package com.selnoto.bpms.console.helper;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;

import java.net.URI;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.xml.namespace.QName;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.pmapi.ProcessInfoDocument;
import org.apache.ode.bpel.pmapi.TDocumentInfo;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BPELHelper {
    private static final Logger LOG = LoggerFactory.getLogger(BPELHelper.class);

    public static URI getProcessBpel(String pid) throws ServletException {
        ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();

        try {
            ProcessInfoDocument infoDoc = conn.getProcessInfo(QName.valueOf(pid));
            if (infoDoc == null) {
                LOG.warn("Process id=" + pid + " could not be found");
                // The general handler below catches this ServletException, so an unknown pid also
                // ends in a null result.
                throw new ServletException("Process id=" + pid + " couldn't be found.");
            }
            TProcessInfo info = infoDoc.getProcessInfo();
            TDocumentInfo bpelDocument = searchBPEL(info);
            if (bpelDocument == null) {
                LOG.debug("Bpel Document not found for process id=" + pid);
                return null;
            }
            // A source that is not valid URI syntax makes URI.create throw
            // IllegalArgumentException, which is logged and yields null.
            URI bpelUri = URI.create(bpelDocument.getSource());
            return bpelUri;
        } catch (IllegalArgumentException ex) {
            LOG.error("Error while loading bpel file: " + pid, ex);
            return null;
        } catch (Exception ex) {
            LOG.error("Error while loading bpel file: " + pid, ex);
            return null;
        } finally {
            BpelManagementFactory.close(conn);
        }
    }

    /**
     * Returns the first document whose name equals the deployment's main document name, or null
     * when no document matches.
     */
    private static TDocumentInfo searchBPEL(TProcessInfo info) {
        String bpelDocument = info.getDeploymentInfo().getDocument();
        Collection<TDocumentInfo> documents = info.getDocuments().getDocumentList();
        for (TDocumentInfo d : documents) {
            if (d.getName().equals(bpelDocument))
                return d;
        }
        return null;
    }
}
