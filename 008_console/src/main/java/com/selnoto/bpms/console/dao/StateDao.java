/*
 * Reads State entities and seeds the table with the names in Constants.PROCESS_STATES when it
 * holds fewer rows than that array has entries; the seeding pass looks each name up first so
 * existing states are kept.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.State;
import com.selnoto.bpms.console.utils.Constants;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class StateDao extends HibernateDaoSupport implements IStateDao {
    private static final Logger logger = LoggerFactory.getLogger(StateDao.class);

    public List<State> getStates() {
        List<State> states = getHibernateTemplate().find("from State");
        // Only counts are compared: with 5 configured names and 3 rows, the missing names are
        // inserted and the list is read again.
        if (states.size() < Constants.PROCESS_STATES.length) {
            updateStatesList();
            states = getHibernateTemplate().find("from State");
        }
        return states;
    }

    public State getState(int stateId) {
        State state = getHibernateTemplate().get(State.class, stateId);
        return state;
    }

    public State getState(String name) {
        String QUERY_STRING = "from State s where s.name=?";
        List<State> states = getHibernateTemplate().find(QUERY_STRING, name);
        // Returns the first match, or null when no state has that name.
        return states.isEmpty() ? null : states.get(0);
    }

    private void updateStatesList() {
        for (String stateName : Constants.PROCESS_STATES) {
            if (getState(stateName) != null) {
                continue;
            }
            State state = new State();
            state.setName(stateName);
            getHibernateTemplate().saveOrUpdate(state);
            logger.debug("State with name:" + stateName + " has been created");
        }
    }
}
