/*
 * Keeps the database rows for deployed decision tables in step with archive files under the deploy
 * directory, and manages who may view or edit each table and which user holds its edit lock.
 * Deployment calls persistBreDTsInNewTxn to insert rows for new archives and updateBreDTs to stamp
 * redeployed ones, while deleteInNewTxn removes a package version and makes the newest remaining
 * version editable again. Methods whose names end in InNewTxn open and close their own session and
 * transaction, and the rest use the caller's current session. Access holders are matched by user
 * name or role through one shared OR clause, which the listing, counting and id queries all reuse.
 */
package com.selnoto.bpms.dt.deploy.dao;

import com.selnoto.bpms.dt.deploy.Util;
import com.selnoto.bpms.dt.deploy.pojo.BreAccessHolder;
import com.selnoto.bpms.dt.deploy.pojo.BreAccessLock;
import com.selnoto.bpms.dt.deploy.pojo.BreDecisionTable;
import com.selnoto.bpms.dt.deploy.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class BreDecisionTableDao extends HibernateDaoSupport implements IBreDecisionTableDao {

    /**
     * Values stored in a holder's access_type column; VIEW_ACCESS and EDIT_ACCESS are queried
     * separately, so a holder with only EDIT_ACCESS is not returned by the view query.
     */
    public static final int NO_ACCESS = 0;

    public static final int VIEW_ACCESS = 100;

    public static final int EDIT_ACCESS = 200;

    /**
     * Values stored in a holder's entity_type column, telling whether entity_name is a user name
     * or a role name.
     */
    public static final int ENTITY_USER = 100;

    public static final int ENTITY_ROLE = 200;

    /**
     * Filled lazily by getDeployDir and reused by every later relative-path calculation.
     */
    private File deployDir;
    
    private static final Logger log=Logger.getLogger(BreDecisionTableDao.class);

    @SuppressWarnings("unchecked")
    public List<Long> getIdentifiers(String packageName, long packageVersion) {
        Session session = getCurrentSession();
        // Projects only the ids of the rows matching both the package name and the version.
        Criteria criteria = session.createCriteria(BreDecisionTable.class).setProjection(Projections.id())
                .add(Restrictions.eq("package_name", packageName)).add(Restrictions.eq("package_version", packageVersion));

        return criteria.list();

    }

    @SuppressWarnings("unchecked")
    public Long totalEditableBreDecisionTables() {
        Session session = getCurrentSession();
        Criteria criteria = session.createCriteria(BreDecisionTable.class);
        // The distinct-id count projection returns one row, so element 0 is the number of editable
        // tables.
        criteria.setProjection(Projections.countDistinct("id"));
        criteria.add(Restrictions.eq("editable", true));
        return (Long) criteria.list().get(0);
    }

    @SuppressWarnings("unchecked")
    public List<BreDecisionTable> getAllEditableBreDecisionTables(String sortProperty, Integer pageSize, Integer pageNum) {
        Session session = getCurrentSession();
        Criteria criteria = session.createCriteria(BreDecisionTable.class);
        criteria.add(Restrictions.eq("editable", true));
        criteria = buildCriteria(criteria, sortProperty, pageSize, pageNum);
        return criteria.list();

    }

    /**
     * A sortProperty such as "+p" sorts ascending by p and "-p" descending; any other first
     * character adds no ordering. Pages are 1-based: pageNum 3 with pageSize 10 starts at row 20
     * and returns at most 10 rows. Both Integer arguments are unboxed, so neither may be null.
     */
    private Criteria buildCriteria(Criteria criteria, String sortProperty, Integer pageSize, Integer pageNum) {
        if (null != sortProperty && false == sortProperty.isEmpty()) {
            String sortBy = sortProperty.substring(1);
            if (sortProperty.startsWith("+"))
                criteria = criteria.addOrder(org.hibernate.criterion.Order.asc(sortBy));
            else if (sortProperty.startsWith("-"))
                criteria = criteria.addOrder(org.hibernate.criterion.Order.desc(sortBy));
        }
        criteria.setFirstResult((pageNum - 1) * pageSize);
        criteria.setMaxResults(pageSize);
        return criteria;
    }

    @SuppressWarnings("unchecked")
    public List<BreDecisionTable> getBreDecisionTables(String packageName, long packageVersion) {
        Session session = getCurrentSession();
        return getBreDTs(packageName, packageVersion, session);

    }

    @SuppressWarnings("unchecked")
    private List<BreDecisionTable> getBreDTs(String packageName, long packageVersion, Session session) {
        Criteria criteria = session.createCriteria(BreDecisionTable.class)
                .add(Restrictions.eq("package_name", packageName)).add(Restrictions.eq("package_version", packageVersion));

        return criteria.list();
    }

    @SuppressWarnings("unchecked")
    public BreDecisionTable getBreDecisionTable(long id) {
        BreDecisionTable decisionTable = getHibernateTemplate().get(BreDecisionTable.class, id);

        return decisionTable;
    }

    @SuppressWarnings("unchecked")
    public BreDecisionTable getBreDecisionTable(String relativePath) {
        Session session = getCurrentSession();
        Criteria criteria = session.createCriteria(BreDecisionTable.class)
                .add(Restrictions.eq("relativepath", relativePath));

        List<BreDecisionTable> list = criteria.list();
        if (null != list && !list.isEmpty()) {
            // When several rows share a relative path, only the first one returned is used; no
            // match gives null.
            return list.get(0);
        }
        return null;
    }

    public void update(BreDecisionTable dt) {
        getHibernateTemplate().update(dt);

    }

  
    
    @Transactional
    public void updateBreDTs(Set<File> deployedDtaars) {
       Session session = getCurrentSession();
      
       log.debug("BreDecisionTableDao.updateBreDTs(deployedDtaars) invoked with Args:- "+ " deployedDtaars:"+deployedDtaars);
		
		for (File dtaar : deployedDtaars) {
				String relativePath = Util.relativePath(getDeployDir(), dtaar);
			   
				
				BreDecisionTable bredt = getBreDecisionTable(relativePath);
			if(null!=bredt){
				 bredt.setLast_deployed(new Date());
				 session.update(bredt);
				 
					}
			}
    
    }
    
    @SuppressWarnings("deprecation")
	public void persistBreDTsInNewTxn(Set<File> deployedDtaars){
    	 // A separate session is opened so that the inserts commit or roll back on their own,
    	 // apart from any transaction the caller holds; a RuntimeException rolls back and is
    	 // rethrown, and the session is closed in every case.
    	 Session session = getHibernateTemplate().getSessionFactory().openSession();
    	 Transaction tx = null;
    	 try {
    	 tx = session.beginTransaction();
    	 persistNewDTs(deployedDtaars, session);
    	 tx.commit();
    	 } catch (RuntimeException e) {
    	     if (tx != null) tx.rollback();
    	     throw e;
    	 } finally {
		 session.close();
    	 }
    }

	/**
	 * Reads SELNOTO_DEPLOY_DIR once and caches it. The property must be set, because new
	 * File(null) throws NullPointerException.
	 */
	private File getDeployDir() {
		
		if(null==deployDir){
		String deployDirPath = System.getProperty("SELNOTO_DEPLOY_DIR");
		deployDir = new File(deployDirPath);
		}
		return deployDir;
	}
    
    /**
     * Builds one editable row per archive, taking the package from the first path segment; a
     * relative path without a separator makes indexOf return -1 and substring throw. The
     * older-versions update runs before the inserts and, because setEditableFalseForOldVersions
     * always returns true, the short-circuit OR calls it only for the first archive, using that
     * archive's package.
     */
    private void persistNewDTs(Set<File> deployedDtaars, Session session) {
        boolean onlyOnce = false;
			for (File dtaar : deployedDtaars) {
			   
				String relativePath = Util.relativePath(getDeployDir(), dtaar);
			    String packageFullName=relativePath.substring(0, relativePath.indexOf(File.separator));
			     
				String dtName = Util.getDTName(dtaar, relativePath);
					String packageRawName = Util.getPackageRawName(packageFullName);
					
					
                    onlyOnce = onlyOnce || setEditableFalseForOldVersions(packageRawName, session);
					long version = Util.getPackageVersion(packageFullName);
                    Date date=new Date();
                    // updationSupport records whether the archive holds a dt file, as reported by
                    // Utils.
                    boolean updationSupport=Utils.isdtFilePresentInDtaar(dtaar);
					BreDecisionTable bredt = new BreDecisionTable();
					bredt.setDecisiontable_name(dtName);
					bredt.setPackage_name(packageRawName);
                    bredt.setPackage_version(version);
                    bredt.setRelativepath(relativePath);
                    bredt.setLast_updated(date);
                    bredt.setLast_deployed(date);
                    bredt.setEditable(true);
                    bredt.setUpdationSupport(updationSupport);

                    addDTEntry(bredt, session);
			}
    }



    /**
     * Builds (entity_name = user AND entity_type = ENTITY_USER) OR (entity_name IN roles AND
     * entity_type = ENTITY_ROLE); with an empty roles array only the user clause remains.
     */
    private Disjunction getAccessCriteriaClause(String userName, String[] roles) {
        Conjunction userClause = Restrictions.conjunction();
        userClause.add(Restrictions.eq("entity_name", userName));
        userClause.add(Restrictions.eq("entity_type", ENTITY_USER));
        Disjunction entityClause = Restrictions.disjunction();
        entityClause.add(userClause);
        if (roles.length > 0) {
            Conjunction roleClause = Restrictions.conjunction();
            roleClause.add(Restrictions.in("entity_name", roles));
            roleClause.add(Restrictions.eq("entity_type", ENTITY_ROLE));
            entityClause.add(roleClause);
        }
        return entityClause;
    }

  

    /**
     * Every existing row is deleted before the new list is saved through the current session, so
     * the table ends up holding exactly newList.
     */
    public void saveAndReplace(List<BreDecisionTable> newList) {
        List<BreDecisionTable> currentList = getHibernateTemplate().loadAll(BreDecisionTable.class);
        for (BreDecisionTable currentDt : currentList) {
            getHibernateTemplate().delete(currentDt);
        }

        for (BreDecisionTable s : newList) {
            addDTEntry(s, getCurrentSession());
        }
    }

    private void addDTEntry(BreDecisionTable dt, Session session) {
        session.save(dt);
    }

    /**
     * Runs the named bulk update for the package and always returns true, which persistNewDTs
     * relies on to stop after the first call.
     */
    private boolean setEditableFalseForOldVersions(String package_name, Session session) {

        Query query = session.getNamedQuery("update_old_versions_set_editable_false").setParameter("packageName",
                package_name);
        query.executeUpdate();

        return true;
    }

    private void setEditableTrueForVersion(String package_name, Long package_version, Session session) {

        Query query = session.getNamedQuery("update_last_version_set_editable_true")
                .setParameter("packageName", package_name).setParameter("packageVersion", package_version);

        query.executeUpdate();

    }

    @SuppressWarnings("deprecation")
	public void deleteInNewTxn(String packageName, long version){
    	
    	SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
    	Session session = sessionFactory.openSession();
    	Transaction tx = null;
    	try {
    	tx = session.beginTransaction(); 
    	
    	 // The rows of the given package version are deleted first, so the latest-version lookup
    	 // below sees only the versions that remain.
    	 List<BreDecisionTable> dts = getBreDTs(packageName, version, session);
         
         for(BreDecisionTable dt : dts){
        	 session.delete(dt);     
         }
    	
         long ver = getLatestVersion(packageName, session);

         // A result of 0 means no version of the package remains, so no row is made editable.
         if (ver != 0)
             setEditableTrueForVersion(packageName, ver, session);
    	
    	tx.commit();
    	} catch (RuntimeException e) {
    	    if (tx != null) tx.rollback();
    	    throw e;
    	} finally {
		session.close();
    	}
    }
    
    @SuppressWarnings("unchecked")
    private long getLatestVersion(String packageName, Session session) {

        Criteria criteria = session.createCriteria(BreDecisionTable.class);
        criteria.add(Restrictions.eq("package_name", packageName));
        criteria.setProjection(Projections.distinct(Projections.property("package_version"))).addOrder(
                org.hibernate.criterion.Order.desc("package_version"));

        List<Long> versions = criteria.list();

        if (null != versions && false == versions.isEmpty())
            return versions.get(0);

        return 0;

    }
    @SuppressWarnings("unchecked")
    public List<BreAccessHolder> getAllAccessHolders(){
    	Session session = getCurrentSession();
    	Criteria criteria = session.createCriteria(BreAccessHolder.class);
    	return criteria.list();
    }

    @SuppressWarnings("unchecked")
    public List<Long> getDTsWithViewAccess(String user, String[] roles) {
        Session session = getCurrentSession();
        Criteria criteria = session.createCriteria(BreAccessHolder.class);
        Disjunction entityClause = getAccessCriteriaClause(user, roles);
        Conjunction clause = Restrictions.conjunction();
        clause.add(entityClause).add(Restrictions.eq("access_type", VIEW_ACCESS));
        // Returns distinct decision-table ids whose holders match the user or one of the roles
        // with exactly VIEW_ACCESS.
        criteria.setProjection(Projections.distinct(Projections.property("decisiontable.id"))).add(clause);
        return criteria.list();
    }

    @SuppressWarnings("unchecked")
    public List<Long> getDTsWithEditAccess(String user, String[] roles) {
        Criteria criteria = getCurrentSession().createCriteria(BreAccessHolder.class);
        Disjunction entityClause = getAccessCriteriaClause(user, roles);
        Conjunction clause = Restrictions.conjunction();
        clause.add(entityClause).add(Restrictions.eq("access_type", EDIT_ACCESS));
        criteria.setProjection(Projections.distinct(Projections.property("decisiontable.id"))).add(clause);
        return criteria.list();
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
    private org.hibernate.classic.Session getCurrentSession() {
        return getHibernateTemplate().getSessionFactory().getCurrentSession();
    }

    /**
     * The id must refer to an existing row, since the table returned by the lookup is dereferenced
     * directly.
     */
    public List<BreAccessHolder> getAccessHolders(long id) {
        BreDecisionTable dt = getBreDecisionTable(id);
        List<BreAccessHolder> breAccessHolders = dt.getBreAccessHolders();
        return breAccessHolders;
    }

    public void addAccessHolders(Long id, Set<BreAccessHolder> toAddList) {
        BreDecisionTable dt = getBreDecisionTable(id);
        addEntities(dt, toAddList);
        getCurrentSession().saveOrUpdate(dt);
    }

    

    public void removeAccessHolders(Long id, Set<BreAccessHolder> toRemoveList) {
        BreDecisionTable dt = getBreDecisionTable(id);
        removeEntities(dt, toRemoveList);
        getCurrentSession().saveOrUpdate(dt);
    }

    /**
     * Holders are matched with contains and remove, so they depend on BreAccessHolder equality;
     * holders not present are ignored.
     */
    private void removeEntities(BreDecisionTable dt, Set<BreAccessHolder> toRemoveList) {
        List<BreAccessHolder> current = dt.getBreAccessHolders();
        for (BreAccessHolder breaAH : toRemoveList) {
            if (current.contains(breaAH)) {
                current.remove(breaAH);
            }
        }

    }

    /**
     * Clearing before adding makes the table's holders equal newList with duplicates dropped, and
     * saveOrUpdate stores the change.
     */
    public void setAccessHolders(Long id, Set<BreAccessHolder> newList) {
        BreDecisionTable dt = getBreDecisionTable(id);
        dt.getBreAccessHolders().clear();
        addEntities(dt, newList);
        getCurrentSession().saveOrUpdate(dt);
    }

    /**
     * Holders already present by equality are skipped; each new one gets its back-reference to the
     * table set before being added to the list.
     */
    private void addEntities(BreDecisionTable dt, Set<BreAccessHolder> toAddList) {
        List<BreAccessHolder> current = dt.getBreAccessHolders();
        for (BreAccessHolder breAH : toAddList) {
            if (false == current.contains(breAH)) {
                breAH.setDecisiontable(dt);
                current.add(breAH);
            }
        }

    }

    @SuppressWarnings("unchecked")
    public BreAccessLock getConcurrentAccessLock(long breDTId) {
        Session session = getCurrentSession();
        Criteria criteria = session.createCriteria(BreAccessLock.class).add(Restrictions.eq("breDTId", breDTId));
        List list = criteria.list();
        // Only the first lock found for the table is returned, or null when the table is not
        // locked.
        if (null != list && !list.isEmpty())
            return (BreAccessLock) list.get(0);
        return null;
    }

    public BreAccessLock addConcurrentAccessLock(long breDTId, String userName) {
        Session session = getCurrentSession();
        BreAccessLock breAccessLock = new BreAccessLock();
        breAccessLock.setBreDTId(breDTId);
        breAccessLock.setUserName(userName);
        session.save(breAccessLock);
        return breAccessLock;
    }

    public void removeConcurrentAccessLock(long breDTId) {
        Session session = getCurrentSession();
        // The named bulk delete removes every lock row bound to this table id.
        Query namedQuery = session.getNamedQuery("delete_accesslocks_by_dt_id");
        namedQuery.setLong("breDTId", breDTId);
        namedQuery.executeUpdate();
    }

   public void resetUpdatedTime(String relativePath){
	   Session session = getCurrentSession();
	   BreDecisionTable breDT = getBreDecisionTable(relativePath);
	   // Copying last_deployed into last_updated makes the table appear unchanged since its last
	   // deployment; relativePath must match an existing row.
	   breDT.setLast_updated(breDT.getLast_deployed()); 
	   session.save(breDT);
   }

	/**
	 * Joins editable tables to their access holders and counts distinct table ids in memory.
	 * toArray into a one-element array leaves a null in that slot when roles is empty, so the role
	 * clause is always added.
	 */
	public Long totalAccessibleBreDTs(String userName, List<String> roles) {
       Session session = getCurrentSession();
       Criteria breCriteria = session.createCriteria(BreDecisionTable.class);
       breCriteria.setProjection(Projections.distinct(Projections.id()));
        breCriteria.add(Restrictions.eq("editable", true));

        Criteria accessCriteria = breCriteria.createCriteria("breAccessHolders");
        Disjunction accessClause = getAccessCriteriaClause(userName, roles.toArray(new String[1]));
        accessCriteria.add(accessClause);
        
        int count = breCriteria.list().size();

       return (long)count;
    }

    @SuppressWarnings("unchecked")
    public List<BreDecisionTable> getAllAccessibleBreDTs(String userName, List<String> roles, String sortProperty,
            Integer pageSize, Integer pageNum) {

        Session session = getCurrentSession();
        Criteria criteria = session.createCriteria(BreDecisionTable.class);
        // The first query collects ids of editable tables with a matching holder; the join can
        // repeat an id when several holders match.
        criteria.setProjection(Projections.id());
        criteria.add(Restrictions.eq("editable", true));

        Criteria accessCriteria = criteria.createCriteria("breAccessHolders");
        Disjunction accessClause = getAccessCriteriaClause(userName, roles.toArray(new String[1]));
        accessCriteria.add(accessClause);

       List<Long> idList = criteria.list(); 

        // The second query sorts and pages whole tables limited to those ids, so pages count
        // tables, not holder rows. An empty id list returns an empty list without building an
        // empty IN clause.
        if (null != idList && !idList.isEmpty()) {
            criteria = session.createCriteria(BreDecisionTable.class);
            criteria = buildCriteria(criteria, sortProperty, pageSize, pageNum);
            criteria.add(Restrictions.in("id", idList));
            List<BreDecisionTable> list = criteria.list();
            return list;
        } else {

            return new ArrayList<BreDecisionTable>(0);
        }

    }
}
