/*
 * Thin transactional wrapper over the audit DAO that saves audit records, fetches pages of them
 * globally or for one decision table, and counts them. Null paging arguments are replaced with 0
 * before the DAO call.
 */
package com.selnoto.bpms.dt.deploy.service;

import com.selnoto.bpms.dt.deploy.dao.IBreAuditDao;
import com.selnoto.bpms.dt.deploy.pojo.BreAudit;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("dtdeployment.breAuditService")
public class BreAuditService {

	@Autowired
	@Qualifier("dtdeployment.breAuditDao")
	private IBreAuditDao breAuditDao;

	@Transactional
	public void saveBreAudit(BreAudit audit) {
		breAuditDao.saveBreAudit(audit);
	}

	@Transactional(readOnly = true)
	public List<BreAudit> fetchBreAudit(Integer start, Integer max,
			String orderBy) {
		List<BreAudit> breAuditList = null;
		// Null start or max become 0; how the DAO treats max 0 depends on its query code.
		if (start == null)
			start = 0;
		if (max == null)
			max = 0;
		breAuditList = breAuditDao.fetchBreAudits(start, max, orderBy);
		return breAuditList;
	}

	@Transactional(readOnly = true)
	public List<BreAudit> fetchBreAuditByDtId(Long breDtId, Integer start,
			Integer max, String orderBy) {
		List<BreAudit> breAuditList = null;
		if (start == null)
			start = 0;
		if (max == null)
			max = 0;
		// orderBy is passed through unchanged to the DAO.
		breAuditList = breAuditDao.fetchBreAuditsByDtId(breDtId, start, max,
				orderBy);
		return breAuditList;
	}

	public long getBreAuditCount(Long breDtId) {
		return breAuditDao.getBreAuditCount(breDtId);

	}

}
