/*
 * Template base that walks an already executed QueryExecutor and hands each result to subclass
 * callbacks that assemble a response of type T. build calls beforeStart first and afterFinish
 * last. When the executor reports no output parameters, build passes result sets and update counts
 * in driver order, numbering each kind separately from 0; otherwise only the output parameters are
 * added. The last open result set is closed before the ending callbacks.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class ResponseBuilder<T> {
    
    public static Map<Integer, Object> XOUTPUT_PARAMETER_OPTIONS = new HashMap<Integer, Object>();
    
    static {
        // Public, static and mutable, so any change to this map is seen by every builder. Here
        // USE_IN_OUT and USE_TYPE are set to false and USE_VALUE to true.
        XOUTPUT_PARAMETER_OPTIONS.put(Parameter.USE_IN_OUT, Boolean.FALSE);
        XOUTPUT_PARAMETER_OPTIONS.put(Parameter.USE_TYPE, Boolean.FALSE);
        XOUTPUT_PARAMETER_OPTIONS.put(Parameter.USE_VALUE, Boolean.TRUE);
    }
    
    private QueryExecutor _executor;
    protected Logger _log = Logger.getLogger(getClass());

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
        Parameters parameters = _executor.getOutParameters();
        // A null Parameters object, a null array and an empty array all count as having no output
        // parameters.
        boolean hasParameters = parameters!=null && parameters.getParameters()!=null && parameters.getParameters().length>0;
        if (!hasParameters) {
            // The loop ends when there is neither a result set nor an update count, matching
            // JDBC's end-of-results rule. For an UPDATE of 3 rows, it calls addAffectedRows(3, 0),
            // then hasMoreResults leaves false and -1, and the loop exits.
            while (_executor.hasResultSet() || _executor.getAffectedRows() != -1) {
                if (_executor.hasResultSet())
                    addResultSet(_executor.getResultSet(), resultSetCount++);
                else
                    addAffectedRows(_executor.getAffectedRows(), affectedRowsCount++);
                _executor.hasMoreResults();
            }
        }

        // Close the current result set, as everything already has been added
        ResultSet resultSet = _executor.getResultSet();
        if (resultSet != null) {
            try {
                resultSet.close();
            }
            catch (Exception e) {
                if (_log.isDebugEnabled()) {
                    _log.debug("Exception on closing resultset", e);
                }
            }
        }
        if (hasParameters) {
            addOutputParameter(parameters);
        } else {
            // When nothing was added, a single -1 count at index 0 is passed, so subclasses
            // receive at least one entry.
            if (resultSetCount == 0 && affectedRowsCount == 0 )
                addAffectedRows(-1, affectedRowsCount++);
        }
        afterFinish();
    }

    public abstract void beforeStart() throws JdbcConnectorException, SQLException;
    public abstract void afterFinish() throws JdbcConnectorException, SQLException;
    public abstract void addAffectedRows(int affectedRows, int index);
    public abstract void addResultSet(ResultSet resultSet, int index);
    public abstract void addOutputParameter(Parameters parameters);
    public abstract T getResponse();
}
