package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.BpelProcessInstance;
import com.selnoto.bpms.console.model.WorkflowAudit;
import com.selnoto.bpms.console.utils.AuditType;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * This class provides data access layer functionality for processing workflow audits
 */
public class WorkflowAuditDao extends HibernateDaoSupport implements IWorkflowAuditDao {

    /**
     * method to get identifiers of the audit records order by descending
     */
    public List<Long> getAllIdentifiers() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria criteria = session.createCriteria(WorkflowAudit.class).setProjection(Projections.id())
                .addOrder(Order.desc("id"));
        return criteria.list();
    }

    /**
     * method to fetch workflow audit records by workflow instance identifier
     */
    @SuppressWarnings("unchecked")
    public List<WorkflowAudit> fetchWorkflowAuditsByInstanceId(long instanceId, String orderBy, int firstResult,
            int fetchSize) {
        BpelProcessInstance instance = null;
        List<BpelProcessInstance> listOfProcessInstance = getProcessInstance(instanceId);
        if (listOfProcessInstance != null && listOfProcessInstance.size() == 1) {
            instance = listOfProcessInstance.get(0);
        }
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria criteria = session.createCriteria(WorkflowAudit.class);
        criteria.add(Restrictions.eq("instance", instance)).addOrder(Order.desc(orderBy));
        criteria.setFirstResult(firstResult);
        criteria.setMaxResults(fetchSize);
        return criteria.list();
    }

    /**
     * method to get workflow audit records by identifiers and sorted by desc
     */
    @SuppressWarnings("unchecked")
    public List<WorkflowAudit> fetchWorkflowAuditsByIdentifiers(List<Long> identifiers, String orderBy) {
        Disjunction disjunction = Restrictions.disjunction();
        for (Long id : identifiers)
            disjunction.add(Restrictions.eq("id", id));
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria criteria = session.createCriteria(WorkflowAudit.class).add(disjunction).addOrder(Order.desc(orderBy));
        return criteria.list();
    }

    /**
     * method to get workflow instances by instance id
     */
    @SuppressWarnings("unchecked")
    public List<BpelProcessInstance> getProcessInstance(Long instanceId) {
        return getHibernateTemplate().find("from BpelProcessInstance where id=?", instanceId);
    }

    /**
     * method to get previous and updated workflow variable data
     */
    @SuppressWarnings("unchecked")
    public String fetchWorkflowAuditXMLData(Long auditId, String xmlRequest) {
        List<WorkflowAudit> wflwAudit = (List<WorkflowAudit>) getHibernateTemplate().find("from WorkflowAudit where id=?",
                auditId);
        if (xmlRequest.equalsIgnoreCase("previousXmlData"))
            return wflwAudit.get(0).fetchPrevVarDataAsString();
        else
            return wflwAudit.get(0).fetchNewVarDataAsString();
    }

    /**
     * method to save the workflow audit records into database
     */
    public void save(WorkflowAudit workFlowAuditLog) {
        getHibernateTemplate().save(workFlowAuditLog);
    }

    /**
     * method to fetch the workflow audit records by AuditType
     */
    @SuppressWarnings("unchecked")
    public List<WorkflowAudit> fetchWorkflowAudits(AuditType auditType, String orderBy, int firstResult, int fetchSize) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria criteria = session.createCriteria(WorkflowAudit.class);
        criteria.add(Restrictions.eq("auditType", auditType))
				.addOrder(Order.desc(orderBy));
        criteria.setFirstResult(firstResult);
        criteria.setMaxResults(fetchSize);
        return criteria.list();
    }

    /**
     * method to get total number of records per each AuditType
     */
    public Long countWorkflowAudits(AuditType auditType) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Long totalNumberOfAudits =  (Long) session.createCriteria(WorkflowAudit.class).setProjection(Projections.rowCount())
                .add(Restrictions.eq("auditType", auditType)).uniqueResult();
        return totalNumberOfAudits;
    }
}
