-- Stand-in: the BPEL engine's tables that the program reads through JDBC (schema bpms), created and kept by the
-- engine stand-in (org.apache.ode.bpel.engine.StandInEngine): processes, instances and the scheduler's
-- jobs (details: a Java-serialised Map with "type" and "iid").
CREATE TABLE IF NOT EXISTS BPEL_PROCESS (ID BIGINT PRIMARY KEY, PROCID VARCHAR(1024), type_name VARCHAR(255), VERSION BIGINT);
CREATE TABLE IF NOT EXISTS BPEL_INSTANCE (ID BIGINT PRIMARY KEY, PROCESS_ID BIGINT, STATE SMALLINT);
CREATE TABLE IF NOT EXISTS ODE_JOB (jobid VARCHAR(64) PRIMARY KEY, ts BIGINT, nodeid VARCHAR(64), details BLOB);
