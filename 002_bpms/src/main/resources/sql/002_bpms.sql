-- 002_bpms: the administrators' audit log (AdminAuditLog). The console's filters and states are 008_console's tables.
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
