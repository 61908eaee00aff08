/*
 * Presents an array of items already read from XML as a java.sql.Array. Only the getArray forms
 * work, and they ignore any type map. Every getResultSet form throws
 * SQLFeatureNotSupportedException.
 */
package com.selnoto.bpms.connector.jdbc.core.types;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.Map;

/**
 * The items of an array value read from XML, with the java.sql.Types code of its elements.
 */
public class ArrayImpl implements Array {
	/**
	 * Not final, because free replaces it. getArray hands out this array itself, so callers share
	 * it.
	 */
	private Object[] elements;
	private final int baseType;
	private final String baseTypeName;

	public ArrayImpl(Object[] elements, int baseType, String baseTypeName) {
		this.elements = elements;
		this.baseType = baseType;
		this.baseTypeName = baseTypeName;
	}

	public String getBaseTypeName() {
		return baseTypeName;
	}

	public int getBaseType() {
		return baseType;
	}

	public Object getArray() {
		return elements;
	}

	public Object getArray(Map<String, Class<?>> map) {
		return elements;
	}

	/** index is 1-based, as in JDBC. */
	public Object getArray(long index, int count) {
		// Shifts the JDBC position to a 0-based index: index 2 with count 3 copies elements[1] to
		// elements[3]. Arrays.copyOfRange pads with nulls past the end.
		return Arrays.copyOfRange(elements, (int) index - 1, (int) index - 1 + count);
	}

	public Object getArray(long index, int count, Map<String, Class<?>> map) {
		return getArray(index, count);
	}

	public ResultSet getResultSet() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(long index, int count) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void free() {
		// Drops the items. Later getArray calls return an empty array.
		elements = new Object[0];
	}
}
