/*
 * Serves workflow audit records as JSON in answer to HTTP GET. doGet reads an optional instance id
 * and asks the shared audit DAO for either all records or those of one instance. It then
 * serializes the list with Gson and writes the bytes to the response as UTF-8.
 */
package com.selnoto.bpms.console.documents;

import com.google.gson.Gson;
import com.selnoto.bpms.console.dao.hibernate.WorkflowAuditDAO;
import com.selnoto.bpms.console.model.WorkflowAudit;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowAuditServlet extends HttpServlet {
    private static final long serialVersionUID = -6253303384309233925L;
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final Logger LOG = LoggerFactory.getLogger(WorkflowAuditServlet.class);

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // A missing or empty instanceid returns every audit; a number is looked up as one instance
        // id, and any other value is answered with 400.
        String instanceIdInString = request.getParameter("instanceid");
        WorkflowAuditDAO wfauditDAO = WorkflowAuditDAO.getInstance();
        List<WorkflowAudit> auditList = null;

        if(instanceIdInString == null || instanceIdInString.equals("")){
            auditList = wfauditDAO.fetchAllWorkflowAudit();
        }else {
            Long instanceId = null;
            try{
                instanceId= Long.parseLong(instanceIdInString);
            }
            catch (Exception e){
                // A value that does not parse as a long, such as "12a" or "9223372036854775808",
                // which is too large, ends the request here with 400 before any DAO lookup.
                LOG.error("Exception is: " + e);
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            auditList = wfauditDAO.fetchWorkflowAuditByInstance(instanceId);
        }

        // When the DAO gives null, nothing is written, so the client gets an empty body with the
        // container's default status; an empty list still yields "[]".
        if(auditList != null){
            Gson gson = new Gson();
            String jsonString = gson.toJson(auditList);
            response.setContentType(CONTENT_TYPE_JSON);
            // Write the response to response stream
            ServletOutputStream out = null;
            BufferedOutputStream bout = null;
            try {
                out = response.getOutputStream();
                bout = new BufferedOutputStream(out);
                // The bytes are UTF-8 whatever the platform default is, while the content type set
                // above names no charset.
                bout.write(jsonString.getBytes("UTF-8"));
                bout.flush();
            } finally {
                if (bout != null) {
                    bout.close();
                }
            }
        }
    }
}
