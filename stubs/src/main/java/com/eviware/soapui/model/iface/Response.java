// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): what a submitted request got
// back, with properties about the exchange ("errorClass": the exception that ended a failed one).
package com.eviware.soapui.model.iface;

import java.util.Map;

public class Response {

    private final String content;
    private final Map<String, String> properties;

    public Response(String content, Map<String, String> properties) {
        this.content = content;
        this.properties = properties;
    }

    public String getContentAsString() {
        return content;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }
}
