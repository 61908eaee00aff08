-- 010_bpms: decision tables, their access holders, edit locks and audit log (schema bpms).
CREATE TABLE IF NOT EXISTS bre_ui_decisiontable (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  decisiontable_name VARCHAR(255),
  package_name VARCHAR(255),
  package_version BIGINT,
  relativepath VARCHAR(1024),
  last_updated TIMESTAMP,
  last_deployed TIMESTAMP,
  editable BOOLEAN,
  updation_support BOOLEAN
);

CREATE TABLE IF NOT EXISTS bre_ui_access (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  decisiontable_id BIGINT NOT NULL,
  entity_name VARCHAR(255),
  entity_type INT,
  access_type INT,
  CONSTRAINT fk_bre_ui_access_dt FOREIGN KEY (decisiontable_id) REFERENCES bre_ui_decisiontable (id)
);

CREATE TABLE IF NOT EXISTS bre_ui_access_lock (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  bre_dt_id BIGINT NOT NULL,
  user_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS bre_audit (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  decision_table_name VARCHAR(255),
  action VARCHAR(20),
  user_name VARCHAR(255),
  audit_date TIMESTAMP,
  decisiontable_id BIGINT
);
