/*
 * Pairs a deployed component's id with the file-system path of its deployment, resolved once at
 * construction; toString shows the assembly name and that path.
 */
package com.selnoto.bpms.gi;

import java.io.File;
import java.io.IOException;

import org.selnoto.deploy.deployment.ComponentId;

public class ApplicationInfo
{

    public ComponentId componentId;
    public String      appPath;

    public ApplicationInfo(ComponentId id, File file)
    {
        componentId = id;
        try {
            // The canonical form resolves ".." and links; if that lookup fails with an I/O error,
            // the plain absolute path is kept.
            appPath = file.getCanonicalPath();
        }
        catch (IOException e) {
            appPath = file.getAbsolutePath();
        }
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder("ApplicationInfo{");
        sb.append("name=");
        sb.append(componentId.getAssemblyId().getAssemblyName());
        sb.append(",appPath=");
        sb.append(appPath);
        sb.append("}");
        return sb.toString();
    }
}
