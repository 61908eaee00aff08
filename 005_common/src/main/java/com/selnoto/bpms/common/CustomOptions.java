/*
 * Axis2 client options whose constructor turns on the REUSE_HTTP_CLIENT property.
 */
package com.selnoto.bpms.common;

import org.apache.axis2.client.Options;

public class CustomOptions extends Options {

    public CustomOptions() {
        setProperty("REUSE_HTTP_CLIENT", "true");
    }

}
