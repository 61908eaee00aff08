/*
 * Persists audit records for decision tables and reads them back through Hibernate Criteria,
 * either across all tables or filtered by one table id, with optional sorting and paging. The
 * count method works with the same optional table filter, so a caller can pair it with either
 * fetch method to page through results.
 */
package com.selnoto.bpms.dt.deploy.dao;

import com.selnoto.bpms.dt.deploy.pojo.BreAudit;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Saving uses the session factory's current session, so a transaction-bound session must exist;
 * the reads use the session supplied by HibernateDaoSupport.
 */
public class BreAuditDao extends HibernateDaoSupport implements IBreAuditDao{

	

	public void saveBreAudit(BreAudit audit) {
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		session.save(audit);
	}

	@SuppressWarnings("unchecked")
	public List<BreAudit> fetchBreAudits(int start,int max,String orderBy) {
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(BreAudit.class);
		
		// The first character of orderBy picks the direction and the rest is the property name:
		// "+p" sorts ascending by p, while any other first character, such as "-p", sorts
		// descending by p.
		if(!StringUtils.isEmpty(orderBy))
       	 {
       		 if(orderBy.startsWith("+"))
       			 criteria.addOrder(org.hibernate.criterion.Order.asc(orderBy.substring(1)));
       		 else
       			 criteria.addOrder(org.hibernate.criterion.Order.desc(orderBy.substring(1)));
       	 }
       	 
		 // Zero or negative start and max leave paging off, so fetchBreAudits(0, 0, null) returns
		 // every audit unsorted.
		 if(start>0)
		 	  criteria.setFirstResult(start);
		 	  
		 if(max>0)
		 	  criteria.setMaxResults(max);
		 return (List<BreAudit>) criteria.list();
	}
	@SuppressWarnings("unchecked")
	public List<BreAudit> fetchBreAuditsByDtId(long decisionTableId,int start,int max,String orderBy){
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(BreAudit.class);
		// Only audits whose decisionTableId equals the argument are selected; sorting and paging
		// below follow the same rules as fetchBreAudits.
		criteria.add(Restrictions.eq("decisionTableId", decisionTableId));
        
       if(!StringUtils.isEmpty(orderBy))
      	 {
      		 if(orderBy.startsWith("+"))
      			 criteria.addOrder(org.hibernate.criterion.Order.asc(orderBy.substring(1)));
      		 else
      			 criteria.addOrder(org.hibernate.criterion.Order.desc(orderBy.substring(1)));
      	 }
       
		 if(start>0){
		 	 
		 	  criteria.setFirstResult(start);
		 }
		 	  
		 if(max>0){
		 	
		 	  criteria.setMaxResults(max);
		 }
		
		 List<BreAudit>breAuditList= criteria.list();
		
		
		 return breAuditList;
	}

	/**
	 * A null id counts all audits, and a non-null id counts only that table's audits.
	 */
	public long getBreAuditCount(Long decisionTableId) {
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(BreAudit.class);
		if(decisionTableId!=null)
			criteria.add(Restrictions.eq("decisionTableId", decisionTableId));
		// The rowCount projection yields a single row holding the count, so element 0 is the whole
		// result.
		criteria.setProjection(Projections.rowCount());
		@SuppressWarnings("unchecked")
		List<Long> rowCount = criteria.list();
		return rowCount.get(0);
	}

}
