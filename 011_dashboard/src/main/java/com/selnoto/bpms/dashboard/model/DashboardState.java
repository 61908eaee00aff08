/*
 * JPA entity that stores one dashboard state string per user in the dashboard_state table, keyed
 * by user name. Two named queries read a row by user and update its state; both bind a parameter
 * named user, and the update also binds state.
 */
package com.selnoto.bpms.dashboard.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.selnoto.tempo.workflow.util.RequiredArgumentException;

@Entity
@Table(name = "dashboard_state")
@NamedQueries({
// The queries name entity fields, not columns. The update runs as a bulk JPQL update, so it
// bypasses the setters' null checks.
@NamedQuery(name = DashboardState.GET_STATE_BY_USER_ID, query = "select state from DashboardState state where state.user=(:user)"),
@NamedQuery(name = DashboardState.UPDATE_STATE_BY_USER_ID, query = "update DashboardState state set state.ds_state =(:state) where state.user=(:user)")
})
public class DashboardState {
    public static final String GET_STATE_BY_USER_ID = "get_state_details";
    public static final String UPDATE_STATE_BY_USER_ID = "update_state_details";
    
    // The user name is the primary key, so each user has at most one row.
    @Id
    @Column(name = "user_name")
    private String user;
    
    @Column(name = "ds_state")
    private String ds_state;

    /**
     * Returns the user of dashboard
     * 
     * @return String
     */
    public String getUser() {
        return user;
    }

    /**
     * Set the user of dashboard
     * 
     * @param user
     */
    public void setUser(String user) {
    	// Both setters throw RequiredArgumentException on null instead of storing it.
    	if (user == null)
    		throw new RequiredArgumentException("User");
        this.user = user;
    }
    
    /**
     * Returns the dashboard state
     * 
     * @return String
     */
    public String getDs_state() {
        return ds_state;
    }

    /**
     * Set the state of dashboard
     * 
     * @param ds_state
     */
    public void setDs_state(String ds_state) {
    	if (ds_state == null)
    		throw new RequiredArgumentException("State");
        this.ds_state = ds_state;
    }
}
