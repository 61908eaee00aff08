/*
 * Runs either an inline SQL string through a PreparedStatement or a StoredProcedure's text through
 * a CallableStatement on the caller's Connection, binding Parameters with ParametersHelper. The
 * current result set, update count and has-result flag are kept in fields that execute sets and
 * hasMoreResults advances. Callers must call execute before reading results, step with
 * hasMoreResults as ResponseBuilder does, and finish with close. On the procedure path, output
 * parameter values are loaded back into the same Parameters object once the call has run.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.parameter.ParametersHelper;
import com.selnoto.bpms.connector.jdbc.core.parameter.ValueOutputHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Types;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class QueryExecutorImpl implements QueryExecutor {
    private static Logger LOG = Logger.getLogger(QueryExecutorImpl.class);

    private Connection _connection;
    private Parameters _parameters;
    private String _query;
    private StoredProcedure _storedProcedure;
    private int _affectedRows;
    private PreparedStatement _statement;
    private CallableStatement _callable;
    private ResultSet _resultSet;
    private boolean _hasResultSet;
    /**
     * Stays 0 unless the second constructor is used. JDBC treats a timeout of 0 as no limit, and
     * only the inline-query path applies this value.
     */
    private int _queryTimeout;
    /**
     * Starts at 0 and is used by execute as both fetch size and maximum row count, so with 0 no
     * row cap applies. It must be set before execute to have an effect.
     */
    private int fetchSize;
    private static final String ORACLE_DB_NAME = "Oracle";


    public QueryExecutorImpl(Connection connection, String query, Parameters parameters) {
        _connection = connection;
        _parameters = parameters;
        _query = query;
    }
    
    public QueryExecutorImpl(Connection connection, String query, Parameters parameters, int queryTimeout) {
        _connection = connection;
        _parameters = parameters;
        _query = query;
        _queryTimeout = queryTimeout;
    }

    public QueryExecutorImpl(Connection connection, StoredProcedure storedProcedure, Parameters parameters) {
        _connection = connection;
        _parameters = parameters;
        _storedProcedure = storedProcedure;
    }

    public void execute() throws SQLException {
    	
    	// The vendor name is read once before branching. The query path passes it to parameter
    	// binding, and the call path compares it with ORACLE_DB_NAME.
    	DatabaseMetaData databaseMetaData = _connection.getMetaData();
    	String databaseVendorName = databaseMetaData.getDatabaseProductName();
    	
        // A non-null query takes priority. The stored procedure is used only when there is no
        // query, so the third constructor needs a non-null StoredProcedure.
        if (_query != null) {

            LOG.debug("Prepare statement: " + _query );
            _statement = _connection.prepareStatement(_query);

            // Set timeout for in-line query
            LOG.debug("Query timeout is: " + _queryTimeout );

            _statement.setQueryTimeout(_queryTimeout);

            if (_parameters != null)
                ParametersHelper.bindParameters(_statement, _parameters,databaseVendorName);

            _statement.setFetchSize(getFetchSize());
            _statement.setMaxRows(getFetchSize());
            
            // For text starting with "select ", the return value of execute is ignored and a
            // result set is assumed. Other statements take what execute reports, for example false
            // for an UPDATE.
            if (Helper.isSelectQuery(_query)){
        		_statement.execute();
        		_hasResultSet = true;
        	}
            else
            _hasResultSet = _statement.execute();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Max number of rows that will be returned is " + getFetchSize() + " rows");
            }
            if (_hasResultSet)
                LOG.debug("Statement has result set");
            _resultSet = _statement.getResultSet();
            // JDBC gives -1 when the current result is a result set, so a select leaves
            // _affectedRows at -1, while an UPDATE touching 3 rows leaves 3.
            _affectedRows = _statement.getUpdateCount();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Statement affected " + _affectedRows + " rows");
            }
    
        }else {

            LOG.debug("Prepare call: " + _storedProcedure.getText());
            _callable = _connection.prepareCall(_storedProcedure.getText());
            if (_parameters != null) {
                ParametersHelper.bindParameters(_callable, _parameters);
            }
            _hasResultSet = _callable.execute();
            ParameterMetaData parametersMetaData = _callable.getParameterMetaData();
            int noOfParameters = parametersMetaData.getParameterCount();
            Object outParamObject = null;
            // Runs only when the vendor name is known and is not exactly "Oracle". It visits each
            // parameter that the metadata reports as OUT or INOUT; metadata positions are 1-based,
            // hence iCount+1.
            if(databaseVendorName != null && !databaseVendorName.equals(ORACLE_DB_NAME)){
	            for(int iCount=0;iCount<noOfParameters;iCount++){
	            	if(parametersMetaData.getParameterMode(iCount+1)==ParameterMetaData.parameterModeInOut || parametersMetaData.getParameterMode(iCount+1)==ParameterMetaData.parameterModeOut){
	            		outParamObject =  _callable.getObject(iCount+1);
	            	}
	            }
            }
            if (_hasResultSet)
                LOG.debug("Call has result set");
            _resultSet = _callable.getResultSet();
            _affectedRows = _callable.getUpdateCount();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Call affected " + _affectedRows + " rows");
            }

            // Runs after the first result set and update count have been captured, so it does not
            // disturb them.
            loadOutputParameters();
        }
    }

    /**
     * Gives each output parameter's 0-based array index and declared type to one
     * ValueOutputHandler built on _callable, skipping input-only parameters. A
     * JdbcConnectorException is wrapped in an unchecked exception because this method declares
     * only SQLException.
     */
    private void loadOutputParameters() throws SQLException {
        if (_parameters != null && _parameters.getParameters()!=null) {
            Parameter params[] = _parameters.getParameters();
            ValueOutputHandler handler = new ValueOutputHandler(_callable);
            for (int i = 0; i < params.length; i++) {
                if (Types.isOutput(params[i].getInOut())) {
                    try {
                        handler.setParameterIndex(i);
                        handler.handle(params[i].getType(), params[i]);
                    }
                    catch (JdbcConnectorException e) {
                        throw new RuntimeException("Failed to load output parameters", e);
                    }
                }
            }
        }
    }

    public void callProcedure() throws SQLException {
        // Uses _query when it is set, otherwise the stored procedure text, in both cases through a
        // CallableStatement.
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
     * Each resource is closed in its own try block, so a failure on one does not leave the others
     * open. The result set is closed before its statement, and nulling the fields makes a repeated
     * close do nothing.
     */
    public void close() {
        try {
            if (_resultSet != null) {
                _resultSet.close();
                _resultSet = null;
            }
        }
        catch (Exception e) {
            // ignore
        }

        try {
            if (_statement != null) {
                _statement.close();
                _statement = null;
            }
        }
        catch (Exception e) {
            // ignore
        }

        try {
            if (_callable != null) {
                _callable.close();
                _callable = null;
            }
        }
        catch (Exception e) {
            // ignore
        }
    }

    public boolean hasResultSet() {
        return _hasResultSet;
    }

    public Parameters getInParameters() {
        return ParametersHelper.extractInParameters(_parameters);
    }

    public boolean isQuery() {
        return _query != null;
    }

    public String getQuery() {
        return _query;
    }

    /**
     * A driver SQLException is rethrown. Any other exception, including a call before execute,
     * resets the state to no result set and -1.
     * That is the condition that ends ResponseBuilder's loop.
     */
    public boolean hasMoreResults() throws SQLException {
        try {
            if (isQuery()) {
                // By JDBC default, getMoreResults closes the current ResultSet, so a result set
                // fetched earlier can no longer be read. A false return together with an update
                // count of -1 means no results remain.
                _hasResultSet = _statement.getMoreResults();
                _resultSet = _statement.getResultSet();
                _affectedRows = _statement.getUpdateCount();
            }
            else {
                _hasResultSet = _callable.getMoreResults();
                _resultSet = _callable.getResultSet();
                _affectedRows = _callable.getUpdateCount();
            }
        }
        catch (SQLException e) {
            throw e;
        }
        catch (Exception e) {
            _hasResultSet = false;
            _resultSet = null;
            _affectedRows = -1;
        }
        return _hasResultSet;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        // Before execute both statements are null and the call has no effect. If both exist, only
        // the prepared statement receives the timeout.
        if (_statement != null) {
            _statement.setQueryTimeout(seconds);
            return;
        }
        if (_callable != null) {
            _callable.setQueryTimeout(seconds);
            return;
        }
    }

    public void cancel() throws SQLException {
        if (_statement != null) {
            _statement.cancel();
            return;
        }
        if (_callable != null) {
            _callable.cancel();
            return;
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

    public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	@Override
	public void setParameters(Parameters parameters) {
		_parameters = parameters;
		
	}

}
