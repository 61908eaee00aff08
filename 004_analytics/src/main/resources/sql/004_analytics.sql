-- 004_analytics: process statistics. analytics_process and analytics_pi are written by the
-- engine side (one row per process; one row per completed instance, durations in ms).
CREATE TABLE analytics_process (
  process_id VARCHAR(255) NOT NULL PRIMARY KEY,
  last_pi_completed TIMESTAMP,
  last_report_calculated TIMESTAMP,
  calculate_ps BOOLEAN DEFAULT TRUE,
  report_props_updated BOOLEAN DEFAULT FALSE
);

CREATE TABLE analytics_pi (
  process_id VARCHAR(255) NOT NULL,
  duration DOUBLE,
  start_time TIMESTAMP,
  end_time TIMESTAMP,
  insert_time TIMESTAMP
);
CREATE INDEX idx_analytics_pi_process ON analytics_pi (process_id);

CREATE TABLE analytics_report (
  process_id VARCHAR(255) NOT NULL PRIMARY KEY,
  ps_mean DOUBLE,
  ps_median DOUBLE,
  ps_mode VARCHAR(255),
  ps_range VARCHAR(255),
  instance_count BIGINT,
  insert_time TIMESTAMP,
  update_time TIMESTAMP,
  description VARCHAR(1024)
);

CREATE TABLE analytics_report_props (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  process_id VARCHAR(255) NOT NULL,
  param VARCHAR(64) NOT NULL,
  value VARCHAR(255)
);
