/*
 * Returns admin audit-log records as a JSON array. When "processId" is non-empty it returns that
 * process's records, otherwise all records. Records come from the DAO singleton, are serialised by
 * Gson into one string, and are written as UTF-8 bytes.
 */
package com.selnoto.bpms.console.documents;

import com.google.gson.Gson;
import com.selnoto.bpms.console.dao.hibernate.AdminAuditLogDAO;
import com.selnoto.bpms.console.model.AdminAuditLog;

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

public class AuditLogServlet extends HttpServlet{

	private static final Logger LOG = LoggerFactory.getLogger(AuditLogServlet.class);	
	private static final String APPLICATION_JSON = "application/json";
		
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, 
		IOException{
		String processId = request.getParameter("processId");
		LOG.debug("Executing AuditLogServlet for processId:"+processId);
		//Get the auditlog data from database
		AdminAuditLogDAO auditlogDAO = AdminAuditLogDAO.getInstance();
		
		List<AdminAuditLog> auditLogList = null;
		// Null and the empty string both mean no filter, so all records are fetched.
		if(processId!=null && !processId.equals("")){//Need to fetch AuditLog for the processId
			auditLogList = auditlogDAO.getAdminAuditLog(processId);
		}else{
			auditLogList = auditlogDAO.fetchAllAdminAuditLog();
		}		

		// When the DAO returns null, nothing is written and the response keeps its default status
		// with an empty body.
		if(auditLogList !=null){
			Gson gson = new Gson();
			String jsonString = gson.toJson(auditLogList);
			response.setContentType(APPLICATION_JSON);
			
			ServletOutputStream out = response.getOutputStream();
			BufferedOutputStream bout = new BufferedOutputStream(out);
			// The charset is given explicitly because getBytes without one uses the platform
			// default, and the content type set above names no charset.
			bout.write(jsonString.getBytes("UTF-8"));
			bout.flush();
			out.flush();
			bout.close();
			out.close();
		}
	}


}
