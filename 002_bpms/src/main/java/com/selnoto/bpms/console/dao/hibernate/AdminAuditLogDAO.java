/*
 * Stores and reads the administrators' audit records through Spring's Hibernate template. Callers
 * share the single instance from getInstance. That instance must be given a session factory before
 * any call, because the template is built from it.
 */
package com.selnoto.bpms.console.dao.hibernate;

import com.selnoto.bpms.console.model.AdminAuditLog;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The administrators' audit log (table admin_audit_log). A singleton; the monitoring servlet context gives
 * it the program's session factory.
 */
@SuppressWarnings("unchecked")
public class AdminAuditLogDAO extends HibernateDaoSupport {

    private static final AdminAuditLogDAO INSTANCE = new AdminAuditLogDAO();

    public static AdminAuditLogDAO getInstance() {
        return INSTANCE;
    }

    public void save(AdminAuditLog log) {
        getHibernateTemplate().save(log);
    }

    public List<AdminAuditLog> getAdminAuditLog(String processId) {
        // The process id is bound as the query's only positional parameter. A process with no
        // records gives an empty list, not null.
        return getHibernateTemplate().find("from AdminAuditLog a where a.processId=? order by a.id", processId);
    }

    public List<AdminAuditLog> fetchAllAdminAuditLog() {
        return getHibernateTemplate().find("from AdminAuditLog a order by a.id");
    }
}
