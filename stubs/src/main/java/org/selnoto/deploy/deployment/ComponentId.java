// Stand-in for the maker's deployment service (org.selnoto.deploy.deployment): one component (a
// top-level folder) of a deployed assembly.
package org.selnoto.deploy.deployment;

public class ComponentId {

    private final AssemblyId assemblyId;
    private final String componentName;

    public ComponentId(AssemblyId assemblyId, String componentName) {
        this.assemblyId = assemblyId;
        this.componentName = componentName;
    }

    public AssemblyId getAssemblyId() {
        return assemblyId;
    }

    public String getComponentName() {
        return componentName;
    }

    public String toString() {
        return assemblyId + "/" + componentName;
    }
}
