/*
 * Binds one Parameter's value into a PreparedStatement as an input or registers it as an output.
 * The caller supplies the statement, sets the parameter and a zero-based index, then calls handle
 * with the parameter's type code. handle binds SQL NULL for a null value; otherwise it lets
 * TypeHandler pick the handleX method, which binds an already-typed value directly or converts its
 * string form, always at position index + 1. handleOutput registers an out parameter only on a
 * CallableStatement. The handlers here take their data from the parameter, never from the
 * OMElement argument.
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
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;

import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;

public class BindInputHandler extends TypeHandler<OMElement> {

    // logger
    protected static Logger    LOG                   = Logger
                                                         .getLogger(ParameterImpl.class);

    // the statement
    private PreparedStatement  _statement;

    // the parameter
    private Parameter          _parameter;

    // the index for JDBC
    private int                _index;

    // constant parameter
    private static final String POSTGRESQL_DB_NAME    = "PostgreSQL";
   
    
    /**
     * Constructor.
     */
    public BindInputHandler(PreparedStatement statement) {
        // Only the statement is set here; setParameter and setIndex must also run before handle,
        // since every handler reads both fields.
        _statement = statement;
    }

    /**
     * Getting the index.
     * 
     * @return the index
     */
    public int getIndex() {
        return _index;
    }

    /**
     * Setting the index.
     * 
     * @param index The new index
     */
    public void setIndex(int index) {
        // The index is zero-based. Each setter call adds one because JDBC positions start at 1, so
        // index 0 binds the first placeholder.
        _index = index;
    }

    /**
     * Getting the parameter.
     * 
     * @return The parameter
     */
    public Parameter getParameter() {
        return _parameter;
    }

    /**
     * Setting the parameter.
     * 
     * @param parameter The new parameter
     */
    public void setParameter(Parameter parameter) {
        _parameter = parameter;
    }

    /**
     * Getting the statement.
     * 
     * @return The prepared statement
     */
    public PreparedStatement getStatement() {
        return _statement;
    }

    /**
     * Setting the statement.
     * 
     * @param statement The new prepared statement
     */
    public void setStatement(PreparedStatement statement) {
      _statement = statement;
    }

    /**
     * Handling the unknown type.
     * 
     * @param value The source data
     * @throws JdbcConnectorException
     * @throws SQLException
     */
    protected void handleUnknown(OMElement value) throws JdbcConnectorException,
            SQLException {
        // Throws for every value, so no binding is made for a type routed here.
        throw new JdbcConnectorException("Unknown type.");
    }

    @Override
    public void handleArray(int type, OMElement value) throws JdbcConnectorException {
        throw new JdbcConnectorException("ARRAY not supported yet.");
    }

    @Override
    public void handleBinary(OMElement value) throws JdbcConnectorException, SQLException {
        // Accepts three kinds of value. A Binary is bound as its own stream and length. An
        // InputStream is first copied into memory so the exact length that setBinaryStream needs
        // is known. Anything else goes through its string form, which Binary turns into bytes.
        Object paramValue = _parameter.getValue();
        if (paramValue instanceof Binary) {
            // treat as Binary
            Binary binary = (Binary) paramValue;
            if (LOG.isDebugEnabled())
                LOG.debug("Set binary stream");
            _statement.setBinaryStream(_index + 1, binary.getInputStream(), binary
                    .length());
        } else if (_parameter.getValue() instanceof InputStream) {
            // copy the stream into a byte array
            InputStream is = (InputStream) _parameter.getValue();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int r = 0;
            int size = 0;
            try {
                // Counts bytes while copying. A 2500-byte stream arrives as reads of 1024, 1024
                // and 452 bytes, and the loop ends when read returns -1 with size at 2500.
                while ((r = is.read(buffer)) != -1) {
                    os.write(buffer, 0, r);
                    size += r;
                }
            } catch (IOException e) {
                // A read failure becomes a JdbcConnectorException, and nothing is bound at this
                // index.
                throw new JdbcConnectorException("Can't read input stream", e);
            }
            if (LOG.isDebugEnabled())
                LOG.debug("Set binary InputStream");
            _statement.setBinaryStream(_index + 1, new ByteArrayInputStream(os
                    .toByteArray()), size);
        } else {
            Binary binary = new Binary(_parameter.getValue().toString());
            if (LOG.isDebugEnabled())
                LOG.debug("Set binary stream from string");
            _statement.setBinaryStream(_index + 1, binary.getInputStream(), binary
                    .length());
        }
    }

    @Override
    public void handleBlob(OMElement value) throws JdbcConnectorException, SQLException {
        // A Blob is bound with setBlob. If the driver answers with ClassCastException, the Blob is
        // bound instead as its binary stream with its length cast to int.
        if (_parameter.getValue() instanceof Blob) {
            // treat as Blob
            Blob blob = (Blob) _parameter.getValue();
            try {
                if (LOG.isDebugEnabled())
                    LOG.debug("Set blob");
                _statement.setBlob(_index + 1, blob);
            } catch (ClassCastException e) {
                _statement.setBinaryStream(_index + 1, blob.getBinaryStream(),
                        (int) blob.length());
            }
        } else if (_parameter.getValue() instanceof String) {
            try {
                if (LOG.isDebugEnabled())
                    LOG.debug("Set Base64 blob");
                _statement.setBlob(_index + 1, new BlobImpl(_parameter.getValue()
                        .toString()));
            } catch (ClassCastException e) {
                byte[] buf = new Binary(_parameter.getValue().toString()).getBytes();
                _statement.setBinaryStream(_index + 1, new ByteArrayInputStream(buf),
                        buf.length);
            }
        } else {
            // Any value that is neither a Blob nor a String is refused, and the error names its
            // class.
            throw new JdbcConnectorException("Unsupported blob value type: " + _parameter.getValue().getClass().getName());
        }
    }

    @Override
    public void handleBoolean(OMElement value) throws JdbcConnectorException, SQLException {

        // A Boolean is unboxed directly. Any other value is bound as the result of
        // Utils.isBooleanTrue on its string form.
        if (_parameter.getValue() instanceof Boolean) {
            if (LOG.isDebugEnabled())
                LOG.debug("Set boolean: " + (Boolean) _parameter.getValue());
            _statement.setBoolean(_index + 1, ((Boolean) _parameter.getValue())
                    .booleanValue());
        } else {
            if (LOG.isDebugEnabled())
                LOG.debug("Set boolean: " + _parameter.getValue());
            _statement.setBoolean(_index + 1, Utils.isBooleanTrue(_parameter.getValue()
                    .toString()));
        }
    }

    @Override
    public void handleClob(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set clob");
        // Only a Clob or a String is bound. Any other value type is refused.
        if (_parameter.getValue() instanceof Clob) {
            _statement.setClob(_index + 1, (Clob) _parameter.getValue());
        } else if (_parameter.getValue() instanceof String) {
            _statement.setString(_index + 1, _parameter.getValue().toString());
        } else {
            throw new JdbcConnectorException("Unsupported clob value type: " + _parameter.getValue().getClass().getName());
        }
    }

    @Override
    public void handleDate(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set date: " + _parameter.getValue());
        try {
            // A java.sql.Date is bound as is. Anything else goes through Utils.convertToDate on
            // its string form, and a ParseException is rethrown with the offending value appended.
            if (_parameter.getValue() instanceof java.sql.Date) {
                _statement.setDate(_index + 1, (java.sql.Date) _parameter.getValue());
            } else {
                _statement.setDate(_index + 1, Utils.convertToDate(_parameter.getValue()
                        .toString()));
            }
        } catch (ParseException e) {
            throw new JdbcConnectorException(e.toString() + " : "
                    + _parameter.getValue().toString(), e);
        }
    }

    @Override
    public void handleDateTime(OMElement value) throws JdbcConnectorException,
            SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set dateTime: " + _parameter.getValue());
        try {

            // A Timestamp is bound as is. Anything else is parsed by Utils.convertToTimestamp on
            // its string form.
            if (_parameter.getValue() instanceof java.sql.Timestamp) {
                if (LOG.isDebugEnabled())
                    LOG.debug("Seting dateTime as Timestamp: " + _parameter.getValue());
                _statement.setTimestamp(_index + 1, (java.sql.Timestamp) _parameter
                        .getValue());
            } else {
                if (LOG.isDebugEnabled())
                    LOG.debug("Seting dateTime as converted Timestamp: "
                            + _parameter.getValue());
                _statement
                        .setTimestamp(_index + 1, Utils.convertToTimestamp(_parameter
                                .getValue().toString()));
               }

        } 
       
        catch (ParseException e) {
            try {
                if (LOG.isDebugEnabled())
                    LOG.warn("Could not set timestamp just yet: " + _parameter.getValue(),e);
                // After a ParseException, Timestamp.valueOf gets a second try, and it accepts the
                // yyyy-[m]m-[d]d hh:mm:ss[.f...] form. If that fails too, the error carries the
                // first parse message and has the second failure as its cause.
                _statement.setTimestamp(_index + 1, java.sql.Timestamp
                        .valueOf(_parameter.getValue().toString()));
            } catch (Throwable t) {
                throw new JdbcConnectorException(e.toString() + ", value = "
                        + _parameter.getValue().toString(), t);
            }
        }
    }

    @Override
    public void handleDecimal(OMElement value) throws JdbcConnectorException,
            SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set decimal: " + _parameter.getValue());
        // A BigDecimal is bound directly. Other values go through their string form, so "12.50"
        // binds as 12.50, while text that is not numeric makes the BigDecimal constructor throw
        // NumberFormatException.
        if (_parameter.getValue() instanceof BigDecimal) {
            _statement.setBigDecimal(_index + 1, (BigDecimal) _parameter.getValue());
        } else {
            Object obj = _parameter.getValue();
            // An empty string is replaced by zero before parsing, because new BigDecimal("") would
            // throw.
            if (obj.equals(""))
                obj = new BigDecimal(0);

            _statement.setBigDecimal(_index + 1, new BigDecimal(obj.toString()));
        }
    }

    @Override
    public void handleDecimal(OMElement value, String databaseVendorName)
            throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set decimal: " + _parameter.getValue());
        // Only a vendor name exactly equal to "PostgreSQL" takes the integer path. A null or
        // different name binds a BigDecimal as handleDecimal without a vendor does.
        if (databaseVendorName != null
                && databaseVendorName.equals(BindInputHandler.POSTGRESQL_DB_NAME)) {
            if (_parameter.getValue() instanceof Integer) {
                // The value, an Integer or otherwise, is bound with setInt after Integer.parseInt
                // on its string form. An empty string binds 0, and a fractional text such as
                // "12.5" throws NumberFormatException.
                _statement.setInt(_index + 1, Integer.parseInt(_parameter.getValue()
                        .toString()));
            } else {
                Object obj = _parameter.getValue();
                if (obj.toString().equals(""))
                    _statement.setInt(_index + 1, Integer.parseInt("0"));
                else
                    _statement.setInt(_index + 1, Integer.parseInt(obj.toString()));
            }
        } else {
            if (_parameter.getValue() instanceof BigDecimal) {
                _statement.setBigDecimal(_index + 1, (BigDecimal) _parameter.getValue());
            } else {
                Object obj = _parameter.getValue();
                if (obj.equals(""))
                    obj = new BigDecimal(0);

                _statement.setBigDecimal(_index + 1, new BigDecimal(obj.toString()));
            }
        }
    }

    @Override
    public void handleDouble(OMElement value) throws JdbcConnectorException,
            NumberFormatException, SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set double: " + _parameter.getValue());
        // A Double is unboxed. Any other value is parsed from its string form with Double.valueOf,
        // which throws NumberFormatException on text that is not numeric.
        if (_parameter.getValue() instanceof Double) {
            _statement.setDouble(_index + 1, (Double) _parameter.getValue());
        } else {
            _statement
                    .setDouble(_index + 1, Double.valueOf(_parameter.getValue().toString()));
        }
    }

    @Override
    public void handleString(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set string: " + _parameter.getValue());
        // Every value type is accepted here and bound as its toString result.
        _statement.setString(_index + 1, _parameter.getValue().toString());
    }

    @Override
    public void handleStructure(OMElement value) throws JdbcConnectorException {
        throw new JdbcConnectorException("STRUCTURE not supported yet.");
    }

    @Override
    public void handleTime(OMElement value) throws JdbcConnectorException, SQLException {
        if (LOG.isDebugEnabled())
            LOG.debug("Set time: " + _parameter.getValue());
        try {
            if (_parameter.getValue() instanceof java.sql.Time) {
                _statement.setTime(_index + 1, (java.sql.Time) _parameter.getValue());
            } else {
                _statement.setTime(_index + 1, Utils.convertToTime(_parameter.getValue()
                        .toString()));
            }
        } catch (ParseException e) {
            throw new JdbcConnectorException(e.toString() + " : "
                    + _parameter.getValue().toString(), e);
        }
    }

    @Override
    public void handle(int type, OMElement payload) throws JdbcConnectorException,
            SQLException {
        // A null value is bound with setNull. Types.mapToSqlType turns this project's type code
        // into the java.sql.Types code that setNull takes. Because of this check, the handlers
        // reached through this method only see non-null values when they call
        // getValue().toString().
        if (_parameter.getValue() == null) {
            if (LOG.isDebugEnabled())
                LOG.debug("Set null: " + _parameter.getValue());
            _statement.setNull(_index + 1, Types.mapToSqlType(type));
        } else
            super.handle(type, payload);
    }

    @Override
    public void handle(int type, OMElement payload, String databaseVendorName)
            throws JdbcConnectorException, SQLException {
        // Same null handling as the two-argument handle; for a non-null value, the vendor name is
        // passed on to TypeHandler along with the type and payload.
        if (_parameter.getValue() == null) {
            if (LOG.isDebugEnabled())
                LOG.debug("Set null: " + _parameter.getValue());
            _statement.setNull(_index + 1, Types.mapToSqlType(type));
        } else
            super.handle(type, payload, databaseVendorName);
    }

    @Override
    public void handleOutput(int type) throws JdbcConnectorException, SQLException {
        // Nothing is registered on a plain PreparedStatement. On a CallableStatement, a DECIMAL
        // output is registered as java.sql.Types.INTEGER for every vendor, and other types use
        // mapToSqlType.
        if (_statement instanceof CallableStatement) {
            if (LOG.isDebugEnabled())
                LOG.debug("Set output: " + _parameter.getName());
            if (type == Types.DECIMAL)
                ((CallableStatement)_statement).registerOutParameter(_index + 1, java.sql.Types.INTEGER);
            else
                ((CallableStatement)_statement).registerOutParameter(_index + 1, Types.mapToSqlType(type));
        }
    }
}
