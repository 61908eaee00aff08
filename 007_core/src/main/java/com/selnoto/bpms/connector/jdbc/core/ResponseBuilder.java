/*
 * Turns everything an already executed QueryExecutor produced into a response of type T. build
 * walks the executor's results in order, hands each to an abstract hook, then adds the output
 * parameters, all between beforeStart and afterFinish. Subclasses supply the hooks and
 * getResponse.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds response classes from executor
 *
 * @param <T>
 *
 */
public abstract class ResponseBuilder<T> {

    private QueryExecutor _executor;
    /**
     * One mutable map shared by the whole class, keyed by Parameter option constants: USE_VALUE
     * maps to true, USE_IN_OUT and USE_TYPE to false.
     */
    public static Map<Integer, Object> XOUTPUT_PARAMETER_OPTIONS = new HashMap<Integer, Object>();

    static {
        XOUTPUT_PARAMETER_OPTIONS.put(Parameter.USE_IN_OUT, false);
        XOUTPUT_PARAMETER_OPTIONS.put(Parameter.USE_TYPE, false);
        XOUTPUT_PARAMETER_OPTIONS.put(Parameter.USE_VALUE, true);

    }

    public ResponseBuilder(QueryExecutor executor) {
        _executor = executor;
    }

    public QueryExecutor getExecutor() {
        return _executor;
    }

    public void build() throws JdbcConnectorException, SQLException {
        beforeStart();

        int resultSetCount = 0;
        int affectedRowsCount = 0;

        // Stops when the current result is neither a ResultSet nor an update count, which is the
        // JDBC end-of-results state. For example, a result set followed by 3 updated rows gives
        // addResultSet(rs, 0), then addAffectedRows(3, 0), then stops on -1. The two indexes count
        // separately.
        while (_executor.hasResultSet() || (_executor.getAffectedRows() != -1)) {
            if (_executor.hasResultSet()) {
                addResultSet(_executor.getResultSet(), resultSetCount++);
            } else {
                addAffectedRows(_executor.getAffectedRows(), affectedRowsCount++);
            }
            _executor.hasMoreResults();
        }

        // Closes the last ResultSet if one is still current, ignoring any failure.
        if (_executor.getResultSet() != null) {
            try {
                _executor.getResultSet().close();
            } catch (SQLException e) {
            }
        }

        // Output parameters take precedence. The -1 placeholder is added only when there are no
        // output parameters and no result was reported.
        Parameters parameters = _executor.getOutParameters();
        if (parameters != null && parameters.getParameters() != null
                && parameters.getParameters().length > 0) {
            addOutputParameter(parameters);
        } else if (resultSetCount == 0 && affectedRowsCount == 0) { // Always have to put at least one result element
            addAffectedRows(-1, affectedRowsCount++);
        }

        afterFinish();
    }

    public abstract T getResponse();

    public abstract void beforeStart() throws JdbcConnectorException, SQLException;

    public abstract void afterFinish() throws JdbcConnectorException, SQLException;

    public abstract void addAffectedRows(int affectedRows, int index);

    public abstract void addResultSet(ResultSet resultSet, int index);

    public abstract void addOutputParameter(Parameters parameters);

}
