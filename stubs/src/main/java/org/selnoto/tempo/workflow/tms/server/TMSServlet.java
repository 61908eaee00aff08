// Stand-in for the maker's task-management service SOAP endpoint (processes/TaskManagementServices),
// on the task store (TaskStore): owners and state of a task, process start from an INIT task, the
// task with its input and output, output saving, reassigning (claim, revoke), completing, attachments.
// Every action checks the participant token and that the task belongs to its user or roles.
package org.selnoto.tempo.workflow.tms.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;
import org.selnoto.tempo.web.User;
import org.selnoto.tempo.workflow.tms.server.TaskStore.Task;
import org.selnoto.tempo.ws.SoapServlet;

public class TMSServlet extends SoapServlet {

    private static final long serialVersionUID = 1L;

    public static final String NS = "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/";

    private TaskStore store;

    public void init() {
        store = new TaskStore(beans().getBean("dataSource", DataSource.class));
    }

    protected String namespace() {
        return NS;
    }

    protected OMElement invoke(String action, OMElement request, HttpServletRequest http) throws Fault {
        if ("clearCache".equals(action)) {
            // the monitoring console's tools: the store keeps no cache (each call reads the database)
            return element("clearCacheResponse", null, null);
        }
        Task task = store.find(String.valueOf(text(request, "taskId")));
        if (task == null) {
            throw new Fault("Task " + text(request, "taskId") + " is not available", "unavailableTaskFault");
        }
        User user = user(text(request, "participantToken"));
        boolean available = task.isAvailableTo(user);
        OMElement reply = element("initProcess".equals(action) ? "initResponse" : action + "Response", null, null);
        if ("getTaskOwnerAndState".equals(action)) {
            OMElement metadata = element("metadata", element("task", reply, null), null);
            element("taskState", metadata, task.state);
            for (String u : task.users) {
                element("userOwner", metadata, u);
            }
            for (String r : task.roles) {
                element("roleOwner", metadata, r);
            }
            element("isTaskAvailable", metadata, available);
            element("isTaskShared", metadata, task.shared);
            return reply;
        }
        if (!available && !("getTask".equals(action) && task.shared)) {
            throw new Fault("Task " + task.taskId + " is not available to " + user.getName(), "accessDeniedFault");
        }
        if ("getTask".equals(action)) {
            OMElement t = element("task", reply, null);
            element("taskId", t, task.taskId);
            element("taskType", t, task.type);
            element("taskState", t, task.state);
            for (String u : task.users) {
                element("userOwner", t, u);
            }
            for (String r : task.roles) {
                element("roleOwner", t, r);
            }
            element("creationDate", t, task.created);
            addXml(element("input", t, null), task.input);
            addXml(element("output", t, null), task.output);
            return reply;
        }
        if ("getAttachments".equals(action)) {
            for (List<Object> a : store.attachments(task.id)) {
                OMElement attachment = element("attachment", reply, null);
                OMElement metadata = element("attachmentMetadata", attachment, null);
                element("mimeType", metadata, a.get(2));
                element("fileName", metadata, a.get(1));
                element("title", metadata, a.get(3));
                element("description", metadata, a.get(4));
                element("creationDate", metadata, a.get(5));
                element("payloadUrl", attachment, a.get(0));
            }
            return reply;
        }
        if ("COMPLETED".equals(task.state)) {
            throw new Fault("Task " + task.taskId + " is completed", "invalidTaskStateFault");
        }
        if ("initProcess".equals(action)) {
            if (!"INIT".equals(task.type)) {
                throw new Fault("Task " + task.taskId + " does not start a process", "invalidTaskStateFault");
            }
            String started = store.create("ACTIVITY", xml(child(request, "input")), task.users, task.roles);
            element("taskId", element("userProcessResponse", reply, null), started);
        } else if ("setOutput".equals(action)) {
            store.setOutput(task.id, xml(child(request, "data")));
        } else if ("reassign".equals(action)) {
            store.setUsers(task.id, texts(request, "userOwner"));
            store.setState(task.id, text(request, "taskState"));
        } else if ("complete".equals(action)) {
            store.complete(task.id, user.getName(), null);
        } else if ("addAttachment".equals(action)) {
            OMElement attachment = child(request, "attachment");
            OMElement metadata = child(attachment, "attachmentMetadata");
            store.addAttachment(task.id, text(attachment, "payloadUrl"), text(metadata, "fileName"), text(metadata, "mimeType"),
                    text(metadata, "title"), text(metadata, "description"));
        } else if ("removeAttachment".equals(action)) {
            if (store.removeAttachment(task.id, text(request, "attachmentUrl")) == 0) {
                throw new Fault("No attachment " + text(request, "attachmentUrl"), "unavailableAttachmentFault");
            }
        } else {
            throw new Fault("Unknown action " + action, "unknownActionFault");
        }
        element("status", reply, "OK");
        return reply;
    }

    /** The element's children as XML text (null for no element). */
    static String xml(OMElement element) {
        if (element == null) {
            return null;
        }
        StringBuilder xml = new StringBuilder();
        for (Iterator<?> it = element.getChildElements(); it.hasNext();) {
            xml.append(it.next());
        }
        return xml.toString();
    }

    /** Adds the elements of the XML text (as xml() wrote it) to parent. */
    static void addXml(OMElement parent, String xml) throws Fault {
        if (xml == null) {
            return;
        }
        try {
            List<OMElement> children = new ArrayList<OMElement>();
            for (Iterator<?> it = AXIOMUtil.stringToOM("<x>" + xml + "</x>").getChildElements(); it.hasNext();) {
                children.add((OMElement) it.next());
            }
            for (OMElement child : children) {
                parent.addChild(child);
            }
        } catch (javax.xml.stream.XMLStreamException e) {
            throw new Fault("Stored XML cannot be read: " + e.getMessage(), "storeFault");
        }
    }
}
