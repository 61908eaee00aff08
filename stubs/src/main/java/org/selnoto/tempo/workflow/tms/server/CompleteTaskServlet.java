// Stand-in for the maker's completeTask process (processes/completeTask): completes a task of the
// task store with the form's output when the participant token's user may complete it. A refusal
// is answered, as the process does, with status FAILED and the reason in errorReason.
package org.selnoto.tempo.workflow.tms.server;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.axiom.om.OMElement;
import org.selnoto.tempo.web.User;
import org.selnoto.tempo.workflow.tms.server.TaskStore.Task;
import org.selnoto.tempo.ws.SoapServlet;

public class CompleteTaskServlet extends SoapServlet {

    private static final long serialVersionUID = 1L;

    public static final String NS = "http://www.selnoto.com/bpms/workflow/ib4p_20051115";

    private TaskStore store;

    public void init() {
        store = new TaskStore(beans().getBean("dataSource", DataSource.class));
    }

    protected String namespace() {
        return NS;
    }

    protected OMElement invoke(String action, OMElement request, HttpServletRequest http) throws Fault {
        if (!"completeTask".equals(action)) {
            throw new Fault("Unknown action " + action, "unknownActionFault");
        }
        OMElement metadata = child(request, "taskMetaData");
        String taskId = text(metadata == null ? request : metadata, "taskId");
        Task task = store.find(String.valueOf(taskId));
        String error = null;
        try {
            User user = user(text(request, "participantToken"));
            if (task == null) {
                error = "Task " + taskId + " is not available";
            } else if ("COMPLETED".equals(task.state)) {
                error = "Task " + taskId + " is completed already";
            } else if (!task.isAvailableTo(user) || "CLAIMED".equals(task.state) && !task.users.contains(user.getName())) {
                error = "Task " + taskId + " is not available to " + user.getName();
            } else {
                store.complete(task.id, user.getName(), TMSServlet.xml(child(request, "taskOutput")));
            }
        } catch (Fault e) {
            error = e.getMessage();
        }
        OMElement reply = element("completeTaskResponse", null, null);
        OMElement replyMetadata = element("taskMetaData", reply, null);
        element("nextTaskId", replyMetadata, null);
        element("nextTaskURL", replyMetadata, null);
        element("status", reply, error == null ? "OK" : "FAILED");
        element("errorCode", reply, null);
        element("errorReason", reply, error);
        element("isChainedAfter", reply, false);
        return reply;
    }
}
