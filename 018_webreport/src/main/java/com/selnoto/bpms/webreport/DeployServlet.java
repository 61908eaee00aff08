/*
 * Wires the web report module at startup. The constructor records the instance in a static field
 * that ComponentManager and ReportsController read. init loads the configuration, builds the
 * ComponentManager and registers it with the deployment service. The order in init matters because
 * the ComponentManager constructor reads the configuration back through getInstance. destroy
 * unregisters the manager only when init got as far as creating the register.
 */
package com.selnoto.bpms.webreport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.selnoto.deploy.deployment.utils.DeploymentServiceRegister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.SystemPropertyUtils;

public class DeployServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    
    protected static final Logger LOG = LoggerFactory.getLogger(DeployServlet.class);

    protected final String CONFIG_DIR = System.getProperty("SELNOTO_CONF");
    public static final String BAM_PROPERTY_FILE = "${SELNOTO_CONF}/common/base-config.properties";
    /**
     * Protected and non-final, so a subclass can point loadConfiguration at another file before
     * init runs.
     */
    protected String propertyFile = BAM_PROPERTY_FILE;

    protected ComponentManager _manager;
    protected BAMConfiguration _configuration;
    protected DeploymentServiceRegister _register;

    protected static DeployServlet INSTANCE;

    public DeployServlet() {
        synchronized (DeployServlet.class) {
            // A second instance only logs a warning and then takes over the static field, so
            // getInstance returns the most recently constructed servlet.
            if (INSTANCE != null) {
                LOG.warn("BAMDeployServlet.INSTANCE already initialized");
            }
            INSTANCE = this;
        }
    }

    public static DeployServlet getInstance() {
        synchronized (DeployServlet.class) {
            return INSTANCE;
        }
    }

    public void init() throws ServletException {

        loadConfiguration();

        _manager = new ComponentManager();
        _register = new DeploymentServiceRegister(_manager);
        _register.init();

    }

    public void destroy() {
        super.destroy();
        if (_register != null) {
            _register.destroy();
        }
    }

    /**
     * Load configurations
     */
    void loadConfiguration() {
        // When the file is missing, init runs on empty settings, so the defaults in
        // BAMConfiguration apply (no default roles).
        _configuration = new BAMConfiguration();
        // Placeholders in the file path are resolved from system properties. A file that exists
        // but cannot be read aborts startup with a RuntimeException.
        String configFile = SystemPropertyUtils.resolvePlaceholders(propertyFile);
        if (new File(configFile).exists()) {
            try (FileInputStream in = new FileInputStream(configFile)) {
                Properties props = new Properties();
                props.load(in);
                _configuration.init(props);
            } catch (IOException except) {
                throw new RuntimeException(except);
            }
        } else {
            LOG.info("BAM configuration file not found: " + configFile + "; using configuration defaults.");
            _configuration.init(new Properties());
        }
    }

    /**
     * @return the component manager
     */
    public ComponentManager getComponentManager() {
        return _manager;
    }

    /**
     * @return the configuration
     */
    public BAMConfiguration getConfiguration() {
        return _configuration;
    }

}
