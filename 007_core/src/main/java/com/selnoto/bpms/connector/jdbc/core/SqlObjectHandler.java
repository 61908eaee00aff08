/*
 * Routes one SQL-related object to the abstract handle overload for its runtime type, so
 * subclasses only write per-type output. dispatch tests types in a fixed order and the first match
 * wins. BigInteger and Short are converted first, into BigDecimal and Integer, so they share those
 * handlers. Anything no test matches, including null, goes to handleDefault. SQLException and
 * JdbcConnectorException from a handler pass through dispatch unchanged.
 */
package com.selnoto.bpms.connector.jdbc.core;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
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

/**
 * Class provide ability for derived classes to dispatch SQL type objects using
 * handlers.
 */

public abstract class SqlObjectHandler {

    /**
     * Order matters only where types overlap: a driver object implementing several JDBC
     * interfaces, such as an NClob, which extends Clob, takes the first branch it matches.
     * java.sql.Date, Time and Timestamp are separate subclasses of java.util.Date, so their order
     * does not change which branch runs.
     */
    public void dispatch(Object obj_) throws SQLException, JdbcConnectorException {

        if (obj_ instanceof Array) {
            handle((Array) obj_);
        } else if (obj_ instanceof Struct) {
            handle((Struct) obj_);
        } else if (obj_ instanceof Ref) {
            handle((Ref) obj_);
        } else if (obj_ instanceof Blob) {
            handle((Blob) obj_);
        } else if (obj_ instanceof Clob) {
            handle((Clob) obj_);
        } else if (obj_ instanceof BigDecimal) {
            handle((BigDecimal) obj_);
        } else if (obj_ instanceof BigInteger) {
            BigInteger bi = (BigInteger) obj_;
            // Scale 0 keeps the value whole: BigInteger 42 becomes BigDecimal 42 and reaches the
            // BigDecimal handler.
            handle(new BigDecimal(bi, 0));
        } else if (obj_ instanceof String) {
            handle((String) obj_);
        } else if (obj_ instanceof Byte) {
            handle((Byte) obj_);
        } else if (obj_ instanceof Integer) {
            handle((Integer) obj_);
        } else if (obj_ instanceof Double) {
            handle((Double) obj_);
        } else if (obj_ instanceof Short) {
            // Short is widened to Integer, so (short) 7 becomes Integer 7; no Short handler
            // exists.
            handle(Integer.valueOf(((Short) obj_).intValue()));
        } else if (obj_ instanceof Long) {
            handle((Long) obj_);
        } else if (obj_ instanceof Float) {
            handle((Float) obj_);
        } else if (obj_ instanceof Boolean) {
            handle((Boolean) obj_);
        } else if (obj_ instanceof byte[]) {
            // Arrays match only by exact class, so byte[] is caught here, while other arrays such
            // as Integer[] fall through to handleDefault.
            handle((byte[]) obj_);
        } else if (obj_ instanceof Date) {
            handle((Date) obj_);
        } else if (obj_ instanceof Time) {
            handle((Time) obj_);
        } else if (obj_ instanceof Timestamp) {
            handle((Timestamp) obj_);
        } else if (obj_ instanceof InputStream) {
            handle((InputStream) obj_);
        } else if (obj_ instanceof ResultSet) {
            handle((ResultSet) obj_);
        } else {
            handleDefault(obj_);
        }
    }

    protected abstract void handle(Array obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Float obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Long obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Double obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Integer obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Byte obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handleDefault(Object obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(InputStream obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Timestamp obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Time obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Date obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(byte[] obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Boolean obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(String obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(BigDecimal obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Clob obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Blob obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Ref obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(Struct obj_) throws SQLException, JdbcConnectorException;

    protected abstract void handle(ResultSet obj_) throws SQLException, JdbcConnectorException;

    /**
     * No dispatch branch leads here, so this overload runs only through a direct call.
     */
    protected abstract void handle(Reader obj_) throws SQLException, JdbcConnectorException;

}
