/*
 * Runs one SQL request on a given Connection, either as query text through a PreparedStatement or
 * as a stored procedure through a CallableStatement. The constructor used decides the path,
 * because execute, isQuery and hasMoreResults all test whether _query is null. execute must come
 * first: it prepares the statement, binds parameters and records the first result, and for calls
 * it also reads output values back into the Parameter objects. Callers then step through further
 * results with hasMoreResults and release everything with close.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.parameter.ParametersHelper;
import com.selnoto.bpms.connector.jdbc.core.parameter.ValueOutputHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Types;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Implementation of QueryExecutor that operates on PreparedStatement and CallableStatement
 *
 */
public class QueryExecutorImpl implements QueryExecutor {
    private static Logger LOG = Logger.getLogger(QueryExecutorImpl.class);

    private Connection _connection;
    private Parameters _parameters;
    private String _query;
    private StoredProcedure _storedProcedure;
    /**
     * JDBC update count of the current result; it is -1 when the current result is a ResultSet or
     * when no results remain.
     */
    private int _affectedRows;
    private PreparedStatement _statement;
    private CallableStatement _callable;
    private ResultSet _resultSet;
    private boolean _hasResultSet;

    /**
     * Query mode: _storedProcedure stays null.
     */
    public QueryExecutorImpl(Connection connection, String query, Parameters parameters) {
        _connection = connection;
        _parameters = parameters;
        _query = query;
    }

    /**
     * Procedure mode: _query stays null, which routes execute and hasMoreResults to the callable
     * path.
     */
    public QueryExecutorImpl(Connection connection, StoredProcedure storedProcedure,
            Parameters parameters) {
        _connection = connection;
        _parameters = parameters;
        _storedProcedure = storedProcedure;
    }

    public void execute() throws SQLException {
        if (_query != null) {
            LOG.debug("Prepare statement: " + _query);
            _statement = _connection.prepareStatement(_query);
            // With null parameters the statement runs with nothing bound.
            if (_parameters != null) {
                ParametersHelper.bindParameters(_statement, _parameters);
            }
            // True when the first result is a ResultSet, and then getUpdateCount below returns -1.
            // When the first result is an update count, getResultSet returns null instead.
            _hasResultSet = _statement.execute();
            if (_hasResultSet) {
                LOG.debug("Statement has result set");
            }
            _resultSet = _statement.getResultSet();
            _affectedRows = _statement.getUpdateCount();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Statement affected " + _affectedRows + " rows");
            }
        } else {
            LOG.debug("Prepare call: " + _storedProcedure.getText());
            _callable = _connection.prepareCall(_storedProcedure.getText());
            if (_parameters != null) {
                ParametersHelper.bindParameters(_callable, _parameters);
            }
            _hasResultSet = _callable.execute();
            if (_hasResultSet) {
                LOG.debug("Call has result set");
            }
            _resultSet = _callable.getResultSet();
            _affectedRows = _callable.getUpdateCount();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Call affected " + _affectedRows + " rows");
            }
            // Output values are read only on the call path, right after the first result has been
            // captured.
            loadOutputParameters();
        }
    }

    /**
     * Walks the parameter array in order. For each parameter whose inout marks it as output, the
     * handler is pointed at its array position i and writes the value into that Parameter. A
     * JdbcConnectorException is rethrown unchecked, so loading stops at the first failure.
     */
    private void loadOutputParameters() throws SQLException {
        // There is nothing to load when there are no parameters.
        if (_parameters == null || _parameters.getParameters() == null) {
            return;
        }

        Parameter[] params = _parameters.getParameters();
        ValueOutputHandler handler = new ValueOutputHandler(_callable);
        for (int i = 0; i < params.length; i++) {
            if (Types.isOutput(params[i].getInOut())) {
                try {
                    handler.setParameterIndex(i);
                    handler.handle(params[i].getType(), params[i]);
                } catch (JdbcConnectorException e) {
                    throw new RuntimeException("Failed to load output parameters", e);
                }
            }
        }
    }

    public void callProcedure() throws SQLException {
        _callable = _connection.prepareCall(_query != null ? _query : _storedProcedure.getText());
        setInParameters();
        _hasResultSet = _callable.execute();
        _resultSet = _callable.getResultSet();
        _affectedRows = _callable.getUpdateCount();
        setOutParameters();
    }

    private void setInParameters() {

    }

    private void setOutParameters() {

    }

    public ResultSet getResultSet() {
        return _resultSet;
    }

    public int getAffectedRows() {
        return _affectedRows;
    }

    /**
     * Each resource is closed in its own try, so one failure does not stop the others. Errors are
     * swallowed and the fields are set to null, so a second close does nothing.
     */
    public void close() {
        try {
            if (_resultSet != null) {
                _resultSet.close();
                _resultSet = null;
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            if (_statement != null) {
                _statement.close();
                _statement = null;
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            if (_callable != null) {
                _callable.close();
                _callable = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public boolean hasResultSet() {
        return _hasResultSet;
    }

    /**
     * Filters _parameters through ParametersHelper rather than keeping a separate list.
     */
    public Parameters getInParameters() {
        return ParametersHelper.extractInParameters(_parameters);
    }

    /**
     * True only for the query-text constructor, provided the query passed there is not null.
     */
    public boolean isQuery() {
        return _query != null;
    }

    public String getQuery() {
        return _query;
    }

    /**
     * getMoreResults closes the current ResultSet by default. A database error is thrown; any other
     * failure, including a call before execute(), ends iteration with false and -1.
     */
    public boolean hasMoreResults() throws SQLException {
        try {
            // Uses the statement that execute created. getMoreResults and getUpdateCount follow
            // the JDBC rule that false together with -1 means no results remain.
            if (this.isQuery()) {
                _hasResultSet = _statement.getMoreResults();
                _resultSet = _statement.getResultSet();
                _affectedRows = _statement.getUpdateCount();
            } else {
                _hasResultSet = _callable.getMoreResults();
                _resultSet = _callable.getResultSet();
                _affectedRows = _callable.getUpdateCount();
            }
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            // A failure is treated as the end of the results
            _hasResultSet = false;
            _resultSet = null;
            _affectedRows = -1;
        }
        return _hasResultSet;
    }

    /**
     * Does nothing until execute has prepared a statement.
     */
    public void setQueryTimeout(int seconds) throws SQLException {
        if (_statement != null) {
            _statement.setQueryTimeout(seconds);
        } else if (_callable != null) {
            _callable.setQueryTimeout(seconds);
        }
    }

    /**
     * Like setQueryTimeout, this does nothing before execute; under the JDBC Statement.cancel
     * contract it may be called from another thread while execute runs.
     */
    public void cancel() throws SQLException {
        if (_statement != null) {
            _statement.cancel();
        } else if (_callable != null) {
            _callable.cancel();
        }
    }

    public Parameters getOutParameters() {
        return ParametersHelper.extractOutParameters(_parameters);
    }

    public Parameters getParameters() {
        return _parameters;
    }

    public StoredProcedure getStoredProcedure() {
        return _storedProcedure;
    }
}
