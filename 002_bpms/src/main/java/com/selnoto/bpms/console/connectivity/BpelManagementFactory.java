package com.selnoto.bpms.console.connectivity;

import com.selnoto.bpms.console.config.ConsoleConfiguration;

import javax.resource.cci.ConnectionFactory;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.ra.OdeManagedConnectionFactory;
import org.apache.ode.ra.transports.rmi.RMITransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connections to the BPEL engine's management API through the engine's JCA connector, at the console's
 * setting processManagementURI. The connector's transport is RMI unless the setting transport names another
 * (a class implementing the connector's OdeTransport).
 */
public class BpelManagementFactory {

    private static final Logger LOG = LoggerFactory.getLogger(BpelManagementFactory.class);

    private static final BpelManagementFactory INSTANCE = new BpelManagementFactory();

    private String transport = RMITransport.class.getName();

    public static BpelManagementFactory getInstance() {
        return INSTANCE;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public ProcessManagementConnection createConnection() throws ConnectivityException {
        String uri = ConsoleConfiguration.getInstance().getProcessManagementURI();
        try {
            OdeManagedConnectionFactory mcf = new OdeManagedConnectionFactory();
            mcf.setTransport(transport);
            mcf.setURL(uri);
            ConnectionFactory cf = (ConnectionFactory) mcf.createConnectionFactory();
            return (ProcessManagementConnection) cf.getConnection();
        } catch (Exception e) {
            throw new ConnectivityException("The process engine cannot be reached at " + uri, e);
        }
    }

    /** Closes the connection; a null one or a failure to close is ignored. */
    public static void close(ProcessManagementConnection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception e) {
                LOG.debug("Closing the engine connection failed", e);
            }
        }
    }
}
