package com.selnoto.bpms.common;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;

/**
 * Creates and closes Axis2 service clients. All clients share one client-side configuration
 * context (Axis2's default configuration), so that the HTTP connections that CustomOptions asks to
 * reuse are kept in one place and the configuration is read only once.
 */
public class AxisUtil {

    private static ConfigurationContext configurationContext;

    private static synchronized ConfigurationContext getConfigurationContext() throws AxisFault {
        if (configurationContext == null) {
            configurationContext = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null);
        }
        return configurationContext;
    }

    /** A new client with its own options (CustomOptions); callers set the address and action. */
    public ServiceClient getServiceClient() throws AxisFault {
        return getServiceClient(new CustomOptions());
    }

    /**
     * A new client that sends with the given options. A reply is read in full before its
     * connection is handed back, so it stays readable after closeClient.
     */
    public ServiceClient getServiceClient(Options options) throws AxisFault {
        ServiceClient client = new ServiceClient(getConfigurationContext(), null);
        options.setCallTransportCleanup(true);
        client.setOptions(options);
        return client;
    }

    /** Releases the client's transport and its anonymous service; a null client is ignored. */
    public void closeClient(ServiceClient client) throws AxisFault {
        if (client != null) {
            client.cleanupTransport();
            client.cleanup();
        }
    }
}
