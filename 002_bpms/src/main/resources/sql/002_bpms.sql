-- 002_bpms: the administrators' audit log (AdminAuditLog).
CREATE TABLE IF NOT EXISTS admin_audit_log (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  action VARCHAR(50),
  packageName VARCHAR(255),
  processId VARCHAR(255),
  version BIGINT NOT NULL,
  userName VARCHAR(50),
  clientIpAddress VARCHAR(50),
  created TIMESTAMP
);

-- The saved instance filters and the states they select, which this console writes: 008_console's tables
-- (its script, run after this one, finds them made), with ids the database generates, as the entities'
-- generated ids need.
CREATE TABLE IF NOT EXISTS filters (
  filterId INT AUTO_INCREMENT PRIMARY KEY,
  userName VARCHAR(50),
  name VARCHAR(50),
  createdAfter VARCHAR(255),
  createdBefore VARCHAR(255),
  lastActiveAfter VARCHAR(255),
  lastActiveBefore VARCHAR(255),
  processState VARCHAR(255),
  anyProcess BOOLEAN,
  anyState BOOLEAN,
  isProcess BOOLEAN
);
CREATE TABLE IF NOT EXISTS filter_states (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE IF NOT EXISTS filter_process (
  id INT AUTO_INCREMENT PRIMARY KEY, filterId INT, name VARCHAR(1024),
  CONSTRAINT fk_filter_process FOREIGN KEY (filterId) REFERENCES filters (filterId) ON DELETE CASCADE
);
CREATE TABLE IF NOT EXISTS filter_state (
  id INT AUTO_INCREMENT PRIMARY KEY, filterId INT, stateId INT,
  CONSTRAINT fk_filter_state FOREIGN KEY (filterId) REFERENCES filters (filterId) ON DELETE CASCADE,
  CONSTRAINT fk_filter_state_state FOREIGN KEY (stateId) REFERENCES filter_states (id)
);
CREATE TABLE IF NOT EXISTS filter_property (
  id INT AUTO_INCREMENT PRIMARY KEY, filterId INT, name VARCHAR(255), value VARCHAR(1024),
  CONSTRAINT fk_filter_property FOREIGN KEY (filterId) REFERENCES filters (filterId) ON DELETE CASCADE
);
