-- Test input for 004_analytics: eight processes, one per selector type, each with the same four
-- completed instances (durations in ms), and p_off with calculation switched off.
CREATE LOCAL TEMPORARY TABLE t_pi AS SELECT * FROM (
 SELECT 1000.0 d, TIMESTAMP '2020-01-01 10:00:00' s, TIMESTAMP '2020-01-02 10:00:00' e UNION ALL
 SELECT 2000.0, TIMESTAMP '2020-06-01 10:00:00', TIMESTAMP '2020-06-02 10:00:00' UNION ALL
 SELECT 3000.0, DATEADD('DAY', -2, NOW()), DATEADD('DAY', -1, NOW()) UNION ALL
 SELECT 4000.0, DATEADD('HOUR', -1, NOW()), NOW());
CREATE LOCAL TEMPORARY TABLE t_proc(p VARCHAR(64), c VARCHAR(64));
INSERT INTO t_proc VALUES ('p_all','all'),('p_cr','completedInATimeRange'),('p_cd','completedInLastXDays'),
 ('p_cs','completedSinceADate'),('p_sr','startedInATimeRange'),('p_sd','startedInLastXDays'),
 ('p_ss','startedSinceADate'),('p_lx','lastXCompletedInstances'),('p_off','all');
INSERT INTO analytics_pi SELECT p, d, s, e, e FROM t_proc, t_pi;
INSERT INTO analytics_report_props(process_id, param, value) SELECT p, 'criteria_type', c FROM t_proc;
INSERT INTO analytics_report_props(process_id, param, value) SELECT p, 'delay', '60' FROM t_proc;
INSERT INTO analytics_report_props(process_id, param, value) VALUES
 ('p_cr','since','2020-01-01 00:00:00'),('p_cr','until','2020-12-31 00:00:00'),
 ('p_cd','days','3'), ('p_cs','since','2020-06-01 12:00:00'),
 ('p_sr','since','2020-05-01 00:00:00'),('p_sr','until','2020-07-01 00:00:00'),
 ('p_sd','days','1'), ('p_ss','since','2020-03-01 00:00:00'), ('p_lx','limit','2');
INSERT INTO analytics_process(process_id, last_pi_completed, calculate_ps, report_props_updated)
 SELECT p, NOW(), p <> 'p_off', FALSE FROM t_proc;
