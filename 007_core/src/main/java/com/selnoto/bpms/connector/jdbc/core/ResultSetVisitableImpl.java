/*
 * Walks the columns of the current JDBC result set row and reports each one to a visitor, choosing
 * the callback from the column's java.sql.Types code. setResultSet must run first: it reads the
 * result set metadata once and caches one ElementDescription per column. Both accept methods then
 * iterate that cache. The ValueVisitor walk reads each column's value with the matching typed
 * getter and follows every visit with a null flag. The TypeVisitor walk mostly reports types,
 * reading values only for a few object-like kinds. JDBC column numbers start at 1, but every
 * visitor receives a 0-based order.
 */
package com.selnoto.bpms.connector.jdbc.core;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;

/**
 * Holds one result set and its cached column descriptions; calling setResultSet again replaces
 * both.
 */
public class ResultSetVisitableImpl implements ResultSetVisitable {

    /**
     * Cursor whose current row is read during accept, so JDBC getters need it positioned on a row,
     * such as after a successful next().
     */
    private ResultSet _resultSet;
    /**
     * Index i describes JDBC column i + 1 and is filled only by setResultSet; if that never ran,
     * accept passes null to beforeStart and then fails with NullPointerException on the length.
     */
    private ElementDescription[] _elementDescriptions;

    /**
     * beforeStart sees the full description array before any column is read, and afterFinish runs
     * only if every column visit returns normally, since an exception from visitColumn skips it.
     */
    public void accept(ValueVisitor valueVisitor) {
        valueVisitor.beforeStart(_elementDescriptions);
        int size = _elementDescriptions.length;
        for (int i=0;i<size;i++) {
            // i + 1 turns the array index into the 1-based JDBC column number; visitColumn
            // subtracts one again for the visitor, so column 1 arrives as order 0.
            visitColumn( valueVisitor, i + 1, _elementDescriptions[i].type );
        }
        valueVisitor.afterFinish();
    }

    /**
     * Visits each column of the result set, invoking methods on the visitor
     * based on the column types described by the result set meta data.
     * @param typeVisitor The visitor object interested in the column
     *                types.
     */
    public void accept(TypeVisitor typeVisitor) {
        // Same sequence as the value walk, but it calls the type-only overload of visitColumn,
        // which reads no value for most column types.
        typeVisitor.beforeStart(_elementDescriptions);
        int size = _elementDescriptions.length;
        for (int i=0;i<size;i++) {
            visitColumn( typeVisitor, i + 1, _elementDescriptions[i].type );
        }
        typeVisitor.afterFinish();
    }

    /**
     * Reads one column with the getter matching its type code and hands the result to the visitor.
     * Codes with no case of their own go to visitOther with getObject. accept declares no checked
     * exceptions, so a SQLException is rethrown as RuntimeException with the original as cause.
     */
    private void visitColumn( ValueVisitor valueVisitor,int columnNo, int columnType ) {
        try {
            switch ( columnType ) {
                case Types.BIGINT:
                    valueVisitor.visitBigInt( columnNo - 1,_resultSet.getLong( columnNo ));
                    break;

                case Types.BIT:
                    valueVisitor.visitBit( columnNo - 1,_resultSet.getInt( columnNo ));
                    break;

                case Types.CHAR:
                    valueVisitor.visitChar( columnNo - 1,_resultSet.getString( columnNo ));
                    break;

                case Types.DECIMAL:
                    valueVisitor.visitDecimal( columnNo - 1,_resultSet.getBigDecimal( columnNo ));
                    break;

                case Types.DOUBLE:
                    valueVisitor.visitDouble( columnNo - 1,_resultSet.getDouble( columnNo ));
                    break;

                case Types.FLOAT:
                    // FLOAT and REAL are read with getDouble, just like DOUBLE, so all three reach
                    // the visitor as double values.
                    valueVisitor.visitFloat( columnNo - 1,_resultSet.getDouble( columnNo ));
                    break;

                case Types.INTEGER:
                    valueVisitor.visitInt( columnNo - 1,_resultSet.getInt( columnNo ));
                    break;

                case Types.DISTINCT:
                    valueVisitor.visitDistinct( columnNo - 1,_resultSet.getObject( columnNo ));
                    break;

                case Types.NULL:
                    // No getter is called here; the visitor always receives null for a NULL-typed
                    // column.
                    valueVisitor.visitNull( columnNo - 1,null);
                    break;

                case Types.NUMERIC:
                    valueVisitor.visitNumeric( columnNo - 1,_resultSet.getBigDecimal( columnNo ));
                    break;

                case Types.OTHER:
                    valueVisitor.visitOther( columnNo - 1,_resultSet.getObject( columnNo ));
                    break;

                case Types.REAL:
                    valueVisitor.visitReal( columnNo - 1,_resultSet.getDouble( columnNo ));
                    break;

                case Types.SMALLINT:
                    valueVisitor.visitSmallInt( columnNo - 1,_resultSet.getInt( columnNo ));
                    break;

                case Types.STRUCT:
                    valueVisitor.visitStruct( columnNo - 1,(Struct) _resultSet.getObject( columnNo ));
                    break;

                case Types.TINYINT:
                    valueVisitor.visitTinyInt( columnNo - 1,_resultSet.getInt( columnNo ));
                    break;

                case Types.VARCHAR:
                    valueVisitor.visitVarChar( columnNo - 1,_resultSet.getString( columnNo ));
                    break;

                case Types.JAVA_OBJECT:
                    valueVisitor.visitJavaObject(columnNo - 1,_resultSet.getObject( columnNo ) );
                    break;

                case Types.DATE:
                    valueVisitor.visitDate( columnNo - 1,_resultSet.getDate( columnNo ));
                    break;

                case Types.TIME:
                    valueVisitor.visitTime( columnNo - 1,_resultSet.getTime( columnNo ));
                    break;

                case Types.TIMESTAMP:
                    valueVisitor.visitTimestamp( columnNo - 1,_resultSet.getTimestamp( columnNo ));
                    break;

                case Types.BOOLEAN:
                    valueVisitor.visitBoolean( columnNo - 1,_resultSet.getBoolean( columnNo ));
                    break;

                case Types.BLOB :
                    valueVisitor.visitBlob( columnNo - 1,_resultSet.getBlob( columnNo ));
                    break;

                case Types.CLOB :
                    valueVisitor.visitClob( columnNo - 1,_resultSet.getClob( columnNo ));
                    break;

                case Types.ARRAY :
                    valueVisitor.visitArray( columnNo - 1,_resultSet.getArray( columnNo ));
                    break;

                case Types.REF :
                    valueVisitor.visitRef( columnNo - 1,_resultSet.getRef( columnNo ));
                    break;

                case Types.DATALINK :
                    valueVisitor.visitDataLink( columnNo - 1,_resultSet.getObject( columnNo ));
                    break;

                case -1 : //Types.LONGVARCHAR
                    // Long text arrives as a character stream and the binary kinds as byte
                    // streams. Under JDBC rules the visitor must finish reading a stream within
                    // its callback, because the next column getter closes it.
                    valueVisitor.visitLongVarChar( columnNo - 1,_resultSet.getCharacterStream( columnNo ));
                    break;
                case -2 : //Types.BINARY
                    valueVisitor.visitBinary( columnNo - 1,_resultSet.getBinaryStream( columnNo ));
                    break;
                case -3 : //Types.VARBINARY
                    valueVisitor.visitVarBinary( columnNo - 1,_resultSet.getBinaryStream( columnNo ));
                    break;
                case -4 : //Types.LONGVARBINARY
                    valueVisitor.visitLongVarBinary( columnNo - 1,_resultSet.getBinaryStream( columnNo ));
                    break;
                default:
                // Any type code not listed, including vendor-specific codes, is passed as its
                // getObject value through visitOther, the same callback Types.OTHER uses.
                valueVisitor.visitOther( columnNo - 1,_resultSet.getObject( columnNo ));
            }
            // wasNull refers to the getter just called, so it has to come straight after it. It
            // lets the visitor tell SQL NULL from a real zero: a NULL INTEGER column gives
            // visitInt(order, 0) and then wasNullValue(true).
            valueVisitor.wasNullValue(_resultSet.wasNull());
        } catch ( SQLException e ) {
            throw new RuntimeException( e );
        }

    }

    /**
     * The type-only walk passes just the 0-based order for most kinds. It does read the value for
     * OTHER, STRUCT, JAVA_OBJECT, ARRAY, REF and unknown codes, so the cursor must still be on a
     * row when those types occur. This walk never calls wasNull.
     */
    private void visitColumn( TypeVisitor typeVisitor,int columnNo, int columnType ) {
        try {
            switch ( columnType ) {
                case Types.BIGINT:
                    typeVisitor.visitBigInt( columnNo - 1);
                    break;

                case Types.BIT:
                    typeVisitor.visitBit( columnNo - 1);
                    break;

                case Types.CHAR:
                    typeVisitor.visitChar( columnNo - 1);
                    break;

                case Types.DECIMAL:
                    typeVisitor.visitDecimal( columnNo - 1);
                    break;

                case Types.DOUBLE:
                    typeVisitor.visitDouble( columnNo - 1);
                    break;

                case Types.FLOAT:
                    typeVisitor.visitFloat( columnNo - 1);
                    break;

                case Types.INTEGER:
                    typeVisitor.visitInt( columnNo - 1);
                    break;

                case Types.DISTINCT:
                    typeVisitor.visitDistinct( columnNo - 1);
                    break;

                case Types.NULL:
                    typeVisitor.visitNull( columnNo - 1);
                    break;

                case Types.NUMERIC:
                    typeVisitor.visitNumeric( columnNo - 1);
                    break;

                case Types.OTHER:
                    typeVisitor.visitOther( columnNo - 1,_resultSet.getObject( columnNo ));
                    break;

                case Types.REAL:
                    typeVisitor.visitReal( columnNo - 1);
                    break;

                case Types.SMALLINT:
                    typeVisitor.visitSmallInt( columnNo - 1);
                    break;

                case Types.STRUCT:
                    // Unlike the value walk, the STRUCT object is passed without a cast, matching
                    // the Object parameter of TypeVisitor.visitStruct.
                    typeVisitor.visitStruct( columnNo - 1,_resultSet.getObject( columnNo ));
                    break;

                case Types.TINYINT:
                    typeVisitor.visitTinyInt( columnNo - 1);
                    break;

                case Types.VARCHAR:
                    typeVisitor.visitVarChar( columnNo - 1);
                    break;

                case Types.JAVA_OBJECT:
                    typeVisitor.visitJavaObject(columnNo - 1,_resultSet.getObject( columnNo ) );
                    break;

                case Types.DATE:
                    typeVisitor.visitDate( columnNo - 1);
                    break;

                case Types.TIME:
                    typeVisitor.visitTime( columnNo - 1);
                    break;

                case Types.TIMESTAMP:
                    typeVisitor.visitTimestamp( columnNo - 1);
                    break;

                case Types.BOOLEAN:
                    typeVisitor.visitBoolean( columnNo - 1);
                    break;

                case Types.BLOB :
                    typeVisitor.visitBlob( columnNo - 1);
                    break;

                case Types.CLOB :
                    typeVisitor.visitClob( columnNo - 1);
                    break;

                case Types.ARRAY :
                    typeVisitor.visitArray( columnNo - 1,_resultSet.getArray( columnNo ));
                    break;

                case Types.REF :
                    typeVisitor.visitRef( columnNo - 1,_resultSet.getRef( columnNo ));
                    break;

                case Types.DATALINK :
                    typeVisitor.visitDataLink( columnNo - 1);
                    break;

                case -1 : //Types.LONGVARCHAR
                    typeVisitor.visitLongVarChar( columnNo - 1);
                    break;
                case -2 : //Types.BINARY
                    typeVisitor.visitBinary( columnNo - 1);
                    break;
                case -3 : //Types.VARBINARY
                    typeVisitor.visitVarBinary( columnNo - 1);
                    break;
                case -4 : //Types.LONGVARBINARY
                    typeVisitor.visitLongVarBinary( columnNo - 1);
                    break;
                default:
                typeVisitor.visitOther( columnNo - 1,_resultSet.getObject( columnNo ));
            }
        } catch ( SQLException e ) {
            throw new RuntimeException( e );
        }

    }


    public ResultSet getResultSet() {
        return _resultSet;
    }

    /**
     * Stores the result set first, then rebuilds the descriptions from its metadata. On a
     * SQLException, which is rethrown unchecked, _resultSet already holds the new value, while
     * _elementDescriptions still holds the previous array or a partly filled new one.
     */
    public void setResultSet( ResultSet resultSet ) {
        //prepare meta data
        _resultSet = resultSet;
        ResultSetMetaData _metaData = null;
        try {
            _metaData = resultSet.getMetaData();
            _elementDescriptions = new ElementDescription[ _metaData.getColumnCount() ];
            int size = _metaData.getColumnCount();
            // The array is sized by getColumnCount, so a result set with no columns yields an
            // empty array; accept then makes only the beforeStart and afterFinish calls.
            _elementDescriptions = new ElementDescription[ size ];
            for ( int i = 0; i < _elementDescriptions.length; i++ ) {
                int precision;
                try {
                   precision = _metaData.getPrecision( i + 1 );
                } catch (NumberFormatException nfe)  {// precision may not be an integer, so the maximal size is used here
                   precision = Integer.MAX_VALUE;
                }
                // Each description records the column name as returned by
                // Helper.getValidColumnName for the name and 1-based position, then the type code,
                // display size, precision and scale, all fetched with the same 1-based index.
                _elementDescriptions[ i ] = new ElementDescription(
                        Helper.getValidColumnName(_metaData.getColumnName( i + 1 ),
                        i+1),
                        _metaData.getColumnType( i + 1 ),
                        _metaData.getColumnDisplaySize( i + 1 ),
                        precision,
                        _metaData.getScale( i + 1 ) );
            }
        } catch ( SQLException e ) {
            throw new RuntimeException( e );
        }
    }
}
