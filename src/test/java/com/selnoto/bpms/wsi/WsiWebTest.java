/*
 * Drives the wsi DispatcherServlet through MockMvc against a SOAP greeter service that the class
 * starts once and shares across all tests. Each test first GETs /wsrequest for an operation's
 * sample envelope and endpoint. It then POSTs an edited envelope as wsRequest and checks the JSON
 * answer: success_message on success, error_message otherwise. The answers cover validation
 * messages, SOAP faults, time-outs and unreachable services.
 */
package com.selnoto.bpms.wsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.selnoto.bpms.testutil.Jvm;

/** Requests from a WSDL over the wsi DispatcherServlet's context, against the greeter service on this machine. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:wsi-servlet.xml")
public class WsiWebTest {

    /**
     * The namespace sent as portTypeNS on every request. The template assertions expect the urn
     * prefix to be bound to it.
     */
    private static final String NS = "urn:example:greeter";

    /**
     * Static, so one running service serves every test. It is created before the first test and
     * stopped after the last.
     */
    private static GreeterService service;

    @Autowired
    private WebApplicationContext wac;

    private MockMvc mvc;

    @BeforeClass
    public static void startService() throws Exception {
        service = new GreeterService(0);
    }

    @AfterClass
    public static void stopService() {
        service.stop();
        System.clearProperty("soapui.socket.timeout");
    }

    @Before
    public void setUp() {
        // Built from the injected context, so paths are relative to the servlet: /wsrequest here,
        // /ode/wsi/wsrequest on the running server.
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    private static MockHttpServletRequestBuilder params(MockHttpServletRequestBuilder request, String wsdl, String portType,
            String operation) {
        // Sets the four parameters every request needs. Only the port type and the operation vary,
        // and the namespace is always NS.
        return request.param("wsdlUrl", wsdl).param("portTypeName", portType).param("portTypeNS", NS).param("operation", operation);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(MockHttpServletRequestBuilder request) throws Exception {
        // Parses the JSON body into a map. Its key is success_message or error_message, and the
        // value's shape depends on the case.
        return new ObjectMapper().readValue(mvc.perform(request).andReturn().getResponse().getContentAsString(), Map.class);
    }

    @SuppressWarnings("unchecked")
    private String template(String wsdl) throws Exception {
        // Fetches the sample envelope, which the tests edit with string replaces before posting.
        return ((Map<String, String>) call(params(get("/wsrequest"), wsdl, "Greeter", "greet")).get("success_message"))
                .get("wsRequestTemplate");
    }

    private Object send(String wsdl, String request) throws Exception {
        Map<String, Object> answer = call(params(post("/wsrequest"), wsdl, "Greeter", "greet").param("wsRequest", request));
        // The result is a Map for a sent request, a List of validation messages for a refused one,
        // or a String for a fault or a transport failure. The tests cast it accordingly.
        return answer.containsKey("error_message") ? answer.get("error_message") : answer.get("success_message");
    }

    /** The sample request and endpoint of an operation; an unknown port type or operation is refused. */
    @Test
    @SuppressWarnings("unchecked")
    public void sampleRequestAndEndpoint() throws Exception {
        // The WSDL comes from the service itself, so its endpoint is service.url().
        String wsdl = service.url() + "?wsdl";
        Map<String, String> sample = (Map<String, String>) call(params(get("/wsrequest"), wsdl, "Greeter", "greet"))
                .get("success_message");
        assertEquals(service.url(), sample.get("wsEndpoint"));
        String template = sample.get("wsRequestTemplate");
        // The envelope prefix is bound to the SOAP 1.1 namespace, the version of the greeter's
        // binding.
        assertTrue(template, template.startsWith("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"));
        // Whitespace is removed before matching, so the sample's layout does not matter. "string"
        // and "3" are the schema's sample values, and times is optional, so it carries the
        // Optional comment.
        assertTrue(template, template.replaceAll("\\s", "").contains(
                "<urn:greetxmlns:urn=\"urn:example:greeter\"><urn:name>string</urn:name><!--Optional:--><urn:times>3</urn:times></urn:greet>"));

        assertEquals("No binding of port type {urn:example:greeter}Nobody for operation greet is in the WSDL " + wsdl + ".",
                call(params(get("/wsrequest"), wsdl, "Nobody", "greet")).get("error_message"));
        assertEquals("The operation farewell of port type {urn:example:greeter}Greeter is not in the WSDL " + wsdl + ".",
                call(params(get("/wsrequest"), wsdl, "Greeter", "farewell")).get("error_message"));
    }

    /** An edited request is sent and answered; an invalid one is refused with the validation errors. */
    @Test
    @SuppressWarnings("unchecked")
    public void requestIsValidatedAndSent() throws Exception {
        String wsdl = service.url() + "?wsdl";
        String template = template(wsdl);
        // Replacing the sample value string with Ann fills the name element with Ann.
        Map<String, String> answer = (Map<String, String>) send(wsdl, template.replace(">string<", ">Ann<"));
        assertEquals("FINISHED", answer.get("status"));
        assertTrue(answer.get("wsResponseContent"), answer.get("wsResponseContent").contains("<g:greeting>Hello, Ann</g:greeting>"));

        // Turning 3 into three makes times an invalid decimal. The request is refused before
        // sending, with exactly one message.
        List<String> errors = (List<String>) send(wsdl, template.replace(">3<", ">three<"));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("Part parameters: Invalid decimal value"));

        // a SOAP fault comes back as the error
        assertTrue(((String) send(wsdl, template.replace(">string<", ">fault<"))).contains("No greeting for fault"));
    }

    /** The validator's checks: XML, envelope of the binding's SOAP version, Body, the parts in order. */
    @Test
    @SuppressWarnings("unchecked")
    public void invalidRequestsAreRefused() throws Exception {
        String wsdl = service.url() + "?wsdl";
        String template = template(wsdl);
        // An unclosed <a> fails the well-formedness check, the first one made.
        assertTrue(((List<String>) send(wsdl, "<a>")).get(0).startsWith("The request is not well-formed XML"));
        // A SOAP 1.2 envelope is refused because the binding is SOAP 1.1.
        assertEquals("The request's root element is {http://www.w3.org/2003/05/soap-envelope}Envelope, not the Envelope of "
                + "namespace http://schemas.xmlsoap.org/soap/envelope/", ((List<String>) send(wsdl,
                template.replace("http://schemas.xmlsoap.org/soap/envelope/", "http://www.w3.org/2003/05/soap-envelope"))).get(0));
        assertEquals("The request's Envelope has no Body", ((List<String>) send(wsdl,
                "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"/>")).get(0));
        // replace changes both tags, so the Body holds a well-formed hello element where the greet
        // part is expected.
        assertEquals("Missing part parameters (element {urn:example:greeter}greet) of operation greet, found {urn:example:greeter}hello",
                ((List<String>) send(wsdl, template.replace("urn:greet", "urn:hello"))).get(0));
        // With (?s) and the greedy .*, the group spans the whole greet element, and $1$1 repeats
        // it. The second copy is the extra element.
        assertEquals("Unexpected element {urn:example:greeter}greet after the parts of operation greet", ((List<String>) send(wsdl,
                template.replaceFirst("(?s)(<urn:greet .*</urn:greet>)", "$1$1"))).get(0));
    }

    /** A service that does not answer gives the time-out text, one that cannot be reached the error text. */
    @Test
    public void serviceThatDoesNotAnswer() throws Exception {
        System.setProperty("soapui.socket.timeout", "1000");
        // The socket is bound but never accepts a connection or answers, so the posted request
        // waits until the read time-out.
        ServerSocket silent = new ServerSocket(0);
        try {
            File wsdl = File.createTempFile("silent", ".wsdl");
            // The temporary WSDL's endpoint points at the silent socket. Both the template and the
            // send read this same file.
            Files.write(wsdl.toPath(), GreeterService.wsdl("http://127.0.0.1:" + silent.getLocalPort() + "/greeter").getBytes("UTF-8"));
            assertEquals("Request has timed out. Process might be taking time or having some failure(s). "
                    + "Please check the logs for further details.", send(wsdl.getPath(), template(wsdl.getPath())));
            // Rewritten so that the endpoint uses a port expected to have no listener, which makes
            // the connection fail instead of timing out.
            Files.write(wsdl.toPath(), GreeterService.wsdl("http://127.0.0.1:" + Jvm.freePort() + "/greeter").getBytes("UTF-8"));
            assertEquals("Error while invoking the process. Please check the logs for further details.",
                    send(wsdl.getPath(), template(wsdl.getPath())));
        } finally {
            // Releases the port even when an assertion fails.
            silent.close();
        }
    }
}
