/*
 * Writes an XSD element describing a SQL value into a shared SchemaBuilder, under the element name
 * given at construction. Only the Array overload emits anything. It opens the named element and an
 * inner array sequence, then uses a second handler named item, carrying the array's base type code
 * and name, to describe the first element. Every other handle overload leaves the buffer
 * untouched.
 */
package com.selnoto.bpms.connector.jdbc.core.schema;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.SqlObjectHandler;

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
	private SchemaBuilder _builder;
	private String _name;
	private String _typeName;
	/**
	 * _type and _typeName are set by the parent handler from the array's getBaseType and
	 * getBaseTypeName, and nothing here reads them besides the getters.
	 */
	private long _type;

	public XsdObjectHandler(final SchemaBuilder builder, final String name) {
		_builder = builder;
		_name = name;
	}

	public String getTypeName() {
		return _typeName;
	}

	public void setTypeName(String name) {
		_typeName = name;
	}

	public long getType() {
		return _type;
	}

	public void setType(long type) {
		_type = type;
	}

	@Override
	protected void handle(ResultSet resultSet) throws SQLException,
			JdbcConnectorException {
	}

	@Override
	protected void handle(Reader reader) throws SQLException,
			JdbcConnectorException {
	}

	@Override
	public void handle(final Float obj) throws SQLException {
	}

	@Override
	public void handle(Array array) throws SQLException,
			JdbcConnectorException {
		Object[] objects = (Object[]) array.getArray();
        // With no elements there is no sample value to inspect, so an empty array is rejected
        // before anything is written to the buffer.
        if (objects.length == 0) {
            throw new JdbcConnectorException("Array is empty. Object's type determination not possible");
        }
        _builder.startElement(_name, "The array of " + array.getBaseTypeName(),
                SchemaBuilder.FormQualified.DEFAULT);
        // startSequence writes an element named array plus an opening complexType and sequence, so
        // the item's XSD lands inside that sequence.
        _builder.startSequence("array", "The elements of " + _name);
        // the type of the first item describes all array elements
        XsdObjectHandler handler = new XsdObjectHandler(_builder, "item");
        handler.setType(array.getBaseType());
        handler.setTypeName(array.getBaseTypeName());
        // Only objects[0] is passed on and the rest are never examined, so an array is described
        // by its first element alone.
        handler.dispatch(objects[0]);
        _builder.endElement();
        _builder.endElement();
		

	}

	@Override
	public void handle(Blob obj) throws SQLException {
	}

	@Override
	public void handle(Boolean obj) throws SQLException {
	}

	@Override
	public void handle(Byte obj) throws SQLException {
	}

	@Override
	public void handle(byte[] obj) throws SQLException {
	}

	@Override
	public void handle(Clob obj) throws SQLException {
	}

	@Override
	public void handle(Date obj) throws SQLException {
	}

	@Override
	public void handle(Double obj) throws SQLException {
	}

	@Override
	public void handleDefault(Object obj) throws SQLException {
	}

	@Override
	public void handle(InputStream obj) throws SQLException {
	}

	@Override
	public void handle(Integer obj) throws SQLException {
	}

	@Override
	public void handle(Long obj) throws SQLException {
	}

	@Override
	public void handle(BigDecimal obj) throws SQLException {
	}

	@Override
	public void handle(Ref obj) throws SQLException {
	}

	@Override
	public void handle(Struct struct) throws SQLException {
	}

	@Override
	public void handle(String obj) throws SQLException {
	}

	@Override
	public void handle(Time obj) throws SQLException {
	}

	@Override
	public void handle(Timestamp obj) throws SQLException {
	}
}
