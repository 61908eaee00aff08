/*
 * Static helpers for deploying decision-table archives into Axis2. They locate the repository's
 * services folder, read service names from a services.xml stream to start or stop those services,
 * split package folder names into a raw name and a numeric version, cut relative paths, and build
 * ERROR deployment messages while logging them. No state is shared except the logger.
 * extractServices reads the given zip stream until the XML reader runs out of events, so
 * activateService and deactivateService need a stream already positioned at the services.xml
 * entry.
 */
package com.selnoto.bpms.dt.deploy;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.engine.AxisConfiguration;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {

    private static final Logger LOG = LoggerFactory.getLogger( Util.class );

    private static final String SERVICE="service";
    private static final String NAME="name";
    public  static final String SERVICES_DESCRIPTOR_ENTRY="META-INF/services.xml";
    private static final String DOT = ".";

    /**
     * Returns null when the context is null or has no repository. A missing services folder is
     * only logged, not created, so callers may receive a directory that does not exist.
     */
    public static File getServicesFolder(ConfigurationContext configContext) {
        File serviceDir = null;
        if (configContext != null && configContext.getAxisConfiguration().getRepository() != null) {
            File repoDir = new File(configContext.getAxisConfiguration().getRepository().getFile());
            serviceDir = new File(repoDir, "services");
            if (!serviceDir.exists()) {
                LOG.error("Unexpected absence of " + serviceDir.getAbsolutePath());
            }
        }
        return serviceDir;
    }

    public static String[] extractServices(ZipInputStream zis) throws XMLStreamException {
        List<String> serviceNames = new ArrayList<String>();

        // extract the services that should be activated
        XMLInputFactory f = XMLInputFactory.newInstance();
        // External entities in services.xml are not resolved while parsing.
        f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader r = f.createXMLStreamReader(zis);

        while (r.hasNext()) {
            // Every service element at any depth counts, matched by local name so a namespace
            // prefix does not matter; a service without a name attribute adds null.
            if (r.next() == XMLStreamConstants.START_ELEMENT && SERVICE.equals(r.getLocalName())) {
                String serviceName = r.getAttributeValue(null, NAME);
                serviceNames.add(serviceName);
            }
        }
        return serviceNames.toArray(new String[0]);
    }

    /**
     * Drops as many leading characters from the child's absolute path as the parent's has, then
     * one separator. For example, parent /d and child /d/pkg.2/x.dtaar give "pkg.2/x.dtaar". The
     * child must lie under the parent, or the cut falls in the wrong place.
     */
    public static String relativePath(File parent, File child) {
        String childPath = child.getAbsolutePath();
        int parentPathSize = parent.getAbsolutePath().length();

        String path = childPath.substring(parentPathSize);
        if(path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        return path;
    }

    public static void activateService(ZipInputStream zis, ConfigurationContext configContext) throws XMLStreamException, AxisFault {
        String[] serviceNames = Util.extractServices(zis);

        if (configContext != null) {
            AxisConfiguration ac = configContext.getAxisConfiguration();
            for (String serviceName : serviceNames) {
                AxisService as = ac.getServiceForActivation(serviceName);
                // Only services that getServiceForActivation finds and that are currently inactive
                // are started; unknown names are skipped.
                if (as != null && !as.isActive()) {
                    // activate
                    ac.startService(serviceName);
                    LOG.debug("Web-service \""+serviceName+"\" is activated.");
                }
            }
        }
    }

    /**
     * Removes the first two path segments and the trailing file name, then any ".bre" suffix. For
     * example, "a/b/c.bre/f.dtaar" with file f.dtaar becomes "c.bre/f.dtaar", then "c.bre", then
     * "c".
     */
    public static String getDTName(File file, String relativePath) {
        String pkgSubPath = relativePath.substring(relativePath.indexOf(File.separator)+1);
        String dtaarSubPath = pkgSubPath.substring(pkgSubPath.indexOf(File.separator)+1);
        String decisionTableName = dtaarSubPath.substring(0,dtaarSubPath.indexOf(file.getName()) - 1);
        if(decisionTableName.endsWith(".bre")) {
            decisionTableName = decisionTableName.substring(0,decisionTableName.length() - 4);
        }
        return decisionTableName;
    }

    public static long getPackageVersion(String packageName) {
        // The text after the last dot is the version: "my.pkg.3" gives 3, and a name without a dot
        // gives 1. A non-numeric suffix such as "a.b" throws NumberFormatException.
        String vers = packageName.contains(".") ? packageName.substring(packageName.lastIndexOf(".") + 1) : "1";
        long version = Long.parseLong(vers);

        return version;
    }

    public static String getPackageRawName(String packageName) {
        // Pairs with getPackageVersion, so "my.pkg.3" becomes "my.pkg"; a name without a dot is
        // returned unchanged.
        return packageName.contains(".") ? packageName.substring(0,packageName.lastIndexOf(".")) : packageName;
    }

    public static void deactivateService(ZipInputStream zis, ConfigurationContext configContext) throws XMLStreamException, AxisFault {
        String[] serviceNames = Util.extractServices(zis);

        if (configContext != null) {
            AxisConfiguration ac = configContext.getAxisConfiguration();
            for (String serviceName : serviceNames) {
                AxisService as = ac.getServiceForActivation(serviceName);
                if (as != null && as.isActive()) {
                    // deactivate
                    ac.stopService(serviceName);
                }
                LOG.debug("Web-service \""+serviceName+"\" is activated.");
            }
        }
    }

    /**
     * Close resource
     * 
     * @param c
     *            resource to close
     */
    public static void close(Closeable c) {
        // Null is ignored, and close failures are logged and swallowed so that finally blocks
        // calling this never throw.
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                LOG.error("Cannot close input/output stream!", e);
            }
        }
    }

    /**
     * Every message built here is ERROR level; when an exception is given, its message is appended
     * after a newline. In deploy, any such message from the check pass stops deployment.
     */
    public static DeploymentMessage log(String message, String resource, Exception e) {
        DeploymentMessage msg;
        if (e != null) {
            LOG.error(message, e);
            msg = new DeploymentMessage(DeploymentMessage.Level.ERROR, message+"\n"+e.getMessage());
            msg.setResource(resource);
        } else {
            LOG.error(message);
            msg = new DeploymentMessage(DeploymentMessage.Level.ERROR, message);
            msg.setResource(resource);
        }
        return msg;
    }
}
