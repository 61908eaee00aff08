// Stand-in for the maker's deployment service SPI (org.selnoto.deploy.deployment.spi): what a
// component manager deployed (resource names) and the messages it reports.
package org.selnoto.deploy.deployment.spi;

import java.util.ArrayList;
import java.util.List;

import org.selnoto.deploy.deployment.DeploymentMessage;

public class ComponentManagerResult {

    private final List<String> deployedResources;
    private final List<DeploymentMessage> messages;

    public ComponentManagerResult(List<String> deployedResources, List<DeploymentMessage> messages) {
        this.deployedResources = deployedResources;
        this.messages = messages;
    }

    /**
     * Callers pass either resource names or messages: each message goes to the messages, anything
     * else to the deployed resources.
     */
    public ComponentManagerResult(List<?> items) {
        this(new ArrayList<String>(), new ArrayList<DeploymentMessage>());
        for (Object item : items) {
            if (item instanceof DeploymentMessage) {
                messages.add((DeploymentMessage) item);
            } else {
                deployedResources.add(String.valueOf(item));
            }
        }
    }

    public List<String> getDeployedResources() {
        return deployedResources;
    }

    public List<DeploymentMessage> getMessages() {
        return messages;
    }
}
