/*
 * Stores, lists, fetches and deletes attachment records keyed by activity id or access URL through
 * Hibernate. Spring passes in the session factory through init, which must happen before any other
 * call can reach HibernateDaoSupport's template. save goes through the HibernateTemplate, while
 * list, get and delete query the factory's current session, so they need a session bound to the
 * calling context.
 */
package com.selnoto.bpms.webmodeler.dao;

import com.selnoto.bpms.webmodeler.model.AttachmentData;
import com.selnoto.bpms.webmodeler.service.model.AttachmentInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class AttachmentDAO extends HibernateDaoSupport {
	private static final Logger LOG = Logger.getLogger(AttachmentDAO.class);

	/**
	 * Spring injects the factory registered as "webmodeler.sessionFactory", which
	 * HibernateDaoSupport needs before getHibernateTemplate can work.
	 */
	@Autowired
	@Qualifier("webmodeler.sessionFactory")
	public void init(SessionFactory factory) {
		setSessionFactory(factory);
	}

	public void save(final String fileName, final String type, final byte[] data, final String accessUrl, final String activityId, final String userId) {
		AttachmentData attachment = new AttachmentData();
		attachment.setFileName(fileName);
		attachment.setType(type);
		attachment.setData(data);
		attachment.setAccessUrl(accessUrl);
		attachment.setActivityId(activityId);
		// The insert time is taken from the clock at save time rather than from the caller.
		attachment.setInsertTime(new Date());
		attachment.setUserId(userId);
		getHibernateTemplate().save(attachment);
	}

	/**
	 * Projects six columns instead of loading whole entities, so the attachment's byte data is not
	 * read for a listing.
	 */
	public List<AttachmentInfo> list(final String activityId) {
		ProjectionList proj = Projections.projectionList();
		proj.add(Projections.property("id"));
		proj.add(Projections.property("fileName"));
		proj.add(Projections.property("type"));
		proj.add(Projections.property("accessUrl"));
		proj.add(Projections.property("userId"));
		proj.add(Projections.property("insertTime"));
		// Each row comes back as an Object[] in the order the properties were added, so indices 0
		// to 5 below must follow that order.
		List<Object[]> rows = getCurrentSession()
		        .createCriteria(AttachmentData.class).setProjection(proj)
		        .add(Restrictions.like("activityId", activityId, MatchMode.EXACT))
		        .list();
		// An activity with no attachments yields an empty list, never null.
		List<AttachmentInfo> retList = new ArrayList<AttachmentInfo>();
		Iterator<Object[]> it = rows.iterator();
		while (it.hasNext()) {
			Object[] row = it.next();
			AttachmentInfo aInfo = new AttachmentInfo();
			aInfo.setId((Long) row[0]);
			aInfo.setFileName((String) row[1]);
			aInfo.setType((String) row[2]);
			aInfo.setAccessUrl((String) row[3]);
			aInfo.setUserId((String) row[4]);
			aInfo.setInsertTime((Date) row[5]);
			retList.add(aInfo);
		}
		return retList;
	}

	/**
	 * Returns true only when exactly one row is removed; for example, an id with no row gives 0,
	 * which is logged and reported as false.
	 */
	public boolean delete(final Long attachmentId) {
		Query query = getCurrentSession().createQuery("delete from AttachmentData b where b.id = :id");
		query.setLong("id", attachmentId);
		int res = query.executeUpdate();
		if (res != 1) {
			LOG.error("Error while deleting a bpmn-activity-attachment with id:" + attachmentId + ". Number of entities deleted:" + res);
			return false;
		}
		return true;
	}

	/**
	 * Uses the session bound to the current context, not a new one.
	 */
	private Session getCurrentSession() {
		return getHibernateTemplate().getSessionFactory().getCurrentSession();
	}

	@SuppressWarnings("unchecked")
	public AttachmentData get(final String accessUrl) {
		List<AttachmentData> list = getCurrentSession().createCriteria(AttachmentData.class).add(
		        Restrictions.like("accessUrl", accessUrl, MatchMode.START)).list();
		if (list.isEmpty()) {
			LOG.error("Unable to find an bpmn-activity-attachment with accessUrl:" + accessUrl + " ");
			return null;
		}
		AttachmentData attachmentData = list.get(0);
		return attachmentData;
	}
}
