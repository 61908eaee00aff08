package com.selnoto.bpms.console.dao.hibernate;

import com.selnoto.bpms.console.model.Filter;
import com.selnoto.bpms.console.model.State;

import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The console's saved instance filters (table filters and its child tables) and the instance states.
 * A singleton; the monitoring servlet context gives it the program's session factory. The states are
 * those of the console's StateDao (stateDao), which creates the missing ones on first read.
 */
@SuppressWarnings("unchecked")
public class FilterDao extends HibernateDaoSupport {

    private static final FilterDao INSTANCE = new FilterDao();

    private com.selnoto.bpms.console.dao.IStateDao stateDao;

    public static FilterDao getInstance() {
        return INSTANCE;
    }

    public void setStateDao(com.selnoto.bpms.console.dao.IStateDao stateDao) {
        this.stateDao = stateDao;
    }

    /** The user's instance filters (not the process-list ones), oldest first. */
    public List<Filter> getFilters(String userName) {
        return getHibernateTemplate().find("from Filter f where f.userName=? and f.isProcess=false order by f.id", userName);
    }

    public Filter getFilter(int id) {
        return getHibernateTemplate().get(Filter.class, id);
    }

    public Filter getFilter(int id, String userName) {
        return first(getHibernateTemplate().find("from Filter f where f.id=? and f.userName=?", id, userName));
    }

    public Filter getFilter(String name, String userName) {
        return first(getHibernateTemplate().find("from Filter f where f.name=? and f.userName=? and f.isProcess=false", name,
                userName));
    }

    /** Inserts a new filter, or updates a stored one: its old processes, states and properties give way to those it holds now. */
    public void save(Filter filter) {
        if (filter.getId() != null) {
            for (String child : new String[] { "FilterProcess", "FilterState", "FilterProperty" }) {
                getHibernateTemplate().bulkUpdate("delete from " + child + " c where c.filter.id=?", filter.getId());
            }
        }
        getHibernateTemplate().saveOrUpdate(filter);
    }

    public void deleteFilter(Filter filter) {
        getHibernateTemplate().delete(filter);
    }

    public State getState(String name) {
        return stateDao.getState(name);
    }

    public State getState(int id) {
        return stateDao.getState(id);
    }

    /** All states, in id order. */
    public Collection<State> getStates() {
        return stateDao.getStates();
    }

    private static Filter first(List<Filter> filters) {
        return filters.isEmpty() ? null : filters.get(0);
    }
}
