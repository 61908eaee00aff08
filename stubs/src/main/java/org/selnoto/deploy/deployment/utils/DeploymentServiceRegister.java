// Stand-in for the maker's deployment service (org.selnoto.deploy.deployment.utils): registers a
// component manager with the deployment service and takes it off again.
package org.selnoto.deploy.deployment.utils;

import org.selnoto.deploy.deployment.impl.DeploymentServiceImpl;
import org.selnoto.deploy.deployment.spi.ComponentManager;

public class DeploymentServiceRegister {

    private final ComponentManager manager;

    public DeploymentServiceRegister(ComponentManager manager) {
        this.manager = manager;
    }

    public void init() {
        DeploymentServiceImpl.getInstance().register(manager);
    }

    public void destroy() {
        DeploymentServiceImpl.getInstance().unregister(manager);
    }
}
