/*
 * Walks the columns of the ResultSet's current row and sends each one to a visitor method picked
 * by the column's java.sql.Types code. setResultSet must run first: it stores the result set and
 * builds one ElementDescription per column from the metadata, and both accept methods read those
 * descriptions. The value walk reads each column with the matching getter and then reports
 * wasNull. The type walk mostly passes only the column index, and reads a value only for a few
 * object-like types. An SQLException is wrapped in a RuntimeException, which ends the walk at that
 * column.
 */
package com.selnoto.bpms.connector.jdbc.core;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;

public class ResultSetVisitableImpl implements ResultSetVisitable {

  /**
   * The source of every value read; the getters read whichever row the cursor is on, so a caller
   * positions it before each walk.
   */
  private ResultSet _resultSet;

  /**
   * One entry per column in column order, so entry i describes JDBC column i + 1. It stays unset
   * until setResultSet runs, so both accept methods need that call first.
   */
  private ElementDescription[] _elementDescriptions;

  /**
   * Calls beforeStart once, visits columns in ascending order, then calls afterFinish. For a
   * three-column row, visitColumn gets 1, 2 and 3, and the visitor sees indexes 0, 1 and 2.
   */
  public void accept(ValueVisitor visitor) {
    visitor.beforeStart(_elementDescriptions);

    int count = _elementDescriptions.length;
    for (int i = 0; i < count; ++i) {
      visitColumn(visitor, i + 1, _elementDescriptions[i].type);
    }
    visitor.afterFinish();
  }

  /**
   * Same sequence as the value walk, but the TypeVisitor overload of visitColumn is picked from
   * the visitor's static type, so no wasNull reports are made.
   */
  public void accept(TypeVisitor visitor) {
    visitor.beforeStart(_elementDescriptions);

    int count = _elementDescriptions.length;
    for (int i = 0; i < count; ++i) {
      visitColumn(visitor, i + 1, _elementDescriptions[i].type);
    }
    visitor.afterFinish();
  }

  /**
   * JDBC columns count from 1 and visitor indexes from 0, so every call passes columnNo - 1. Each
   * branch reads the column once before wasNullValue runs, because wasNull only describes the most
   * recent read. Primitive getters such as getInt return 0 for SQL NULL, and that report is the
   * only way to tell the two apart.
   */
  private void visitColumn(ValueVisitor visitor, int columnNo, int columnType) {

    try {
      // Any type code without its own case, including vendor-specific codes, falls to the default
      // branch and reaches visitOther through getObject.
      switch (columnType) {
      case Types.ARRAY:
        visitor.visitArray(columnNo - 1, _resultSet.getArray(columnNo));
        break;
      case Types.BIGINT:
        BigDecimal bigDecimal;
        // A BIGINT is read as BigDecimal and narrowed with longValue. On SQL NULL, visitBigInt is
        // skipped and only wasNullValue reports the column. Any failure here is rethrown
        // unchecked, which ends the walk at this column.
        try {
          bigDecimal = _resultSet.getBigDecimal(columnNo);
          if (bigDecimal != null)
            visitor.visitBigInt(columnNo - 1, bigDecimal.longValue());
        } catch (RuntimeException e) {
          throw e;
        } catch (Throwable t) {
          throw new RuntimeException(t);
        }
        break;
      case Types.BINARY:
        visitor.visitBinary(columnNo - 1, _resultSet.getBinaryStream(columnNo));
        break;
      // getBoolean is tried first. If it or the boolean visitBit throws any Exception, the column
      // is read again with getInt and passed to the int overload.
      case Types.BIT:
        try {
          visitor.visitBit(columnNo - 1, _resultSet.getBoolean(columnNo));
        } catch (Exception e) {
          visitor.visitBit(columnNo - 1, _resultSet.getInt(columnNo));
        }
        break;
      case Types.BLOB:
        visitor.visitBlob(columnNo - 1, _resultSet.getBlob(columnNo));
        break;
      case Types.BOOLEAN:
        visitor.visitBoolean(columnNo - 1, _resultSet.getBoolean(columnNo));
        break;
      case Types.CHAR:
        visitor.visitChar(columnNo - 1, _resultSet.getString(columnNo));
        break;
      case Types.CLOB:
        visitor.visitClob(columnNo - 1, _resultSet.getClob(columnNo));
        break;
      case Types.DATALINK:
        visitor.visitDataLink(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      case Types.DATE:
        visitor.visitDate(columnNo - 1, _resultSet.getDate(columnNo));
        break;
      case Types.DECIMAL:
        visitor.visitDecimal(columnNo - 1, _resultSet.getBigDecimal(columnNo));
        break;
      case Types.DISTINCT:
        visitor.visitDistinct(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      case Types.DOUBLE:
        visitor.visitDouble(columnNo - 1, _resultSet.getDouble(columnNo));
        break;
      // FLOAT and REAL, like DOUBLE, are all read with getDouble.
      case Types.FLOAT:
        visitor.visitFloat(columnNo - 1, _resultSet.getDouble(columnNo));
        break;
      // INTEGER, SMALLINT and TINYINT are all read with getInt and differ only in which visitor
      // method receives them.
      case Types.INTEGER:
        visitor.visitInt(columnNo - 1, _resultSet.getInt(columnNo));
        break;
      case Types.JAVA_OBJECT:
        visitor.visitJavaObject(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      case Types.LONGVARBINARY:
        visitor
            .visitLongVarBinary(columnNo - 1, _resultSet.getBinaryStream(columnNo));
        break;
      case Types.LONGVARCHAR:
        visitor.visitLongVarChar(columnNo - 1, _resultSet.getCharacterStream(columnNo));
        break;
      // No column is read for Types.NULL, and the visitor receives a literal null.
      case Types.NULL:
        visitor.visitNull(columnNo - 1, null);
        break;
      case Types.NUMERIC:
        visitor.visitNumeric(columnNo - 1, _resultSet.getBigDecimal(columnNo));
        break;
      case Types.OTHER:
        visitor.visitOther(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      case Types.REAL:
        visitor.visitReal(columnNo - 1, _resultSet.getDouble(columnNo));
        break;
      case Types.REF:
        visitor.visitRef(columnNo - 1, _resultSet.getRef(columnNo));
        break;
      case Types.SMALLINT:
        visitor.visitSmallInt(columnNo - 1, _resultSet.getInt(columnNo));
        break;
      case Types.STRUCT:
        // The getObject result is cast to Struct to match the visitStruct parameter.
        visitor.visitStruct(columnNo - 1, (Struct) _resultSet.getObject(columnNo));
        break;
      case Types.TIME:
        visitor.visitTime(columnNo - 1, _resultSet.getTime(columnNo));
        break;
      case Types.TIMESTAMP:
        visitor.visitTimestamp(columnNo - 1, _resultSet.getTimestamp(columnNo));
        break;
      case Types.TINYINT:
        visitor.visitTinyInt(columnNo - 1, _resultSet.getInt(columnNo));
        break;
      case Types.VARBINARY:
        visitor.visitVarBinary(columnNo - 1, _resultSet.getBinaryStream(columnNo));
        break;
      case Types.VARCHAR:
        visitor.visitVarChar(columnNo - 1, _resultSet.getString(columnNo));
        break;

      default:
        visitor.visitOther(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      }

      // Runs after whichever branch was taken, so the visitor gets each column's null status right
      // after that column's visit call.
      visitor.wasNullValue(_resultSet.wasNull());
    } catch (SQLException e) {
      // Unchecked wrapping lets the walk run through visitor methods without checked exceptions;
      // afterFinish is not reached when this is thrown.
      throw new RuntimeException(e);
    }
  }

  /**
   * No wasNull report is made here. ARRAY, JAVA_OBJECT, OTHER, REF, STRUCT and unlisted types
   * still read the column, so this walk also needs the cursor on a row.
   */
  private void visitColumn(TypeVisitor visitor, int columnNo, int columnType) {

    try {
      switch (columnType) {
      case Types.ARRAY:
        visitor.visitArray(columnNo - 1, _resultSet.getArray(columnNo));
        break;
      case Types.BIGINT:
        visitor.visitBigInt(columnNo - 1);
        break;
      case Types.BINARY:
        visitor.visitBinary(columnNo - 1);
        break;
      case Types.BIT:
        visitor.visitBit(columnNo - 1);
        break;
      case Types.BLOB:
        visitor.visitBlob(columnNo - 1);
        break;
      case Types.BOOLEAN:
        visitor.visitBoolean(columnNo - 1);
        break;
      case Types.CHAR:
        visitor.visitChar(columnNo - 1);
        break;
      case Types.CLOB:
        visitor.visitClob(columnNo - 1);
        break;
      case Types.DATALINK:
        visitor.visitDataLink(columnNo - 1);
        break;
      case Types.DATE:
        visitor.visitDate(columnNo - 1);
        break;
      case Types.DECIMAL:
        visitor.visitDecimal(columnNo - 1);
        break;
      case Types.DISTINCT:
        visitor.visitDistinct(columnNo - 1);
        break;
      case Types.DOUBLE:
        visitor.visitDouble(columnNo - 1);
        break;
      case Types.FLOAT:
        visitor.visitFloat(columnNo - 1);
        break;
      case Types.INTEGER:
        visitor.visitInt(columnNo - 1);
        break;
      case Types.JAVA_OBJECT:
        visitor.visitJavaObject(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      case Types.LONGVARBINARY:
        visitor.visitLongVarBinary(columnNo - 1);
        break;
      case Types.LONGVARCHAR:
        visitor.visitLongVarChar(columnNo - 1);
        break;
      case Types.NULL:
        visitor.visitNull(columnNo - 1);
        break;
      case Types.NUMERIC:
        visitor.visitNumeric(columnNo - 1);
        break;
      case Types.OTHER:
        visitor.visitOther(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      case Types.REAL:
        visitor.visitReal(columnNo - 1);
        break;
      case Types.REF:
        visitor.visitRef(columnNo - 1, _resultSet.getRef(columnNo));
        break;
      case Types.SMALLINT:
        visitor.visitSmallInt(columnNo - 1);
        break;
      case Types.STRUCT:
        visitor.visitStruct(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      case Types.TIME:
        visitor.visitTime(columnNo - 1);
        break;
      case Types.TIMESTAMP:
        visitor.visitTimestamp(columnNo - 1);
        break;
      case Types.TINYINT:
        visitor.visitTinyInt(columnNo - 1);
        break;
      case Types.VARBINARY:
        visitor.visitVarBinary(columnNo - 1);
        break;
      case Types.VARCHAR:
        visitor.visitVarChar(columnNo - 1);
        break;
      default:
        visitor.visitOther(columnNo - 1, _resultSet.getObject(columnNo));
        break;
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public ResultSet getResultSet() {
    return _resultSet;
  }

  /**
   * Stores the result set and rebuilds every column description from its metadata, so it must be
   * called again whenever a different result set is used.
   */
  public void setResultSet(ResultSet resultSet) {
    this._resultSet = resultSet;

    try {
      ResultSetMetaData md = resultSet.getMetaData();
      _elementDescriptions = new ElementDescription[md.getColumnCount()];

      int precision;
      int count = md.getColumnCount();
      _elementDescriptions = new ElementDescription[count];
      // For column i + 1, the label is passed with the column number through
      // Helper.getValidColumnName to form the name, and the type, display size, precision and
      // scale are recorded alongside it.
      for (int i = 0; i < _elementDescriptions.length; ++i) {
        try {
          // If getPrecision throws NumberFormatException, the column is recorded with precision
          // Integer.MAX_VALUE instead of the whole setup failing.
          precision = md.getPrecision(i + 1);
        } catch (NumberFormatException nfe) {
          precision = Integer.MAX_VALUE;
        }
        _elementDescriptions[i] = new ElementDescription(Helper.getValidColumnName(md
            .getColumnLabel(i + 1), i + 1), md.getColumnType(i + 1), md
            .getColumnDisplaySize(i + 1), precision, md.getScale(i + 1));
      }
    } catch (SQLException e) {
      // By this point the result set has already been stored, but the description array may be
      // only partly filled.
      throw new RuntimeException(e);
    }
  }
}
