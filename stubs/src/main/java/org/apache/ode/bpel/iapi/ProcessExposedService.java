// Stand-in for the BPEL engine vendor's ProcessExposedService (org.apache.ode.bpel.iapi): one service a
// process offers, its WSDL address, endpoint and operation names.
package org.apache.ode.bpel.iapi;

import java.util.List;

public class ProcessExposedService {

    private final String wsdlUrl;
    private final String endpoint;
    private final List<?> operations;

    public ProcessExposedService(String wsdlUrl, String endpoint, List<?> operations) {
        this.wsdlUrl = wsdlUrl;
        this.endpoint = endpoint;
        this.operations = operations;
    }

    public String getWsdlUrl() {
        return wsdlUrl;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public List<?> getOperations() {
        return operations;
    }
}
