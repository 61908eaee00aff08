-- 011_dashboard: each user's saved dashboard layout (entity com.selnoto.bpms.dashboard.model.DashboardState)
CREATE TABLE IF NOT EXISTS dashboard_state (
  user_name VARCHAR(255) PRIMARY KEY,
  ds_state CLOB
);
