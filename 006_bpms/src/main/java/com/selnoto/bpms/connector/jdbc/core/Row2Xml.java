/*
 * Turns one result-set row into XML through a visitor that is called column by column. beforeStart
 * opens a "row" element under the rows element and resets the column count. Each visit opens that
 * column's element and hands the value to the inherited writer, which fills getXmlElement().
 * wasNullValue closes the column and advances the count. The calls must come in the order
 * beforeStart, then visit and wasNullValue for each column in turn, then afterFinish.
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

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;

/**
 * Writes the current row of a result set under the given "rows" element as a "row" element with
 * one element per column, named as in the response schema (Row2Xsd). The texts are written by
 * SqlObject2XmlHandler and charged to the limit checker. A SQL NULL gives an empty element with
 * xsi:nil="true".
 */
public class Row2Xml extends SqlObject2XmlHandler implements ValueVisitor {
    /**
     * The XML Schema instance namespace, under which the nil attribute must be declared for
     * xsi:nil to mean a null value.
     */
    private static final String XSI_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Parent that receives one row element per beforeStart call.
     */
    private OMElement _rows;
    private LimitChecker _limitChecker;
    /**
     * Column descriptions for the current row, indexed from 0. Their names become the column
     * element names.
     */
    private ElementDescription[] _elements;
    private OMElement _row;
    /**
     * The element currently being written. It is null between a wasNullValue call and the next
     * visit.
     */
    private OMElement _column;
    /**
     * Number of columns already finished in this row, which is also the index of the next one.
     */
    private int _columnIndex;

    public Row2Xml(OMElement rows, LimitChecker limitChecker) {
        _rows = rows;
        _limitChecker = limitChecker;
    }

    /**
     * The inherited writer puts the value's text into this element, so it must be the open column.
     */
    protected OMElement getXmlElement() {
        return _column;
    }

    protected LimitChecker getLimitChecker() {
        return _limitChecker;
    }

    public void beforeStart(ElementDescription[] elements) {
        _elements = elements;
        // The row shares the namespace of the rows element and is appended to it at once.
        _row = FACTORY.createOMElement(Constants.ROW_ELEMENT, _rows.getNamespace(), _rows);
        _columnIndex = 0;
        _column = null;
    }

    public void afterFinish() {
        _row = null;
    }

    private OMElement newColumn(int columnIndex) {
        // columnIndex indexes _elements directly, so it must have the same 0-based position that
        // _columnIndex counts.
        return FACTORY.createOMElement(_elements[columnIndex].name, _rows.getNamespace(), _row);
    }

    private void value(int columnIndex, Object value) throws SQLException {
        _column = newColumn(columnIndex);
        // A null value leaves the element empty, and wasNullValue later replaces it with a nil
        // element.
        if (value != null) {
            dispatch(value);
        }
    }

    /**
     * Ends the current column. A NULL BIGINT arrives here without a visit, so its element is made
     * here.
     */
    public void wasNullValue(boolean wasNull) throws SQLException {
        // Covers a column that no visit opened.
        if (_column == null) {
            _column = newColumn(_columnIndex);
        }
        // Example for columns [id, name] with values 5 and NULL: visitInt(0,5) writes <id>5</id>
        // and wasNullValue(false) moves on to column 1. visitVarChar(1,null) opens an empty
        // <name>, and wasNullValue(true) swaps it for <name xsi:nil="true"/>.
        if (wasNull) {
            // Detaching drops any text already written for a null column, such as a driver's
            // default 0. The fresh element is appended last, which is where the detached one
            // stood.
            _column.detach();
            _column = newColumn(_columnIndex);
            // The xsi prefix is declared on each nil element itself, so the declaration does not
            // depend on any ancestor.
            OMNamespace xsi = _column.declareNamespace(XSI_NAMESPACE_URI, "xsi");
            _column.addAttribute("nil", "true", xsi);
        }
        // Clearing the column is what lets the next call to wasNullValue tell whether a visit
        // opened an element.
        _column = null;
        _columnIndex++;
    }

    public void visitBit(int columnIndex, int value) throws SQLException {
        // Boxed so the value can be passed to dispatch as an Object.
        value(columnIndex, Integer.valueOf(value));
    }

    public void visitBit(int columnIndex, boolean value) throws SQLException {
        value(columnIndex, Boolean.valueOf(value));
    }

    public void visitBoolean(int columnIndex, boolean value) throws SQLException {
        value(columnIndex, Boolean.valueOf(value));
    }

    public void visitTinyInt(int columnIndex, int value) throws SQLException {
        value(columnIndex, Integer.valueOf(value));
    }

    public void visitSmallInt(int columnIndex, int value) throws SQLException {
        value(columnIndex, Integer.valueOf(value));
    }

    public void visitInt(int columnIndex, int value) throws SQLException {
        value(columnIndex, Integer.valueOf(value));
    }

    public void visitBigInt(int columnIndex, long value) throws SQLException {
        value(columnIndex, Long.valueOf(value));
    }

    public void visitFloat(int columnIndex, double value) throws SQLException {
        value(columnIndex, Double.valueOf(value));
    }

    public void visitReal(int columnIndex, double value) throws SQLException {
        value(columnIndex, Double.valueOf(value));
    }

    public void visitDouble(int columnIndex, double value) throws SQLException {
        value(columnIndex, Double.valueOf(value));
    }

    public void visitNumeric(int columnIndex, BigDecimal value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitDecimal(int columnIndex, BigDecimal value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitChar(int columnIndex, String value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitVarChar(int columnIndex, String value) throws SQLException {
        value(columnIndex, value);
    }

    /**
     * Unlike the other visits, this one skips value() and hands the reader straight to handle.
     */
    public void visitLongVarChar(int columnIndex, Reader value) throws SQLException {
        _column = newColumn(columnIndex);
        handle(value);
    }

    public void visitDate(int columnIndex, Date value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitTime(int columnIndex, Time value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitTimestamp(int columnIndex, Timestamp value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitBinary(int columnIndex, InputStream value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitVarBinary(int columnIndex, InputStream value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitLongVarBinary(int columnIndex, InputStream value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitBlob(int columnIndex, Blob value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitClob(int columnIndex, Clob value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitArray(int columnIndex, Array value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitStruct(int columnIndex, Struct value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitRef(int columnIndex, Ref value) throws SQLException {
        value(columnIndex, value);
    }

    /**
     * The value is forwarded as given, so a null here leaves the element empty until wasNullValue.
     */
    public void visitNull(int columnIndex, Object value) throws SQLException {
        value(columnIndex, value);
    }

    /**
     * Object-typed values are passed to dispatch unchanged, with no boxing.
     */
    public void visitOther(int columnIndex, Object value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitJavaObject(int columnIndex, Object value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitDistinct(int columnIndex, Object value) throws SQLException {
        value(columnIndex, value);
    }

    public void visitDataLink(int columnIndex, Object value) throws SQLException {
        value(columnIndex, value);
    }
}
