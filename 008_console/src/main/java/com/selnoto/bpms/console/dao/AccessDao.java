/*
 * Reads and changes which modules and actions roles may reach, using named Hibernate queries
 * looked up by name. Each method takes the session bound to the current context rather than
 * opening one, so callers must already be inside a session or transaction scope. Role arguments
 * are lowercased before binding. Methods that bind a list return an empty result, or false, for an
 * empty list without querying.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.ModuleAction;
import com.selnoto.bpms.console.model.ModuleActionAccess;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AccessDao extends HibernateDaoSupport implements IAccessDao {

    /**
     * Returns every row of the named query with no filtering parameters; the raw list is cast
     * unchecked to the declared element type.
     */
    public List<ModuleAction> getModules() {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        Query query = session.getNamedQuery("get_bpms_modules");
        return query.list();
    }

    public List<ModuleAction> getModulesAccess(List<String> roles) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        // Roles are copied in lowercase, e.g. ["Admin", "USER"] becomes ["admin", "user"]; a null
        // list or a null element throws NullPointerException here, before any query runs.
        List<String> requiredRoles = new ArrayList<String>();
        for ( String role : roles) {
            requiredRoles.add(role.toLowerCase());
        }
        // An empty role list returns an empty result without touching the database, rather than
        // binding an empty parameter list.
        if (!CollectionUtils.isEmpty(requiredRoles)) {
            Query query = session.getNamedQuery("get_accessible_modules").setParameterList("roles", requiredRoles);
            return query.list();
        } else
            return new ArrayList<ModuleAction>(0);
    }

    public void addModuleForRole(ModuleActionAccess access) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        // The new access row becomes permanent only when the surrounding transaction commits.
        session.save(access);
    }

    public void removeModuleForRole(String role, List<Integer> modules) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        // Nothing is deleted for a null or empty module list; otherwise the delete is limited to
        // the given module ids for the lowercased role.
        if ( !CollectionUtils.isEmpty(modules)) {
            Query query = session.getNamedQuery("delete_bpms_modules_access").setParameter("role", role.toLowerCase())
                    .setParameterList("moduleids", modules);
            // A bulk update runs straight against the database, so ModuleActionAccess objects
            // already loaded in this session are not updated to match.
            query.executeUpdate();
        }
    }

    public List<Integer> getModulesAccess(String role) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        Query query = session.getNamedQuery("get_accessible_modules_id").setParameter("role", role.toLowerCase());
        return query.list();
    }

    public List<Integer> getModulesIds(String role, List<Integer> modules) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        // Null or empty module ids give an empty list without a query; the role is lowercased as
        // in the other single-role methods.
        if ( !CollectionUtils.isEmpty(modules)) {
            Query query = session.getNamedQuery("select_module_id").setParameter("role", role.toLowerCase())
                    .setParameterList("moduleids", modules);
            return query.list();
        } else {
            return new ArrayList<Integer>(0);
        }
    }

    public boolean verifyIsModuleAccessible(List<String> roles, Integer moduleId) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        List<String> requiredRoles = new ArrayList<String>();
        for (String role : roles)
            requiredRoles.add(role.toLowerCase());

        if ( !CollectionUtils.isEmpty(requiredRoles)) {
            Query query = session.getNamedQuery("select_by_native").setParameterList("roles", requiredRoles)
                    .setParameter("moduleid", moduleId);
            // The query yields a single count; for example 2 matching rows give true and 0 give
            // false.
            Long count = (Long) query.uniqueResult();
            return count > 0 ? true : false;
        } else
            return false;
    }

    public List<ModuleAction> getAccessibleActions(List<String> roles, Integer parentId) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        List<String> requiredRoles = new ArrayList<String>();
        for (String role : roles)
            requiredRoles.add(role.toLowerCase());

        // Same lowercasing and empty-list rule as getModulesAccess(List); parentId is bound as
        // given, so a null parentId reaches the query unchanged.
        if ( !CollectionUtils.isEmpty(requiredRoles)) {
            Query query = session.getNamedQuery("get_accessible_actions").setParameterList("roles",
                    requiredRoles).setParameter("parentId", parentId);
            return query.list();
        } else
            return new ArrayList<ModuleAction>(0);
    }

    public List<ModuleAction> getNativeNames() {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        Query query = session.getNamedQuery("get_native_name");
        return query.list();
    }

    public List<ModuleAction> getModules(String name) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        // The name is bound exactly as passed, without the lowercasing applied to role parameters.
        Query query = session.getNamedQuery("get_modules_by_name").setParameter("name", name);
        return query.list();
    }

    public List<String> getModuleSpecificRoles(int moduleId) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        Query query = session.getNamedQuery("get_module_roles").setParameter("moduleId", moduleId);
        return query.list();
    }

    public List<ModuleAction> getActionsByParentId(Integer parentId) {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        Query query = session.getNamedQuery("get_actions").setParameter("parentId", parentId);
        return query.list();
    }

}
