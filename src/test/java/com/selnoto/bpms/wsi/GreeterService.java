/*
 * Serves a WSDL and a greet operation over HTTP on the loopback address using the JDK's built-in
 * server. The constructor binds and starts listening at once, so url() is valid straight after
 * construction; a port of 0 lets the system pick one, which url() reads back. GET returns the WSDL
 * with this server's address filled in; any other method is parsed as a SOAP greet request and
 * answered with a greeting, or with a 500 fault when the name is "fault" or cannot be read.
 */
package com.selnoto.bpms.wsi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A small SOAP service on this machine for the tries and tests of 019_wsi: GET /greeter?wsdl gives the
 * WSDL (src/test/resources/wsi/greeter.wsdl with this service's address), POST /greeter answers a greet
 * request with "Hello, NAME" (a SOAP fault, HTTP 500, for the name "fault").
 * Run: java -cp target/test-classes com.selnoto.bpms.wsi.GreeterService PORT
 */
public class GreeterService implements HttpHandler {

    private final HttpServer server;

    public GreeterService(int port) throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/greeter", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/greeter";
    }

    public void stop() {
        server.stop(0);
    }

    /** The service's WSDL with the given address in place of ENDPOINT. */
    public static String wsdl(String endpoint) throws IOException {
        // Replaces only the quoted token "ENDPOINT", quotes included, so the address is inserted
        // where it appears as an attribute value.
        return new String(read(GreeterService.class.getResourceAsStream("/wsi/greeter.wsdl")), "UTF-8")
                .replace("\"ENDPOINT\"", "\"" + endpoint + "\"");
    }

    public void handle(HttpExchange exchange) throws IOException {
        // The body is read and closed even for GET.
        byte[] request = read(exchange.getRequestBody());
        int code = 200;
        String answer;
        if ("GET".equals(exchange.getRequestMethod())) {
            answer = wsdl(url());
        } else {
            String name;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                // Takes the first name element in the greeter namespace at any depth; if none
                // exists, item(0) is null and the resulting exception is caught below.
                name = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
                        .getElementsByTagNameNS("urn:example:greeter", "name").item(0).getTextContent();
            } catch (Exception e) {
                // Unparsable XML or a missing name is treated like the name "fault", so it
                // produces the fault reply.
                name = "fault";
            }
            String body = "<g:greetResponse xmlns:g=\"urn:example:greeter\"><g:greeting>Hello, " + name + "</g:greeting></g:greetResponse>";
            // The fault replaces the greeting body and the status becomes 500; the envelope
            // wrapping is the same in both cases.
            if ("fault".equals(name)) {
                code = 500;
                body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>No greeting for " + name + "</faultstring></soapenv:Fault>";
            }
            answer = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
                    + "</soapenv:Body></soapenv:Envelope>";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        // The exact byte length is announced, so the body is sent with a fixed Content-Length.
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; the stream is closed afterwards.
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument; the printed address is where clients fetch the
        // WSDL.
        GreeterService service = new GreeterService(Integer.parseInt(args[0]));
        System.out.println("WSDL: " + service.url() + "?wsdl");
    }
}
