/*
 * The callback contract that a ResultSetVisitableImpl value walk drives. beforeStart is called
 * once with the column descriptions, then each column gets its type's visit method followed by
 * wasNullValue, then afterFinish. Column indexes are zero-based. The second argument of each visit
 * method is the value read by that type's getter, whatever the parameter is named.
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
   * Receives ResultSet.wasNull for the read just made. For a NULL BIGINT, this is the only call
   * made for that column.
   */
  public void wasNullValue(boolean wasNull) throws SQLException;

  /**
   * This int form is used only when reading a BIT with getBoolean, or visiting it as a boolean,
   * threw.
   */
  public void visitBit(int columnIndex, int scale) throws SQLException;

  public void visitBit(int columnIndex, boolean value) throws SQLException;

  public void visitTinyInt(int columnIndex, int scale) throws SQLException;

  public void visitSmallInt(int columnIndex, int scale) throws SQLException;

  public void visitInt(int columnIndex, int scale) throws SQLException;

  /**
   * The BIGINT value arrives narrowed to long from the BigDecimal returned by getBigDecimal.
   */
  public void visitBigInt(int columnIndex, long value) throws SQLException;

  /**
   * FLOAT, REAL and DOUBLE columns all arrive as double values read with getDouble.
   */
  public void visitFloat(int columnIndex, double scale) throws SQLException;

  public void visitReal(int columnIndex, double scale) throws SQLException;

  public void visitDouble(int columnIndex, double scale) throws SQLException;

  public void visitNumeric(int columnIndex, BigDecimal scale) throws SQLException;

  public void visitDecimal(int columnIndex, BigDecimal scale) throws SQLException;

  public void visitChar(int columnIndex, String value) throws SQLException;

  public void visitVarChar(int columnIndex, String value) throws SQLException;

  /**
   * The Reader comes straight from the result set, so it must be read before another column is
   * fetched or the cursor moves; the InputStream methods below are under the same rule.
   */
  public void visitLongVarChar(int columnIndex, Reader value) throws SQLException;

  public void visitDate(int columnIndex, Date scale) throws SQLException;

  public void visitTime(int columnIndex, Time scale) throws SQLException;

  public void visitTimestamp(int columnIndex, Timestamp scale) throws SQLException;

  public void visitBinary(int columnIndex, InputStream value) throws SQLException;

  public void visitVarBinary(int columnIndex, InputStream value) throws SQLException;

  public void visitLongVarBinary(int columnIndex, InputStream value) throws SQLException;

  /**
   * The value passed here is always null, since no column read is made for this type.
   */
  public void visitNull(int columnIndex, Object value) throws SQLException;

  public void visitOther(int columnIndex, Object value) throws SQLException;

  public void visitJavaObject(int columnIndex, Object value) throws SQLException;

  public void visitDistinct(int columnIndex, Object value) throws SQLException;

  public void visitStruct(int columnIndex, Struct value) throws SQLException;

  public void visitArray(int columnIndex, Array value) throws SQLException;

  public void visitBlob(int columnIndex, Blob value) throws SQLException;

  public void visitClob(int columnIndex, Clob value) throws SQLException;

  public void visitRef(int columnIndex, Ref value) throws SQLException;

  public void visitDataLink(int columnIndex, Object value) throws SQLException;

  public void visitBoolean(int columnIndex, boolean value) throws SQLException;

  /**
   * Called before any column, with the descriptions in column order; afterFinish is skipped when a
   * column read throws.
   */
  public void beforeStart(ElementDescription[] elements);

  public void afterFinish();

}
