/*
 * Loads, saves, merges and deletes Filter entities through the Hibernate template, scoping lookups
 * to the owning user name; each write logs the filter id at debug level.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.Filter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FilterDao extends HibernateDaoSupport implements IFilterDao {
    private static final Logger logger = LoggerFactory.getLogger(FilterDao.class);

    public List<Filter> getFilters(String userName, boolean isProcess) {
        // Positional parameters bind in order: user name, then the process flag.
        List<Filter> filters = getHibernateTemplate().find("from Filter f where f.userName=? and f.isProcess=?",
                new Object[] { userName, isProcess });
        return filters;
    }

    public Filter getFilter(int filterId, String username) {
        List<Filter> list = getHibernateTemplate().find("from Filter f where f.id=? and f.userName=?",
                new Object[] { filterId, username });
        // A filter that exists but belongs to another user yields null, the same as an unknown id.
        return list.isEmpty() ? null : list.get(0);
    }
    
    public void save(Filter filter) throws Exception {
        getHibernateTemplate().save(filter);
        // The id is read after save, which is when Hibernate assigns a generated identifier.
        logger.debug("Filter with Id:" + filter.getId() + " has been saved");
    }

    /** The stored filter of the same id takes this one's values and selections; its old ones go as orphans. */
    public void update(Filter filter) {
        getHibernateTemplate().merge(filter);
        logger.debug("Filter with Id:" + filter.getId() + " has been updated");
    }

    public void deleteFilter(Filter filter) {
        getHibernateTemplate().delete(filter);
        logger.debug("Filter with Id:" + filter.getId() + " has been deleted");
    }
}
