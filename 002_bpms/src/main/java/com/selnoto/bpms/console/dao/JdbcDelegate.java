package com.selnoto.bpms.console.dao;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * The engine's timer jobs (ODE_JOB) for the monitoring console: the console's OdeJobsDAO, whose reading
 * failures are unchecked here.
 */
public class JdbcDelegate extends OdeJobsDAO {

    public JdbcDelegate(DataSource dataSource) {
        super(dataSource);
    }

    public List<Map<String, String>> getOdejob(long fromTs, long toTs) {
        try {
            return super.getOdejob(fromTs, toTs);
        } catch (IOException e) {
            throw new IllegalStateException("The timer jobs cannot be read", e);
        }
    }
}
