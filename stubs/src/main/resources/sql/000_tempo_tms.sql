-- Stand-in for the task-management service's task store (stubs/, org.selnoto.tempo.workflow.tms.server.TaskStore),
-- in the program's database (schema bpms): the tasks that the form/task gateway works on and the dashboard reads.
-- task_type: ACTIVITY, NOTIFICATION or INIT (a process start); state: READY, CLAIMED, COMPLETED, FAILED, OBSOLETE.
CREATE TABLE IF NOT EXISTS tempo_task (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  taskid VARCHAR(255) NOT NULL UNIQUE,
  task_type VARCHAR(32) DEFAULT 'ACTIVITY' NOT NULL,
  state VARCHAR(32) DEFAULT 'READY' NOT NULL,
  priority INT,
  is_shared BOOLEAN DEFAULT FALSE NOT NULL,
  input_xml CLOB,
  output_xml CLOB,
  creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
  completion_date TIMESTAMP,
  completed_by VARCHAR(255),
  -- as 008_console reads a task (its sql/008_console.sql creates the table only where this file has not)
  task_id VARCHAR(255) AS taskid,
  description VARCHAR(1024)
);

-- the task's owners: users and roles
CREATE TABLE IF NOT EXISTS tempo_task_user (
  task_id BIGINT NOT NULL,
  user_id VARCHAR(255) NOT NULL,
  CONSTRAINT fk_tempo_task_user FOREIGN KEY (task_id) REFERENCES tempo_task (id) ON DELETE CASCADE
);
CREATE TABLE IF NOT EXISTS tempo_task_role (
  task_id BIGINT NOT NULL,
  role_id VARCHAR(255) NOT NULL,
  CONSTRAINT fk_tempo_task_role FOREIGN KEY (task_id) REFERENCES tempo_task (id) ON DELETE CASCADE
);

-- the task's attachments; payload_url is where the attachment service keeps the content
CREATE TABLE IF NOT EXISTS tempo_attachment (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  task_id BIGINT NOT NULL,
  payload_url VARCHAR(2048) NOT NULL,
  file_name VARCHAR(255),
  mime_type VARCHAR(255),
  title VARCHAR(255),
  description VARCHAR(1024),
  creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
  CONSTRAINT fk_tempo_attachment FOREIGN KEY (task_id) REFERENCES tempo_task (id) ON DELETE CASCADE
);

-- the attachment service's stored files (stand-in TASServlet); users and roles comma separated
CREATE TABLE IF NOT EXISTS tempo_tas_file (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  file_name VARCHAR(255) NOT NULL,
  mime_type VARCHAR(255),
  content BLOB,
  created_by VARCHAR(255),
  authorized_users VARCHAR(2048),
  authorized_roles VARCHAR(2048),
  creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
