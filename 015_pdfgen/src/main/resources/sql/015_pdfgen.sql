-- 015_pdfgen: the PDFs stored with the database strategy (schema bpms).
CREATE TABLE IF NOT EXISTS pdfgen_documents (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  process_id BIGINT NOT NULL,
  instance_id BIGINT NOT NULL,
  access_url VARCHAR(1024) NOT NULL,
  content_type VARCHAR(255),
  pdf_stream BLOB,
  insert_time TIMESTAMP
);
CREATE INDEX IF NOT EXISTS pdfgen_documents_url ON pdfgen_documents (access_url);
