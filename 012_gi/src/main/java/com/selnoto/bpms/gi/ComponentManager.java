/*
 * Tracks which deployed assemblies are active for the deployment service, keeping one
 * ApplicationInfo per assembly in a synchronized map. activate, activateProcess and initialize
 * (when active is true) add an entry, dispose removes one, and getGIAppInfo looks one up; the
 * other lifecycle callbacks only log or do nothing. Each key is the assembly name with the uuid
 * from that assembly's assembly.properties appended. getUUID reads that uuid from disk on every
 * add or remove, so callers of getGIAppInfo must pass the same combined name.
 */
package com.selnoto.bpms.gi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.ComponentId;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentManager implements org.selnoto.deploy.deployment.spi.ComponentManager
{

    protected static final Logger LOG                = LoggerFactory.getLogger(ComponentManager.class);

    private static final String ASSEMBLY_PROPERTIES = "assembly.properties";
    private static final String UUID               = "uuid";

    /** Maps assembly name (with uuid suffix, if any) to the application info **/
    Map<String, ApplicationInfo> _giapps = Collections.synchronizedMap(new HashMap<String, ApplicationInfo>());

    public void activate(ComponentId name, File path, List<String> parameters) {
        String assemblyName = name.getAssemblyId().getAssemblyName();
        String uuid = getUUID(name.getAssemblyId());
        // With assembly name "orders" and uuid "x1" the key is "ordersx1", joined without a
        // separator; when there is no uuid it is just "orders".
        if (uuid != null)
            assemblyName += uuid;
        ApplicationInfo appInfo = new ApplicationInfo(name, path);
        if (LOG.isDebugEnabled())
            LOG.debug("Activate GI for assembly " + appInfo.componentId.getAssemblyId().getAssemblyName() + " version: " + appInfo.componentId.getAssemblyId().getAssemblyVersion() + " mapped to "
                + appInfo.appPath);
        // A later activation under the same key replaces the earlier entry, so the last one
        // activated wins.
        _giapps.put(assemblyName, appInfo);
    }

    public void activateProcess(ComponentId name, File path, List<String> parameters, String processId) {
        // Process-level activation registers the whole assembly exactly as activate does;
        // processId is not used.
        activate(name, path, parameters);
    }

    public void activated(ComponentId name, File path, List<String> parameters) {
    }

    public ComponentManagerResult deploy(ComponentId compoenntManagerId, File deployPath, boolean active) {
        if (LOG.isDebugEnabled()) LOG.debug(LocalizedMessages.__("Deploy: {0} Path: {1}", compoenntManagerId, deployPath));
        List<String> dds = new ArrayList<String>();
        // The result wraps an empty list, so deploy reports nothing back to the deployment
        // service.
        ComponentManagerResult cmr = new ComponentManagerResult(dds);
        return cmr;
    }

    public void deployed(ComponentId name, File path, List<String> parameters, boolean active) {
    }

    public void dispose(ComponentId name, File path, List<String> parameters, boolean active) {
        if (LOG.isDebugEnabled()) LOG.debug(LocalizedMessages.__("Deactivate: {0}", name));
        String assemblyName = name.getAssemblyId().getAssemblyName();
        String uuid = getUUID(name.getAssemblyId());
        if (uuid != null)
            assemblyName += uuid;
        // The key is rebuilt the same way as in activate so that this lookup finds the entry
        // stored there.
        ApplicationInfo appInfo = _giapps.get(assemblyName);
        if (appInfo != null) {
            // only unregister if the mapping belongs to this exact component
            if (appInfo.componentId.equals(name)) {
                _giapps.remove(assemblyName);
            }
        }
    }

    public void initialize(ComponentId id, File path, List<String> parameters, boolean active) {
        String assemblyName = id.getAssemblyId().getAssemblyName();
        String uuid = getUUID(id.getAssemblyId());
        if (uuid != null)
            assemblyName += uuid;
        int assemblyVersion = id.getAssemblyId().getAssemblyVersion();
        // Entries are added only for active components; an inactive one gets no entry until
        // activate is called.
        if (active) {
            ApplicationInfo appInfo = new ApplicationInfo(id, path);
            if (LOG.isDebugEnabled())
                LOG.debug("Activate GI for assembly " + appInfo.componentId.getAssemblyId().getAssemblyName() + " version: " + appInfo.componentId.getAssemblyId().getAssemblyVersion()
                    + " mapped to " + appInfo.appPath);
            _giapps.put(assemblyName, appInfo);
        }
    }

    public void retire(ComponentId name, File path, List<String> parameters) {
    }

    public void retired(ComponentId name, File path, List<String> parameters) {
    }

    public void start(ComponentId name, File path, List<String> parameters, boolean active) {
        if (LOG.isDebugEnabled()) LOG.debug(LocalizedMessages.__("Start: {0}", name));
    }

    public void stop(ComponentId name, File path, List<String> parameters, boolean active) {
        if (LOG.isDebugEnabled()) LOG.debug(LocalizedMessages.__("Stop: {0}", name));
    }

    public void undeploy(ComponentId name, File path, List<String> parameters) {
        if (LOG.isDebugEnabled()) LOG.debug(LocalizedMessages.__("Undeploy: {0}", name));
    }

    public void undeployed(ComponentId name, File path, List<String> parameters) {
    }

    public String getComponentManagerName() {
        return "gi";
    }

    /**
     * Returns null when nothing is registered under this key; the key must include the uuid suffix
     * as built in activate.
     */
    public ApplicationInfo getGIAppInfo(String assemblyName) {
        return _giapps.get(assemblyName);
    }

    @Override
    public void retireProcess(ComponentId id, File path, List<String> parameters, String processId) {
    }

    @Override
    public void undeploy(ComponentId id, File path, List<String> parameters, boolean isActive) {

    }

    /**
     * Reads "uuid" from <org.selnoto.deploy.configDirectory>/../deploy/<dir>/assembly.properties.
     * Returns null when the file is missing or unreadable, or has no uuid entry.
     */
    public String getUUID(AssemblyId assemblyId) {
        String uuid = null;
        Properties assemblyProperties = new Properties();
        // The folder sits beside the config directory: with configDirectory /opt/app/config and
        // assembly orders at version 2 it is /opt/app/config/../deploy/orders.2.
        File assemblyPropertyFolder = new File(System.getProperty("org.selnoto.deploy.configDirectory") + File.separator + ".." + File.separator + "deploy", toDirName(assemblyId));
        File assemblyPropertiesFile = new File(assemblyPropertyFolder, ASSEMBLY_PROPERTIES);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(assemblyPropertiesFile);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            assemblyProperties.load(bufferedReader);
            // getProperty yields null when the file has no uuid entry, and callers then add no
            // suffix.
            uuid = assemblyProperties.getProperty(UUID);
        } catch (FileNotFoundException e) {
            LOG.warn("assembly.properties not found in the assembly");
        } catch (IOException e) {
            LOG.warn("Error While Reading the assembly.properties");
        } finally {
            // This block runs on every path, so the file handle is released even after a failed
            // load.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                LOG.error("Unable to close the fileinputstream of " + assemblyPropertiesFile);
            }
        }
        return uuid;
    }

    private String toDirName(AssemblyId assemblyId) {
        // Version 0 maps to the bare name; any other version is appended after a dot, so version 3
        // of orders gives orders.3.
        if (assemblyId.getAssemblyVersion() == 0) {
            return assemblyId.getAssemblyName();
        }
        return assemblyId.getAssemblyName() + "." + assemblyId.getAssemblyVersion();
    }

}
