/*
 * Converts a JDBC column or parameter value into a single String, with one overloaded handle
 * method per Java or java.sql type, and stores it in result for getResult to read. Numbers and
 * booleans become their usual text, and strings pass through unchanged. Dates and times go through
 * Utils.convertToString. Binary data (byte arrays, streams and Blobs) becomes MIME Base64 text,
 * and character data (Readers and Clobs) is read fully into a string. Arrays, Refs, Structs and
 * ResultSets yield the empty string. Each handle call overwrites result, so an instance holds only
 * the latest conversion, while handleDefault and a failed read leave it as it was.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;

import java.util.Base64;
import org.apache.commons.io.IOUtils;

public class SqlObject2StringHandler extends SqlObjectHandler {
    /**
     * Null until a handle method other than handleDefault completes or setResult is called.
     */
    private String result;

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Array)
     */
    @Override
    protected void handle(Array value) throws SQLException, JdbcConnectorException {
        // Array contents are not read; any array value yields the empty string.
        result = "";
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.lang.Float)
     */
    @Override
    protected void handle(Float value) throws SQLException, JdbcConnectorException {
        result = String.valueOf(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.lang.Long)
     */
    @Override
    protected void handle(Long value) throws SQLException, JdbcConnectorException {
        result = String.valueOf(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.lang.Double)
     */
    @Override
    protected void handle(Double value) throws SQLException, JdbcConnectorException {
        result = String.valueOf(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.lang.Integer)
     */
    @Override
    protected void handle(Integer value) throws SQLException, JdbcConnectorException {
        result = String.valueOf(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.lang.Byte)
     */
    @Override
    protected void handle(Byte value) throws SQLException, JdbcConnectorException {
        result = String.valueOf(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.io.InputStream)
     */
    @Override
    protected void handle(InputStream value) throws SQLException, JdbcConnectorException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The MIME encoder splits its output into lines of at most 76 characters joined by CRLF,
        // with no separator after the last line; for example 100 input bytes give 136 characters,
        // a 76-character line and a 60-character line.
        OutputStream enc = Base64.getMimeEncoder().wrap(out);
        try {
            IOUtils.copy(value, enc);
            // Closing the encoder flushes the last partial group with its padding: 4 input bytes
            // give 8 characters ending in "==", but without the close only the first 4 would be
            // written.
            enc.close();
        }
        catch (IOException e) {
            // A copy failure surfaces as JdbcConnectorException, and result keeps its earlier
            // value because it is assigned only after the try block.
            throw new JdbcConnectorException(e.toString(), e);
        }
        // Base64 output is plain ASCII, so any ASCII-compatible default charset decodes these
        // bytes to the same text.
        result = out.toString();
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Timestamp)
     */
    @Override
    protected void handle(Timestamp value) throws SQLException, JdbcConnectorException {
        result = Utils.convertToString(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Time)
     */
    @Override
    protected void handle(Time value) throws SQLException, JdbcConnectorException {
        result = Utils.convertToString(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Date)
     */
    @Override
    protected void handle(Date value) throws SQLException, JdbcConnectorException {
        result = Utils.convertToString(value);
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(byte[])
     */
    @Override
    protected void handle(byte[] value) throws SQLException, JdbcConnectorException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream enc = Base64.getMimeEncoder().wrap(out);
        try {
            // Same encoding as the stream case but from an in-memory array; an empty array gives
            // the empty string.
            enc.write(value);
            enc.close();
        }
        catch (IOException e) {
            throw new JdbcConnectorException(e.toString(), e);
        }
        result = out.toString();
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.lang.Boolean)
     */
    @Override
    protected void handle(Boolean value) throws SQLException, JdbcConnectorException {
        result = value.booleanValue() ? "true" : "false";
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.lang.String)
     */
    @Override
    protected void handle(String value) throws SQLException, JdbcConnectorException {
        result = value;
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.math.BigDecimal)
     */
    @Override
    protected void handle(BigDecimal value) throws SQLException, JdbcConnectorException {
        // toPlainString never uses exponent notation, so 1E+3 gives "1000", and the scale is kept,
        // so 1.50 stays "1.50".
        result = value.toPlainString();
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Clob)
     */
    @Override
    protected void handle(Clob value) throws SQLException, JdbcConnectorException {
        // This method obtains the reader and so must close it; the finally block does that even
        // when reading throws, and closeQuietly swallows errors from the close so the read error
        // is the one reported.
        Reader reader = value.getCharacterStream();
        try {
            handle(reader);
        }
        finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Blob)
     */
    @Override
    protected void handle(Blob value) throws SQLException, JdbcConnectorException {
        // Blob content goes through the stream handler, so it ends up as MIME Base64 exactly like
        // a byte array; the stream is closed the same way as the Clob reader.
        InputStream stream = value.getBinaryStream();
        try {
            handle(stream);
        }
        finally {
            IOUtils.closeQuietly(stream);
        }
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Ref)
     */
    @Override
    protected void handle(Ref value) throws SQLException, JdbcConnectorException {
        // As with arrays, a reference is not followed and gives the empty string.
        result = "";
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.Struct)
     */
    @Override
    protected void handle(Struct value) throws SQLException, JdbcConnectorException {
        // Struct attributes are not read; the result is the empty string.
        result = "";
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.sql.ResultSet)
     */
    @Override
    protected void handle(ResultSet value) throws SQLException, JdbcConnectorException {
        // The nested ResultSet is not iterated or moved; the result is the empty string.
        result = "";
    }

    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handle(java.io.Reader)
     */
    @Override
    protected void handle(Reader value) throws SQLException, JdbcConnectorException {
        // Reads 1024-character chunks until read returns -1 and appends only the n characters
        // actually filled; an empty reader gives the empty string, and a failure part-way leaves
        // the previous result.
        StringBuffer out = new StringBuffer();
        try {
            char[] buffer = new char[1024];
            int n;
            while ((n = value.read(buffer)) != -1) {
                out.append(buffer, 0, n);
            }
            result = out.toString();
        }
        catch (IOException e) {
            throw new JdbcConnectorException(e.toString(), e);
        }

    }


    /* (non-Javadoc)
     * @see com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler#handleDefault(java.lang.Object)
     */
    @Override
    protected void handleDefault(Object value) throws SQLException, JdbcConnectorException {

    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(String result) {
        // Lets a caller clear or preset result between conversions, since handleDefault keeps
        // whatever was there.
        this.result = result;
    }

}
