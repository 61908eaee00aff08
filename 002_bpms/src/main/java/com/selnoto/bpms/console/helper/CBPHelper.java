/*
 * Locates and loads the serialized process model (.cbp file) of a deployed BPEL process and lists
 * the message operations it accepts. getProcessInfo fetches a process's info from the engine,
 * getCbpPath derives the .cbp source from the info's BPEL document name, and getBasePath finds the
 * directory shared by all its documents. retrieveProcess deserializes a .cbp file into an
 * OProcess. fetchOperationsList walks that process's activity tree to collect port type and
 * operation pairs, taking either the instance-creating activities or the others.
 */
package com.selnoto.bpms.console.helper;

import com.selnoto.bpms.console.connectivity.BpelManagementFactory;
import com.selnoto.bpms.console.connectivity.ConnectivityException;
import com.selnoto.bpms.console.web.bean.InvocationCommand;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.bpel.o.OActivity;
import org.apache.ode.bpel.o.OFlow;
import org.apache.ode.bpel.o.OPickReceive;
import org.apache.ode.bpel.o.OProcess;
import org.apache.ode.bpel.o.OScope;
import org.apache.ode.bpel.o.OSequence;
import org.apache.ode.bpel.o.OWhile;
import org.apache.ode.bpel.o.Serializer;
import org.apache.ode.bpel.pmapi.TDocumentInfo;
import org.apache.ode.bpel.pmapi.TProcessInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CBPHelper {
    private static final Logger LOG = LoggerFactory.getLogger(CBPHelper.class);
    private static final String FILE_PREFIX = "file:";

    public static String getCbpPath(TProcessInfo processInfo) throws ConnectivityException {
        String pid = processInfo.getPid();
        if (LOG.isDebugEnabled()) {
            LOG.debug("getCbpPath: pid=" + pid);
        }
        String bpelDoc = processInfo.getDeploymentInfo().getDocument();
        if (LOG.isDebugEnabled()) {
            LOG.debug("bpelDoc=" + bpelDoc);
        }
        // Every ".bpel" in the name is replaced; for example, "orders/Order.bpel" becomes
        // "orders/Order.cbp".
        String cbp = bpelDoc.replace(".bpel", ".cbp");

        if (processInfo != null && processInfo.getDocuments() != null) {
            // First pass: a document whose name is exactly the derived name.
            for (TDocumentInfo docInfo : processInfo.getDocuments().getDocumentList()) {
                if (docInfo.getName().equals(cbp)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("returning docInfo: " + docInfo);
                    }

                    return docInfo.getSource();
                }
            }
        }

        // Second pass, reached only when no name matched: accept a source that ends with the
        // derived name, such as ".../deploy/orders/Order.cbp".
        if (processInfo != null && processInfo.getDocuments() != null) {
            for (TDocumentInfo docInfo : processInfo.getDocuments().getDocumentList()) {
                if (docInfo.getSource().endsWith(cbp)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("returning docInfo: " + docInfo);
                    }
                    return docInfo.getSource();
                }
            }
        }

        LOG.warn("Unable to find CBP file for process " + pid);
        return null;
    }

    /**
     * Returns the longest common prefix of all document sources, cut back to its last '/'.
     * Example: "file:/d/p1/a.bpel" and "file:/d/p2/b.cbp" share "file:/d/p", which gives
     * "file:/d". A single document gives its own directory. Without documents the result is null;
     * a prefix without '/' or '\\' gives "".
     */
    public static String getBasePath(TProcessInfo processInfo) throws ConnectivityException {
        String pid = processInfo.getPid();
        if (LOG.isDebugEnabled()) {
            LOG.debug("getBasePath: pid=" + pid);
        }
        String bpelDoc = processInfo.getDeploymentInfo().getDocument();
        if (LOG.isDebugEnabled()) {
            LOG.debug("bpelDoc=" + bpelDoc);
        }

        String base = null;
        if (processInfo != null && processInfo.getDocuments() != null) {
            for (TDocumentInfo docInfo : processInfo.getDocuments().getDocumentList()) {
                // The first source seeds the prefix, and each later source can only shorten it.
                if (base == null) {
                    base = docInfo.getSource();
                    continue;
                }

                base = commonString(base, docInfo.getSource());
            }
        }

        if (base == null) {
            return null;
        }
        // Taking the later of the two separators lets both slash and backslash paths be cut.
        int cut = Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\'));
        base = cut < 0 ? "" : base.substring(0, cut);
        LOG.debug("basePath=" + base);
        return base;
    }

    /**
     * Compares char by char up to the shorter length and stops at the first difference; null on
     * either side gives null. Example: "abcX" and "abcY" give "abc".
     */
    private static String commonString(String s1, String s2) {
        if (s1 == null) {
            return null;
        }

        if (s2 == null) {
            return null;
        }


        int pos = 0;
        int max = Math.min(s1.length(), s2.length());
        for (; pos < max && s1.charAt(pos) == s2.charAt(pos); pos++) {
            // do nothing
        }
        return s1.substring(0, pos);
    }

    /**
     * The connection exists only for this lookup and is closed before returning; any exception,
     * including one from opening the connection, is rethrown wrapped in RuntimeException.
     */
    public static TProcessInfo getProcessInfo(String pid) throws ConnectivityException {
        try {
            ProcessManagementConnection conn = BpelManagementFactory.getInstance().createConnection();
            try {
                TProcessInfo processInfo = conn.getProcessInfo(QName.valueOf(pid)).getProcessInfo();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("getProcessInfo: " + processInfo);
                }
                return processInfo;
            } finally {
                BpelManagementFactory.close(conn);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static OProcess retrieveProcess(final String cbpPath) {
        OProcess process = null;

        try {
            File cbpFile = null;

            // A "file:" prefix is stripped and the rest is used as a plain path, so
            // "file:/opt/p/a.cbp" opens /opt/p/a.cbp; any other string must be an absolute
            // file-scheme URI, or the File constructor throws.
            if (cbpPath.startsWith(FILE_PREFIX)) {
                cbpFile = new File(cbpPath.substring(FILE_PREFIX.length()));
            } else {
                cbpFile = new File(URI.create(cbpPath));
            }

            FileInputStream in = new FileInputStream(cbpFile);
            // The stream is closed even when deserialization fails.
            try {
                Serializer serializer = new Serializer(in);
                process = serializer.readOProcess();
            } finally {
                in.close();
            }

            return process;
        } catch (Exception e) {
            // Missing files and unreadable content alike are logged, then rethrown wrapped in
            // RuntimeException.
            LOG.error("Unable to load CBP file", e);

            throw new RuntimeException(e);
        }
    }

    /**
     * Recurses through scopes, flows, while loops and sequences and collects operations from
     * OPickReceive activities; any other activity kind ends the descent and adds nothing.
     * Operations are appended in visit order, so a sequence's operations keep their declared
     * order.
     */
    protected static void iterateActivityOperations(OActivity activity, List<InvocationCommand.Operation> operations, boolean instantiate) {
        if (activity instanceof OPickReceive) {
            OPickReceive pickReceiveWait = (OPickReceive) activity;

            // The XOR test passes only when createInstanceFlag equals instantiate: with true, only
            // instance-creating activities count, and with false, only the others.
            if (!(pickReceiveWait.createInstanceFlag ^ instantiate)) {
                for (OPickReceive.OnMessage onMessage : pickReceiveWait.onMessages) {
                    QName portType = onMessage.partnerLink.myRolePortType.getQName();
                    String operation = onMessage.operation.getName();

                    operations.add(new InvocationCommand.Operation(portType, operation));
                }
            }
        } else if (activity instanceof OScope) {
            OScope scope = (OScope) activity;

            iterateActivityOperations(scope.activity, operations, instantiate);
        } else if (activity instanceof OFlow) {
            OFlow flow = (OFlow) activity;

            if (flow.parallelActivities != null && !flow.parallelActivities.isEmpty()) {
                Iterator<OActivity> parallelActivityItr = flow.parallelActivities.iterator();

                while (parallelActivityItr.hasNext()) {
                    OActivity oActivity = parallelActivityItr.next();

                    iterateActivityOperations(oActivity, operations, instantiate);
                }
            }
        } else if (activity instanceof OWhile) {
            OWhile owhile = (OWhile) activity;

            iterateActivityOperations(owhile.activity, operations, instantiate);
        } else if (activity instanceof OSequence) {
            OSequence sequence = (OSequence) activity;

            for (OActivity oactivity : sequence.sequence) {
                iterateActivityOperations(oactivity, operations, instantiate);
            }
        }
    }

    /**
     * Starts at the activity of the process's root scope and returns the pairs in traversal order;
     * an empty list means no matching activity was reached.
     */
    public static List<InvocationCommand.Operation> fetchOperationsList(OProcess process, boolean instantiate) {
        List<InvocationCommand.Operation> operations = new LinkedList<InvocationCommand.Operation>();

        OActivity activity = process.procesScope.activity;

        iterateActivityOperations(activity, operations, instantiate);

        return operations;
    }
}
