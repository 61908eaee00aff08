// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): a request sent, its status
// and what it got back.
package com.eviware.soapui.model.iface;

public interface Submit {

    enum Status {
        /** the service answered (HTTP status below 400) */
        FINISHED,
        /** the service answered with an error status, or did not answer */
        ERROR
    }

    Status getStatus();

    Response getResponse();
}
