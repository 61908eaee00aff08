/*
 * Implements dashboard state persistence with Hibernate inside Spring-managed transactions.
 * Inserts go through the Hibernate template, while reads and updates run named queries on the
 * current session. getDashboardState and validateUser run the same lookup query: on a miss, the
 * first returns an empty state object and the second returns 0. Insert and update failures are
 * logged and then rethrown as runtime exceptions, so Spring's default rollback still applies.
 */
package com.selnoto.bpms.dashboard.dao;

import com.selnoto.bpms.dashboard.model.DashboardState;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

public class DashboardStateDAOImpl extends HibernateDaoSupport implements DashboardStateDAO{
    
    private static final Logger _logger = LoggerFactory.getLogger(DashboardStateDAOImpl.class);

	  @Transactional
	  public void insertDashboardState(DashboardState dsStateObj){
		try{
        getHibernateTemplate().save(dsStateObj);
		}catch (RuntimeException e){
            _logger.error("Failed to save the dashboard state in DAOimpl.",e);
            throw e;
        }
		
	  }
      @Transactional(readOnly = true)  
      public DashboardState getDashboardState ( String user){
        SessionFactory factory = getHibernateTemplate().getSessionFactory();
        Session session = null;
        // getCurrentSession returns the session bound to the current context instead of opening
        // one, so this method relies on the transaction started for it.
        session = factory.getCurrentSession();
        Query sQuery = session.getNamedQuery("get_state_details").setParameter("user",user);
        // uniqueResult gives null when no row matches and throws when more than one row matches
        // the user.
        DashboardState state = (DashboardState)sQuery.uniqueResult();
        // A missing row becomes a fresh DashboardState, so a successful call never returns null.
        if(state == null){
        	state = new DashboardState();
        }
        return state ;
      }
      @Transactional(readOnly = true)
      public int validateUser ( String user){
    	SessionFactory factory = getHibernateTemplate().getSessionFactory();
        Session session = null;
        session = factory.getCurrentSession();
        Query sQuery = session.getNamedQuery("get_state_details").setParameter("user",user);
        DashboardState state = (DashboardState)sQuery.uniqueResult();
        // No row gives 0 and an existing row gives 1; saveDashboardState uses this result to
        // choose between insert and update.
        if(state == null){
        	return 0 ;
        }
      	return 1 ;  
      }
      
      @Transactional
      public  int updateDashboardStateDetails (String dsState, String user){
        int sQuery = 0;
    	  try{
        SessionFactory factory = getHibernateTemplate().getSessionFactory();
        Session session = null;
        session = factory.getCurrentSession();        
        Query query = session.getNamedQuery("update_state_details").setParameter("user",user).setParameter("state",dsState);
          // executeUpdate returns the number of affected rows, so 0 means no row matched the user.
          sQuery = query.executeUpdate();
    	  }catch (RuntimeException e){
              _logger.error("Failed to update the dashboard state in DAOimpl.",e);
              throw e;

          }
       return sQuery ;
      }
}
