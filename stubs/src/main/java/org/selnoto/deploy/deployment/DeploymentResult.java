// Stand-in for the maker's deployment web-service result (org.selnoto.deploy.deployment): successful
// when no message is an ERROR.
package org.selnoto.deploy.deployment;

import java.util.List;

public class DeploymentResult {

    private final List<DeploymentMessage> messages;

    public DeploymentResult(List<DeploymentMessage> messages) {
        this.messages = messages;
    }

    public boolean isSuccessful() {
        for (DeploymentMessage msg : messages) {
            if (msg.getLevel() == DeploymentMessage.Level.ERROR) {
                return false;
            }
        }
        return true;
    }

    public List<DeploymentMessage> getMessages() {
        return messages;
    }

    public String toString() {
        return (isSuccessful() ? "successful " : "failed ") + messages;
    }
}
