package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Executor of queries, used by Response Builder classes
 */
public interface QueryExecutor {

    /**
     * Execute query.
     *
     * @throws java.sql.SQLException
     */
    void execute() throws SQLException;

    /**
     * The current result, which might be a ResultSet object or an update count.
     * @return
     */
    ResultSet getResultSet();


    /**
     * If the last statement was DML returns number of affected rows
     *
     * @return number of affected rows or -1 if the last statement does not affected any rows.
     */
    int getAffectedRows();

    /**
     * Closes query
     *
     * @throws java.sql.SQLException
     */
    void close() throws SQLException;

    /**
     * Is last non affected rows query has result sets.
     *
     * @return true if the last query generates result sets.
     */
    boolean hasResultSet();

    /**
     * Gets all parameters passed to the executor
     *
     * @return parameters
     */
    Parameters getParameters();

    /**
     * Gets parameters to be used for query
     *
     * @return parameters
     */
    Parameters getInParameters();

    /**
     * Gets output parameters
     *
     * @return output parameters
     */
    Parameters getOutParameters();

    /**
     * Is executor executed plain text SQL
     *
     * @return true if plain text command was executed
     */
    boolean isQuery();

    /**
     * Gets query that was executed
     *
     * @return plain text SQL statement
     */
    String getQuery();

    /**
     * Goes to the  next result set. If true then hasResultSet method return true.
     *
     * @return true if the next object in the result is a ResultSet object
     */
    boolean hasMoreResults() throws SQLException;

    /**
     * Sets the number of seconds the driver will wait for a Statement object to execute to the specified number of seconds. If the limit is exceeded, a SQLException is thrown.
     *
     * @param seconds the new query timeout limit in seconds
     */
    void setQueryTimeout(int seconds) throws SQLException;

    /**
     * Cancels this Statement object if both the DBMS and driver support aborting an SQL statement. This method can be used by one thread to cancel a statement that is being executed by another thread.
     * @throws SQLException
     */
    void cancel() throws SQLException;

    /**
     * Gets stored procedures that was executed
     *
     * @return stored procedure
     */
    StoredProcedure getStoredProcedure();
}
