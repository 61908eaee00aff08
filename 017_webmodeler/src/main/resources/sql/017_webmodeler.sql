-- 017_webmodeler: diagrams, their shares, shapes with their properties (for the search) and activity
-- attachments (schema bpms).
CREATE TABLE IF NOT EXISTS wm_diagram (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  uuid VARCHAR(255) NOT NULL UNIQUE,
  description VARCHAR(4000),
  json BLOB,
  svg BLOB,
  created_by VARCHAR(255),
  created_on TIMESTAMP,
  updated_by VARCHAR(255),
  updated_on TIMESTAMP,
  ready BOOLEAN
);

CREATE TABLE IF NOT EXISTS wm_diagram_access (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  diagram_id BIGINT NOT NULL,
  entity_name VARCHAR(255),
  entity_type INT,
  access_type INT,
  CONSTRAINT fk_wm_diagram_access_diagram FOREIGN KEY (diagram_id) REFERENCES wm_diagram (id)
);

CREATE TABLE IF NOT EXISTS wm_diagram_object (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  uuid VARCHAR(255),
  resource_id VARCHAR(255),
  stencil VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS wm_diagram_object_property (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  diagram_object_id BIGINT NOT NULL,
  uuid VARCHAR(255),
  property_name VARCHAR(255),
  property_value VARCHAR,
  CONSTRAINT fk_wm_object_property_object FOREIGN KEY (diagram_object_id) REFERENCES wm_diagram_object (id)
);

CREATE TABLE IF NOT EXISTS wm_attachment (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  file_name VARCHAR(1024),
  type VARCHAR(255),
  data BLOB,
  access_url VARCHAR(2048),
  activity_id VARCHAR(255),
  insert_time TIMESTAMP,
  user_id VARCHAR(255)
);
