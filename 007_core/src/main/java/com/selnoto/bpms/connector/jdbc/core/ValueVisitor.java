/*
 * Callbacks for reading one result set row column by column. beforeStart gets the column
 * descriptions first. Each column then produces one typed visit call with its 0-based position and
 * the value from the matching JDBC getter, followed by wasNullValue, and afterFinish ends the
 * walk. Numeric, bit and boolean callbacks take primitives, so a SQL NULL arrives as 0 or false,
 * and only the wasNullValue call after it tells the two apart.
 */
package com.selnoto.bpms.connector.jdbc.core;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;

public interface ValueVisitor {

    /**
     * Called right after every visit with the ResultSet.wasNull result for that column, so the
     * flag always applies to the most recent visit call.
     */
    public abstract  void wasNullValue(boolean wasNull) throws SQLException;

    public abstract void visitBit(int order,
                                  int value) throws SQLException;

    public abstract void visitTinyInt(int order,
                                      int value) throws SQLException;

    public abstract void visitSmallInt(int order,
                                       int value) throws SQLException;

    public abstract void visitInt(int order,
                                  int value) throws SQLException;

    public abstract void visitBigInt(int order,
                                     long value) throws SQLException;

    /**
     * FLOAT, REAL and DOUBLE columns all arrive as double, read with getDouble.
     */
    public abstract void visitFloat(int order,
                                    double value) throws SQLException;

    public abstract void visitReal(int order,
                                   double real) throws SQLException;

    public abstract void visitDouble(int order,
                                     double dbl) throws SQLException;

    public abstract void visitNumeric(int order,
                                      BigDecimal value) throws SQLException;

    public abstract void visitDecimal(int order,
                                      BigDecimal value) throws SQLException;

    public abstract void visitChar(int order,
                                   String str) throws SQLException;

    public abstract void visitVarChar(int order,
                                      String str) throws SQLException;

    /**
     * Streams are live views of the current column and must be read within the call, because under
     * JDBC rules the next column getter closes them.
     */
    public abstract void visitLongVarChar(int order,
                                           Reader reader) throws SQLException;

    public abstract void visitDate(int order,
                                   Date date) throws SQLException;

    public abstract void visitTime(int order,
                                   Time time) throws SQLException;

    public abstract void visitTimestamp(int order,
                                        Timestamp timeStamp) throws SQLException;

    public abstract void visitBinary(int order,
                                     InputStream inputStream) throws SQLException;

    public abstract void visitVarBinary(int order,
                                        InputStream inputStream) throws SQLException;

    public abstract void visitLongVarBinary(int order,
                                        InputStream inputStream) throws SQLException;

    /**
     * obj is always null here, since no value is read for NULL-typed columns.
     */
    public abstract void visitNull(int order,Object obj) throws SQLException;

    /**
     * Receives Types.OTHER columns and every type code the walk does not map, each as its
     * getObject value.
     */
    public abstract void visitOther(int order,
                                    Object obj) throws SQLException;

    public abstract void visitJavaObject(int order,
                                         Object obj) throws SQLException;

    public abstract void visitDistinct(int order,Object object) throws SQLException;

    public abstract void visitStruct(int order,
                                     Struct struct) throws SQLException;

    public abstract void visitArray(int order,
                                    Array array) throws SQLException;

    public abstract void visitBlob(int order,
                                   Blob blob) throws SQLException;

    public abstract void visitClob(int order,
                                   Clob clob) throws SQLException;

    public abstract void visitRef(int order,
                                  Ref ref) throws SQLException;

    /**
     * DATALINK values arrive as plain getObject results.
     */
    public abstract void visitDataLink(int order,Object object) throws SQLException;

    public abstract void visitBoolean(int order,
                                      boolean bool) throws SQLException;

    /**
     * Called once before any column, with the array whose order fixes the order of the visit
     * calls.
     */
    public abstract void beforeStart(ElementDescription[] _elementDescriptions);

    public abstract void afterFinish();

}
