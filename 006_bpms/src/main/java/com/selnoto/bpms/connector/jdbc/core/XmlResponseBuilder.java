package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;

/**
 * The response data of an executed operation, in the shape SchemaResponseBuilder describes: a root
 * element named Helper.getOutputFromInputElementName(operation) holding rows, rows1, ... (each with
 * one row element per result row), count, count1, ... and the OUT parameters' values under
 * "parameters". All texts together may not pass maxSize characters (LimitChecker).
 */
public class XmlResponseBuilder extends ResponseBuilder<OMElement> {
    private static final OMFactory FACTORY = OMAbstractFactory.getOMFactory();

    private String _operation;
    private OMNamespace _namespace;
    private LimitChecker _limitChecker;
    private OMElement _response;

    public XmlResponseBuilder(QueryExecutor executor, String operationName, String namespaceUri, long maxSize) {
        super(executor);
        _operation = operationName;
        _namespace = FACTORY.createOMNamespace(namespaceUri, "tns");
        _limitChecker = new LimitChecker(maxSize);
    }

    public void beforeStart() {
        _response = FACTORY.createOMElement(Helper.getOutputFromInputElementName(_operation), _namespace);
    }

    public void afterFinish() {
    }

    public void addAffectedRows(int affectedRows, int index) {
        FACTORY.createOMElement(SchemaBuilder.getAffectedRowsName(index), _namespace, _response)
                .setText(_limitChecker.addString(String.valueOf(affectedRows)));
    }

    /**
     * Reads the result set to its end, one row element per row.
     */
    public void addResultSet(ResultSet resultSet, int index) {
        OMElement rows = FACTORY.createOMElement(SchemaBuilder.getRowsElementName(index), _namespace, _response);
        ResultSetVisitable visitable = new ResultSetVisitableImpl();
        visitable.setResultSet(resultSet);
        Row2Xml row2Xml = new Row2Xml(rows, _limitChecker);
        try {
            while (resultSet.next()) {
                visitable.accept(row2Xml);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void addOutputParameter(Parameters parameters) {
        Map<Integer, Object> options = new HashMap<Integer, Object>(XOUTPUT_PARAMETER_OPTIONS);
        options.put(Parameter.NAMESPACE_URI, _namespace);
        parameters.getXml(_response, options);
    }

    public OMElement getResponse() {
        return _response;
    }
}
