/*
 * Turns the text of XML request elements into typed JDBC parameter values, using one handler
 * instance per value. Each handleX method reads the element's text and skips it when Utils reports
 * an XML null. Otherwise it stores the converted object in _value, which callers read back through
 * getValue. When parsing fails, the method stores the raw text in _value before throwing, so
 * getValue still shows what was rejected. Arrays go through readArray, which runs a fresh handler
 * over each child of an "items" element and collects the results in document order.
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

/**
 * {@link TypeHandler} implementation reading parameter values from XML elements.
 */
public class TypeInputHandlerXml extends TypeHandler<OMElement> {

    /**
     * Holds the result of the last handled element. It stays null when the element held an XML
     * null, and nothing here clears it, so a reused instance keeps its older value.
     */
    private Object _value;

    protected static Logger LOG = Logger.getLogger(TypeInputHandlerXml.class);


    public Object getValue() {
        return _value;
    }

    @Override
    protected void handleUnknown(OMElement legacy) throws JdbcConnectorException, SQLException {
        // Fails with an unchecked exception, unlike the other handlers, which report bad input as
        // JdbcConnectorException.
        throw new RuntimeException("Unknown type");
    }

    @Override
    public void handleArray(int type, OMElement value)  throws JdbcConnectorException {
        // An XML-null array element leaves _value untouched. Otherwise the converted items become
        // an ArrayImpl tagged with the SQL type that Types.mapToSqlType gives for the type code.
        if (!Utils.isXmlValueNull(value)) {
            ArrayList array = readArray(type, value);
            _value = new ArrayImpl(array.toArray(), Types.mapToSqlType(type), "");
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle array: " + this._value);
        }
    }

    public static ArrayList<Object> readArray(int type, OMElement value) throws JdbcConnectorException {
        OMElement firstChild = value.getFirstElement();

        // The first child element must be named items, compared case-insensitively, so Items is
        // also accepted. A missing or differently named first child fails the whole array.
        if(firstChild==null || !firstChild.getLocalName().toLowerCase().equals("items")) {
            throw new JdbcConnectorException("\"items\" element not found");
        }

        ArrayList<Object> array = new ArrayList<Object>();
        // Only element children are walked and each becomes one entry, so an empty items element
        // yields an empty list.
        Iterator<OMElement> iterator = firstChild.getChildElements();

        while(iterator.hasNext()) {
            OMElement element = iterator.next();
            // A new handler per item stops one item's _value from carrying over to the next, for
            // example when an item holds an XML null.
            TypeInputHandlerXml subHandler = new TypeInputHandlerXml();

            try {
                subHandler.handle(type, element);
            } catch (SQLException e) {
                // readArray declares only JdbcConnectorException, so a SQLException from a nested
                // handler is rethrown unchecked.
                throw new RuntimeException(e);
            }

            // An item that was an XML null is added as null, which keeps list positions aligned
            // with the child elements.
            array.add(subHandler.getValue());
        }

        return array;
    }

    @Override
    public void handleBinary(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        // Binary, BLOB and CLOB values hand the raw text to their type wrapper without parsing it
        // here.
        if (!Utils.isXmlValueNull(legacy)) {
            _value = new Binary(legacy);

        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle binary: " + legacy);
        }
    }

    @Override
    public void handleBlob(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            _value = new BlobImpl(legacy);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle blob: " + legacy);
        }
    }

    @Override
    public void handleBoolean(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            // Text that Utils does not accept as a boolean is kept in _value and reported with the
            // Parameter.1 message.
            if (!Utils.isBooleanValid(legacy)) {
                _value = legacy;
                throw new JdbcConnectorException(Messages.getString("Parameter.1", legacy));
            }

            _value = Utils.isBooleanTrue(legacy)?Boolean.TRUE:Boolean.FALSE;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle boolean: " + legacy);
        }
    }

    @Override
    public void handleClob(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            _value = new ClobImpl(legacy);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle clob: " + legacy);
        }
    }

    @Override
    public void handleDate(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            Date date = null;
            try {
                date = Utils.convertToDate(legacy);
            }
            catch (ParseException pe) {
                _value = legacy;
                // Date conversion errors carry the parser message, then a colon, then the rejected
                // text.
                throw new JdbcConnectorException(pe.getMessage() + ":" + legacy, pe);
            }

            _value = date;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle date: " + legacy);
        }
    }

    @Override
    public void handleDateTime(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            Timestamp timestamp = null;

            try {
                timestamp = Utils.convertToTimestamp(legacy);
            }
            catch (ParseException pe) {
                _value = legacy;
                throw new JdbcConnectorException(pe.getMessage() + ":" + legacy, pe);
            }

            _value = timestamp;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle dateTime: " + legacy);
        }
    }

    @Override
    public void handleDecimal(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            try {
                // Any RuntimeException from readDecimal, such as a number format error, is turned
                // into the Parameter.4 message.
                _value = Utils.readDecimal(legacy);
            }
            catch (RuntimeException nfe) {
                _value = legacy;
                throw new JdbcConnectorException(Messages.getString("Parameter.4", legacy));
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle decimal: " + legacy);
        }
    }

    @Override
    public void handleDecimal(OMElement value, String databaseName) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            try {
                _value = Utils.readDecimal(legacy);
            }
            catch (RuntimeException nfe) {
                _value = legacy;
                throw new JdbcConnectorException(Messages.getString("Parameter.4", legacy));
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle decimal: " + legacy);
        }
    }

    @Override
    public void handleDouble(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            try {
                // Doubles are parsed with the same decimal reader as DECIMAL, so _value holds
                // whatever readDecimal returns rather than a Double.
                _value = Utils.readDecimal(legacy);
            }
            catch (RuntimeException nfe) {
                _value = legacy;
                throw new JdbcConnectorException(Messages.getString("Parameter.4", legacy));
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle double: " + legacy);
        }
    }

    @Override
    public void handleStructure(OMElement value) throws JdbcConnectorException {
        // STRUCT input always fails, whatever the element holds.
        throw new JdbcConnectorException("STRUCT type not supported yet.");
    }

    @Override
    public void handleTime(OMElement value) throws JdbcConnectorException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            try {
                _value = Utils.convertToTime(legacy);
            }
            catch (ParseException pe) {
                _value = legacy;
                // Unlike date and dateTime, the time error joins the message and the text with a
                // dash.
                throw new JdbcConnectorException(pe.getMessage() + " - " + legacy, pe);
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle time: " + legacy);
        }
    }

    @Override
    public void handleString(OMElement value) throws JdbcConnectorException, SQLException {
        String legacy = value.getText();
        if (!Utils.isXmlValueNull(legacy)) {
            // Strings are stored as the element text, with no conversion or trimming.
            _value = legacy;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Handle string: " + legacy);
        }
    }

    @Override
    protected void handleOutput(int type) throws JdbcConnectorException, SQLException {

    }
}
