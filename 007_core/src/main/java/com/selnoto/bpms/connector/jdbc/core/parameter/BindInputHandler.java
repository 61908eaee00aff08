/*
 * Binds the value of one input parameter to a placeholder of a JDBC PreparedStatement, with the
 * setter chosen by the type code passed to handle. Callers give the statement to the constructor,
 * then must set the parameter and its zero-based index before calling handle; with no parameter
 * set, handle fails on a null reference. handle binds SQL NULL itself and passes any other value
 * to the inherited TypeHandler.handle. Each per-type method reads the value from the parameter and
 * ignores its OMElement argument. Those methods bind native JDBC objects directly and otherwise
 * convert the value's string form.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.types.Binary;
import com.selnoto.bpms.connector.jdbc.core.types.BlobImpl;
import com.selnoto.bpms.connector.jdbc.core.types.TypeHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Types;
import com.selnoto.bpms.connector.jdbc.core.types.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;

import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;

/**
 * Reads the value contained in this in-only or inout parameter
 * and binds it to the prepared statement.
 */
public class BindInputHandler extends TypeHandler<OMElement> {

    /**
     * Log output goes to the ParameterImpl category rather than one named for this class, so it
     * follows that logger's level settings.
     */
    protected static Logger LOG = Logger.getLogger(ParameterImpl.class);


    /**
     * Zero-based position of the parameter; every setter adds one because JDBC numbers
     * placeholders from 1, so index 0 binds the first question mark.
     */
    private int _index;
    /**
     * Source of the value to bind; it must be set before handle is called.
     */
    private Parameter _parameter;
    private PreparedStatement _statement;

    public BindInputHandler(PreparedStatement statement) {
        _statement = statement;
    }

    public int getIndex() {
        return _index;
    }

    public void setIndex(int index) {
        _index = index;
    }

    public Parameter getParameter() {
        return _parameter;
    }

    public void setParameter(Parameter parameter) {
        _parameter = parameter;
    }

    public PreparedStatement getStatement() {
        return _statement;
    }

    public void setStatement(PreparedStatement statement) {
        _statement = statement;
    }

    /**
     * Rejects the value outright; nothing is bound.
     */
    protected void handleUnknown(OMElement value) throws JdbcConnectorException, SQLException {
        throw new JdbcConnectorException("Unknown type.");
    }

    public void handleArray(int type, OMElement value) throws JdbcConnectorException {
        // Array values are rejected without binding anything.
        throw new JdbcConnectorException("ARRAY not supported yet.");
    }

    public void handleBinary(OMElement value) throws JdbcConnectorException, SQLException {
        Object p; //p is for parameter
        
        p = _parameter.getValue();
        
        // Three cases: a Binary is streamed as is, an InputStream is first read fully into memory,
        // and anything else is converted from its string form.
        if (p instanceof Binary) {
            Binary binary = (Binary) p;
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set binary stream");
            }
            _statement.setBinaryStream(_index + 1, binary.getInputStream(), binary.length());
        } 
        else if (_parameter.getValue() instanceof InputStream)
        {
            InputStream is = (InputStream) _parameter.getValue();
            
            // The stream is buffered because this setBinaryStream overload needs the length up
            // front, and a plain InputStream does not report its length.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            byte[] buffer = new byte[1024];
            int r = 0;
            int size = 0;
            
            try {
                // Reads in 1024-byte chunks until end of stream; e.g. 2500 bytes arrive as 1024,
                // 1024 and 452, leaving size at 2500, the same count os holds.
                while (( r = is.read(buffer)) != -1) 
                {
                    os.write(buffer, 0, r);
                    
                    size += r;
                }
            }
            catch (IOException e) {
                // A read failure is reported as a connector error with the IOException as its
                // cause, before anything is bound.
                throw new JdbcConnectorException("Can't read input stream", e);
            }
            
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set binary InputStream");
            }
            
                _statement.setBinaryStream(_index + 1, new ByteArrayInputStream(os.toByteArray()),size);
        }
        else 
        {
            // Passes the value's toString to the Binary constructor and streams the resulting
            // bytes with the length Binary reports.
            Binary binary = new Binary(_parameter.getValue().toString());
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set binary stream from string");
            }
            _statement.setBinaryStream(_index + 1, binary.getInputStream(), binary.length());
        }
    }

    public void handleBlob(OMElement value) throws JdbcConnectorException, SQLException {
        if (_parameter.getValue() instanceof Blob) {
            Blob blob = (Blob) _parameter.getValue();
            try {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Set blob");
                }
                // If setBlob throws ClassCastException, the blob's contents are streamed instead.
                _statement.setBlob(_index + 1, blob);
            } catch (ClassCastException e) {
                // The long length is cast to int, so this path assumes blobs under 2^31 bytes.
                _statement.setBinaryStream(_index + 1, blob.getBinaryStream(), ( int) blob.length());
            }
        } else  if (_parameter.getValue() instanceof String){
            try {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Set Base64 blob");
                }
                // String values are wrapped in a BlobImpl built from the text.
                _statement.setBlob(_index + 1, new BlobImpl(_parameter.getValue().toString()));
            } catch (ClassCastException e) {
                // The fallback binds the string's own characters, encoded in the platform default
                // charset.
                byte[] buf = _parameter.getValue().toString().getBytes();
                _statement.setBinaryStream(_index + 1, new ByteArrayInputStream(buf), buf.length);
            }
        } else {
            // Any other value type, such as a byte array, is refused.
            throw new JdbcConnectorException("Unsupported blob value type: " + _parameter.getValue().getClass().getName());
        }
    }

    public void handleBoolean(OMElement value) throws JdbcConnectorException, SQLException {
        if (_parameter.getValue() instanceof Boolean) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set boolean: " + _parameter.getValue());
            }
            _statement.setBoolean(_index + 1, (( Boolean) _parameter.getValue()));
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set boolean: " + _parameter.getValue());
            }
            // Non-Boolean values are judged by Utils.isBooleanTrue on their string form.
            _statement.setBoolean(_index + 1, Utils.isBooleanTrue(_parameter.getValue().toString()));
        }
    }

    public void handleClob(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set clob");
        }
        
        if (_parameter.getValue() instanceof Clob)
        {
            _statement.setClob(_index + 1, (Clob) _parameter.getValue());
        }

        else if (_parameter.getValue() instanceof String)
        {
            // Strings are bound with setString rather than wrapped as a Clob.
            _statement.setString(_index + 1, _parameter.getValue().toString());
        }
        else
        {
            throw new JdbcConnectorException("Unsupported clob value type: " + _parameter.getValue().getClass().getName());
        }
        
    }

    public void handleDate(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set date: " + _parameter.getValue());
        }
        try {
            
            if (_parameter.getValue() instanceof Date)
            {
                _statement.setDate(_index + 1, (Date) _parameter.getValue());
            }
            
            else
            {
                // Values other than java.sql.Date go through their string form; a ParseException
                // from the conversion is rethrown below with the offending text appended.
                _statement.setDate(_index + 1, Utils.convertToDate(_parameter.getValue().toString()));
            }
            
        } catch (ParseException e) {
            throw new JdbcConnectorException(e.toString() + " : " + _parameter.getValue().toString(), e);
        }
    }

    public void handleDateTime(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set dateTime: " + _parameter.getValue());
        }
        try {
            
            if (_parameter.getValue() instanceof Timestamp)
            {
                _statement.setTimestamp(_index + 1, (Timestamp) _parameter.getValue());
            }
            
            else
            {
                // Non-Timestamp values are converted from their string form; parse failures are
                // rethrown with the text appended.
                _statement.setTimestamp(_index + 1, Utils.convertToTimestamp(_parameter.getValue().toString()));
            }
            
        } catch (ParseException e) {
            throw new JdbcConnectorException(e.toString() + " : " + _parameter.getValue().toString(), e);
        }
    }

    public void handleDecimal(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set decimal: " + _parameter.getValue());
        }
        
        if (_parameter.getValue() instanceof BigDecimal)
        {
            _statement.setBigDecimal(_index + 1, (BigDecimal) _parameter.getValue());
        }
        
        else
        {
            // Any other value is parsed from its string form; e.g. the text 12.50 becomes a
            // BigDecimal of scale 2, and non-numeric text throws NumberFormatException.
            _statement.setBigDecimal(_index + 1, new BigDecimal(_parameter.getValue().toString()));
        }
    }

    public void handleDouble(OMElement value) throws JdbcConnectorException, NumberFormatException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set double: " + _parameter.getValue());
        }
        
        if (_parameter.getValue() instanceof Double)
        {
            _statement.setDouble(_index + 1, (Double) _parameter.getValue());
        }
        
        else
        {
            // Other values, such as an Integer 3, are parsed from their string form, giving 3.0;
            // unparsable text throws NumberFormatException.
            _statement.setDouble(_index + 1, Double.valueOf(_parameter.getValue().toString()));
        }
    }

    public void handleString(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set string: " + _parameter.getValue());
        }
        
        // Every value type is accepted and bound through toString, so an Integer 42 is sent as the
        // string 42.
        _statement.setString(_index + 1, _parameter.getValue().toString());
    }

    public void handleStructure(OMElement value) throws JdbcConnectorException {
        // Nothing is bound; the call always throws.
        throw new JdbcConnectorException("STRUCTURE not supported yet.");
    }

    public void handleTime(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Set time: " + _parameter.getValue());
        }
        try {
            
            if (_parameter.getValue() instanceof Time)
            {
                _statement.setTime(_index + 1, (Time) _parameter.getValue());
            }
            
            else
            {
                // Non-Time values are converted from their string form; parse failures are
                // rethrown with the text appended.
                _statement.setTime(_index + 1, Utils.convertToTime(_parameter.getValue().toString()));
            }
            
            
        } catch (ParseException e) {
            throw new JdbcConnectorException(e.toString() + " : " + _parameter.getValue().toString(), e);
        }
    }

    public void handle(int type, OMElement payload) throws JdbcConnectorException, SQLException {
        // Null is handled here for every type, since the per-type methods call methods on the
        // value and would fail on null.
        if (_parameter.getValue() == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set null: " + _parameter.getValue());
            }
            // setNull needs an SQL type code, which Types.mapToSqlType derives from the
            // connector's type code.
            _statement.setNull(_index + 1, Types.mapToSqlType(type));
        } else {
            // Non-null values are left to the inherited TypeHandler.handle.
            super.handle(type, payload);
        }
    }
}
