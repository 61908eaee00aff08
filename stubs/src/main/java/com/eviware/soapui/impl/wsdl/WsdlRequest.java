// Stand-in for soapUI (com.eviware.soapui, not served in a usable form): a request of an operation,
// posted over HTTP to the first endpoint of the operation's binding with the operation's SOAP action.
// Setting (system property): soapui.socket.timeout, the connect and read time-out in ms (60000).
package com.eviware.soapui.impl.wsdl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.Submit.Status;

public class WsdlRequest {

    private static final Logger logger = Logger.getLogger(WsdlRequest.class);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"]+)", Pattern.CASE_INSENSITIVE);

    private final WsdlOperation operation;
    private String requestContent;

    WsdlRequest(WsdlOperation operation) {
        this.operation = operation;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    /**
     * Posts the request and waits for the answer (the stand-in always submits synchronously). FINISHED
     * when the service answered with an HTTP status below 400; ERROR with the answer's body for a higher
     * status (a SOAP fault), or with no content and the property "errorClass" when it did not answer.
     */
    public WsdlSubmit<WsdlRequest> submit(WsdlSubmitContext context, boolean async) {
        WsdlInterface wsdlInterface = operation.getInterface();
        String endpoint = wsdlInterface.getEndpoints()[0];
        Map<String, String> properties = new HashMap<String, String>();
        int timeout = Integer.getInteger("soapui.socket.timeout", 60000);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(endpoint).openConnection();
            http.setConnectTimeout(timeout);
            http.setReadTimeout(timeout);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            String action = operation.getAction();
            if (wsdlInterface.isSoap12()) {
                http.setRequestProperty("Content-Type", "application/soap+xml;charset=UTF-8;action=\"" + action + "\"");
            } else {
                http.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
                http.setRequestProperty("SOAPAction", "\"" + action + "\"");
            }
            byte[] bytes = requestContent.getBytes("UTF-8");
            http.setFixedLengthStreamingMode(bytes.length); // sent once: never posted again on a failure
            OutputStream out = http.getOutputStream();
            out.write(bytes);
            out.close();
            int code = http.getResponseCode();
            String content = read(code < 400 ? http.getInputStream() : http.getErrorStream(), http.getContentType());
            return new WsdlSubmit<WsdlRequest>(code < 400 ? Status.FINISHED : Status.ERROR, new Response(content, properties));
        } catch (IOException e) {
            logger.warn("The request for " + operation + " to " + endpoint + " failed", e);
            properties.put("errorClass", e.getClass().getName());
            return new WsdlSubmit<WsdlRequest>(Status.ERROR, new Response(null, properties));
        }
    }

    private static String read(InputStream in, String contentType) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        Matcher charset = CHARSET.matcher(contentType == null ? "" : contentType);
        return bytes.toString(charset.find() ? charset.group(1) : "UTF-8");
    }
}
