-- 008_console: monitoring filters, console modules and their access, task-management audit and
-- adhoc-task tables the console reads, and the system audit (schema bpms).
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

CREATE TABLE IF NOT EXISTS module_action (
  id INT PRIMARY KEY,
  module_name VARCHAR(255),
  native_name VARCHAR(255),
  is_active BOOLEAN,
  is_action BOOLEAN,
  parent_id INT,
  CONSTRAINT fk_module_action_parent FOREIGN KEY (parent_id) REFERENCES module_action (id)
);
CREATE TABLE IF NOT EXISTS module_action_access (
  id INT AUTO_INCREMENT PRIMARY KEY,
  role VARCHAR(255),
  module_action_id INT NOT NULL,
  CONSTRAINT fk_module_action_access FOREIGN KEY (module_action_id) REFERENCES module_action (id)
);
MERGE INTO module_action (id, module_name, native_name, is_active, is_action, parent_id) KEY (id) VALUES
  (1, 'Processes', NULL, TRUE, FALSE, NULL),
  (2, 'Instances', NULL, TRUE, FALSE, NULL),
  (3, 'Monitoring', NULL, TRUE, FALSE, NULL),
  (4, 'Access Control', NULL, TRUE, FALSE, NULL),
  (5, 'Auditing', NULL, TRUE, FALSE, NULL),
  (6, 'Logging', NULL, TRUE, FALSE, NULL),
  (7, 'Manage Timers', NULL, TRUE, FALSE, NULL),
  (8, 'User Filter', NULL, TRUE, FALSE, NULL),
  (9, 'Reports', NULL, TRUE, FALSE, NULL),
  (10, 'Pre Defined Reports', NULL, TRUE, FALSE, 9),
  (11, 'Ad hoc Reports', NULL, TRUE, FALSE, 9),
  (12, 'Variable Modification On Error Only', NULL, TRUE, TRUE, 2),
  (13, 'Deploy', 'deployment:deploy', TRUE, TRUE, 1),
  (14, 'Undeploy', 'deployment:undeploy', TRUE, TRUE, 1),
  (15, 'Activate', 'processes:activate', TRUE, TRUE, 1),
  (16, 'Retire', 'processes:retire', TRUE, TRUE, 1),
  (17, 'Suspend', 'instances:suspend', TRUE, TRUE, 2),
  (18, 'Resume', 'instances:resume', TRUE, TRUE, 2),
  (19, 'Terminate', 'instances:terminate', TRUE, TRUE, 2),
  (20, 'Delete', 'instances:delete', TRUE, TRUE, 2);
-- the actions of filters, module access and logging (the interceptor checks a POST or DELETE against the
-- action its native name gives; a request with no native name here, against its resource's module)
MERGE INTO module_action (id, module_name, native_name, is_active, is_action, parent_id) KEY (id) VALUES
  (21, 'Save Filters', 'filters:filters', TRUE, TRUE, 3),
  (22, 'Assign Module Access', 'modules:role', TRUE, TRUE, 4),
  (23, 'Log Levels', 'files:loggers', TRUE, TRUE, 6),
  (24, 'Log Marker', 'files:marker', TRUE, TRUE, 6);

-- the task-management (Tempo) tables the console reads: tasks, process-activity tasks, adhoc tasks, audit
-- (tempo_task is the task store stand-in's table, stubs/src/main/resources/sql/tempo_tms.sql)
CREATE TABLE IF NOT EXISTS tempo_pa (id BIGINT PRIMARY KEY, isAdhoc BOOLEAN, allowAdhoc BOOLEAN, adhocIndex INT, instance_id BIGINT);
CREATE TABLE IF NOT EXISTS tempo_adhoc_task (id BIGINT PRIMARY KEY, pataskId BIGINT, taskId BIGINT, placement VARCHAR(20));
CREATE TABLE IF NOT EXISTS OPENJPA_SEQUENCE_TABLE (ID TINYINT PRIMARY KEY, SEQUENCE_VALUE BIGINT);
MERGE INTO OPENJPA_SEQUENCE_TABLE (ID, SEQUENCE_VALUE) KEY (ID) VALUES (0, 1);
CREATE TABLE IF NOT EXISTS tempo_audit (
  id BIGINT PRIMARY KEY,
  action_performed VARCHAR(255),
  audit_date TIMESTAMP,
  task_id VARCHAR(255),
  user_name VARCHAR(255),
  updated_description VARCHAR(1024),
  updated_priority VARCHAR(255),
  assigned_users VARCHAR(1024),
  assigned_roles VARCHAR(1024),
  updated_state VARCHAR(255),
  instance_id BIGINT,
  variable_name VARCHAR(255),
  prev_var_data BLOB,
  new_var_data BLOB,
  audit_type VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS selnoto_audit (value CLOB);
