/*
 * Holds the console's process-management address, deployment-service address, deployment timeout
 * and statistics switch in one eagerly created instance reached through getInstance. Fields start
 * at the public defaults and change only through the setters. The statistics setter also switches
 * StopwatchFactory on or off so the two stay in step.
 */
package com.selnoto.bpms.console.config;

import org.selnoto.common.stats.stopwatch.StopwatchFactory;

public class ConsoleConfiguration {

    public static final String DEFAULT_PROCESS_MANAGEMENT_URI = "rmi://localhost:2099/jcaServer";

    public static final String DEFAULT_DEPLOYMENT_SERVICE_URI = "http://localhost:8080/ode/services/DeploymentService";

    public static final int DEFAULT_DEPLOYMENT_TIMEOUT = 120;

    private static final ConsoleConfiguration CONSOLE_CONFIGURATION = new ConsoleConfiguration();

    private String _pmURI = DEFAULT_PROCESS_MANAGEMENT_URI;

    private String _deployURI = DEFAULT_DEPLOYMENT_SERVICE_URI;

    private int _deployTimeout = DEFAULT_DEPLOYMENT_TIMEOUT;

    private boolean _statisticsEnabled;


    /**
     * Enables statistics through the setter rather than the field, so StopwatchFactory is switched
     * on as soon as this class initialises its singleton.
     */
    private ConsoleConfiguration() {
        setStatisticsEnabled(true);
    }

    public static ConsoleConfiguration getInstance() {
        return CONSOLE_CONFIGURATION;
    }

    public boolean isStatisticsEnabled() {
        return _statisticsEnabled;
    }

    /**
     * The factory is updated before the field. The field mirrors only the last value passed here,
     * not changes made directly on StopwatchFactory elsewhere.
     */
    public void setStatisticsEnabled(boolean statisticsEnabled) {
        StopwatchFactory.setFactoryEnabled(statisticsEnabled);

        _statisticsEnabled = statisticsEnabled;
    }

    public String getProcessManagementURI() {
        return _pmURI;
    }

    /**
     * Stores any value as given, including null, with no format check.
     */
    public void setProcessManagementURI(String uri) {
        _pmURI = uri;
    }

    public String getDeploymentServiceURI() {
        return _deployURI;
    }

    public void setDeploymentServiceURI(String uri) {
        _deployURI = uri;
    }

    public int getDeploymentTimeout() {
        return _deployTimeout;
    }

    public void setDeploymentTimeout(int timeout) {
        _deployTimeout = timeout;
    }
}
