// Stand-in for the maker's token service client (org.selnoto.tempo.security.ws): asks the token
// service's SOAP endpoint (stand-in: org.selnoto.tempo.security.token.TokenServlet) for the
// properties of a sign-in token. An unknown token comes back as a fault "Token is corrupted".
package org.selnoto.tempo.security.ws;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.selnoto.tempo.security.Property;

import com.selnoto.bpms.common.AxisUtil;

public class TokenClient {

    public static final String NS = "http://tempo.selnoto.org/security/tokenService/";

    private final String endpoint;

    public TokenClient(String endpoint) {
        this.endpoint = endpoint;
    }

    /** The token's properties: "user" (the user name) and "roles" (comma separated). */
    public Property[] getTokenProperties(String token) throws AxisFault {
        OMFactory f = OMAbstractFactory.getOMFactory();
        OMNamespace ns = f.createOMNamespace(NS, "tok");
        OMElement request = f.createOMElement("getTokenPropertiesRequest", ns);
        f.createOMElement("token", ns, request).setText(token);
        AxisUtil util = new AxisUtil();
        ServiceClient client = util.getServiceClient();
        try {
            client.getOptions().setTo(new EndpointReference(endpoint));
            client.getOptions().setAction("getTokenProperties");
            OMElement reply = client.sendReceive(request);
            List<Property> properties = new ArrayList<Property>();
            for (Iterator<?> it = reply.getChildElements(); it.hasNext();) {
                OMElement p = (OMElement) it.next();
                properties.add(new Property(p.getAttributeValue(new javax.xml.namespace.QName("name")), p.getText()));
            }
            return properties.toArray(new Property[properties.size()]);
        } finally {
            util.closeClient(client);
        }
    }
}
