/*
 * Mutable record of one report, filled field by field. ComponentManager.initialize sets every
 * field of each report it stores, whereas the objects built in deploy carry only componentId and
 * reportFile.
 */
package com.selnoto.bpms.webreport;

import java.io.File;

import org.selnoto.deploy.deployment.ComponentId;

/**
 * Container for one Report.
 */
public class ReportInfo {

    public String           reportId;
    public ComponentId      componentId;
    public File             componentDir;
    public File             reportFile;
    public String           displayName;
    public String           description;
    public String[]         roles;
    public boolean          active;

    /**
     * Roles are printed comma-joined, or as null when absent. Description, component and the
     * active flag are left out.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("ReportInfo{");
        buf.append("reportFile=" + reportFile);
        buf.append(",displayName=" + displayName);
        if (roles != null) {
            buf.append(",roles=");
            for (int i = 0; i < roles.length; i++) {
                if (i != 0) buf.append(",");
                buf.append(roles[i]);
            }
        } else {
            buf.append(",roles=null");
        }
        buf.append(",reportId=" + reportId);
        return buf.toString();
    }

}
