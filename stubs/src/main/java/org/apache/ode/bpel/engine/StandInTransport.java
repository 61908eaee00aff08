// Stand-in: the BPEL engine's JCA connector transport, in-process (the engine stand-in runs in the program and has
// no RMI server). A client of ODE's connector (OdeManagedConnectionFactory with this transport class) gets
// connections whose calls go to the management API of the running engine stand-in (StandInManagement over
// StandInEngine.getCurrent()), by the method's name and parameter types, each call timed.
package org.apache.ode.bpel.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.ode.bpel.jca.clientapi.ProcessManagementConnection;
import org.apache.ode.ra.transports.OdeTransport;
import org.apache.ode.ra.transports.OdeTransportPipe;
import org.apache.ode.utils.Reflect;

public class StandInTransport implements OdeTransport {

    public OdeTransportPipe createPipe(String url, Properties properties) throws RemoteException {
        StandInEngine engine = StandInEngine.getCurrent();
        if (engine == null) {
            throw new RemoteException("The engine is not running: " + url);
        }
        final StandInManagement target = new StandInManagement(engine);
        return new OdeTransportPipe() {
            public String[] getConnectionClassNames() {
                return new String[] { ProcessManagementConnection.class.getName() };
            }

            public Object invokeConnectionMethod(String signature, Object[] args) throws RemoteException, InvocationTargetException {
                for (Method m : ProcessManagementConnection.class.getMethods()) {
                    if (Reflect.generateMethodSignature(m).equals(signature)) {
                        try {
                            return StandInManagement.call(target, m.getName(), m.getParameterTypes(), args);
                        } catch (NoSuchMethodException e) {
                            throw new RemoteException("Not served by the engine: " + signature, e);
                        } catch (IllegalAccessException e) {
                            throw new RemoteException("Not served by the engine: " + signature, e);
                        }
                    }
                }
                throw new RemoteException("Unknown method: " + signature);
            }

            public void close() {
            }
        };
    }
}
