/*
 * Turns the text of an XML element into the Java or JDBC object a statement can bind, and keeps it
 * in _value for getValue. Each handler reads the element text, and if Utils.isXmlValueNull reports
 * a null, _value is left untouched, so a fresh instance returns null. When text fails to parse,
 * _value is set to the raw text before the JdbcConnectorException is thrown, which lets a caller
 * still see the rejected input. Arrays are read through readArray, which runs a new instance of
 * this class on each item element.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.Messages;
import com.selnoto.bpms.connector.jdbc.core.types.ArrayImpl;
import com.selnoto.bpms.connector.jdbc.core.types.Binary;
import com.selnoto.bpms.connector.jdbc.core.types.BlobImpl;
import com.selnoto.bpms.connector.jdbc.core.types.ClobImpl;
import com.selnoto.bpms.connector.jdbc.core.types.TypeHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Types;
import com.selnoto.bpms.connector.jdbc.core.types.Utils;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;

public class TypeInputHandlerXml extends TypeHandler<OMElement> {

	protected static Logger LOG = Logger.getLogger(TypeInputHandlerXml.class);

	/**
	 * Holds the outcome of the last handler call; a later null input does not clear it.
	 */
	private Object _value;

	public Object getValue() {
		return _value;
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleUnknown
	 */
	@Override
	protected void handleUnknown(OMElement payload) throws JdbcConnectorException, SQLException {
		throw new RuntimeException("Unknown type");
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleArray
	 */
	@Override
	public void handleArray(int type, OMElement payload) throws JdbcConnectorException {
		// Unlike the scalar handlers, the null test is given the whole element, since the items
		// sit in child elements.
		if (!Utils.isXmlValueNull(payload)) {
		    ArrayList<Object> arrayList = readArray(type, payload);
			// The item values become an ArrayImpl whose SQL type comes from Types.mapToSqlType on
			// the item type, with an empty type name.
			_value = new ArrayImpl(arrayList.toArray(), Types.mapToSqlType(type), "");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle array: " + _value);
		}
	}
	
	/**
	 * Expects the first child element of payload to be named "items" in any letter case, for
	 * example <param><items><item>1</item><item>2</item></items></param>, which gives two values;
	 * a missing or differently named first child throws. On success the list has one entry per
	 * child of items, with null for null items.
	 */
	public static ArrayList<Object> readArray(int type, OMElement payload)
			throws JdbcConnectorException {
		OMElement items = payload.getFirstElement();
		if (items == null || !items.getLocalName().toLowerCase().equals("items")) {
			throw new JdbcConnectorException("\"items\" element not found");
		}
		ArrayList<Object> arrayList = new ArrayList<Object>();
		Iterator<OMElement> it = items.getChildElements();
		while (it.hasNext()) {
			OMElement item = it.next();
			// A fresh handler per item keeps a null item from inheriting the value of the item
			// before it.
			TypeInputHandlerXml tih = new TypeInputHandlerXml();
			try {
				tih.handle(type, item);
			} catch (SQLException e) {
				// SQLException is not in this method's throws clause, so it is rethrown unchecked.
				throw new RuntimeException(e);
			}
			arrayList.add(tih.getValue());
		}
		return arrayList;
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleBinary
	 */
	@Override
	public void handleBinary(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			_value = new Binary(text);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle binary: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleBlob
	 */
	@Override
	public void handleBlob(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			_value = new BlobImpl(text);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle blob: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleBoolean
	 */
	@Override
	public void handleBoolean(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			// Text rejected by Utils.isBooleanValid fails with the Parameter.1 message; valid text
			// maps to Boolean.TRUE or Boolean.FALSE through Utils.isBooleanTrue.
			if (!Utils.isBooleanValid(text)) {
				_value = text;
				throw new JdbcConnectorException(Messages.getString(
						"Parameter.1", text));
			} else {
				_value = Utils.isBooleanTrue(text) ? Boolean.TRUE
						: Boolean.FALSE;
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle boolean: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleClob
	 */
	@Override
	public void handleClob(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			_value = new ClobImpl(text);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle clob: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDate
	 */
	@Override
	public void handleDate(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			Date date;
			try {
				date = Utils.convertToDate(text);
			} catch (ParseException e) {
				// The raw text is kept so getValue shows what failed, and the message appends that
				// text after a colon.
				_value = text;
				throw new JdbcConnectorException(e.getMessage() + ":" + text, e);
			}
			_value = date;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle date: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDateTime
	 */
	@Override
	public void handleDateTime(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			Timestamp ts;
			try {
				ts = Utils.convertToTimestamp(text);
			} catch (ParseException e) {
				_value = text;
				throw new JdbcConnectorException(e.getMessage() + ":" + text, e);
			}
			_value = ts;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle dateTime: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDecimal
	 */
	@Override
	public void handleDecimal(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			try {
				// Any RuntimeException from Utils.readDecimal is reported with the Parameter.4
				// message, without the original exception attached.
				_value = Utils.readDecimal(text);
			} catch (RuntimeException ex) {
				_value = text;
				throw new JdbcConnectorException(Messages.getString(
						"Parameter.4", text));
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle decimal: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleDouble
	 */
	@Override
	public void handleDouble(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			try {
				// Doubles are parsed by the same Utils.readDecimal as decimals, so the stored
				// value has the same type and a bad number gives the same Parameter.4 error.
				_value = Utils.readDecimal(text);
			} catch (RuntimeException ex) {
				_value = text;
				throw new JdbcConnectorException(Messages.getString(
						"Parameter.4", text));
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle double: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleStructure
	 */
	@Override
	public void handleStructure(OMElement payload) throws JdbcConnectorException {
		// Structures are rejected with a checked exception, unlike handleUnknown, which throws an
		// unchecked one.
		throw new JdbcConnectorException("STRUCT type not supported yet.");
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleTime
	 */
	@Override
	public void handleTime(OMElement payload) throws JdbcConnectorException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			try {
				_value = Utils.convertToTime(text);
			} catch (ParseException e) {
				_value = text;
				// Same pattern as the date handlers, but the message separates the error and the
				// text with " - ".
				throw new JdbcConnectorException(e.getMessage() + " - " + text,
						e);
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle time: " + text);
		}
	}

	/**
	 * @see com.selnoto.bpms.connector.jdbc.core.types.TypeHandler#handleString
	 */
	@Override
	public void handleString(OMElement payload) throws JdbcConnectorException,
			SQLException {
		String text = payload.getText();
		if (!Utils.isXmlValueNull(text)) {
			// The text is stored as read, with no trimming.
			_value = text;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Handle string: " + text);
		}
	}

}
