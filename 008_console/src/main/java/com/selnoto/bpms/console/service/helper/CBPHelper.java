/*
 * Finds a deployed process's compiled (.cbp) file among its deployment documents, loads it into an
 * OProcess, and lists the message operations that its pick and receive activities wait on. The
 * usual chain is getCbpPath, then retrieveProcess on that source, then fetchOperationsList, then
 * getWsiURI for each Operation. getBasePath derives the shared directory of all document sources,
 * which can serve as the base for those URIs. The injected configuration is read only by
 * getWsiURI, and the other methods keep no state between calls.
 */
package com.selnoto.bpms.console.service.helper;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.service.model.Operation;
import com.selnoto.bpms.console.utils.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("console.cbpHelper")
public class CBPHelper {

    private static final Logger logger = LoggerFactory.getLogger(CBPHelper.class);


    @Autowired
    @Qualifier("console.consoleConfiguration")
    private Configuration configuration;

    
    public String getCbpPath(TProcessInfo processInfo) throws Exception {
        String pid = processInfo.getPid(); 
        logger.debug("getCbpPath: pid=" + pid);
        
        // Sample value: /Order Fulfillment/Order Fulfillment.bpel
        String bpelDoc = processInfo.getDeploymentInfo().getDocument();
        logger.debug("bpelDoc=" + bpelDoc);
        // Every ".bpel" in the path is replaced, so "/p/x.bpel" becomes "/p/x.cbp".
        String cbp = bpelDoc.replace(".bpel", ".cbp");
        String cbpWithInvertedSlash = null;
        // The alternate form swaps the separator style, for example "/p/x.cbp" becomes "\p\x.cbp".
        // It stays null when the path has no separator.
        if(cbp.contains("\\")) { 
        	cbpWithInvertedSlash = cbp.replace("\\", "/");
        } else if(cbp.contains("/")) {
        	cbpWithInvertedSlash = cbp.replace("/", "\\");
        } 
        // Look up through the list of all files
        if (processInfo != null && processInfo.getDocuments() != null) {
	        for (TDocumentInfo docInfo: processInfo.getDocuments().getDocumentList()) {
	            // Sample value: /Order Fulfillment/Order Fulfillment.cbp
	            if( docInfo.getName().equals(cbp) ) {
	                logger.debug( "returning docInfo: " + docInfo );
	                return docInfo.getSource();
	            }
	        }
        }
        // If not found then look on file name.
        if (processInfo != null && processInfo.getDocuments() != null) {
	        for (TDocumentInfo docInfo: processInfo.getDocuments().getDocumentList()) {
	            // Sample value: /Order Fulfillment/Order Fulfillment.cbp
	            if(docInfo.getSource().endsWith(cbp)
	                    || (cbpWithInvertedSlash != null && docInfo.getSource().endsWith(cbpWithInvertedSlash))) {
	                logger.debug( "returning docInfo: " + docInfo  );
	                return docInfo.getSource();
	            }
	        }
        }
        logger.warn("Unable to find CBP file for process " + pid);
        // Null means neither pass matched. Callers must check for it before calling
        // retrieveProcess.
        return null;        
    }

    /**
     * The base is the longest character prefix shared by all document sources, cut at its last
     * '/' or '\\'. Example: "/a/bc/x.cbp" and "/a/bd/y.wsdl" share "/a/b", which gives "/a".
     */
    public String getBasePath(TProcessInfo processInfo) throws Exception {
        String pid = processInfo.getPid(); 
        logger.debug("getBasePath: pid=" + pid);
        
        // Sample value: /Order Fulfillment/Order Fulfillment.bpel
        String bpelDoc = processInfo.getDeploymentInfo().getDocument();
        logger.debug("bpelDoc=" + bpelDoc);
        
        // Look up through the list of all files and find longest common prefix
        String base = null;
        
        if (processInfo != null && processInfo.getDocuments() != null) {
	        for (TDocumentInfo docInfo: processInfo.getDocuments().getDocumentList()) {
	            // Sample value: /Order Fulfillment/Order Fulfillment.cbp
	            if (base == null)
	            	base = docInfo.getSource();
	            else
	            	base = commonString(base, docInfo.getSource());
	        }
        }

        if (base == null) {
            logger.warn("Unable to compute base path for process " + pid);
            return null;
        }
        // Remove trailing filename
        int cut = Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\'));
        // With no separator in the prefix the base is empty. For example, sources "ab.cbp" and
        // "ac.wsdl" share "a", which gives "".
        base = cut < 0 ? "" : base.substring(0, cut);        
        logger.debug("basePath=" + base);
        return base;
    }    
    
    
    /**
     * Returns the longest common character prefix, or null if either input is null. For example,
     * "/a/bc" and "/a/bd" give "/a/b".
     */
    private String commonString(String s1, String s2) {
        if (s1 == null) return null;
        if (s2 == null) return null;
        int pos = 0;
        int max = Math.min(s1.length(), s2.length());
        while(pos < max && s1.charAt(pos) == s2.charAt(pos)) pos++;
        return s1.substring(0,pos);
    }
    
    public OProcess retrieveProcess(String cbpPath) throws BPMSConsoleException {
        OProcess process = null;
        try {
            File cbpFile = null; 
            // A "file:" prefix is stripped and the rest is used as a plain path, with no URI
            // decoding. Any other value must parse as an absolute file URI, or File(URI) throws.
            if( cbpPath.startsWith("file:")) {
                cbpFile = new File(cbpPath.substring("file:".length()));
            } else {
                cbpFile = new File( URI.create(cbpPath) );
            }
            // Try-with-resources closes the stream even when deserialization fails. Any error is
            // rethrown wrapped with the path.
            try (FileInputStream cbpStream = new FileInputStream(cbpFile)) {
                Serializer serializer = new Serializer(cbpStream);
                process = serializer.readOProcess();
            }
            return process;      
        } catch( Exception e ) {
            throw new BPMSConsoleException("exception.get.oprocess", 
                    "Error while getting OProcess instance suing CBP path:" + cbpPath, e, cbpPath);
        }
    }

    /**
     * Walks the activity tree depth first and appends an Operation for each onMessage branch of a
     * matching pick or receive. It descends only through scopes, flows, while loops and sequences,
     * so operations under other activity types are not collected.
     */
    protected void iterateActivityOperations(OActivity activity, List<Operation> operations, boolean instantiate) {
        if (activity instanceof OPickReceive) {
            OPickReceive pickReceiveWait = ((OPickReceive) activity);
            // Only picks/receives whose instance-creation flag matches the requested mode
            if (! (pickReceiveWait.createInstanceFlag ^ instantiate)) {
                for (OPickReceive.OnMessage onMessage : pickReceiveWait.onMessages) {
                    QName portType = onMessage.partnerLink.myRolePortType.getQName();
                    String operation = onMessage.operation.getName();
                    operations.add(new Operation(portType, operation));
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
            // Sequence children are visited in order, so their operations appear in the list in
            // execution order.
            for (OActivity oactivity : sequence.sequence) {
                iterateActivityOperations(oactivity, operations, instantiate);
            }
        }
    }
    
    public List<Operation> fetchOperationsList(OProcess process, boolean instantiate) {
        List<Operation> operations = new LinkedList<Operation>();
        // The walk starts at the activity of the process's root scope.
        OActivity activity = process.procesScope.activity;
        iterateActivityOperations(activity, operations, instantiate);
        return operations;
    }

    public String getWsiURI(Operation operation, String baseURL) {
        String wsiUriIntern = configuration.getWsiURI();
        // A system property with this name overrides the configured WSI URI.
        String wsiUri = System.getProperty("com.selnoto.bpms.wsi.url", wsiUriIntern);
        // Values are joined without URL encoding. For example, base W, namespace N, port type P
        // and operation op give "W?wsdlUrl=...&portTypeNS=N&portTypeName=P&operation=op".
        String uri = wsiUri + "?" +
             "wsdlUrl=" + baseURL + "&" +
             "portTypeNS=" + operation.getPortType().getNamespaceURI() + "&" +
             "portTypeName=" + operation.getPortType().getLocalPart() + "&" +
             "operation=" + operation.getName();
        logger.debug("WSI URI for operation " + operation.getName() + " is " + uri);
        return uri;
        
    }
}
