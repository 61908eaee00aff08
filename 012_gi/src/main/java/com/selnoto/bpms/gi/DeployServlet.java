package com.selnoto.bpms.gi;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.selnoto.deploy.deployment.utils.DeploymentServiceRegister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployServlet extends HttpServlet
{

    private static final long serialVersionUID   = 1L;
    protected static final Logger LOG              = LoggerFactory.getLogger(DeployServlet.class);
    protected final String CONFIG_DIR            = System.getProperty("com.selnoto.bpms.configDirectory");

    public static final String GI_PROPERTY_FILE   = "file:${org.selnoto.tempo.configDirectory}/gi.properties";
    protected String           propertyFile = GI_PROPERTY_FILE;
    protected ComponentManager _manager;
    protected Configuration    _configuration;
    protected DeploymentServiceRegister _register;

    static protected DeployServlet      INSTANCE;

    /**
     * Constructor.
     */
    public DeployServlet()
    {
        super();
        // Each construction replaces INSTANCE. A second one only logs a warning, so getInstance
        // returns the most recently constructed servlet.
        synchronized( DeployServlet.class ) {
            if ( INSTANCE != null )
                LOG.warn( "GI.DeployServlet.INSTANCE already initialized" );
            INSTANCE = this;
        }
    }

    /** Return the singleton {@link DeployServlet} .
     * @return the last created instance of the servlet.
     */
    static public DeployServlet getInstance()
    {
        // Locking on the class makes the instance set by the constructor visible to readers on
        // other threads.
        synchronized( DeployServlet.class ) {
            return INSTANCE;
        }
    }

    /**
     * Runs the initialization of the service:
     * <ul>
     *      <li>Loads the configuration</li>
     *      <li>Registers the component manager with the deployment service</li>
     * </ul>
     * @see javax.servlet.GenericServlet#init()
     */
    public void init()
        throws ServletException
    {
        // Loaded first. If the messages file cannot be read, the resulting RuntimeException stops
        // init before any manager is registered.
        loadConfiguration();

        _manager = new ComponentManager();
        _register = new DeploymentServiceRegister(_manager);
        _register.init();
    }

    public void destroy() {
        super.destroy();
        // Null when init failed before registration or never ran.
        if (_register != null) {
            _register.destroy();
        }
    }

    /**
     * Loads the configuration
     */
    void loadConfiguration()
    {
        _configuration = new Configuration();
    }


    /**
     * Return the component manager.
     * @return component manager implementation
     */
    public ComponentManager getComponentManager() {
        return _manager;
    }

    /**
     * Return the current configuration.
     * @return configuration informations
     */
    public Configuration getConfiguration() {
        return _configuration;
    }

}
