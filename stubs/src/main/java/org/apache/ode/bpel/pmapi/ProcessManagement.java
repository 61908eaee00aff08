// Stand-in: Apache ODE 1.3.6's ProcessManagement (ode-bpel-api) with the member the BPEL engine vendor added,
// listProcessesSummaryAndProperties; only the members the parts call. This copy is compiled into the program
// and comes before the stock jar's interface on the class path.
package org.apache.ode.bpel.pmapi;

import javax.xml.namespace.QName;

public interface ProcessManagement {

    /** Every process with its instance summary and properties. */
    ProcessInfoListDocument listProcessesSummaryAndProperties();

    ProcessInfoDocument getProcessInfo(QName pid);

    ActivityExtInfoListDocument getExtensibilityElements(QName pid, Integer[] activityDefIds);

    ProcessInfoDocument setRetired(QName pid, boolean retired);

    void setPackageRetired(String packageName, boolean retired);
}
