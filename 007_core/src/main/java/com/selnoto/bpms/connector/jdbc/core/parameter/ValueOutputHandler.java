/*
 * Copies OUT parameter values from an executed CallableStatement into Parameter objects, with one
 * handler per parameter type. The caller sets the zero-based index and then invokes the handler
 * for that parameter's type, which reads position index + 1 because JDBC positions start at 1.
 * Dates, times, booleans, numbers and strings are stored as strings, while arrays, bytes and Blobs
 * are stored as the driver's objects. After each read, wasNull is checked so that SQL NULL is
 * stored as null rather than as the getter's default.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.types.TypeHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Utils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;

public class ValueOutputHandler extends TypeHandler<Parameter> {

    /**
     * Zero-based and shared by every handler call until set again, so it must be updated before
     * each parameter is read.
     */
    private int _index;

    private CallableStatement _callable;

    /**
     * Creates a new instance of this class.
     *
     * @param callable : CallableStatement used to read output parameters.
     */
    public ValueOutputHandler(CallableStatement callable) {
        _callable = callable;
    }

    /**
     * @see #setParameterIndex
     */
    public int getParameterIndex() {
        return _index;
    }

    /**
     * Sets the index of the parameter that will be read.
     *
     * @param parameterIndex : zero-based index of the parameter from which
     * the value will be read.
     */
    public void setParameterIndex(int parameterIndex) {
        // Example: index 2 makes every handler read position 3 of the statement.
        _index = parameterIndex;
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleArray
     */
    @Override
    public void handleArray(int type, Parameter parameter) throws JdbcConnectorException, SQLException {
        // wasNull reports on the most recent get call, so it has to follow the read directly,
        // before any other parameter is read.
        parameter.setValue(_callable.getArray(_index + 1));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleBinary
     */
    @Override
    public void handleBinary(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(_callable.getBytes(_index + 1));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleBlob
     */
    @Override
    public void handleBlob(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(_callable.getBlob(_index + 1));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleBoolean
     */
    @Override
    public void handleBoolean(Parameter parameter) throws JdbcConnectorException, SQLException {
        // For a NULL boolean, getBoolean returns false, which would be stored as the text for
        // false without the wasNull check below.
        parameter.setValue(Utils.convertToString(Boolean.valueOf(_callable.getBoolean(_index + 1))));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleClob
     */
    @Override
    public void handleClob(Parameter parameter) throws JdbcConnectorException, SQLException {
        // CLOB output parameters are refused with an exception rather than read.
        throw new JdbcConnectorException("CLOB not supported yet.");
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDate
     */
    @Override
    public void handleDate(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(Utils.convertToString(_callable.getDate(_index + 1)));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDateTime
     */
    @Override
    public void handleDateTime(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(Utils.convertToString(_callable.getTimestamp(_index + 1)));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDecimal
     */
    @Override
    public void handleDecimal(Parameter parameter) throws JdbcConnectorException, SQLException {
        BigDecimal decimal = _callable.getBigDecimal(_index + 1);
        // getBigDecimal returns null for SQL NULL, so the conditional avoids calling toString on
        // null; toString may use exponent notation, for example 1E+3 instead of 1000.
        parameter.setValue(decimal == null ? null : decimal.toString());
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDouble
     */
    @Override
    public void handleDouble(Parameter parameter) throws JdbcConnectorException, SQLException {
        // getDouble returns 0 for SQL NULL, so without the check a NULL would appear as "0.0".
        parameter.setValue(Double.toString(_callable.getDouble(_index + 1)));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleString
     */
    @Override
    public void handleString(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(_callable.getString(_index + 1));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleStructure
     */
    @Override
    public void handleStructure(Parameter parameter) throws JdbcConnectorException, SQLException {
        // Structures are not read from the statement; the parameter always gets null.
        parameter.setValue(null);
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleTime
     */
    @Override
    public void handleTime(Parameter parameter) throws JdbcConnectorException, SQLException {
        parameter.setValue(Utils.convertToString(_callable.getTime(_index + 1)));
        if (_callable.wasNull()) {
            parameter.setValue(null);
        }
    }

    /**
     * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleUnknown
     */
    @Override
    protected void handleUnknown(Parameter parameter) throws JdbcConnectorException, SQLException {
        // Unknown types are set to null without touching the statement.
        parameter.setValue(null);
    }

}
