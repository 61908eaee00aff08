/*
 * Writes XSD markup as raw strings into a single StringBuffer, which is either created here or
 * supplied by the caller. Element helpers come in start/end pairs (element, simple-type element,
 * sequence), and callers must close them in reverse order because nothing checks the nesting. The
 * add methods combine these pairs into common shapes: typed simple elements with facets, and
 * sequences for result sets, parameters and the SQL definition. Static helpers build the row
 * schema through Row2Xsd, name elements by statement id, wrap an item type in an array complexType
 * and validate parameter names.
 */
package com.selnoto.bpms.connector.jdbc.core.schema;

import com.selnoto.bpms.connector.jdbc.core.ElementDescription;
import com.selnoto.bpms.connector.jdbc.core.Helper;
import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.ResultSetVisitable;
import com.selnoto.bpms.connector.jdbc.core.ResultSetVisitableImpl;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Map;

public class SchemaBuilder {
    /**
     * Only NILLABLE changes the output, adding nillable="true"; NOT_NILLABLE and DEFAULT both
     * write no attribute.
     */
    public enum Nillable {
        NILLABLE, NOT_NILLABLE, DEFAULT;

    }

    /**
     * QUALIFIED and UNQUALIFIED write a form attribute; DEFAULT omits it.
     */
    public static enum FormQualified {
        QUALIFIED, UNQUALIFIED, DEFAULT
    }

    /**
     * Every method appends here. A buffer passed to the first constructor is shared, so its owner
     * sees every write as it happens.
     */
    private StringBuffer _buffer;

    public SchemaBuilder(StringBuffer buffer) {
        _buffer = buffer;
    }

    public SchemaBuilder() {
        _buffer = new StringBuffer();
    }

    public StringBuffer getStringBuffer() {
        return _buffer;
    }

    /**
     * Emits a "connection" sequence holding two non-nillable string elements, user and password,
     * each added through addStringElement.
     */
    public void addConnectionInfoComplexElement() {
        startSequence("connection", "The database credentials");

        addStringElement("xsd:string", new ElementDescription("user", 40), Nillable.NOT_NILLABLE);
        addStringElement("xsd:string", new ElementDescription("password", 40), Nillable.NOT_NILLABLE);

        endSequence();

    }

    /**
     * The type string fills the restriction base attribute that startSimpleTypeElement left open,
     * and the quote and bracket then close that tag.
     */
    public void addDoubleElement(String type, ElementDescription descr) {
        startSimpleTypeElement(descr, Nillable.NOT_NILLABLE);

        _buffer.append(type);
        _buffer.append("\">");

        endSimpleTypeElement();
    }

    public void addStringElement(String type, ElementDescription descr, Nillable isNillable) {
        startSimpleTypeElement(descr, isNillable);

        _buffer.append(type);
        _buffer.append("\">");

        // A length of zero or less adds no facet, which leaves the string unbounded. A length of
        // 40 adds maxLength value ="40".
        if (descr.length > 0)
            addConstrainingFacet("maxLength", String.valueOf(descr.length));

        endSimpleTypeElement();
    }

    public void addTimestampElement(String type, ElementDescription descr) {
        startSimpleTypeElement(descr, Nillable.NOT_NILLABLE);

        _buffer.append(type);
        _buffer.append("\">");

        endSimpleTypeElement();
    }

    /**
     * Always writes both facets, even when precision or scale is zero. For example, precision 10
     * and scale 2 give totalDigits 10 and fractionDigits 2.
     */
    public void addElementWithDecimalConstraint(String type, ElementDescription descr) {
        startSimpleTypeElement(descr, Nillable.NOT_NILLABLE);

        _buffer.append(type);
        _buffer.append("\">");
        addConstrainingFacet("totalDigits", String.valueOf(descr.precision));
        addConstrainingFacet("fractionDigits", String.valueOf(descr.scale));

        endSimpleTypeElement();
    }

    public void addElementWithoutConstraints(String type, ElementDescription descr, Nillable isNillable) {
        startSimpleTypeElement(descr, isNillable);

        _buffer.append(type);
        _buffer.append("\">");

        endSimpleTypeElement();
    }

    /**
     * Writes an element with only a name and an annotation and no type, which XSD treats as
     * anyType.
     */
    public void addElementWithoutConstraints(ElementDescription descr, Nillable isNillable) {
        startElement(descr, isNillable);

        endElement();
    }

    /**
     * Writes a self-closing facet such as <xsd:maxLength value ="40"/>. It only belongs between a
     * restriction's opening and closing tags.
     */
    public void addConstrainingFacet(String facetType, String constrainingFacetValueattr) {
        _buffer.append("<xsd:");
        _buffer.append(facetType);
        _buffer.append(" value =\"");
        _buffer.append(constrainingFacetValueattr);
        _buffer.append("\"/>");
    }

    /**
     * The extension has no content of its own, so the resulting type adds nothing to its base.
     */
    public void addComplexTypeWithBase(String base) {
        _buffer.append("<xsd:complexType>");
        _buffer.append("<xsd:complexContent>");

        _buffer.append("<xsd:extension base=\"").append(base).append("\">");

        _buffer.append("</xsd:extension>");
        _buffer.append("</xsd:complexContent>");
        _buffer.append("</xsd:complexType>");
    }

    public void appendAffectedRowsSchema(int statementId) {
        String name = getAffectedRowsName(statementId);
        addElementWithDecimalConstraint("xsd:decimal", new ElementDescription(name, 20, 10, 10, 0));
    }

    /**
     * Statement 0 gets the bare name, and any other id is appended to it: 0 gives "count" and 3
     * gives "count3". getRowsElementName follows the same rule with "rows".
     */
    public static String getAffectedRowsName(int statementId){
        String name = "count" + (statementId == 0 ? "" : String.valueOf(statementId));
        return name;
    }

    /**
     * The row schema is built in a separate buffer by getXmlSchema4ResultSet and copied in,
     * wrapped in a rows sequence with empty documentation.
     */
    public void addResultsetElement(ResultSet rs, int statementId, Schema schema) {
        String name = getRowsElementName(statementId);

        startSequence(name, "");
        _buffer.append(getXmlSchema4ResultSet(rs, schema));
        endSequence();
    }
    
    public static String getRowsElementName(int statementId) {
        return "rows" + (statementId == 0 ? "" : String.valueOf(statementId));
        
    }

    public void addParametersElement(Parameters parameters, Map<Integer, Object> processVariables, Schema schema) {
        _buffer.append(parameters.getXmlSchemaDescription(processVariables, schema));

    }

    /**
     * The SQL text becomes the fixed value of a sqltext attribute after passing through
     * Helper.toXmlAttribute. A parameters element is added only when the parameter array is
     * present and non-empty.
     */
    public void addSqlDefinition(final String sqlText, Parameters parameters, 
            Map<Integer, Object> processVariables, Schema schema) {

        startSequence("definition", "The SQL definition");
        _buffer.append("<xsd:element name=\"sqltext\" type=\"xsd:string\" fixed=\"");
        _buffer.append(Helper.toXmlAttribute(sqlText));
        _buffer.append("\"/>");

        if (parameters != null && parameters.getParameters() != null && parameters.getParameters().length != 0)
            addParametersElement(parameters, processVariables, schema);

        endSequence();
    }

    public void addBindParameters(String elementName, Parameters parameters, 
            Map<Integer, Object> processVariables, Schema schema) {
        
        // With parameters, the element becomes a sequence of them. Without parameters, the element
        // is still written, as an untyped element with fixed documentation.
        if (parameters != null && parameters.getParameters() != null && parameters.getParameters().length != 0) {

            startSequence(elementName, "Execution with input parameter");
            addParametersElement(parameters, processVariables, schema);
            endSequence();

        } else {

            ElementDescription descr = new ElementDescription(elementName, 20, 0, 3, 0,
                    "Execution with empty input parameter values");
            addElementWithoutConstraints(descr, Nillable.NOT_NILLABLE);
        }

    }

    /**
     * Leaves the restriction tag open after base=", so the caller must append a type name and a
     * closing quote and bracket before writing any facet.
     */
    public void startSimpleTypeElement(ElementDescription descr, Nillable isNillable) {
        startElement(descr, isNillable);
        _buffer.append("<xsd:simpleType>");
        _buffer.append("<xsd:restriction base=\"");

    }

    public void endSimpleTypeElement() {
        _buffer.append("</xsd:restriction>");
        _buffer.append("</xsd:simpleType>");

        endElement();
    }

    public void startElement(ElementDescription descr, Nillable isNillable) {
        _buffer.append("<xsd:element ");

        // Only NILLABLE is handled, so any other value writes nothing and the switch falls
        // through.
        switch (isNillable) {
        case NILLABLE:
            _buffer.append("nillable=\"true\" ");
            break;
        }

        _buffer.append("name=\"");
        _buffer.append(columnNameToXml(descr.name));
        _buffer.append("\">");

        _buffer.append("<xsd:annotation>");
        _buffer.append("<xsd:documentation>");
        // The doc text is appended as it is, between the documentation tags.
        _buffer.append(descr.doc);
        _buffer.append("</xsd:documentation>");
        _buffer.append("</xsd:annotation>");
    }

    public void startElement(String name, String doc, FormQualified formQualified) {
        startElement(name, doc, formQualified, null);
    }

    /**
     * name and doc are appended unchanged. additionalAttributes, when not null, is inserted
     * verbatim after a space, as arrayComplexType does with minOccurs and maxOccurs.
     */
    public void startElement(String name, String doc, FormQualified formQualified, String additionalAttributes) {
        switch (formQualified) {
        case QUALIFIED:
            _buffer.append("<xsd:element form=\"qualified\" name=\"");
            break;
        case UNQUALIFIED:
            _buffer.append("<xsd:element form=\"unqualified\" name=\"");
            break;
        default:
            _buffer.append("<xsd:element name=\"");
            break;
        }

        _buffer.append(name);
        _buffer.append("\"");
        if ( additionalAttributes != null ) {
            _buffer.append(" ");
            _buffer.append(additionalAttributes);
        }
        _buffer.append(">");
        _buffer.append("<xsd:annotation>");
        _buffer.append("<xsd:documentation>");
        _buffer.append(doc);
        _buffer.append("</xsd:documentation>");
        _buffer.append("</xsd:annotation>");
    }

    public void endElement() {
        _buffer.append("</xsd:element>");
    }

    /**
     * Opens an element, a complexType and a sequence. endSequence closes the same three tags, so
     * each call needs exactly one matching endSequence.
     */
    public void startSequence(String name, String doc) {
        startElement(name, doc, FormQualified.DEFAULT);

        _buffer.append("<xsd:complexType>");
        _buffer.append("<xsd:sequence>");
    }

    public void startSequence(String name, String doc, FormQualified formQualified) {
        startElement(name, doc, formQualified);

        _buffer.append("<xsd:complexType>");
        _buffer.append("<xsd:sequence>");
    }

    public void endSequence() {
        _buffer.append("</xsd:sequence>");
        _buffer.append("</xsd:complexType>");

        endElement();
    }

    /**
     * Drives a new Row2Xsd through ResultSetVisitableImpl. The returned buffer belongs to the
     * visitor's builder, which exists only once accept has triggered the visitor's beforeStart.
     */
    public static StringBuffer getXmlSchema4ResultSet(ResultSet rs, Schema schema) {
        Row2Xsd visitor = new Row2Xsd(schema);
        ResultSetVisitable visitable = new ResultSetVisitableImpl();
        visitable.setResultSet(rs);
        visitable.accept(visitor);
        return visitor.getXsd();
    }

    /**
     * Produces a named complexType whose sequence holds an "items" element. That element wraps any
     * number of "item" elements (minOccurs 0, maxOccurs unbounded), each containing typeOfOneItem
     * copied in as it is. A second SchemaBuilder writes into the same buffer, so its start and end
     * calls interleave with the direct appends.
     */
    public static StringBuffer arrayComplexType(StringBuffer typeOfOneItem, String complextTypeName) {
        StringBuffer buf = new StringBuffer();

        buf.append("<xsd:complexType name=\"");
        buf.append(complextTypeName);
        buf.append("\">");
        buf.append("<xsd:sequence>");

        SchemaBuilder builder = new SchemaBuilder(buf);
        builder.startSequence("items", "The array", FormQualified.DEFAULT);

        builder.startElement("item", "The array element", FormQualified.DEFAULT, "minOccurs=\"0\" maxOccurs=\"unbounded\"");
        buf.append(typeOfOneItem);
        builder.endElement();

        builder.endSequence();

        buf.append("</xsd:sequence>");
        buf.append("</xsd:complexType>");

        return buf;
    }

    // Column names are used as XML element names unchanged.
    public static String columnNameToXml(String name) {
        return name;
    }

    /**
     * Rejects any name that is not an NCName. It also rejects any name that equals an earlier one
     * once both are lower-cased and trimmed, so "Id" followed by "ID" throws. A null Parameters
     * object or a null array passes without a check.
     */
    public static void validateParameter(Parameters parameters) throws JdbcConnectorException {
        HashSet<String> set = new HashSet<String>();

        if (parameters != null && parameters.getParameters() != null)
            for (final Parameter parameter : parameters.getParameters()) {
                if (!Helper.isNCName(parameter.getName()))
                    throw new JdbcConnectorException("Not valid parameter name - " + parameter.getName());

                if (set.contains(parameter.getName().toLowerCase().trim()))
                    throw new JdbcConnectorException("Dulicated name" + parameter.getName());
                else
                    set.add(parameter.getName().toLowerCase().trim());
            }
    }

    /**
     * Adds the tns prefix, so "Row" becomes "tns:Row".
     */
    public static String prefixedTypeName(String typeName) {
        return "tns:" + typeName;
    }
}
