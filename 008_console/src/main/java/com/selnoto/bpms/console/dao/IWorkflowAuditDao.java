/*
 * Declares access to workflow audit records: listing identifiers, paged fetches by instance or by
 * audit type and process name, fetching stored XML data, counting by type, saving, and loading
 * process instances by id.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.BpelProcessInstance;
import com.selnoto.bpms.console.model.WorkflowAudit;
import com.selnoto.bpms.console.utils.AuditType;

import java.util.List;

public interface IWorkflowAuditDao {
	public List<Long> getAllIdentifiers();
	public List<WorkflowAudit> fetchWorkflowAuditsByInstanceId(long instanceId,String auditType,int firstResult, int maxResults);
	public List<WorkflowAudit> fetchWorkflowAuditsByIdentifiers(List<Long> identifiers,String auditType);
	public List<BpelProcessInstance> getProcessInstance(Long instanceId);
	public String fetchWorkflowAuditXMLData(Long identifier, String auditType);
	public void save(WorkflowAudit workflowAudit);
	public List<WorkflowAudit> fetchWorkflowAudits(AuditType auditType,String processName, int firstResult, int maxResults);
	public Long countWorkflowAudits(AuditType auditType);
}
