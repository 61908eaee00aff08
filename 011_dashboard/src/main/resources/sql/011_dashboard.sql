-- 011_dashboard: each user's saved dashboard layout (entity com.selnoto.bpms.dashboard.model.DashboardState)
CREATE TABLE IF NOT EXISTS dashboard_state (
  user_name VARCHAR(255) PRIMARY KEY,
  ds_state CLOB
);

-- the console's instance states (table of 008_console), which the dashboard's filters name: the console adds them
-- on its first listing of states, the dashboard only looks them up by name
INSERT INTO filter_states (name) SELECT 'Active' WHERE NOT EXISTS (SELECT 1 FROM filter_states WHERE name = 'Active');
INSERT INTO filter_states (name) SELECT 'Suspended' WHERE NOT EXISTS (SELECT 1 FROM filter_states WHERE name = 'Suspended');
INSERT INTO filter_states (name) SELECT 'Terminated' WHERE NOT EXISTS (SELECT 1 FROM filter_states WHERE name = 'Terminated');
INSERT INTO filter_states (name) SELECT 'Completed' WHERE NOT EXISTS (SELECT 1 FROM filter_states WHERE name = 'Completed');
INSERT INTO filter_states (name) SELECT 'Failed' WHERE NOT EXISTS (SELECT 1 FROM filter_states WHERE name = 'Failed');
INSERT INTO filter_states (name) SELECT 'Failure' WHERE NOT EXISTS (SELECT 1 FROM filter_states WHERE name = 'Failure');
