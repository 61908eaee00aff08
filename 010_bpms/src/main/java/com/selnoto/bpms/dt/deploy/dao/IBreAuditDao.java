/*
 * Contract for saving audit records and for reading them with optional sort and paging, across all
 * decision tables or one.
 */
package com.selnoto.bpms.dt.deploy.dao;

import com.selnoto.bpms.dt.deploy.pojo.BreAudit;

import java.util.List;

public interface IBreAuditDao{

	public void saveBreAudit(BreAudit breaudit);

	List<BreAudit> fetchBreAudits(int start, int max, String orderBy);
	
    public List<BreAudit> fetchBreAuditsByDtId(long decisionTableId,int start,int max,String orderBy);

    public long getBreAuditCount(Long decisionTableId);
    
   }
