/*
 * Finds diagram object properties whose value contains the given text, ignoring case, using the
 * Hibernate session that HibernateDaoSupport provides.
 */
package com.selnoto.bpms.webmodeler.dao;

import com.selnoto.bpms.webmodeler.model.DiagramObjectProperty;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DiagramObjectPropertyDAOImpl extends HibernateDaoSupport implements DiagramObjectPropertyDAO {

    private static final Logger LOG = Logger.getLogger(DiagramObjectPropertyDAOImpl.class);

    @SuppressWarnings("unchecked")
    public List<DiagramObjectProperty> searchForPropertyValue(String value) throws DiagramValidationException {

        List<DiagramObjectProperty> resultList = null;
        try {
            Criteria criteria = getSession().createCriteria(DiagramObjectProperty.class);
            // ilike with ANYWHERE matches the text at any position, ignoring case, so "task"
            // matches "MyTask1".
            criteria.add(Restrictions.ilike("propertyValue", value, MatchMode.ANYWHERE));
            resultList = criteria.list();
        } catch (Exception e) {
            throw new DiagramValidationException("Error while searching Diagram", "exception.search.diagram", e);
        }
        // The whole result list is logged only when debug logging is enabled.
        if (LOG.isDebugEnabled())
            LOG.debug("diagrams - " + resultList);
        return resultList;
    }

}
