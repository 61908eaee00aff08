package com.selnoto.bpms.console.dao.hibernate;

import com.selnoto.bpms.console.model.WorkflowAudit;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The task and variable audit (table tempo_audit), read only. A singleton; the monitoring servlet context
 * gives it the program's session factory.
 */
@SuppressWarnings("unchecked")
public class WorkflowAuditDAO extends HibernateDaoSupport {

    private static final WorkflowAuditDAO INSTANCE = new WorkflowAuditDAO();

    public static WorkflowAuditDAO getInstance() {
        return INSTANCE;
    }

    public List<WorkflowAudit> fetchAllWorkflowAudit() {
        return getHibernateTemplate().find("from WorkflowAudit w order by w.id");
    }

    /** The audit of one instance; none for a null id. */
    public List<WorkflowAudit> fetchWorkflowAuditByInstance(Long iid) {
        return getHibernateTemplate().find("from WorkflowAudit w where w.instanceID=? order by w.id", iid);
    }
}
