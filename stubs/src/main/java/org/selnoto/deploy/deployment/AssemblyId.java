// Stand-in for the maker's deployment service (org.selnoto.deploy.deployment): names one deployed
// version of an assembly (package).
package org.selnoto.deploy.deployment;

public class AssemblyId {

    private final String assemblyName;
    private final int assemblyVersion;

    public AssemblyId(String assemblyName) {
        this(assemblyName, 1);
    }

    public AssemblyId(String assemblyName, int assemblyVersion) {
        this.assemblyName = assemblyName;
        this.assemblyVersion = assemblyVersion;
    }

    public String getAssemblyName() {
        return assemblyName;
    }

    public int getAssemblyVersion() {
        return assemblyVersion;
    }

    /** The assembly's folder in the deploy folder: the name, with ".N" from version 2 on. */
    public String getFolderName() {
        return assemblyVersion <= 1 ? assemblyName : assemblyName + "." + assemblyVersion;
    }

    public boolean equals(Object o) {
        return o instanceof AssemblyId && ((AssemblyId) o).assemblyName.equals(assemblyName)
                && ((AssemblyId) o).assemblyVersion == assemblyVersion;
    }

    public int hashCode() {
        return assemblyName.hashCode() * 31 + assemblyVersion;
    }

    public String toString() {
        return getFolderName();
    }
}
