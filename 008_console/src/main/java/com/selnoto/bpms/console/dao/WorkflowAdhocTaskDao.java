/*
 * Looks up workflow task entities with Hibernate Criteria queries on the session bound to the
 * current context, so callers need an open session scope. The three single-task lookups share one
 * pattern: run the criteria, take the first row, and return null after logging an error when there
 * is none. fetchPATaskIfExists matches a WorkflowTempoTask by its taskId string, while the two
 * by-id methods match the id property of WorkflowPATask or WorkflowTempoTask.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.WorkflowAdhocTask;
import com.selnoto.bpms.console.model.WorkflowPATask;
import com.selnoto.bpms.console.model.WorkflowTempoTask;

import java.util.List;

import javax.persistence.NoResultException;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class WorkflowAdhocTaskDao extends HibernateDaoSupport implements IWorkflowAdhocTaskDao{
	
	private static final Logger logger = Logger.getLogger(WorkflowAdhocTaskDao.class);
	
	public WorkflowAdhocTaskDao() {
	}

	public List<WorkflowAdhocTask> fetchAdHocTasksbyPATaskId(Long paTaskId) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria criteria = session.createCriteria(WorkflowAdhocTask.class)
				.add(Restrictions.eq("pataskId", paTaskId));
		// Returns every ad hoc task whose pataskId equals the argument; no match gives an empty
		// list, not null.
		return criteria.list();
	}

	public WorkflowTempoTask fetchPATaskIfExists(String workflowPATaskId) {
		WorkflowTempoTask task = null;
		try{
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria criteria = session.createCriteria(WorkflowTempoTask.class)
				.add(Restrictions.eq("taskId", workflowPATaskId));
		List resultList = criteria.list();
		if(resultList.size() < 1){
			logger.error("Task does not exist"+workflowPATaskId);
		}else{
			// When several rows share the task id, the first one returned is used; no ordering is
			// applied to the query.
			task = (WorkflowTempoTask)resultList.get(0);
		}
		}catch(NoResultException nre){
			logger.error("No Task found for id:"+workflowPATaskId, nre);
		}
		return task;
	}
	
	public WorkflowPATask fetchPATaskById(Long paTaskId) {
		WorkflowPATask task = null;
		try{
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria criteria = session.createCriteria(WorkflowPATask.class)
				.add(Restrictions.eq("id", paTaskId));
		List resultList = criteria.list();
		if(resultList.size() < 1){
			logger.error("PA Task does not exist:"+paTaskId);
		}else{
			task = (WorkflowPATask)resultList.get(0);
		}
		}catch(NoResultException nre){
			logger.error("PA Task does not exist:"+paTaskId);
		}
		return task;
	}
	
	/**
	 * Queries WorkflowTempoTask, not WorkflowPATask, even though the argument is named paTaskId.
	 */
	public WorkflowTempoTask fetchTempoTaskById(Long paTaskId) {
		WorkflowTempoTask task = null;
		try{
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria criteria = session.createCriteria(WorkflowTempoTask.class)
				.add(Restrictions.eq("id", paTaskId));
		List resultList = criteria.list();
		if(resultList.size() < 1){
			logger.error("Task does not exist"+paTaskId);
		}else{
			task = (WorkflowTempoTask)resultList.get(0);
		}
		}catch(NoResultException nre){
			logger.error("No Task found for id:"+paTaskId, nre);
		}
		return task;
	}

}
