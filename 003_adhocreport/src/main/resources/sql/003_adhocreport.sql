-- 003_adhocreport: report designs (executable reports and data definitions) and their sharing (schema bpms).
CREATE TABLE IF NOT EXISTS ahr_report (
  report_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  location VARCHAR(1024),
  created_on TIMESTAMP,
  modified_on TIMESTAMP,
  is_executable BOOLEAN,
  owner VARCHAR(255),
  description VARCHAR(4000)
);

-- shared_to is a user, or a role when is_role; deleting a report deletes its rows
CREATE TABLE IF NOT EXISTS ahr_shared_report (
  access_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  report_id BIGINT NOT NULL,
  shared_to VARCHAR(255),
  is_role BOOLEAN,
  CONSTRAINT fk_ahr_shared_report FOREIGN KEY (report_id) REFERENCES ahr_report (report_id) ON DELETE CASCADE
);
