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

    public boolean equals(Object o) {
        return o instanceof ComponentId && ((ComponentId) o).assemblyId.equals(assemblyId)
                && ((ComponentId) o).componentName.equals(componentName);
    }

    public int hashCode() {
        return assemblyId.hashCode() * 31 + componentName.hashCode();
    }

    /** "assembly.N-component": safe in a file name (018_webreport names its copies of the designs by it). */
    public String toString() {
        return assemblyId + "-" + componentName;
    }
}
