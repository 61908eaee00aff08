package com.selnoto.bpms.webmodeler.dao;

import com.selnoto.bpms.webmodeler.AccessType;
import com.selnoto.bpms.webmodeler.model.Diagram;
import com.selnoto.bpms.webmodeler.model.DiagramAccess;
import com.selnoto.bpms.webmodeler.model.DiagramObject;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Criteria-based Hibernate implementation. Each method wraps any exception in
 * DiagramValidationException with a message key.
 */
public class DiagramDAOImpl extends HibernateDaoSupport implements DiagramDAO {

	private static final Logger LOG = Logger.getLogger(DiagramDAOImpl.class);

	@SuppressWarnings("unchecked")
	public List<Diagram> listDiagrams() throws DiagramValidationException {

		List<Diagram> diagrams = null;
		try {
			Criteria criteria = getSession().createCriteria(Diagram.class);
			// Newest first.
			criteria.addOrder(Order.desc("createdOn"));
			diagrams = criteria.list();
		} catch (Exception e) {
			throw new DiagramValidationException("exception.list.diagram", "Error while listing diagrams.", e);
		}
		return diagrams;

	}

	public Diagram getDiagram(String UUID) throws DiagramValidationException {

		Diagram bpmnDiagram = null;
		try {
			// The UUID comparison ignores case. More than one match makes uniqueResult throw, and
			// that is rethrown wrapped; no match gives null.
			bpmnDiagram = (Diagram) getSession().createCriteria(Diagram.class).add(Restrictions.eq("UUID", UUID).ignoreCase())
			        .uniqueResult();
		} catch (Exception e) {
			throw new DiagramValidationException("exception.fetch.diagram.info", "Error while fetching diagram for " + UUID, e);
		}
		return bpmnDiagram;

	}

	public void saveDiagram(Diagram bpmnDiagram) throws DiagramValidationException {

		try {
			getSession().saveOrUpdate(bpmnDiagram);
		} catch (Exception e) {
			throw new DiagramValidationException("exception.save.diagram", "Error while saving diagram " + bpmnDiagram.getUUID(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public void deleteDiagram(List<String> UUIDs) throws DiagramValidationException {

		try {
			// Diagrams are loaded and then deleted through the session rather than by a bulk HQL
			// delete, so any cascades mapped for each diagram run.
			List<Diagram> diagrams = getHibernateTemplate().findByNamedParam("from Diagram b where b.UUID in (:uuids)", "uuids",
			        UUIDs);
			getHibernateTemplate().deleteAll(diagrams);
		} catch (Exception e) {
			throw new DiagramValidationException("exception.delete.diagram", "Error while deleting diagram(s)", e);
		}
	}

	@SuppressWarnings("unchecked")
	public void setAccessHolders(String UUId, Set<DiagramAccess> accessHolder, int action,
			Set<String> entities, String user) throws DiagramValidationException {
		try {
			Query accessHoldersByActionQuery = null;
			Session session = getSession();
			// An unknown UUID gives null here, and the next call then fails and is rethrown as
			// DiagramValidationException.
			Diagram diagram = getDiagram(UUId);
			Query accessHoldersQuery = session.getNamedQuery("accessHolderEntity").setLong("id", diagram.getId())
					.setParameterList("entityNames", entities);

			// These are the entries to replace: those naming any of the given entities, plus every
			// entry carrying the given action code.
			List<DiagramAccess> ExistingEntitiesAccessHolders = accessHoldersQuery.list();

			accessHoldersByActionQuery = session.getNamedQuery("accessHolderByAction").setLong("id", diagram.getId())
					.setInteger("accessType", action);

			List<DiagramAccess> accessHoldersByAction = accessHoldersByActionQuery.list();
			ExistingEntitiesAccessHolders.addAll(accessHoldersByAction);
			addAccessHolder(diagram, accessHolder, ExistingEntitiesAccessHolders, user);
			getSession().saveOrUpdate(diagram);
		} catch (Exception e) {
			throw new DiagramValidationException("exception.update.permission.diagram",
					"Error while updating permission of diagram(s)", e);
		}

	}

	/**
	 * Stamps the diagram as updated by user now, drops the replaced entries, then attaches each
	 * new holder not already present. Membership relies on DiagramAccess equality.
	 */
	private void addAccessHolder(Diagram diagram, Set<DiagramAccess> accessHolders,
			List<DiagramAccess> entitiesAccessHolders, String user) {
		Set<DiagramAccess> diagramAccesses;
		diagram.setUpdatedBy(user);
		diagram.setUpdatedOn(new Date());

		diagramAccesses = diagram.getAccessHolders();
		// Removal must come first. Otherwise a new holder equal to a replaced entry would count as
		// present, be skipped, and then be removed.
		diagramAccesses.removeAll(entitiesAccessHolders);

		for (DiagramAccess accessHolder : accessHolders) {
			if (!diagramAccesses.contains(accessHolder)) {
				// Points the new entry back at this diagram before it joins the set.
				accessHolder.setDiagram(diagram);
				diagramAccesses.add(accessHolder);
			}
		}

	}

	public void readyToImport(List<String> uuids) throws DiagramValidationException {
		try {
			Session session = getSession();
			for (String uuid : uuids) {
				Diagram diagram = getDiagram(uuid);
				// This toggles rather than sets, so a UUID listed twice ends unchanged.
				diagram.setReady(!diagram.isReady());
				session.saveOrUpdate(diagram);
			}
		} catch (Exception e) {
			throw new DiagramValidationException("exception.ready.to.import",
					"Error while diagram being ready to import into designer", e);
		}
	}

	public List<Diagram> listDiagrams(String user, List<String> roles) throws DiagramValidationException {
		List<Diagram> diagrams = null;
		try {
			Session session = getSession();
			Criteria criteria = session.createCriteria(Diagram.class);
			// The first pass collects the ids of diagrams with a matching access entry; the second
			// pass loads the diagrams themselves.
			criteria.setProjection(Projections.id());

			Criteria accessCriteria = criteria.createCriteria("accessHolders");

			// roles must not be null; a null list throws here and the error is wrapped.
			Junction accessClause = getAccessCriteriaClause(user, roles.toArray(new String[1]), null);

			accessCriteria.add(accessClause);
			@SuppressWarnings("unchecked")
			List<Long> uuids = criteria.list();

			if (LOG.isDebugEnabled()) {
				LOG.debug("uuids - " + uuids);
			}

			criteria = session.createCriteria(Diagram.class);

			Disjunction disjuction = Restrictions.disjunction();
			// The IN restriction is added only when there are ids to match; otherwise only the
			// creator check applies.
			if (uuids != null && !uuids.isEmpty()) {
				disjuction.add(Restrictions.in("id", uuids));
			}
			disjuction.add(Restrictions.eq("createdBy", user));
			criteria.add(disjuction);

			criteria.addOrder(Order.desc("createdOn"));
			diagrams = criteria.list();
			if (LOG.isDebugEnabled()) {
				LOG.debug("diagrams - " + diagrams);
			}
		} catch (Exception e) {
			throw new DiagramValidationException("exception.list.diagram.user", "Error while listing diagrams for user " + user, e);
		}

		return diagrams;
	}

	/**
	 * Builds (user entry OR role entry) AND (any of accessTypes); with no accessTypes, any access
	 * type qualifies. Example: user "u", roles ["r"] and one type A match entries named "u" with
	 * entityType 20, or named "r" with entityType 10, whose accessType equals A's code.
	 */
	private Junction getAccessCriteriaClause(String userName, String[] roles, List<AccessType> accessTypes) {
		// entityType 20 marks a user entry, 10 a role entry
		Conjunction userClause = Restrictions.conjunction();
		userClause.add(Restrictions.eq("entityName", userName)).add(Restrictions.eq("entityType", 20));

		Disjunction entityClause = Restrictions.disjunction();
		entityClause.add(userClause);

		// Role entries count only when roles are given; without roles, the user matches by name
		// alone.
		if (roles != null && roles.length > 0) {
			Conjunction roleClause = Restrictions.conjunction();
			roleClause.add(Restrictions.in("entityName", roles)).add(Restrictions.eq("entityType", 10));
			entityClause.add(roleClause);
		}

		if (accessTypes != null && !accessTypes.isEmpty()) {
			Disjunction accessTypeClause = Restrictions.disjunction();
			for (AccessType accessType : accessTypes) {
				accessTypeClause.add(Restrictions.eq("accessType", accessType.getCode()));
			}

			Conjunction entityNAccessClause = Restrictions.conjunction();
			entityNAccessClause.add(entityClause).add(accessTypeClause);

			return entityNAccessClause;
		} else {
			return entityClause;
		}

	}

	public void saveDiagramObjects(List<DiagramObject> diagramObjects) throws DiagramValidationException {
		try {
			for (DiagramObject diagramObject : diagramObjects)
				getSession().saveOrUpdate(diagramObject);
		} catch (Exception e) {
			throw new DiagramValidationException("exception.save.diagram", "Error while saving diagramObjects ", e);
		}
	}

	@SuppressWarnings("unchecked")
	public void deleteDiagramObjects(List<String> UUIDs) throws DiagramValidationException {
		try {
			List<DiagramObject> diagramObjects = getHibernateTemplate().findByNamedParam("from DiagramObject b where b.uuid in (:uuids)", "uuids", UUIDs);
			getHibernateTemplate().deleteAll(diagramObjects);
		} catch (Exception e) {
			throw new DiagramValidationException("exception.delete.diagram", "Error while deleting diagram(s)", e);
		}
	}

	/**
	 * List the UUIDs of all readyToImport={@linkplain Diagram}s that are accessible to or owned by
	 * the user {@code userName}. However if {@code superAdmin} is {@code true}, then skip the
	 * access criteria check (user or role access), allowing to list the UUIDs of all
	 * readyToImport diagrams in the system.
	 * 
	 * @param userName
	 *            the identity of the user that wants to access the list of readyToImport diagrams
	 * @param roles
	 *            all the roles of user {@code userName}
	 * @param superAdmin
	 *            If the {@code userName} is a BPM server administrator
	 * @return a List of UUIDs, each an accessible readyToImport={@linkplain Diagram}, or the empty
	 *         list
	 * @throws DiagramValidationException
	 *             in the case of error on listing the accessible readyToImport={@linkplain Diagram}s
	 */
	@SuppressWarnings("unchecked")
	public List<String> listReadyToImportAccessibleDiagramUUIDs(final String userName,
			final String[] roles, final List<AccessType> accessTypes,
			final boolean superAdmin) throws DiagramValidationException {
		try {
			// Two steps: first the ids reachable through access entries (every diagram for a super
			// admin), then the UUIDs of ready diagrams among those ids or created by the user.
			Criteria crit = getSession().createCriteria(Diagram.class).setProjection(
					Projections.distinct(Projections.property("id")));
			// Administrators skip the access criteria check
			if (!superAdmin) {
				crit.createCriteria("accessHolders").add(
						getAccessCriteriaClause(userName, roles, accessTypes));
			}
			final List<Long> accessibleIds = crit.list();

			crit = getSession().createCriteria(Diagram.class).setProjection(
					Projections.distinct(Projections.property("UUID")));
			// The creator always qualifies, even without an access entry.
			final Junction accessibleOrOwnerClause = Restrictions.disjunction().add(
					Restrictions.eq("createdBy", userName));

			// Skipped when empty, so no empty IN list is sent; in that case only ready diagrams
			// created by the user are returned.
			if (null != accessibleIds && !accessibleIds.isEmpty()) {
				accessibleOrOwnerClause.add(Restrictions.in("id", accessibleIds));
			}

			final Junction readyNAccessibleClause = Restrictions.conjunction().add(
					Restrictions.eq("ready", true)).add(accessibleOrOwnerClause);

			crit.add(readyNAccessibleClause);
			final List<String> uuids = crit.list();

			if (LOG.isDebugEnabled()) {
				LOG.debug("uuids - " + uuids);
			}
			return uuids;

		} catch (Exception e) {
			throw new DiagramValidationException("exception.list.diagram.user",
					"Error while listing diagrams for user " + userName, e);
		}
	}

	/**
	 * List the readyToImport={@linkplain Diagram}s among the given UUIDs that are accessible to
	 * or owned by the user {@code userName}.
	 * <p>
	 * If the user {@code superAdmin} is {@code true}, then the criteria check (user or role access)
	 * is disregarded, allowing to list any readyToImport diagram among the given UUIDs.
	 * </p>
	 * 
	 * @param userName
	 *            the identity of the user that wants to access the list of readyToImport diagrams
	 * @param roles
	 *            all the roles of user {@code userName}
	 * @param superAdmin
	 *            If the {@code userName} is a BPM server administrator
	 * @param uuids
	 *            the UUIDs of the requested diagrams
	 * 
	 * @return a list of the matching {@linkplain Diagram}s. An empty list if there is not found
	 *         readyToImport {@linkplain Diagram}s accessible to the user {@code userName}
	 * @throws DiagramValidationException
	 *             in the case of error on listing the accessible readyToImport={@linkplain Diagram}s
	 */
	@SuppressWarnings("unchecked")
	public List<Diagram> importAccessibleDiagrams(final String userName,
			final String[] roles, final List<AccessType> accessTypes,
			final List<String> uuids, final boolean superAdmin) throws DiagramValidationException {
		try {
			// Uses the same two-step filter as listReadyToImportAccessibleDiagramUUIDs; changes to
			// one should be made to both.
			Criteria crit = getSession().createCriteria(Diagram.class).setProjection(
					Projections.distinct(Projections.property("id")));
			// Administrators skip the access criteria check
			if (!superAdmin) {
				crit.createCriteria("accessHolders").add(
						getAccessCriteriaClause(userName, roles, accessTypes));
			}
			final List<Long> accessibleIds = crit.list();

			crit = getSession().createCriteria(Diagram.class).setProjection(
					Projections.distinct(Projections.property("UUID")));
			final Junction accessibleOrOwnerClause = Restrictions.disjunction().add(
					Restrictions.eq("createdBy", userName));

			if (null != accessibleIds && !accessibleIds.isEmpty()) {
				accessibleOrOwnerClause.add(Restrictions.in("id", accessibleIds));
			}

			final Junction readyNAccessibleClause = Restrictions.conjunction().add(
					Restrictions.eq("ready", true)).add(accessibleOrOwnerClause);

			crit.add(readyNAccessibleClause);
			final List<String> totAccessibleReadyUUIDs = crit.list();
			
			if (null == totAccessibleReadyUUIDs || totAccessibleReadyUUIDs.isEmpty()) {
				return new ArrayList<Diagram>();
			}
            // Keeps only the requested UUIDs that passed the filter and drops the rest without
            // notice. retainAll uses exact String equality, so "ABC" does not keep "abc", unlike
            // the case-insensitive getDiagram. uuids must not be null.
            totAccessibleReadyUUIDs.retainAll(uuids);
            if (totAccessibleReadyUUIDs.isEmpty()) {
                return new ArrayList<Diagram>();
            }
			// The early returns above guarantee this IN list is never empty.
			crit = getSession().createCriteria(Diagram.class);
			crit.add(Restrictions.in("UUID", totAccessibleReadyUUIDs));
			return (List<Diagram>) crit.list();
		} catch (Exception e) {
			throw new DiagramValidationException("exception.list.diagram.user",
					"Error while listing diagrams for user " + userName, e);
		}
	}

}
