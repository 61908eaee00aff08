/*
 * Copies OUT parameter values from an executed CallableStatement into Parameter objects. The
 * caller sets the zero-based parameter index before each handle call, and each handler reads that
 * position. Dates, times, numbers and booleans are converted to strings through Utils or toString,
 * while arrays, bytes and blobs are stored as the driver returns them. A following wasNull check
 * turns SQL NULL into a null value.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.types.TypeHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Utils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * {@link TypeHandler} implementation for output values only.
 */
public class ValueOutputHandler extends TypeHandler<Parameter> {

    /**
     * The statement whose registered OUT parameters are read; it must already have been executed.
     */
    private CallableStatement _callable;
    /**
     * Zero-based position of the current parameter. Every getter adds one because JDBC numbers
     * parameters from 1, so index 0 reads parameter 1.
     */
    private int _index;

    public ValueOutputHandler(CallableStatement callable) {
        _callable = callable;
    }

    public int getParameterIndex() {
        return _index;
    }

    /**
     * Must be set before each handle call, since all handlers read the same field.
     */
    public void setParameterIndex(int index) {
        _index = index;
    }

    @Override
    public void handleArray(int type, Parameter parameter)
    throws JdbcConnectorException, SQLException {
        parameter.setValue(_callable.getArray(_index+1));
        // wasNull refers to the getter just called, so it must come right after it.
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    protected void handleOutput(int type)
    throws JdbcConnectorException, SQLException {
        // NOOP
    }

    @Override
    public void handleBinary(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(_callable.getBytes(_index+1));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleBlob(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(_callable.getBlob(_index+1));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleBoolean(Parameter parameter) throws JdbcConnectorException, SQLException {
        // getBoolean returns false for SQL NULL, so without the wasNull check a null would surface
        // as the string form of false.
        parameter.setValue(Utils.convertToString(_callable.getBoolean(_index+1)));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleClob(Parameter parameter) throws JdbcConnectorException, SQLException {
        // CLOB OUT parameters always fail.
        throw new JdbcConnectorException("CLOB not supported yet.");
    }

    @Override
    public void handleDate(Parameter parameter) throws JdbcConnectorException, SQLException {
        java.sql.Date value = _callable.getDate(_index+1);
        // A null date is stored as null instead of being passed to convertToString.
        parameter.setValue(value == null ? null : Utils.convertToString(value));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleDateTime(Parameter parameter) throws JdbcConnectorException, SQLException {
        java.sql.Timestamp value = _callable.getTimestamp(_index+1);
        parameter.setValue(value == null ? null : Utils.convertToString(value));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleDecimal(Parameter parameter) throws JdbcConnectorException, SQLException {
        BigDecimal decimal = _callable.getBigDecimal(_index+1);
        parameter.setValue(decimal == null ? null : decimal.toString());
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleDecimal(Parameter parameter, String databaseName) throws JdbcConnectorException, SQLException {
        BigDecimal decimal = _callable.getBigDecimal(_index+1);
        parameter.setValue(decimal == null ? null : decimal.toString());
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleDouble(Parameter parameter) throws JdbcConnectorException, SQLException {
        // getDouble returns 0 for SQL NULL, and the wasNull check replaces that with null, so 0.0
        // is reported only for a real zero.
        parameter.setValue(Double.toString(_callable.getDouble(_index+1)));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    public void handleString(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(_callable.getString(_index+1));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    /**
     * STRUCT and unknown types yield null without reading the statement.
     */
    @Override
    public void handleStructure(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(null);
    }

    @Override
    public void handleTime(Parameter parameter) throws JdbcConnectorException, SQLException {
        java.sql.Time value = _callable.getTime(_index+1);
        parameter.setValue(value == null ? null : Utils.convertToString(value));
        if (_callable.wasNull())
            parameter.setValue(null);
    }

    @Override
    protected void handleUnknown(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(null);
    }

}
