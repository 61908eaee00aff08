-- 012_gi: completions sent asynchronously (com.selnoto.bpms.completeAsync) and not yet answered (schema bpms).
CREATE TABLE IF NOT EXISTS tempo_pending_task (
  taskID VARCHAR(255) NOT NULL PRIMARY KEY,
  last_updated TIMESTAMP,
  status INT DEFAULT 0 NOT NULL
);
