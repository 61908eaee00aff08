// Stand-in for the maker's deployment service interface (org.selnoto.deploy.deployment): deploys,
// undeploys, activates and retires assemblies; DeploymentServiceImpl is the one implementation.
package org.selnoto.deploy.deployment;

import java.io.IOException;
import java.io.InputStream;

import org.selnoto.deploy.deployment.spi.ComponentManagerResult;

public interface DeploymentService {

    ComponentManagerResult deploy(String assemblyName, InputStream zip) throws IOException;

    ComponentManagerResult undeploy(AssemblyId assemblyId) throws IOException;

    ComponentManagerResult activate(AssemblyId assemblyId) throws IOException;

    ComponentManagerResult retire(AssemblyId assemblyId) throws IOException;

    ComponentManagerResult activateProcess(AssemblyId assemblyId, String processName) throws IOException;

    ComponentManagerResult retireProcess(AssemblyId assemblyId, String processName) throws IOException;
}
