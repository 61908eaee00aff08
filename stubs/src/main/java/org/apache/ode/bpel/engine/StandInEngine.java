// Stand-in for the BPEL engine (Apache ODE with the vendor's additions), not a BPEL runtime. It keeps
// the processes of the packages deployed through the deployment stand-in (component type "bpel": a
// folder with an ODE deploy descriptor deploy.xml, the .bpel documents, their compiled .cbp and any
// .svg diagram) and their instances. A message posted to a process's service starts an instance that
// holds the message in the receive's variable; the instance then walks the compiled process in
// document order: assign, empty, reply, scope and sequence complete, an invoke fails (the stand-in
// binds no partner service: the activity waits for recovery), a wait starts a TIMER job in ODE_JOB
// and completes when the job is due, a receive that does not create an instance waits, a throw
// fails the instance, an exit terminates it. The engine's tables (BPEL_PROCESS, BPEL_INSTANCE,
// ODE_JOB) are kept in the program's database; instances live as long as the program runs.
package org.apache.ode.bpel.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.ode.bpel.elang.xpath10.o.OXPath10Expression;
import org.apache.ode.bpel.o.OActivity;
import org.apache.ode.bpel.o.OExpression;
import org.apache.ode.bpel.o.OFlow;
import org.apache.ode.bpel.o.OInvoke;
import org.apache.ode.bpel.o.OPickReceive;
import org.apache.ode.bpel.o.OProcess;
import org.apache.ode.bpel.o.OScope;
import org.apache.ode.bpel.o.OSequence;
import org.apache.ode.bpel.o.OTerminate;
import org.apache.ode.bpel.o.OThrow;
import org.apache.ode.bpel.o.OWait;
import org.apache.ode.bpel.o.OWhile;
import org.apache.ode.bpel.o.Serializer;
import org.apache.ode.bpel.pmapi.TActivityStatus;
import org.apache.ode.bpel.pmapi.TInstanceStatus;
import org.selnoto.deploy.deployment.ComponentId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.impl.DeploymentServiceImpl;
import org.selnoto.deploy.deployment.spi.ComponentManager;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInEngine implements ComponentManager {

    private static final Logger log = Logger.getLogger(StandInEngine.class);

    public static final String TYPE = "bpel";
    public static final String DD_NS = "http://www.apache.org/ode/schemas/dd/2007/03";
    public static final String BPMS_NS = "http://www.selnoto.com/bpms";
    public static final String[] LABEL_NS = { BPMS_NS, "http://bpms.selnoto.com/designer/bpmn" };

    private static StandInEngine current;

    private final DataSource dataSource;
    private final JdbcTemplate jdbc;
    final Map<QName, Proc> processes = new LinkedHashMap<QName, Proc>();
    final Map<Long, Inst> instances = new TreeMap<Long, Inst>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
    private Date firing;

    public StandInEngine(DataSource dataSource) {
        this.dataSource = dataSource;
        jdbc = new JdbcTemplate(dataSource);
    }

    /** The running engine (the service servlet reaches it here). */
    public static synchronized StandInEngine getCurrent() {
        return current;
    }

    public void start() {
        synchronized (StandInEngine.class) {
            current = this;
        }
        // the engine's tables (created if missing); instances do not outlive the program: they start empty
        ResourceDatabasePopulator tables = new ResourceDatabasePopulator();
        tables.addScript(new ClassPathResource("sql/engine-standin.sql"));
        DatabasePopulatorUtils.execute(tables, dataSource);
        jdbc.update("delete from ODE_JOB");
        jdbc.update("delete from BPEL_INSTANCE");
        jdbc.update("delete from BPEL_PROCESS");
        DeploymentServiceImpl.getInstance().register(this);
    }

    public void stop() {
        DeploymentServiceImpl.getInstance().unregister(this);
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    /** The engine's time: a timer's due time while it fires (fireDueTimers), else the clock's. */
    private Date now() {
        return firing != null ? firing : new Date();
    }

    // ---------------------------------------------------------------- model

    /** A deployed process (one version of a process type). */
    public static class Proc {
        QName pid;
        QName type;
        long version;
        long dbId;
        String packageName;
        ComponentId componentId;
        File dir;
        File bpel;
        File cbp;
        Date deployDate;
        String deployer;
        boolean retired;
        final Map<QName, String> properties = new LinkedHashMap<QName, String>();
        /** Service name to port, from the deploy descriptor's provide elements. */
        final Map<QName, String> services = new LinkedHashMap<QName, String>();
        /** Activity name to its extension elements in the .bpel (the BPMN labels). */
        final Map<String, List<Element>> extensions = new HashMap<String, List<Element>>();
        OProcess oprocess;
        long startEventId;
        String startEventType;
        String startEventExpression;
        String startEventJob;
    }

    public static class Scope {
        long siid;
        String name;
        Scope parent;
        OScope oscope;
        final List<Scope> children = new ArrayList<Scope>();
        final Map<String, String> variables = new LinkedHashMap<String, String>();
    }

    public static class Act {
        long aiid;
        int defId;
        String name;
        String type;
        TActivityStatus.Enum status;
        Scope scope;
        Date enabled;
        Date started;
        Date completed;
        Date failed;
        int retries;
        String reason;
        OActivity oactivity;
    }

    public static class Event {
        String type;
        Date timestamp = new Date();
        Act act;
        Scope scope;
    }

    public static class Inst {
        long iid;
        Proc proc;
        TInstanceStatus.Enum status = TInstanceStatus.ACTIVE;
        Date started = new Date();
        Date lastActive = new Date();
        Scope root;
        final List<Act> acts = new ArrayList<Act>();
        final List<Event> events = new ArrayList<Event>();
        final Map<QName, String> correlation = new LinkedHashMap<QName, String>();
        /** The activities still to run, in order, with the scope each runs in. */
        final List<Object[]> plan = new ArrayList<Object[]>();
        QName faultName;
        String faultExplanation;
        int faultLine;
        int faultDefId;
        String timerJob;
        /** The provided service and operation whose message started the instance, and when the service answered it. */
        String service, operation;
        Date answered;

        int failures() {
            int n = 0;
            for (Act a : acts) {
                n += a.status == TActivityStatus.FAILURE ? 1 : 0;
            }
            return n;
        }
    }

    // ---------------------------------------------------------------- component manager

    public String getComponentManagerName() {
        return TYPE;
    }

    /** Checks the deploy descriptor: each process it names needs its .bpel and .cbp. */
    public ComponentManagerResult deploy(ComponentId componentId, File path, boolean activate) {
        List<Object> items = new ArrayList<Object>();
        try {
            for (Proc p : readPackage(componentId, path)) {
                items.add(p.type.toString());
            }
        } catch (Exception e) {
            DeploymentMessage msg = new DeploymentMessage(DeploymentMessage.Level.ERROR, e.getMessage());
            msg.setResource(componentId.toString());
            items.add(msg);
        }
        return new ComponentManagerResult(items);
    }

    /**
     * A new version retires the active versions of the same process types. As the engine does, a marker
     * "&lt;component&gt;.deployed" beside the component's folder tells the documents that may be served.
     */
    public synchronized void deployed(ComponentId componentId, File path, List<String> resources, boolean active) {
        try {
            new File(path.getParentFile(), path.getName() + ".deployed").createNewFile();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Proc p : processes.values()) {
            if (resources.contains(p.type.toString()) && !p.componentId.getAssemblyId().equals(componentId.getAssemblyId())) {
                p.retired = true;
            }
        }
    }

    /** Loads the component's processes (after deployment, and at start for those deployed before). */
    public synchronized void initialize(ComponentId componentId, File path, List<String> resources, boolean active) {
        try {
            Properties state = DeploymentServiceImpl.getInstance().state(componentId.getAssemblyId());
            for (Proc p : readPackage(componentId, path)) {
                // the version: the deployment's sequence number among all deployments
                p.version = state == null ? p.version : Long.parseLong(state.getProperty("sequence", "1"));
                p.pid = new QName(p.type.getNamespaceURI(), p.type.getLocalPart() + "-" + p.version);
                p.retired = !active;
                p.deployer = state == null ? null : state.getProperty("deployer");
                p.dbId = nextId();
                jdbc.update("insert into BPEL_PROCESS (ID, PROCID, type_name, VERSION) values (?, ?, ?, ?)", p.dbId,
                        p.pid.toString(), p.type.getLocalPart(), p.version);
                processes.put(p.pid, p);
                if (p.startEventExpression != null) {
                    scheduleStartEvent(p);
                }
            }
        } catch (Exception e) {
            log.error("Cannot load the processes of " + componentId, e);
        }
    }

    public void start(ComponentId componentId, File path, List<String> resources, boolean active) {
    }

    public void stop(ComponentId componentId, File path, List<String> resources, boolean active) {
    }

    public void dispose(ComponentId componentId, File path, List<String> resources, boolean active) {
    }

    /** Removes the component's processes with their instances and jobs. */
    public synchronized void undeploy(ComponentId componentId, File path, List<String> resources, boolean active) {
        for (Proc p : new ArrayList<Proc>(processes.values())) {
            if (p.componentId.equals(componentId)) {
                for (Inst i : new ArrayList<Inst>(instances.values())) {
                    if (i.proc == p) {
                        removeInstance(i);
                    }
                }
                if (p.startEventJob != null) {
                    jdbc.update("delete from ODE_JOB where jobid = ?", p.startEventJob);
                }
                jdbc.update("delete from BPEL_PROCESS where ID = ?", p.dbId);
                processes.remove(p.pid);
            }
        }
    }

    public void undeploy(ComponentId componentId, File path, List<String> resources) {
        undeploy(componentId, path, resources, false);
    }

    public synchronized void activate(ComponentId componentId, File path, List<String> resources) {
        setRetired(componentId, null, false);
    }

    public synchronized void retire(ComponentId componentId, File path, List<String> resources) {
        setRetired(componentId, null, true);
    }

    public void activated(ComponentId componentId, File path, List<String> resources) {
    }

    public void retired(ComponentId componentId, File path, List<String> resources) {
    }

    public void undeployed(ComponentId componentId, File path, List<String> resources) {
    }

    /** processId: the process's local name, "/" for ":" when it carries a path ("path/Name"). */
    public synchronized void activateProcess(ComponentId componentId, File path, List<String> resources, String processId) {
        setRetired(componentId, processId, false);
    }

    public synchronized void retireProcess(ComponentId componentId, File path, List<String> resources, String processId) {
        setRetired(componentId, processId, true);
    }

    private void setRetired(ComponentId componentId, String processId, boolean retired) {
        for (Proc p : processes.values()) {
            String local = p.type.getLocalPart();
            if (p.componentId.equals(componentId)
                    && (processId == null || processId.equals(local) || processId.endsWith("/" + local))) {
                p.retired = retired;
            }
        }
    }

    // ---------------------------------------------------------------- packages

    private List<Proc> readPackage(ComponentId componentId, File dir) throws Exception {
        File dd = new File(dir, "deploy.xml");
        if (!dd.isFile()) {
            throw new IllegalArgumentException("No deploy.xml in " + dir.getName());
        }
        Map<QName, File> bpels = new HashMap<QName, File>();
        for (File f : listFiles(dir)) {
            if (f.getName().endsWith(".bpel")) {
                Element root = parse(f).getDocumentElement();
                bpels.put(new QName(root.getAttribute("targetNamespace"), root.getAttribute("name")), f);
            }
        }
        List<Proc> result = new ArrayList<Proc>();
        Element deploy = parse(dd).getDocumentElement();
        for (Element pe : children(deploy, "process")) {
            Proc p = new Proc();
            p.type = qname(pe, pe.getAttribute("name"));
            p.bpel = bpels.get(p.type);
            if (p.bpel == null) {
                throw new IllegalArgumentException("No .bpel document defines process " + p.type);
            }
            p.cbp = new File(p.bpel.getPath().replaceAll("\\.bpel$", ".cbp"));
            if (!p.cbp.isFile()) {
                throw new IllegalArgumentException("The compiled process " + p.cbp.getName() + " is missing");
            }
            p.componentId = componentId;
            p.dir = dir;
            p.version = componentId.getAssemblyId().getAssemblyVersion();
            p.pid = new QName(p.type.getNamespaceURI(), p.type.getLocalPart() + "-" + p.version);
            p.packageName = componentId.getAssemblyId().getAssemblyName() + "-" + p.version + "/" + componentId.getComponentName();
            p.deployDate = new Date(dd.lastModified());
            for (Element prop : children(pe, "property")) {
                p.properties.put(qname(prop, prop.getAttribute("name")), prop.getTextContent().trim());
            }
            for (Element provide : children(pe, "provide")) {
                for (Element service : children(provide, "service")) {
                    p.services.put(qname(service, service.getAttribute("name")), service.getAttribute("port"));
                }
            }
            String start = p.properties.get(new QName(BPMS_NS, "startEventExpression"));
            if (start != null) {
                p.startEventId = nextId();
                p.startEventExpression = start;
                String type = p.properties.get(new QName(BPMS_NS, "startEventExpressionType"));
                p.startEventType = type == null ? "duration" : type;
            }
            readExtensions(parse(p.bpel).getDocumentElement(), p.extensions);
            p.oprocess = readCbp(p.cbp);
            result.add(p);
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("deploy.xml of " + dir.getName() + " names no process");
        }
        return result;
    }

    /** The extension elements (BPMN labels) of each named activity of the .bpel. */
    private static void readExtensions(Element e, Map<String, List<Element>> out) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                for (String ns : LABEL_NS) {
                    if (ns.equals(c.getNamespaceURI()) && e.hasAttribute("name")) {
                        List<Element> list = out.get(e.getAttribute("name"));
                        if (list == null) {
                            out.put(e.getAttribute("name"), list = new ArrayList<Element>());
                        }
                        list.add(c);
                    }
                }
                readExtensions(c, out);
            }
        }
    }

    static OProcess readCbp(File cbp) throws IOException, ClassNotFoundException {
        InputStream in = new FileInputStream(cbp);
        try {
            return new Serializer(in).readOProcess();
        } finally {
            in.close();
        }
    }

    static Document parse(File f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(f);
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagNameNS(DD_NS, localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getParentNode() == parent) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private static QName qname(Element context, String prefixed) {
        int colon = prefixed.indexOf(':');
        String prefix = colon < 0 ? null : prefixed.substring(0, colon);
        String ns = context.lookupNamespaceURI(prefix);
        return new QName(ns == null ? "" : ns, prefixed.substring(colon + 1));
    }

    static List<File> listFiles(File dir) {
        List<File> out = new ArrayList<File>();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                out.addAll(listFiles(f));
            } else {
                out.add(f);
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    // ---------------------------------------------------------------- instances

    /** The active process that provides the service (by its local name). */
    synchronized Proc processForService(String serviceName) {
        for (Proc p : processes.values()) {
            for (QName s : p.services.keySet()) {
                if (s.getLocalPart().equals(serviceName) && !p.retired) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Starts an instance of the process with the message (XML): the instantiating receive or pick
     * takes it into its variable, then the instance runs as far as it can.
     */
    public synchronized Inst startInstance(Proc p, String operation, String message) throws Exception {
        if (p.retired) {
            throw new IllegalStateException("Process " + p.pid + " is retired");
        }
        OPickReceive receive = firstReceive(p.oprocess.procesScope);
        OPickReceive.OnMessage onMessage = null;
        for (OPickReceive.OnMessage m : receive == null ? new ArrayList<OPickReceive.OnMessage>() : receive.onMessages) {
            if (operation == null || m.operation == null || operation.equals(m.operation.getName())) {
                onMessage = m;
                break;
            }
        }
        if (onMessage == null) {
            throw new IllegalArgumentException("Process " + p.pid + " has no instantiating operation " + operation);
        }
        parse(message);
        Inst inst = new Inst();
        inst.iid = nextId();
        inst.proc = p;
        inst.operation = onMessage.operation == null ? operation : onMessage.operation.getName();
        inst.root = newScope(inst, null, p.oprocess.procesScope);
        event(inst, "ProcessInstanceStartedEvent", null, inst.root);
        plan(inst, p.oprocess.procesScope.activity, inst.root);
        instances.put(inst.iid, inst);
        jdbc.update("insert into BPEL_INSTANCE (ID, PROCESS_ID, STATE) values (?, ?, ?)", inst.iid, p.dbId, inst.status.intValue());
        // the activities up to the instantiating receive start and complete; the receive takes the message
        Act act;
        while (true) {
            Object[] next = inst.plan.remove(0);
            act = newAct(inst, (OActivity) next[0], (Scope) next[1]);
            if (next[0] == receive) {
                if (onMessage.variable != null) {
                    ((Scope) next[1]).variables.put(onMessage.variable.name, message);
                }
                break;
            }
            if (next[0] instanceof OScope) {
                enterScope(inst, (OScope) next[0], (Scope) next[1]);
            }
            complete(inst, act);
        }
        complete(inst, act);
        run(inst);
        return inst;
    }

    private static OPickReceive firstReceive(OActivity a) {
        if (a instanceof OPickReceive) {
            return ((OPickReceive) a).createInstanceFlag ? (OPickReceive) a : null;
        }
        for (OActivity c : structure(a)) {
            OPickReceive r = firstReceive(c);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The activities directly inside a structured activity, in document order. */
    static List<OActivity> structure(OActivity a) {
        List<OActivity> list = new ArrayList<OActivity>();
        if (a instanceof OSequence) {
            list.addAll(((OSequence) a).sequence);
        } else if (a instanceof OFlow) {
            // Flow branches are listed here and then planned and run one after another in document
            // order. ODE instead runs the branches of a flow concurrently, ordered only by their
            // links.
            list.addAll(((OFlow) a).parallelActivities);
        } else if (a instanceof OWhile) {
            // A while gives its body once and its condition is never evaluated, so the body always
            // runs exactly once. ODE evaluates the condition before each pass and may run the body
            // zero or many times.
            list.add(((OWhile) a).activity);
        } else if (a instanceof OScope) {
            list.add(((OScope) a).activity);
        }
        return list;
    }

    /** Lays the activity's leaves (and the scopes) out in document order. */
    private void plan(Inst inst, OActivity a, Scope scope) {
        if (a == null) {
            return;
        }
        inst.plan.add(new Object[] {a, scope});
        if (!(a instanceof OScope)) {
            for (OActivity c : structure(a)) {
                plan(inst, c, scope);
            }
        }
    }

    private Scope newScope(Inst inst, Scope parent, OScope o) {
        Scope s = new Scope();
        s.siid = nextId();
        s.name = o.name;
        s.parent = parent;
        s.oscope = o;
        for (String v : o.variables.keySet()) {
            s.variables.put(v, null);
        }
        if (parent != null) {
            parent.children.add(s);
        }
        event(inst, "ScopeStartEvent", null, s);
        return s;
    }

    private Act newAct(Inst inst, OActivity o, Scope scope) {
        Act a = new Act();
        a.aiid = nextId();
        a.defId = o.getId();
        a.name = o.name;
        a.type = o.getType();
        a.scope = scope;
        a.oactivity = o;
        a.status = TActivityStatus.ENABLED;
        a.enabled = now();
        inst.acts.add(a);
        event(inst, "ActivityEnabledEvent", a, scope);
        a.status = TActivityStatus.STARTED;
        a.started = now();
        event(inst, "ActivityExecStartEvent", a, scope);
        return a;
    }

    private void complete(Inst inst, Act a) {
        a.status = TActivityStatus.COMPLETED;
        a.completed = now();
        event(inst, "ActivityExecEndEvent", a, a.scope);
    }

    /** Runs the instance until an activity waits or fails, or the instance ends. */
    void run(Inst inst) {
        while (inst.status == TInstanceStatus.ACTIVE && inst.failures() == 0 && inst.timerJob == null && !waiting(inst)) {
            if (inst.plan.isEmpty()) {
                setStatus(inst, TInstanceStatus.COMPLETED, "ProcessCompletionEvent");
                break;
            }
            Object[] next = inst.plan.remove(0);
            OActivity o = (OActivity) next[0];
            Scope scope = (Scope) next[1];
            Act a = newAct(inst, o, scope);
            if (o instanceof OScope) {
                enterScope(inst, (OScope) o, scope);
                complete(inst, a);
            } else if (o instanceof OInvoke) {
                fail(inst, a, "No partner service is bound to partner link "
                        + (((OInvoke) o).partnerLink == null ? "" : ((OInvoke) o).partnerLink.getName()));
            } else if (o instanceof OWait) {
                inst.timerJob = scheduleTimer(inst, (OWait) o);
            } else if (o instanceof OPickReceive) {
                a.status = TActivityStatus.ENABLED;
            } else if (o instanceof OThrow) {
                // The thrown fault goes straight to the instance, which fails with the fault's
                // name. No enclosing scope's fault handler gets the chance to catch it, as one
                // would in ODE.
                complete(inst, a);
                inst.faultName = ((OThrow) o).faultName;
                inst.faultExplanation = "Fault thrown by " + o.name;
                inst.faultDefId = a.defId;
                inst.faultLine = o.debugInfo == null ? 0 : o.debugInfo.startLine;
                setStatus(inst, TInstanceStatus.FAILED, "ProcessInstanceStateChangeEvent");
            } else if (o instanceof OTerminate) {
                complete(inst, a);
                setStatus(inst, TInstanceStatus.TERMINATED, "ProcessTerminationEvent");
            } else {
                // Assign, empty, reply and any other activity kind not handled above complete at
                // once with no effect on the scope's variables. An assign copies nothing here,
                // unlike ODE, which carries out its copy rules.
                complete(inst, a);
            }
        }
        inst.lastActive = now();
    }

    /** The scope's activities run next, in a new scope instance. */
    private void enterScope(Inst inst, OScope o, Scope parent) {
        Scope inner = newScope(inst, parent, o);
        List<Object[]> rest = new ArrayList<Object[]>(inst.plan);
        inst.plan.clear();
        // Only the scope's main activity is planned, so its fault, compensation and event handlers
        // never run here. ODE runs them when a fault, a compensation or an event reaches the
        // scope.
        plan(inst, o.activity, inner);
        inst.plan.addAll(rest);
    }

    private static boolean waiting(Inst inst) {
        for (Act a : inst.acts) {
            if (a.status == TActivityStatus.ENABLED || (a.status == TActivityStatus.STARTED && a.oactivity instanceof OWait)) {
                return true;
            }
        }
        return false;
    }

    private void fail(Inst inst, Act a, String reason) {
        a.status = TActivityStatus.FAILURE;
        a.failed = now();
        a.reason = reason;
        event(inst, "ActivityFailureEvent", a, a.scope);
    }

    void setStatus(Inst inst, TInstanceStatus.Enum status, String eventType) {
        inst.status = status;
        inst.lastActive = now();
        event(inst, eventType, null, inst.root);
        jdbc.update("update BPEL_INSTANCE set STATE = ? where ID = ?", status.intValue(), inst.iid);
        if (status != TInstanceStatus.ACTIVE && status != TInstanceStatus.SUSPENDED && inst.timerJob != null) {
            jdbc.update("delete from ODE_JOB where jobid = ?", inst.timerJob);
            inst.timerJob = null;
        }
    }

    void event(Inst inst, String type, Act act, Scope scope) {
        Event e = new Event();
        e.type = type;
        e.act = act;
        e.scope = scope;
        e.timestamp = now();
        inst.events.add(e);
    }

    void removeInstance(Inst inst) {
        if (inst.timerJob != null) {
            jdbc.update("delete from ODE_JOB where jobid = ?", inst.timerJob);
        }
        jdbc.update("delete from BPEL_INSTANCE where ID = ?", inst.iid);
        instances.remove(inst.iid);
    }

    /**
     * Recovers a failed activity: "retry" runs it again (an invoke fails again, one retry more),
     * "cancel" completes it and the instance goes on, "fault" fails the instance.
     */
    synchronized void recover(Inst inst, Act a, String action) {
        if (a.status != TActivityStatus.FAILURE) {
            throw new IllegalStateException("Activity " + a.aiid + " has not failed");
        }
        event(inst, "ActivityRecoveryEvent", a, a.scope);
        if ("retry".equals(action)) {
            a.retries++;
            fail(inst, a, a.reason);
        } else if ("cancel".equals(action)) {
            complete(inst, a);
            run(inst);
        } else if ("fault".equals(action)) {
            a.status = TActivityStatus.FAILED;
            inst.faultName = new QName("http://docs.oasis-open.org/wsbpel/2.0/process/executable", "activityFailure");
            inst.faultExplanation = a.reason;
            inst.faultDefId = a.defId;
            setStatus(inst, TInstanceStatus.FAILED, "ProcessInstanceStateChangeEvent");
        } else {
            throw new IllegalArgumentException("Unknown recovery action " + action);
        }
        inst.lastActive = now();
    }

    // ---------------------------------------------------------------- jobs

    private String scheduleTimer(Inst inst, OWait wait) {
        // Both for and until are read as a duration from now, and any expression that is not a
        // literal duration falls back to one minute. ODE evaluates the expression and takes until
        // as a deadline date rather than a duration.
        long ts = System.currentTimeMillis() + durationMillis(expressionText(wait.hasFor() ? wait.forExpression : wait.untilExpression), 60000);
        return insertJob(ts, "TIMER", inst.iid, inst.proc.pid);
    }

    void scheduleStartEvent(Proc p) {
        if (p.startEventJob != null) {
            jdbc.update("delete from ODE_JOB where jobid = ?", p.startEventJob);
        }
        p.startEventJob = insertJob(System.currentTimeMillis() + durationMillis(p.startEventExpression, -1), "START_EVENT", null, p.pid);
    }

    private String insertJob(long ts, String type, Long iid, QName pid) {
        HashMap<String, Object> details = new HashMap<String, Object>();
        details.put("type", type);
        if (iid != null) {
            details.put("iid", iid);
        }
        details.put("pid", pid.toString());
        String jobid = UUID.randomUUID().toString();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(details);
            out.close();
            jdbc.update("insert into ODE_JOB (jobid, ts, nodeid, details) values (?, ?, NULL, ?)", jobid, ts, bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return jobid;
    }

    /** The text of an XPath duration (or date) expression of the compiled process. */
    private static String expressionText(OExpression e) {
        return e instanceof OXPath10Expression ? ((OXPath10Expression) e).xpath : null;
    }

    /** An ISO-8601 duration ("PT1H", quoted or not) in ms; fallback when it is none. */
    static long durationMillis(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        String t = text.trim().replaceAll("^['\"]|['\"]$", "");
        try {
            return DatatypeFactory.newInstance().newDuration(t).getTimeInMillis(Calendar.getInstance());
        } catch (Exception e) {
            if (fallback < 0) {
                throw new IllegalArgumentException("Not a duration: " + text);
            }
            return fallback;
        }
    }

    /**
     * Fires the TIMER jobs that are due (their ts as the job table holds it): the wait completes, and
     * the instance goes on, at the job's due time.
     */
    synchronized void fireDueTimers() {
        List<Map<String, Object>> due = jdbc.queryForList("select jobid, ts, details from ODE_JOB where ts <= ? order by ts",
                System.currentTimeMillis());
        for (Map<String, Object> job : due) {
            Map<?, ?> details = details((byte[]) job.get("details"));
            Object iid = details.get("iid");
            Inst inst = iid == null ? null : instances.get(Long.valueOf(iid.toString()));
            if (inst == null || !job.get("jobid").equals(inst.timerJob) || inst.status != TInstanceStatus.ACTIVE) {
                continue;
            }
            jdbc.update("delete from ODE_JOB where jobid = ?", inst.timerJob);
            inst.timerJob = null;
            firing = new Date(((Number) job.get("ts")).longValue());
            try {
                for (Act a : inst.acts) {
                    if (a.status == TActivityStatus.STARTED && a.oactivity instanceof OWait) {
                        complete(inst, a);
                    }
                }
                run(inst);
            } finally {
                firing = null;
            }
        }
    }

    private static Map<?, ?> details(byte[] bytes) {
        try {
            return (Map<?, ?>) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return new HashMap<Object, Object>();
        }
    }

    /** When the job runs next (ms), or null. */
    Long jobTime(String jobid) {
        List<Long> ts = jdbc.queryForList("select ts from ODE_JOB where jobid = ?", Long.class, jobid);
        return ts.isEmpty() ? null : ts.get(0);
    }
}
