/*
 * Describes SQL values as XSD through the type-based handle overloads of SqlObjectHandler. All
 * output goes into a SchemaBuilder shared with the caller, under the element name given at
 * construction. The Array overload opens an element named after the handler and an "array"
 * sequence inside it. It then hands the array's first element to a nested handler named "item",
 * which carries the array's base type code and type name.
 */
package com.selnoto.bpms.connector.jdbc.core.schema;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder.FormQualified;

import java.io.InputStream;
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

public class XsdObjectHandler extends SqlObjectHandler {
    
    /**
     * Shared with the caller and with any nested handlers, so all output lands in one buffer.
     */
    private SchemaBuilder _builder;
    /**
     * Name of the element this handler opens; nested handlers for array items use "item".
     */
    private String _name;
    private String _typeName;
    /**
     * SQL type code and type name of the value, set through the setters by an outer array handler
     * before it dispatches an item.
     */
    private long _type;
    
    public String getTypeName() {
        return _typeName;
    }

    public void setTypeName(String typeName) {
        this._typeName = typeName;
    }

    public long getType() {
        return _type;
    }

    public void setType(long type) {
        this._type = type;
    }

    public XsdObjectHandler(SchemaBuilder builder, String name) {
        _builder = builder;
        _name = name;
    }

    /**
     * The schema of the items is inferred from the first element only, so an empty array cannot be
     * described and throws instead.
     */
    @Override
    public void handle(Array value) throws SQLException, JdbcConnectorException {
        Object[] array = (Object[])value.getArray();
        
        if ( array.length == 0 ) {
            throw new JdbcConnectorException("Array is empty. Object's type determination not possible");
        }
        
        // Opens the named element and, inside it, an "array" sequence whose documentation names
        // the base type.
        _builder.startElement(_name, "The array of " + value.getBaseTypeName(), FormQualified.DEFAULT);
        _builder.startSequence("array", "The elements of " + _name);
        
        // the first element determines the schema of the items
        XsdObjectHandler handler = new XsdObjectHandler(_builder, "item");
        // The nested handler receives the base type code and name from the Array before it
        // dispatches the element.
        handler.setType(value.getBaseType());
        handler.setTypeName(value.getBaseTypeName());
        handler.dispatch(array[0]);
        
        _builder.endElement();
        _builder.endElement();
    }

    @Override
    public void handle(Float value) throws SQLException {

    }

    @Override
    public void handle(Long value) throws SQLException {

    }

    @Override
    public void handle(Double value) throws SQLException {

    }

    @Override
    public void handle(Integer value) throws SQLException {

    }

    @Override
    public void handle(Byte value) throws SQLException {

    }

    @Override
    public void handle(InputStream value) throws SQLException {

    }

    @Override
    public void handle(Timestamp value) throws SQLException {

    }

    @Override
    public void handle(Time value) throws SQLException {

    }

    @Override
    public void handle(Date value) throws SQLException {

    }

    @Override
    public void handle(byte[] value) throws SQLException {

    }

    @Override
    public void handle(Boolean value) throws SQLException {

    }

    @Override
    public void handleDefault(Object defaultObject) throws SQLException {

    }

    @Override
    public void handle(String value) throws SQLException {

    }

    @Override
    public void handle(BigDecimal value) throws SQLException {

    }

    @Override
    public void handle(Clob value) throws SQLException {

    }

    @Override
    public void handle(final Blob value) throws SQLException {

    }

    @Override
    public void handle(final Ref value) throws SQLException {

    }

    @Override
    public void handle(Struct value) throws SQLException {

    }

    @Override
    protected void handle(ResultSet value) throws SQLException, JdbcConnectorException {

    }

    @Override
    protected void handle(Reader value) throws SQLException, JdbcConnectorException {

    }

}
