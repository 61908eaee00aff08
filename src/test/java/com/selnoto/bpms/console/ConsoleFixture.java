package com.selnoto.bpms.console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.apache.ode.bpel.elang.xpath10.o.OXPath10ExpressionBPEL20;
import org.apache.ode.bpel.engine.StandInServiceServlet;
import org.apache.ode.bpel.o.OInvoke;
import org.apache.ode.bpel.o.OPartnerLink;
import org.apache.ode.bpel.o.OPickReceive;
import org.apache.ode.bpel.o.OProcess;
import org.apache.ode.bpel.o.OScope;
import org.apache.ode.bpel.o.OSequence;
import org.apache.ode.bpel.o.OWait;
import org.apache.ode.bpel.o.Serializer;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.runner.RunWith;
import org.selnoto.deploy.deployment.impl.DeploymentServlet;
import org.selnoto.tempo.security.UserStore;
import org.selnoto.tempo.web.ApplicationState;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.ResultActions;

import com.ibm.wsdl.OperationImpl;
import com.ibm.wsdl.PortTypeImpl;

/**
 * The program's root context and the console's servlet context over an in-memory database with the
 * parts' SQL, in a fresh working folder; the deployment service and the engine's service endpoints
 * (the stand-ins' servlets that the console reaches over HTTP) run in a small Tomcat. Builds process
 * packages: deploy descriptor, process definition, its compiled form and its diagram.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("file:src/main/webapp/WEB-INF/applicationContext.xml"),
        @ContextConfiguration("classpath:console-servlet.xml") })
public abstract class ConsoleFixture {

    static final String NS = "urn:acme:order";
    static final ObjectMapper JSON = new ObjectMapper();
    static final int PORT;

    static {
        try {
            File home = File.createTempFile("console", "home");
            home.delete();
            System.setProperty("bpms.home", home.getPath());
            System.setProperty("bpms.db.url", "jdbc:h2:mem:console008;DB_CLOSE_DELAY=-1;MODE=MYSQL;DATABASE_TO_UPPER=false;"
                    + "INIT=CREATE SCHEMA IF NOT EXISTS bpms\\;SET SCHEMA bpms\\;RUNSCRIPT FROM 'classpath:sql/010_bpms.sql'"
                    + "\\;RUNSCRIPT FROM 'classpath:sql/008_console.sql'\\;RUNSCRIPT FROM 'classpath:sql/engine-standin.sql'");
            Tomcat tomcat = new Tomcat();
            tomcat.setBaseDir(new File(home, "tomcat").getPath());
            tomcat.setPort(0);
            Context ctx = tomcat.addContext("/ode", null);
            Tomcat.addServlet(ctx, "deployment", new DeploymentServlet());
            ctx.addServletMappingDecoded("/deployment", "deployment");
            Tomcat.addServlet(ctx, "services", new StandInServiceServlet());
            ctx.addServletMappingDecoded("/processes/*", "services");
            tomcat.getConnector();
            tomcat.start();
            PORT = tomcat.getConnector().getLocalPort();
            System.setProperty("http.port", String.valueOf(PORT));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A package "name" whose component "processes" holds process Order (deploy descriptor with a
     * service, the diagram property and a start event; the definition with BPMN labels; the compiled
     * process: receive order, invoke shipper, wait one hour; the diagram).
     */
    static byte[] orderPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        put(zip, "processes/deploy.info", "type=bpel");
        put(zip, "processes/deploy.xml", "<deploy xmlns='http://www.apache.org/ode/schemas/dd/2007/03' xmlns:o='" + NS
                + "' xmlns:b='http://www.selnoto.com/bpms'><process name='o:Order'><active>true</active>"
                + "<property name='b:SVG'>Order.svg</property><property name='b:startEventExpression'>PT2H</property>"
                + "<provide partnerLink='client'><service name='o:OrderService' port='OrderPort'/></provide></process></deploy>");
        put(zip, "processes/Order.bpel", "<process xmlns='http://docs.oasis-open.org/wsbpel/2.0/process/executable' xmlns:b='"
                + "http://www.selnoto.com/bpms' name='Order' targetNamespace='" + NS + "'><sequence name='main'>"
                + "<receive name='receiveOrder' createInstance='yes'><b:id>Task_Receive</b:id></receive>"
                + "<invoke name='callShipper'><b:id>Task_Ship</b:id></invoke><wait name='pause'><b:id>Timer_Pause</b:id></wait>"
                + "</sequence></process>");
        zip.putNextEntry(new ZipEntry("processes/Order.cbp"));
        new Serializer(System.currentTimeMillis()).writeOProcess(orderProcess(), zip);
        zip.closeEntry();
        put(zip, "processes/Order.svg", "<svg xmlns='http://www.w3.org/2000/svg' xmlns:bpms='http://www.selnoto.com/bpms' "
                + "width='400' height='100'><rect bpms:activity-id='Task_Receive' x='10' y='10' width='80' height='40'/>"
                + "<rect bpms:activity-id='Task_Ship' x='120' y='10' width='80' height='40'/>"
                + "<circle bpms:activity-id='Timer_Pause' cx='260' cy='30' r='20'/></svg>");
        zip.close();
        return bytes.toByteArray();
    }

    static OProcess orderProcess() {
        OProcess p = new OProcess("2.0");
        p.processName = "Order";
        p.targetNamespace = NS;
        p.guid = "order-1";
        OScope root = new OScope(p, null);
        root.name = "Order";
        p.procesScope = root;
        OScope.Variable input = new OScope.Variable(p, null);
        input.name = "orderRequest";
        input.declaringScope = root;
        root.addLocalVariable(input);
        PortType portType = new PortTypeImpl();
        portType.setQName(new QName(NS, "OrderPT"));
        Operation order = new OperationImpl();
        order.setName("placeOrder");
        order.setUndefined(false);
        portType.addOperation(order);
        OPartnerLink client = partnerLink(p, root, "client");
        client.myRoleName = "orderService";
        client.myRolePortType = portType;
        OPartnerLink shipper = partnerLink(p, root, "shipper");
        shipper.partnerRoleName = "shipperService";
        OSequence main = new OSequence(p, root);
        main.name = "main";
        root.activity = main;
        OPickReceive receive = new OPickReceive(p, main);
        receive.name = "receiveOrder";
        receive.createInstanceFlag = true;
        OPickReceive.OnMessage onMessage = new OPickReceive.OnMessage(p);
        onMessage.partnerLink = client;
        onMessage.operation = order;
        onMessage.variable = input;
        receive.onMessages.add(onMessage);
        OInvoke invoke = new OInvoke(p, main);
        invoke.name = "callShipper";
        invoke.partnerLink = shipper;
        OWait wait = new OWait(p, main);
        wait.name = "pause";
        QName q = new QName("urn:x", "x");
        OXPath10ExpressionBPEL20 duration = new OXPath10ExpressionBPEL20(p, q, q, q, q, false);
        duration.xpath = "'PT1H'";
        wait.forExpression = duration;
        main.sequence.add(receive);
        main.sequence.add(invoke);
        main.sequence.add(wait);
        return p;
    }

    private static OPartnerLink partnerLink(OProcess p, OScope scope, String name) {
        OPartnerLink pl = new OPartnerLink(p);
        pl.name = name;
        pl.declaringScope = scope;
        scope.partnerLinks.put(name, pl);
        p.allPartnerLinks.add(pl);
        return pl;
    }

    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /** Posts a message to the engine's service endpoint; the answer line ("instance <iid> of ..."). */
    static String post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + "/ode/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + IOUtils.toString(in, "UTF-8").trim();
    }

    /** Starts an Order instance; its iid. */
    static long order(String item) throws IOException {
        String answer = post("processes/OrderService?operation=placeOrder", "<order xmlns='" + NS + "'><item>" + item + "</item></order>");
        return Long.parseLong(answer.split(" ")[2]);
    }

    static MockHttpSession session(String user) {
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("APPLICATION_STATE", new ApplicationState(UserStore.get().find(user)));
        return session;
    }

    static JsonNode json(ResultActions result) throws Exception {
        return JSON.readTree(result.andReturn().getResponse().getContentAsString());
    }
}
