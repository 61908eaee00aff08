/*
 * Implements java.sql.Struct with no data behind it: each of the three methods returns null,
 * whether or not a type map is passed, and none throws.
 */
package com.selnoto.bpms.connector.jdbc.core.types;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * STUB class implementing java.sql.Struct.
 *
 */
public class StructureImpl implements Struct {

	@Override
	public Object[] getAttributes() throws SQLException {
		return null;
	}

	@Override
	public Object[] getAttributes(Map<String, Class<?>> arg0)
			throws SQLException {
		return null;
	}

	@Override
	public String getSQLTypeName() throws SQLException {
		return null;
	}

}
