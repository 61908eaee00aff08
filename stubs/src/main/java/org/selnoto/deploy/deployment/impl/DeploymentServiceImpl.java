// Stand-in for the maker's deployment service (org.selnoto.deploy.deployment.impl): unpacks an
// assembly (a zip of component folders) into the next version folder of the deploy folder (system
// property SELNOTO_DEPLOY_DIR) and hands each component folder to the manager registered for its
// type (the "type" entry of the folder's deploy.info, else the folder's name). It keeps each version's
// state (active or retired, each component's deployed resources) in the version folder's
// assembly.state, and calls the managers' own methods on undeploy, activate and retire; a manager that
// registers is initialized with the components of its type already deployed.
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
import org.selnoto.deploy.deployment.DeploymentService;
import org.selnoto.deploy.deployment.spi.ComponentManager;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;

public class DeploymentServiceImpl implements DeploymentService {

    private static final String STATE = "assembly.state";

    private static final Logger log = Logger.getLogger(DeploymentServiceImpl.class);

    private static final DeploymentServiceImpl INSTANCE = new DeploymentServiceImpl();

    private final Map<String, ComponentManager> managers = new ConcurrentHashMap<String, ComponentManager>();

    public static DeploymentServiceImpl getInstance() {
        return INSTANCE;
    }

    /** Registers the manager and initializes it with every deployed component of its type. */
    public synchronized void register(ComponentManager manager) {
        managers.put(manager.getComponentManagerName(), manager);
        for (Map.Entry<Integer, AssemblyId> deployed : deployed().entrySet()) {
            AssemblyId id = deployed.getValue();
            File assemblyDir = new File(deployDir(), id.getFolderName());
            try {
                Properties state = state(id);
                for (File component : components(assemblyDir)) {
                    if (componentType(component).equals(manager.getComponentManagerName())) {
                        List<String> resources = resources(state, component);
                        boolean active = Boolean.parseBoolean(state.getProperty("active"));
                        manager.initialize(new ComponentId(id, component.getName()), component, resources, active);
                        manager.start(new ComponentId(id, component.getName()), component, resources, active);
                    }
                }
            } catch (IOException e) {
                log.warn("Cannot initialize " + id + ": " + e.getMessage());
            }
        }
    }

    public void unregister(ComponentManager manager) {
        managers.remove(manager.getComponentManagerName());
    }

    /**
     * Deploys the zipped assembly as the next version of assemblyName. An ERROR from any component
     * removes the version folder again. The result holds every component's resources and messages.
     */
    public ComponentManagerResult deploy(String assemblyName, InputStream zip) throws IOException {
        return deploy(assemblyName, zip, null);
    }

    /** As deploy(assemblyName, zip); the deployer is kept in the version's state. */
    public synchronized ComponentManagerResult deploy(String assemblyName, InputStream zip, String deployer) throws IOException {
        File deployDir = deployDir();
        int version = 1;
        while (new File(deployDir, new AssemblyId(assemblyName, version).getFolderName()).exists()) {
            version++;
        }
        AssemblyId assemblyId = new AssemblyId(assemblyName, version);
        File assemblyDir = new File(deployDir, assemblyId.getFolderName());
        ComponentManagerResult total = new ComponentManagerResult(new ArrayList<String>(), new ArrayList<DeploymentMessage>());
        int entries;
        try {
            entries = unzip(zip, assemblyDir);
        } catch (IOException e) {
            entries = 0;
        }
        if (entries == 0) {
            FileUtils.deleteQuietly(assemblyDir);
            total.getMessages().add(new DeploymentMessage(DeploymentMessage.Level.ERROR, "The assembly is no zip archive or holds nothing"));
            return total;
        }
        Properties state = new Properties();
        state.setProperty("active", "true");
        state.setProperty("sequence", String.valueOf(lastSequence() + 1));
        if (deployer != null) {
            state.setProperty("deployer", deployer);
        }
        List<Object[]> done = new ArrayList<Object[]>();
        for (File component : components(assemblyDir)) {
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
            state.setProperty("component." + component.getName(), join(result.getDeployedResources()));
            if (!hasError(result)) {
                manager.deployed(componentId, component, result.getDeployedResources(), true);
                done.add(new Object[] {manager, componentId, component, result.getDeployedResources()});
            }
        }
        if (hasError(total)) {
            FileUtils.deleteQuietly(assemblyDir);
        } else {
            saveState(assemblyId, state);
            for (Object[] d : done) {
                @SuppressWarnings("unchecked")
                List<String> resources = (List<String>) d[3];
                ((ComponentManager) d[0]).initialize((ComponentId) d[1], (File) d[2], resources, true);
                ((ComponentManager) d[0]).start((ComponentId) d[1], (File) d[2], resources, true);
            }
        }
        log.info("Deployed " + assemblyId + ": " + total.getDeployedResources() + " " + total.getMessages());
        return total;
    }

    /** Stops, disposes and undeploys each component, removes the version folder, then tells "undeployed". */
    public synchronized ComponentManagerResult undeploy(AssemblyId assemblyId) throws IOException {
        ComponentManagerResult total = result();
        Properties state = state(assemblyId);
        if (state == null) {
            return notDeployed(total, assemblyId);
        }
        boolean active = Boolean.parseBoolean(state.getProperty("active"));
        File assemblyDir = new File(deployDir(), assemblyId.getFolderName());
        List<Object[]> done = new ArrayList<Object[]>();
        for (File component : components(assemblyDir)) {
            ComponentManager manager = managers.get(componentType(component));
            if (manager != null) {
                ComponentId id = new ComponentId(assemblyId, component.getName());
                List<String> resources = resources(state, component);
                manager.stop(id, component, resources, active);
                manager.dispose(id, component, resources, active);
                manager.undeploy(id, component, resources, active);
                done.add(new Object[] {manager, id, component, resources});
                total.getDeployedResources().addAll(resources);
            }
        }
        FileUtils.deleteDirectory(assemblyDir);
        for (Object[] d : done) {
            @SuppressWarnings("unchecked")
            List<String> resources = (List<String>) d[3];
            ((ComponentManager) d[0]).undeployed((ComponentId) d[1], (File) d[2], resources);
        }
        log.info("Undeployed " + assemblyId);
        return total;
    }

    public ComponentManagerResult activate(AssemblyId assemblyId) throws IOException {
        return setActive(assemblyId, true, null);
    }

    public ComponentManagerResult retire(AssemblyId assemblyId) throws IOException {
        return setActive(assemblyId, false, null);
    }

    /** Hands one process (its name with "/" for ":") to each component's activateProcess. */
    public ComponentManagerResult activateProcess(AssemblyId assemblyId, String processName) throws IOException {
        return setActive(assemblyId, true, processName);
    }

    public ComponentManagerResult retireProcess(AssemblyId assemblyId, String processName) throws IOException {
        return setActive(assemblyId, false, processName);
    }

    private synchronized ComponentManagerResult setActive(AssemblyId assemblyId, boolean active, String process) throws IOException {
        ComponentManagerResult total = result();
        Properties state = state(assemblyId);
        if (state == null) {
            return notDeployed(total, assemblyId);
        }
        File assemblyDir = new File(deployDir(), assemblyId.getFolderName());
        for (File component : components(assemblyDir)) {
            ComponentManager manager = managers.get(componentType(component));
            if (manager == null) {
                continue;
            }
            ComponentId id = new ComponentId(assemblyId, component.getName());
            List<String> resources = resources(state, component);
            if (process != null && active) {
                manager.activateProcess(id, component, resources, process);
            } else if (process != null) {
                manager.retireProcess(id, component, resources, process);
            } else if (active) {
                manager.activate(id, component, resources);
                manager.activated(id, component, resources);
            } else {
                manager.retire(id, component, resources);
                manager.retired(id, component, resources);
            }
        }
        if (process == null) {
            state.setProperty("active", String.valueOf(active));
            saveState(assemblyId, state);
        }
        log.info((active ? "Activated " : "Retired ") + assemblyId + (process == null ? "" : " " + process));
        return total;
    }

    /** The deployed versions in the order of deployment (their sequence numbers). */
    private Map<Integer, AssemblyId> deployed() {
        Map<Integer, AssemblyId> result = new java.util.TreeMap<Integer, AssemblyId>();
        File[] assemblies = deployDir().listFiles();
        for (File assemblyDir : assemblies == null ? new File[0] : assemblies) {
            try {
                Properties state = state(assemblyId(assemblyDir.getName()));
                if (state != null) {
                    result.put(Integer.valueOf(state.getProperty("sequence", "0")), assemblyId(assemblyDir.getName()));
                }
            } catch (IOException e) {
                log.warn("Cannot read the state of " + assemblyDir + ": " + e.getMessage());
            }
        }
        return result;
    }

    private int lastSequence() {
        Map<Integer, AssemblyId> deployed = deployed();
        return deployed.isEmpty() ? 0 : ((java.util.TreeMap<Integer, AssemblyId>) deployed).lastKey();
    }

    /**
     * A deployed version's state: active, the deployer, its sequence number among all deployments,
     * each component's resources; null when it is not deployed.
     */
    public Properties state(AssemblyId assemblyId) throws IOException {
        File f = new File(new File(deployDir(), assemblyId.getFolderName()), STATE);
        if (!f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    private void saveState(AssemblyId assemblyId, Properties state) throws IOException {
        java.io.OutputStream out = new java.io.FileOutputStream(new File(new File(deployDir(), assemblyId.getFolderName()), STATE));
        try {
            state.store(out, null);
        } finally {
            out.close();
        }
    }

    private static File deployDir() {
        return new File(System.getProperty("SELNOTO_DEPLOY_DIR"));
    }

    /** The id of a version folder: "name" is version 1, "name.N" version N. */
    private static AssemblyId assemblyId(String folder) {
        int dot = folder.lastIndexOf('.');
        if (dot > 0 && folder.substring(dot + 1).matches("\\d+")) {
            return new AssemblyId(folder.substring(0, dot), Integer.parseInt(folder.substring(dot + 1)));
        }
        return new AssemblyId(folder);
    }

    private static List<File> components(File assemblyDir) {
        List<File> list = new ArrayList<File>();
        File[] files = assemblyDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                list.add(f);
            }
        }
        Collections.sort(list);
        return list;
    }

    private static List<String> resources(Properties state, File component) {
        String value = state.getProperty("component." + component.getName(), "");
        List<String> list = new ArrayList<String>();
        for (String r : value.split(",")) {
            if (r.length() > 0) {
                list.add(r);
            }
        }
        return list;
    }

    private static String join(List<String> items) {
        StringBuilder b = new StringBuilder();
        for (String item : items) {
            b.append(b.length() == 0 ? "" : ",").append(item);
        }
        return b.toString();
    }

    private static ComponentManagerResult result() {
        return new ComponentManagerResult(new ArrayList<String>(), new ArrayList<DeploymentMessage>());
    }

    private static ComponentManagerResult notDeployed(ComponentManagerResult total, AssemblyId assemblyId) {
        total.getMessages().add(new DeploymentMessage(DeploymentMessage.Level.ERROR, "Assembly not deployed: " + assemblyId));
        return total;
    }

    /** Tells the other nodes that the rules of this assembly version changed; here there are none: it is logged. */
    public void sendBREUpdateMessage(String assemblyName, int assemblyVersion) {
        log.info("BRE update of " + assemblyName + " version " + assemblyVersion);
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

    /** Unpacks the zip into dir; the number of entries. */
    private static int unzip(InputStream zip, File dir) throws IOException {
        ZipInputStream zis = new ZipInputStream(zip);
        int count = 0;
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
            count++;
        }
        return count;
    }

    private static class NonClosing extends java.io.FilterInputStream {
        NonClosing(InputStream in) {
            super(in);
        }

        public void close() {
        }
    }
}
