/*
 * Assembles a deployable process archive in memory: a zip whose entries under processes/ are a
 * type marker, a deploy descriptor, BPEL source, a serialized compiled process and an SVG diagram.
 * orderProcess builds the compiled model by hand, wiring a scope, a variable, a port type, partner
 * links and a four-step sequence that mirrors the BPEL source's activities. orderPackage
 * serializes that model into the .cbp entry between the text entries written by put. main writes
 * the same bytes to the path given as its first argument.
 */
package com.selnoto.bpms.console;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.apache.ode.bpel.elang.xpath10.o.OXPath10ExpressionBPEL20;
import org.apache.ode.bpel.o.OInvoke;
import org.apache.ode.bpel.o.OPartnerLink;
import org.apache.ode.bpel.o.OPickReceive;
import org.apache.ode.bpel.o.OProcess;
import org.apache.ode.bpel.o.OScope;
import org.apache.ode.bpel.o.OSequence;
import org.apache.ode.bpel.o.OWait;
import org.apache.ode.bpel.o.Serializer;

import com.ibm.wsdl.OperationImpl;
import com.ibm.wsdl.PortTypeImpl;

/** Builds process packages for the console's tests and tries; main writes one to the given file. */
public class OrderPackage {

    /**
     * Target namespace shared by the descriptor, the BPEL source and the compiled process, so the
     * deployed process is named {urn:acme:order}Order.
     */
    static final String NS = "urn:acme:order";

    public static void main(String[] args) throws IOException {
        java.nio.file.Files.write(java.nio.file.Paths.get(args[0]), orderPackage());
    }

    /**
     * A package "name" whose component "processes" holds process Order (deploy descriptor with a
     * service, the diagram property and a start event; the definition with BPMN labels; the compiled
     * process: receive order, invoke shipper, wait one hour, receive a cancellation; the diagram).
     */
    public static byte[] orderPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // deploy.info marks the component as BPEL; every entry sits in the processes/ folder, the
        // one component the package holds.
        put(zip, "processes/deploy.info", "type=bpel");
        // The descriptor keeps the process active, points its b:SVG property at the Order.svg
        // entry and provides the client partner link as OrderService on OrderPort.
        put(zip, "processes/deploy.xml", "<deploy xmlns='http://www.apache.org/ode/schemas/dd/2007/03' xmlns:o='" + NS
                + "' xmlns:b='http://www.selnoto.com/bpms'><process name='o:Order'><active>true</active>"
                + "<property name='b:SVG'>Order.svg</property><property name='b:startEventExpression'>PT2H</property>"
                + "<provide partnerLink='client'><service name='o:OrderService' port='OrderPort'/></provide></process></deploy>");
        put(zip, "processes/Order.bpel", "<process xmlns='http://docs.oasis-open.org/wsbpel/2.0/process/executable' xmlns:b='"
                + "http://www.selnoto.com/bpms' name='Order' targetNamespace='" + NS + "'><sequence name='main'>"
                + "<receive name='receiveOrder' createInstance='yes'><b:id>Task_Receive</b:id></receive>"
                + "<invoke name='callShipper'><b:id>Task_Ship</b:id></invoke><wait name='pause'><b:id>Timer_Pause</b:id></wait>"
                + "<receive name='awaitCancel'><b:id>Task_Cancel</b:id></receive>"
                + "</sequence></process>");
        // The compiled process is written straight into the open zip entry, so the entry is closed
        // only after the serializer finishes; the Serializer is given the current time.
        zip.putNextEntry(new ZipEntry("processes/Order.cbp"));
        new Serializer(System.currentTimeMillis()).writeOProcess(orderProcess(), zip);
        zip.closeEntry();
        // Each diagram shape carries bpms:activity-id with the same ids as the b:id elements in
        // the BPEL source; Task_Cancel has no shape.
        put(zip, "processes/Order.svg", "<svg xmlns='http://www.w3.org/2000/svg' xmlns:bpms='http://www.selnoto.com/bpms' "
                + "width='400' height='100'><rect bpms:activity-id='Task_Receive' x='10' y='10' width='80' height='40'/>"
                + "<rect bpms:activity-id='Task_Ship' x='120' y='10' width='80' height='40'/>"
                + "<circle bpms:activity-id='Timer_Pause' cx='260' cy='30' r='20'/></svg>");
        // Closing the zip writes its central directory, so the byte array is a complete archive
        // only after this call.
        zip.close();
        return bytes.toByteArray();
    }

    static OProcess orderProcess() {
        // The compiled model repeats by hand what the BPEL source declares: root scope Order
        // holding orderRequest, then main's sequence.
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
        // placeOrder and cancelOrder are both on OrderPT and both marked defined; the client link
        // plays its own role on this port type, while the shipper link has only a partner role.
        PortType portType = new PortTypeImpl();
        portType.setQName(new QName(NS, "OrderPT"));
        Operation order = new OperationImpl();
        order.setName("placeOrder");
        order.setUndefined(false);
        portType.addOperation(order);
        Operation cancel = new OperationImpl();
        cancel.setName("cancelOrder");
        cancel.setUndefined(false);
        portType.addOperation(cancel);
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
        // Only this receive creates an instance; its placeOrder message lands in orderRequest,
        // while the cancel receive stores no variable.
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
        // The wait's duration is the XPath string literal 'PT1H', one hour; all four name
        // arguments use q.
        OXPath10ExpressionBPEL20 duration = new OXPath10ExpressionBPEL20(p, q, q, q, q, false);
        duration.xpath = "'PT1H'";
        wait.forExpression = duration;
        OPickReceive awaitCancel = new OPickReceive(p, main);
        awaitCancel.name = "awaitCancel";
        OPickReceive.OnMessage onCancel = new OPickReceive.OnMessage(p);
        onCancel.partnerLink = client;
        onCancel.operation = cancel;
        awaitCancel.onMessages.add(onCancel);
        // The order of adding to main.sequence sets the execution order: receive, invoke, wait,
        // then await the cancellation.
        main.sequence.add(receive);
        main.sequence.add(invoke);
        main.sequence.add(wait);
        main.sequence.add(awaitCancel);
        return p;
    }

    /**
     * Creates a link declared in the given scope, stored in that scope's map under its name, so a
     * second link with the same name would replace the first there, and also added to the
     * process's list of all links.
     */
    private static OPartnerLink partnerLink(OProcess p, OScope scope, String name) {
        OPartnerLink pl = new OPartnerLink(p);
        pl.name = name;
        pl.declaringScope = scope;
        scope.partnerLinks.put(name, pl);
        p.allPartnerLinks.add(pl);
        return pl;
    }

    /**
     * Writes one entry holding the string's UTF-8 bytes and closes it, so the next putNextEntry
     * starts a new entry.
     */
    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }

}
