package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.types.Types;

/**
 * What a column and a parameter have in common: name, connector type code (Types), length,
 * nullability (ParameterMetaData codes) and value.
 */
public abstract class DataElement {
	protected String name;
	protected int type;
	protected int length;
	protected int nullable;
	protected Object value;

	/**
	 * The name of the connector type, e.g. "string" for Types.STRING.
	 */
	public String getTypeName() {
		return Types.getNameForType(type);
	}

	public String toString() {
		return name + " " + getTypeName() + "(" + length + ") nullable=" + nullable + " value=" + value;
	}
}
