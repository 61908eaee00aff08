/*
 * Serves paged audit listings and the XML of a single audit, with every read in a read-only
 * transaction through the workflow audit DAO. The two listing methods turn a one-based page number
 * into a zero-based row offset. They refuse page sizes above 2000 before any DAO call. Each
 * returns a map with the page's rows under "workflow_audit" and the overall count under "total".
 * Failures inside the DAO calls are wrapped in a BPMSConsoleException carrying a message key.
 */
package com.selnoto.bpms.console.service;

import com.selnoto.bpms.console.dao.IWorkflowAuditDao;
import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.Page;
import com.selnoto.bpms.console.model.WorkflowAudit;
import com.selnoto.bpms.console.utils.AuditType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service class for audits.
 *
 */
@Service("console.auditService")
public class AuditService {

	/**
	 * Injected by Spring under the qualifier name, this DAO is the only data source for all three
	 * methods.
	 */
	@Autowired
	@Qualifier("console.workflowAuditDao")
	private IWorkflowAuditDao workflowAuditDao;
	
	/**
	 * Fetches all audits of given audit type
	 * @param page
	 * @param auditType
	 * @return
	 * @throws BPMSConsoleException
	 */
	@Transactional(readOnly = true)
	public Map<String, Object> getWorkflowAudits(Page page, String auditType) throws BPMSConsoleException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		int requiredPage = page.getRequiredPage();
		int pageSize = page.getPageSize();
		// Only sizes above 2000 are refused. The check sits outside the try, so the caller
		// receives the max-page-size key instead of the generic listing error.
		if (pageSize > 2000) {
		    throw new BPMSConsoleException("exception.max.page.size", "In a single request, listing of more than 2000 audits is not supported.");
		}
		String defaultOrderBy = "id";
		try {
			AuditType auditTypeEnum = null;
			// A null or empty type defaults to WORKFLOW.
			if (StringUtils.isEmpty(auditType)) {
				auditTypeEnum = AuditType.WORKFLOW;
			} else {
				// Any value that does not match the string form of INSTANCES, ignoring case, also
				// falls back to WORKFLOW, so an unknown type lists workflow audits instead of
				// failing.
				auditTypeEnum = auditType.equalsIgnoreCase(AuditType.INSTANCES.toString()) ? AuditType.INSTANCES : AuditType.WORKFLOW;
			}
			// Page 3 with size 50 gives offset 100 (rows 100 to 149); page 1 gives offset 0.
			int firstResult = (requiredPage - 1) * pageSize;
			List<WorkflowAudit> audits = workflowAuditDao.fetchWorkflowAudits(auditTypeEnum, defaultOrderBy, firstResult, pageSize);
			// The count is a separate query over all audits of the type, so the caller can work
			// out the number of pages independently of the slice returned.
			resultMap.put("total", workflowAuditDao.countWorkflowAudits(auditTypeEnum));
			resultMap.put("workflow_audit", audits);
			return resultMap;
		} catch (Exception e) {
			// Any exception from the block, checked or runtime, becomes this listing error, with
			// the cause attached.
			throw new BPMSConsoleException("exception.get.list.workflow.audits", "Error while fetching a list of workflow audits", e, new Object[0]);
		}
	}

	/**
	 * Fetches all audits filtered by given instance id
	 * @param instanceId
	 * @return
	 * @throws BPMSConsoleException 
	 */
	@Transactional(readOnly = true)
	public Map<String, Object> getWorkflowAuditsByInstance(long instanceId, Page page) throws BPMSConsoleException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		int requiredPage = page.getRequiredPage();
		int pageSize = page.getPageSize();
		if (pageSize > 2000) {
			throw new BPMSConsoleException("exception.max.page.size", "In a single request, listing of more than 2000 audits is not supported.");
		}
		String defaultOrderBy = "id";
		try {
			// Same one-based to zero-based offset as in getWorkflowAudits, for example page 2 of
			// size 20 starts at row 20.
			int firstResult = (requiredPage - 1) * pageSize;
			List<WorkflowAudit> audits = workflowAuditDao.fetchWorkflowAuditsByInstanceId(instanceId, defaultOrderBy, firstResult, pageSize);
			// As in getWorkflowAudits, the total counts every audit of the instance, not just the
			// rows on this page.
			resultMap.put("total", workflowAuditDao.fetchWorkflowAuditsByInstanceId(instanceId, defaultOrderBy, 0, Integer.MAX_VALUE).size());
			resultMap.put("workflow_audit", audits);
			return resultMap;
		} catch (Exception e) {
			// The instance id is passed as a message argument so the error text can name the
			// instance.
			throw new BPMSConsoleException("exception.get.instance.workflow.audits", "Error while fetching a list of workflow audits for instance id:" + instanceId, e, instanceId);
		}
	}

	/**
	 * Fetches the audit data for the given audit request
	 * @param auditId
	 * @param xmlRequest
	 * @return
	 * @throws BPMSConsoleException 
	 */
	@Transactional(readOnly = true)
	public String getWorkflowAuditXml(long auditId, String xmlRequest) throws BPMSConsoleException {
		String auditXmlData = null;
		try {
			// The request string goes to the DAO unchanged, and whatever the DAO returns is handed
			// back to the caller as is.
			auditXmlData = workflowAuditDao.fetchWorkflowAuditXMLData(auditId, xmlRequest);
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.get.instance.workflow.audits", "Error while fetching a list of workflow audits for instance id:" + auditId + " and given audit xml:" + xmlRequest, e, auditId, xmlRequest);
		}
		return auditXmlData;
	}
	

}
