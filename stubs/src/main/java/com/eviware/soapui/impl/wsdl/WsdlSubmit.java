// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): a request that was sent,
// with its status and response (T: the kind of request).
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit;

public class WsdlSubmit<T> implements Submit {

    private final Status status;
    private final Response response;

    WsdlSubmit(Status status, Response response) {
        this.status = status;
        this.response = response;
    }

    public Status getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }
}
