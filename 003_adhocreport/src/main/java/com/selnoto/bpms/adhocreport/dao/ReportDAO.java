/*
 * Hibernate data access for Report entities, built on the session bound to the current context by
 * getCurrentSession, so every call must run where such a session is open, usually inside a
 * transaction. Queries are looked up by name and their parameters bound fluently before list,
 * uniqueResult or executeUpdate runs them. The paged list methods take a 1-based page number and
 * turn it into a row offset of (pageNumber - 1) * pageSize, with pageSize as the row limit.
 */
package com.selnoto.bpms.adhocreport.dao;

import com.selnoto.bpms.adhocreport.model.Report;
import com.selnoto.bpms.adhocreport.model.ReportAccess;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class ReportDAO {
	/**
	 * Injected through the setter; every method dereferences it, so it must be set before the
	 * first call.
	 */
	private SessionFactory sessionFactory;

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public Report getReport(long reportId) {
		Session session = getSessionFactory().getCurrentSession();
		// session.get returns null when no Report has this id, rather than throwing.
		Report report = (Report) session.get(Report.class, reportId);
		return report;
	}

	public void saveReport(Report report) {
		Session session = getSessionFactory().getCurrentSession();
		// save inserts the report as a new row, whereas updateReport's saveOrUpdate inserts or
		// updates depending on whether the entity is already persistent.
		session.save(report);
	}

	public void updateReport(Report report) {
		Session session = getSessionFactory().getCurrentSession();
		session.saveOrUpdate(report);
	}

	public void deleteReports(List<Long> reportIds) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("deleteReports").setParameterList(
				"reportIds", reportIds);
		// A bulk HQL delete runs straight against the database, so Report objects already loaded
		// in this session are not removed from it.
		query.executeUpdate();
	}

	@SuppressWarnings("unchecked")
	public List<Report> listAuthorizedReports(String owner,List<Long> reportIds) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("listAuthorizedReports").setParameterList("reportIds", reportIds).setString("user", owner);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<String> listSharedUsers(long reportId) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("listSharedUsers").setLong(
				"reportId", reportId);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<String> listSharedRoles(long reportId) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("listSharedRoles").setLong(
				"reportId", reportId);
		return query.list();
	}

	public boolean isAuthorizedUser(long reportId, String user) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("authorizedUser").setLong(
				"reportId", reportId).setString("user", user);
		boolean result = false;
		List<?> list = query.list();
		// Any returned row counts as authorization; an empty result leaves the answer false.
		if(list!=null&&list.size()>0){
			result = true;
		}
		return result;
	}

	public boolean isAuthorizedRoles(long reportId, List<String> roles) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("authorizedRoles").setLong(
				"reportId", reportId).setParameterList("roles", roles);
		boolean result = false;
		List<?> list = query.list();
		// Matching any one of the given roles is enough to return true.
		if(list!=null&&list.size()>0){
			result = true;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<Report> listExecutableReportsByUser(String user,int pageNumber,int pageSize) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("listExecutableReportByUser")
				.setString("user", user).setString("owner", user);
		// Example: pageNumber 3 with pageSize 20 skips 40 rows and returns rows 41 to 60.
		query.setFirstResult((pageNumber - 1) * pageSize);
		query.setMaxResults(pageSize);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Report> listNonExecutableReportsByUser(String user,int pageNumber,int pageSize) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("listNonexecutableReportByUser")
				.setString("user", user).setString("owner", user);
		query.setFirstResult((pageNumber - 1) * pageSize);
		query.setMaxResults(pageSize);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Report> listExecutableReportsByRoles(List<String> roles,int pageNumber,int pageSize) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("listExecutableReportByRoles")
				.setParameterList("roles", roles);
		query.setFirstResult((pageNumber - 1) * pageSize);
		query.setMaxResults(pageSize);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Report> listNonExecutableReportsByRoles(List<String> roles) {
		Session session = getSessionFactory().getCurrentSession();
		// Adds to the caller's list, so an unmodifiable list throws UnsupportedOperationException
		// here. Unlike the other role queries, this one is not paged.
		roles.add("reportAdminRoles");
		Query query = session.getNamedQuery("listNonexecutableReportByRoles")
				.setParameterList("roles", roles);
		return query.list();
	}

	public void updateReportAccessors(Report report, List<ReportAccess> newAccessorList) {
		Session session = getSessionFactory().getCurrentSession();
		List<ReportAccess> accessorList = report.getReportAccess();
		// Existing access rows are deleted one by one before the collection is touched, so they
		// are removed from the database and not just detached from the report.
		for (ReportAccess accessor : accessorList) {
			session.delete(accessor);
		}
		// The report's own list is cleared and refilled in place rather than replaced, so the
		// collection instance the report holds stays the same.
		accessorList.clear();
		accessorList.addAll(newAccessorList);
		session.save(report);
	}

	@SuppressWarnings("unchecked")
	public List<Report> listAllNonExecutableReports(int pageNumber,int pageSize) {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("listAllNonExReport");
		query.setFirstResult((pageNumber - 1) * pageSize);
		query.setMaxResults(pageSize);
		return query.list();
	}

	public long countAllNonExecutableReports() {
		Session session = getSessionFactory().getCurrentSession();
		Query query = session.getNamedQuery("countAllNonexReport");
		// uniqueResult is cast to Long and unboxed to long, so a null result throws
		// NullPointerException.
		return (Long) query.uniqueResult();
	}

	@SuppressWarnings("unchecked")
	public List<Report> listReports(String user,List<String> roles, boolean executable,int pageNumber,int pageSize) {
		Session session = getSessionFactory().getCurrentSession();
		// The caller's roles list is extended with "reportAdminRoles" before binding. Reusing the
		// list afterwards carries this extra entry along.
		roles.add("reportAdminRoles");
		Query query = session.getNamedQuery("listReport").setParameterList("userRoles",roles).setBoolean("executable",executable).setString("owner", user);
		query.setFirstResult((pageNumber - 1) * pageSize);
		query.setMaxResults(pageSize);
		return query.list();
	}
	
	public Long countReports(String user,List<String> roles,boolean executable){
		Session session = getSessionFactory().getCurrentSession();
		// No "reportAdminRoles" entry is added here, so the count uses the same roles as
		// listReports only if it is passed the list listReports already extended.
		Query query = session.getNamedQuery("countReport").setParameterList("userRoles",roles).setBoolean("executable",executable).setString("owner", user);
		return (Long)query.uniqueResult();
	}
}
