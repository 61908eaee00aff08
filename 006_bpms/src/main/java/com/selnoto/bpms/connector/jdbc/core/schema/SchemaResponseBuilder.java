/*
 * Builds the XSD of an operation's response message in one SchemaBuilder buffer. beforeStart opens
 * a sequence element whose name is derived from the operation. The add methods then append the
 * output parameters, affected-row counters and result-set rows as children of that element.
 * afterFinish closes the sequence, so it must run last for the element to be closed, and
 * getResponse returns the builder's own buffer.
 */
package com.selnoto.bpms.connector.jdbc.core.schema;

import com.selnoto.bpms.connector.jdbc.core.Helper;
import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.QueryExecutor;
import com.selnoto.bpms.connector.jdbc.core.ResponseBuilder;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SchemaResponseBuilder extends ResponseBuilder<StringBuffer> {
	/**
	 * Owns the buffer that getResponse hands out, and every add method writes into it in call
	 * order.
	 */
	private SchemaBuilder						_builder= new SchemaBuilder();
	private String								_operation;
	private Schema								 _schema;
	private boolean								 _hasExceptions;

	public SchemaResponseBuilder(final QueryExecutor executor,
			final String operationName, Schema schema) {
		super(executor);
		_operation = operationName;
		_schema = schema;
	}

	@Override
	public StringBuffer getResponse() {
		return _builder.getStringBuffer();
	}

	/**
	 * Adds outout parameters to response. XSD description
	 * 
	 * @see getXmlSchemaDescription in parameters
	 * @param outputParameters
	 *            the parameter set (could be null)
	 */
	@Override
	public void addOutputParameter(final Parameters outputParameters) {
		// Parameter names are checked before anything is appended. A name that is not an NCName,
		// or that repeats another ignoring case and surrounding spaces, stops the element from
		// being written, and the checked exception is rethrown unchecked.
		try {
			SchemaBuilder.validateParameter(outputParameters);
			_builder.addParametersElement(outputParameters,
					XOUTPUT_PARAMETER_OPTIONS, _schema);
		} catch (JdbcConnectorException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @see SchemaBuilder#appendAffectedRowsSchema(int)
	 */
	@Override
	public void addAffectedRows(final int affectedRows, final int index) {
		// The affectedRows counter ignored
		_builder.appendAffectedRowsSchema(index);
	}

	/**
	 * @see getXmlSchema4ResultSet
	 * @param resultSet
	 *            the current result set
	 * @param index
	 *            the current index
	 */
	@Override
	public void addResultSet(final ResultSet resultSet, final int index) {
		// The element name comes from getRowsElementName: index 0 gives rows, and index 2 gives
		// rows2.
		_builder.addResultsetElement(resultSet, index, _schema);
	}

	@Override
	public void afterFinish() throws JdbcConnectorException, SQLException {
		_builder.endSequence();
	}

	@Override
	public void beforeStart() throws JdbcConnectorException, SQLException {
		_builder.startSequence(Helper.getOutputFromInputElementName(_operation),
				"Main element in response message for operation - "
						+ _operation, SchemaBuilder.FormQualified.DEFAULT);

	}

}
