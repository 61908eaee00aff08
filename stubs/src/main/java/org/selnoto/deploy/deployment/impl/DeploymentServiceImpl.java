// Stand-in for the maker's deployment service (org.selnoto.deploy.deployment.impl): unpacks an
// assembly (a zip of component folders) into the next version folder of the deploy folder (system
// property SELNOTO_DEPLOY_DIR) and hands each component folder to the manager registered for its
// type (the "type" entry of the folder's deploy.info, else the folder's name).
package org.selnoto.deploy.deployment.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.ComponentId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.spi.ComponentManager;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;

public class DeploymentServiceImpl {

    private static final Logger log = Logger.getLogger(DeploymentServiceImpl.class);

    private static final DeploymentServiceImpl INSTANCE = new DeploymentServiceImpl();

    private final Map<String, ComponentManager> managers = new ConcurrentHashMap<String, ComponentManager>();

    private final List<String> breUpdates = Collections.synchronizedList(new ArrayList<String>());

    public static DeploymentServiceImpl getInstance() {
        return INSTANCE;
    }

    public void register(ComponentManager manager) {
        managers.put(manager.getComponentManagerName(), manager);
    }

    public void unregister(ComponentManager manager) {
        managers.remove(manager.getComponentManagerName());
    }

    /**
     * Deploys the zipped assembly as the next version of assemblyName. An ERROR from any component
     * removes the version folder again. The result holds every component's resources and messages.
     */
    public synchronized ComponentManagerResult deploy(String assemblyName, InputStream zip) throws IOException {
        File deployDir = new File(System.getProperty("SELNOTO_DEPLOY_DIR"));
        int version = 1;
        while (new File(deployDir, new AssemblyId(assemblyName, version).getFolderName()).exists()) {
            version++;
        }
        AssemblyId assemblyId = new AssemblyId(assemblyName, version);
        File assemblyDir = new File(deployDir, assemblyId.getFolderName());
        unzip(zip, assemblyDir);
        ComponentManagerResult total = new ComponentManagerResult(new ArrayList<String>(), new ArrayList<DeploymentMessage>());
        File[] components = assemblyDir.listFiles();
        for (File component : components == null ? new File[0] : components) {
            if (!component.isDirectory()) {
                continue;
            }
            String type = componentType(component);
            ComponentManager manager = managers.get(type);
            if (manager == null) {
                DeploymentMessage msg = new DeploymentMessage(DeploymentMessage.Level.WARNING, "No component manager for type " + type);
                msg.setResource(component.getName());
                total.getMessages().add(msg);
                continue;
            }
            ComponentId componentId = new ComponentId(assemblyId, component.getName());
            ComponentManagerResult result = manager.deploy(componentId, component, true);
            total.getMessages().addAll(result.getMessages());
            total.getDeployedResources().addAll(result.getDeployedResources());
            if (!hasError(result)) {
                manager.deployed(componentId, component, result.getDeployedResources(), true);
            }
        }
        if (components == null) {
            total.getMessages().add(new DeploymentMessage(DeploymentMessage.Level.ERROR, "The assembly is no zip archive or holds nothing"));
        }
        if (hasError(total)) {
            FileUtils.deleteQuietly(assemblyDir);
        }
        log.info("Deployed " + assemblyId + ": " + total.getDeployedResources() + " " + total.getMessages());
        return total;
    }

    /** Tells the other nodes that the rules of this assembly version changed; here it is recorded. */
    public void sendBREUpdateMessage(String assemblyName, int assemblyVersion) {
        breUpdates.add(assemblyName + ":" + assemblyVersion);
        log.info("BRE update of " + assemblyName + " version " + assemblyVersion);
    }

    public List<String> getBREUpdateMessages() {
        return new ArrayList<String>(breUpdates);
    }

    private static boolean hasError(ComponentManagerResult result) {
        for (DeploymentMessage msg : result.getMessages()) {
            if (msg.getLevel() == DeploymentMessage.Level.ERROR) {
                return true;
            }
        }
        return false;
    }

    private static String componentType(File component) throws IOException {
        File info = new File(component, "deploy.info");
        if (info.isFile()) {
            Properties p = new Properties();
            InputStream in = new FileInputStream(info);
            try {
                p.load(in);
            } finally {
                in.close();
            }
            if (p.getProperty("type") != null) {
                return p.getProperty("type").trim();
            }
        }
        return component.getName();
    }

    private static void unzip(InputStream zip, File dir) throws IOException {
        ZipInputStream zis = new ZipInputStream(zip);
        for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
            File f = new File(dir, e.getName());
            if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Entry outside the assembly: " + e.getName());
            }
            if (e.isDirectory()) {
                f.mkdirs();
            } else {
                FileUtils.copyInputStreamToFile(new NonClosing(zis), f);
            }
        }
    }

    private static class NonClosing extends java.io.FilterInputStream {
        NonClosing(InputStream in) {
            super(in);
        }

        public void close() {
        }
    }
}
