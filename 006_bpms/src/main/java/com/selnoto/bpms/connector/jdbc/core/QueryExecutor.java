/*
 * Contract for running one SQL statement or stored procedure. Callers execute first, read the
 * current result set or update count, advance with hasMoreResults, and close when done.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface QueryExecutor {
    void execute() throws SQLException;

    ResultSet getResultSet();

    int getAffectedRows();

    void close() throws SQLException;

    boolean hasResultSet();

    Parameters getParameters();

    Parameters getInParameters();

    Parameters getOutParameters();

    boolean isQuery();

    String getQuery();

    boolean hasMoreResults() throws SQLException;

    void setQueryTimeout(int seconds) throws SQLException;

    void cancel() throws SQLException;

    StoredProcedure getStoredProcedure();
    
    void setParameters(Parameters parameters);
}
