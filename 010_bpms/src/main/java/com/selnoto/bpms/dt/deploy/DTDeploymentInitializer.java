/*
 * Prepares the decision table deployment side. init() turns each configured folder into an
 * absolute path, creates it and publishes it as a system property. It then builds an Axis2
 * configuration over the Axis2 repository with a services subfolder, gets the DTComponentManager
 * for it, stores a context holder in a static field and registers the manager with a
 * DeploymentServiceRegister. destroy() ends the registration and clears the holder. The four
 * folder setters and setApplicationContext must all run before init(), since init reads every one
 * of them.
 */
package com.selnoto.bpms.dt.deploy;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.engine.AxisConfiguration;
import org.selnoto.deploy.deployment.utils.DeploymentServiceRegister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Sets up the decision table deployment side when the Spring context starts: the folders named by
 * the settings (published as the system properties the code reads), the Axis2 configuration
 * context over the Axis2 repository folder, the DTComponentManager singleton registered with the
 * deployment service, and the context holder that DTComponentManager takes its DAO from.
 */
public class DTDeploymentInitializer implements ApplicationContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(DTDeploymentInitializer.class);

    /**
     * Static and package-private, so other classes in this package can reach it; it is null before
     * init() and after destroy().
     */
    static DTSpringContextHolder contextHolder;

    private ApplicationContext applicationContext;

    private String deployDir;

    private String breRepository;

    private String confDir;

    private String axis2Repository;

    private DeploymentServiceRegister register;

    public void init() throws AxisFault, MalformedURLException {
        // The system properties are set before DTComponentManager.getInstance below, so they
        // already exist when the manager is obtained.
        System.setProperty(DTComponentManager.SELNOTO_DEPLOY_DIR, mkdirs(deployDir));
        System.setProperty("com.selnoto.bpms.bre.repository", mkdirs(breRepository));
        System.setProperty("SELNOTO_CONF", mkdirs(confDir));
        File axis2Repo = new File(mkdirs(axis2Repository));
        // Makes the services subfolder inside the Axis2 repository; the result is ignored, so a
        // folder that already exists does no harm.
        new File(axis2Repo, "services").mkdirs();
        AxisConfiguration axisConfiguration = new AxisConfiguration();
        // The repository is passed as a file: URL of the absolute folder that mkdirs returned.
        axisConfiguration.setRepository(axis2Repo.toURI().toURL());
        DTComponentManager manager = DTComponentManager.getInstance(new ConfigurationContext(axisConfiguration));
        // Assigned before register.init(), so the beans can already be reached through the holder
        // while the registration runs.
        contextHolder = new DTSpringContextHolder(applicationContext);
        register = new DeploymentServiceRegister(manager);
        register.init();
        LOG.info("Decision table deployment set up; deploy folder " + deployDir);
    }

    /**
     * Checks register for null because it is only set in init(), which may never have run or may
     * have failed before that point.
     */
    public void destroy() {
        if (register != null) {
            register.destroy();
        }
        contextHolder = null;
    }

    /**
     * Resolves the path against the working directory, creates any missing folders and returns the
     * absolute path. For example, "conf" with working directory /opt/app gives "/opt/app/conf".
     * The result of mkdirs is ignored, so the path is returned even when the folder could not be
     * created. A null path throws NullPointerException from the File constructor.
     */
    private static String mkdirs(String path) {
        File dir = new File(path).getAbsoluteFile();
        dir.mkdirs();
        return dir.getPath();
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void setDeployDir(String deployDir) {
        this.deployDir = deployDir;
    }

    public void setBreRepository(String breRepository) {
        this.breRepository = breRepository;
    }

    public void setConfDir(String confDir) {
        this.confDir = confDir;
    }

    public void setAxis2Repository(String axis2Repository) {
        this.axis2Repository = axis2Repository;
    }
}
