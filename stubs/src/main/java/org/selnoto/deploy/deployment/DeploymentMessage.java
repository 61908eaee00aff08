// Stand-in for the maker's deployment service (org.selnoto.deploy.deployment): a message a component
// manager reports about a deployment.
package org.selnoto.deploy.deployment;

public class DeploymentMessage {

    public enum Level { INFO, WARNING, ERROR }

    private final Level level;
    private final String description;
    private String resource;

    public DeploymentMessage(Level level, String description) {
        this.level = level;
        this.description = description;
    }

    public Level getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String toString() {
        return level + (resource == null ? "" : " " + resource) + ": " + description;
    }
}
