/*
 * Routes a value to one abstract callback chosen by its numeric type code from Types, so a
 * subclass only supplies the per-kind behaviour for its value type T. The array bit is tested
 * before anything else. The three-argument handle adds a path that passes the database vendor
 * name, and it does so for DECIMAL only; every other code goes through the two-argument dispatch.
 */
package com.selnoto.bpms.connector.jdbc.core.types;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;

import java.sql.SQLException;

public abstract class TypeHandler<T> {

	protected abstract void handleDouble(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleDecimal(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleBoolean(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleString(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleClob(T value) throws JdbcConnectorException, SQLException;
	protected abstract void handleDate(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleTime(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleDateTime(T value) throws JdbcConnectorException, SQLException;
	protected abstract void handleBlob(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleBinary(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleStructure(T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleArray(int baseType, T value) throws JdbcConnectorException, SQLException; 
	protected abstract void handleUnknown(T value) throws JdbcConnectorException, SQLException;
	protected abstract void handleDecimal(T value, String databaseVendorName) throws JdbcConnectorException, SQLException;
	protected abstract void handleOutput(int type) throws JdbcConnectorException, SQLException;

	/**
	 * Like handle(int, T), except that DECIMAL goes to handleDecimal(value, databaseVendorName).
	 */
	public void handle(int type, T value, String databaseVendorName) throws JdbcConnectorException, SQLException {
		// DECIMAL (20) never carries the 0x10000 array bit, so an array code such as 0x10014 fails
		// this test and still reaches handleArray through handle(type, value).
		if (type == Types.DECIMAL && !Types.isArray(type)) {
			handleDecimal(value, databaseVendorName);
		} else {
			handle(type, value);
		}
	}
	
	public void handle(int type, T value) throws JdbcConnectorException, SQLException {
		// Array codes are a base code with bit 0x10000 set; e.g. 0x10028 (65576) has base 40, so
		// handleArray(Types.STRING, value) runs and no scalar callback does.
		if(Types.isArray(type)) {
			handleArray(Types.getBaseType(type), value);
		} else {
			switch (type) {
			case Types.DOUBLE : handleDouble(value); break;
			case Types.DECIMAL : handleDecimal(value); break;
			case Types.BOOLEAN : handleBoolean(value); break;
			case Types.STRING : handleString(value); break;
			case Types.DATE : handleDate(value); break;
			case Types.TIME : handleTime(value); break;
			case Types.DATE_TIME : handleDateTime(value); break;
			case Types.CLOB : handleClob(value); break;
			// BASE64_BINARY (80) goes to handleBlob, while BINARY (81) goes to handleBinary.
			case Types.BASE64_BINARY : handleBlob(value); break;
			case Types.BINARY : handleBinary(value); break;
			case Types.STRUCTURE : handleStructure(value); break;
			// Codes with no case here, including HEX_BINARY, REF, OBJECT, ARRAY (130) and UNKNOWN,
			// all end in handleUnknown.
			default : handleUnknown(value); break;
			}
		}
	} 
}
