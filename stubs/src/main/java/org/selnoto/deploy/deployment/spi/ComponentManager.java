// Stand-in for the maker's deployment service SPI (org.selnoto.deploy.deployment.spi): a manager of
// one component type, called by DeploymentServiceImpl for the components of that type.
package org.selnoto.deploy.deployment.spi;

import java.io.File;
import java.util.List;

import org.selnoto.deploy.deployment.ComponentId;

public interface ComponentManager {

    String getComponentManagerName();

    ComponentManagerResult deploy(ComponentId componentId, File path, boolean activate);

    void initialize(ComponentId componentId, File path, List<String> resources, boolean active);

    void start(ComponentId componentId, File path, List<String> resources, boolean active);

    void stop(ComponentId componentId, File path, List<String> resources, boolean active);

    void dispose(ComponentId componentId, File path, List<String> resources, boolean active);

    void undeploy(ComponentId componentId, File path, List<String> resources, boolean active);

    void undeploy(ComponentId componentId, File path, List<String> resources);

    void activate(ComponentId componentId, File path, List<String> resources);

    void retire(ComponentId componentId, File path, List<String> resources);

    void activated(ComponentId componentId, File path, List<String> resources);

    void retired(ComponentId componentId, File path, List<String> resources);

    void deployed(ComponentId componentId, File path, List<String> resources, boolean active);

    void undeployed(ComponentId componentId, File path, List<String> resources);

    void activateProcess(ComponentId componentId, File path, List<String> resources, String processId);

    void retireProcess(ComponentId componentId, File path, List<String> resources, String processId);
}
