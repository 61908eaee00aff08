/*
 * Declares the persistence operations for a per-user dashboard state record: inserting it, looking
 * it up by user, checking whether it exists and updating the stored state string.
 */
package com.selnoto.bpms.dashboard.dao;

import com.selnoto.bpms.dashboard.model.DashboardState;

public interface DashboardStateDAO {
	public void insertDashboardState(DashboardState dsStateObj);
	public DashboardState getDashboardState( String user);
	public int validateUser(String user);
	public int updateDashboardStateDetails(String dsState, String user);

}
