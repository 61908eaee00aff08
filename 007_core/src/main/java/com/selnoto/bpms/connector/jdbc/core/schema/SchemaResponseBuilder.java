/*
 * Builds the XSD of an operation's response message rather than the response data itself, as a
 * ResponseBuilder whose result is a StringBuffer. beforeStart opens a sequence named after the
 * operation plus ".Response". Each add callback then appends the schema for one statement result,
 * and afterFinish closes the sequence. getResponse returns the same buffer throughout, so it is
 * complete only after afterFinish.
 */
package com.selnoto.bpms.connector.jdbc.core.schema;

import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.QueryExecutor;
import com.selnoto.bpms.connector.jdbc.core.ResponseBuilder;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder.FormQualified;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SchemaResponseBuilder extends ResponseBuilder<StringBuffer> {
    private SchemaBuilder _builder;
    private String _operation;
    private Schema _schema;
    
    public SchemaResponseBuilder(QueryExecutor queryExecutor, String operation, Schema schema) {
        super(queryExecutor);
        
        _builder = new SchemaBuilder();
        _operation = operation;
        _schema = schema;
    }

    @Override
    public StringBuffer getResponse() {
        return _builder.getStringBuffer();
    }

    /**
     * The count is ignored. Only the statement id, which names the element, affects the schema.
     */
    @Override
    public void addAffectedRows(int count, int statementId) {
        _builder.appendAffectedRowsSchema(statementId);
    }


    /**
     * Parameter names are checked before any markup is written. The checked exception is rethrown
     * unchecked because this override declares none.
     */
    @Override
    public void addOutputParameter(Parameters outputParameter) {
        try{   
            SchemaBuilder.validateParameter(outputParameter);
            _builder.addParametersElement(outputParameter, XOUTPUT_PARAMETER_OPTIONS, _schema);
        }catch (JdbcConnectorException e) {
            throw new RuntimeException(e);
        }        
    }

    @Override
    public void addResultSet(ResultSet rs, int statementId) {
        _builder.addResultsetElement(rs, statementId, _schema);
    }

    @Override
    public void afterFinish() throws JdbcConnectorException, SQLException {
        _builder.endSequence();
    }

    /**
     * For an operation named "getUser", the root element is named "getUser.Response" and has no
     * form attribute.
     */
    @Override
    public void beforeStart() throws JdbcConnectorException, SQLException {
        _builder.startSequence(_operation + (".Response"), "Main element in response messsage for opreation - " + _operation, FormQualified.DEFAULT);
    }
}
