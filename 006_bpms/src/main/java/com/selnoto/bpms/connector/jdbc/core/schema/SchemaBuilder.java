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

/**
 * Base class for XSD schema generation
 *
 */
public class SchemaBuilder {
    /**
     * Defines policy about nillabel attribute in XML Schema
     */
    public static enum Nillable {
        NILLABLE,
        NOT_NILLABLE,
        DEFAULT
    };
    /**
     * Defines policy about form attribute in XML Schema
     */
    public static enum FormQualified {
        QUALIFIED,
        UNQUALIFIED,
        DEFAULT
    }
    
    /**
     * All output is appended to this one buffer in call order, so every start call must be matched
     * by its end call, in reverse order, for the text to nest as XML.
     */
    private StringBuffer _buffer;

    public SchemaBuilder() {
        _buffer = new StringBuffer();
    }

    /**
     * The given buffer is written to directly, not copied; arrayComplexType relies on this to mix
     * its own appends with builder calls.
     */
    public SchemaBuilder(StringBuffer buf) {
        _buffer = buf;
    }

    /**
     * The result of several operations
     */
    public StringBuffer getStringBuffer() {
        return _buffer;
    }

    /**
     * Add XML element with base = xsd:decimal restriction. It allows to configure totalDigits
     * and fraction digits
     * 
     */
    public void addElementWithDecimalConstraint(final String baseType,
            final ElementDescription descr) {
        // Always not nillable. For base64Binary only a length facet is written, and only when
        // length is zero or more; any other base type gets totalDigits and fractionDigits.
        startSimpleTypeElement(descr, Nillable.NOT_NILLABLE);
        _buffer.append(baseType);
        _buffer.append("\">");
        if (baseType.endsWith("base64Binary")) {
            if (descr.length >= 0) {
                addConstrainingFacet("length", String.valueOf(descr.length));
            }
        } else {
            // A precision of zero or less falls back to 18 digits, and a negative scale becomes 0.
            // For example, precision 0 and scale -1 give totalDigits 18 and fractionDigits 0.
            addConstrainingFacet("totalDigits",
                    String.valueOf(descr.precision > 0 ? descr.precision : 18));
            addConstrainingFacet("fractionDigits",
                    String.valueOf(descr.scale >= 0 ? descr.scale : 0));
        }
        endSimpleTypeElement();
    }

    /**
     * Add XML element with restriction of base string type. Usually it's xsd:string,
     * xsd:hexBinary, xsd:base64binary
     * @param baseType
     *            the base XML Schema type
     * @param descr
     * @param nillable
     *            allows nillable elements
     */
    public void addStringElement(final String baseType, final ElementDescription descr,
            final Nillable nillable) {
        startSimpleTypeElement(descr, nillable);
        _buffer.append(baseType);
        _buffer.append("\">");
        // A length of zero or less writes no maxLength, so the string has no upper bound.
        if (descr.length > 0) {
            addConstrainingFacet("maxLength", String.valueOf(descr.length));
        }
        endSimpleTypeElement();
    }

    /**
     * Adding xsd:float or xsd:double type
     * @param baseType
     * @param descr
     */
    public void addDoubleElement(final String baseType, final ElementDescription descr) {
        // Float and double get no facets and are never nillable.
        startSimpleTypeElement(descr, Nillable.NOT_NILLABLE);
        _buffer.append(baseType);
        _buffer.append("\">");
        endSimpleTypeElement();
    }

    /**
     * Adding elements without restrictions
     * 
     * @param baseType
     * @param descr
     * @param nillable
     */
    public void addElementWithoutConstraints(final String baseType, final ElementDescription descr,
            final Nillable nillable) {
        startSimpleTypeElement(descr, nillable);
        _buffer.append(baseType);
        _buffer.append("\">");
        endSimpleTypeElement();
    }

    /**
     * Adding element without any type.
     * @param descr
     * @param nillable
     */
    public void addElementWithoutConstraints(final ElementDescription descr,
            final Nillable nillable) {
        // The element gets no type and no simpleType child, only its annotation, so XML Schema
        // treats its content as anyType.
        startElement(descr, nillable);
        endElement();
    }

    /**
     * Adding Timestamp element (note - timestamp, not timestamptz). Generally in XML Schema
     * xsd:dataTime corresponds Timestamp. But xsd:dataTime has time zone in canonical
     * representation and Timestamp not.
     * @param descr
     */
    public void addTimestampElement(final String baseType, final ElementDescription descr) {
        startSimpleTypeElement(descr, Nillable.NOT_NILLABLE);
        _buffer.append(baseType);
        _buffer.append("\">");
        endSimpleTypeElement();
    }

    /**
     * Closes what startSimpleTypeElement opened, innermost first: restriction, then simpleType,
     * then the element.
     */
    public void endSimpleTypeElement() {
        _buffer.append("</xsd:restriction>");
        _buffer.append("</xsd:simpleType>");

        endElement();
    }

    /**
     * Leaves the base attribute open. The caller must append the type name and the closing quote
     * and bracket before any facet.
     */
    public void startSimpleTypeElement(ElementDescription descr, final Nillable nillable) {
        startElement(descr, nillable);
        _buffer.append("<xsd:simpleType>");
        _buffer.append("<xsd:restriction base=\"");
    }

    public void startElement(final ElementDescription descr, final Nillable nillable) {
        _buffer.append("<xsd:element ");
        // Only NILLABLE writes the attribute. NOT_NILLABLE and DEFAULT both leave it out, so XML
        // Schema's default of false applies.
        switch (nillable) {
        case NILLABLE:
            _buffer.append("nillable=\"true\" ");
            break;

        default:
            break;
        }
        _buffer.append("name=\"");
        // Column names pass through columnNameToXml, so any name mapping happens in one place.
        _buffer.append(columnNameToXml(descr.name));
        _buffer.append("\">");
        _buffer.append("<xsd:annotation>");
        _buffer.append("<xsd:documentation>");
        _buffer.append(descr.doc);
        _buffer.append("</xsd:documentation>");
        _buffer.append("</xsd:annotation>");
    }

    /**
     * Writes one empty facet element, such as <xsd:maxLength value ="40"/>, inside an open
     * restriction.
     */
    public void addConstrainingFacet(final String facetName, final String facetValue) {
        _buffer.append("<xsd:");
        _buffer.append(facetName);
        _buffer.append(" value =\"");
        _buffer.append(facetValue);
        _buffer.append("\"/>");
    }

    /**
     * Generating "xsd:element" from documentation
     * @param elementName
     * @param documentation
     * @param formQualified
     */
    public void startElement(final String elementName, final String documentation,
            final FormQualified formQualified) {
        startElement(elementName, documentation, formQualified, null);
    }

    /**
     * Generating "xsd:element" from documentation
     * @param elementName
     * @param documentation
     * @param formQualified
     */
    public void startElement(final String elementName, final String documentation,
            final FormQualified formQualified, final String otherAttributes) {
        // DEFAULT writes no form attribute, which leaves the schema's elementFormDefault in force.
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
        _buffer.append(elementName);
        _buffer.append("\"");
        // otherAttributes is written as is after the name, e.g. type="xsd:string"; null adds
        // nothing.
        if (otherAttributes != null) {
            _buffer.append(" ");
            _buffer.append(otherAttributes);
        }
        _buffer.append(">");
        _buffer.append("<xsd:annotation>");
        _buffer.append("<xsd:documentation>");
        _buffer.append(documentation);
        _buffer.append("</xsd:documentation>");
        _buffer.append("</xsd:annotation>");
    }

    /**
     * Generates </xsd:element>
     */
    public void endElement() {
        _buffer.append("</xsd:element>");
    }

    /**
     * Generates <xsd:elemet><xsd:complexType><xsd:sequence>
     * @param elementName
     *            name of the element
     * @param documentation
     *            the element documentation
     */
    public void startSequence(final String elementName, final String documentation) {
        // Opens three levels (element, complexType, sequence); endSequence closes the same three.
        startElement(elementName, documentation, FormQualified.DEFAULT);
        _buffer.append("<xsd:complexType>");
        _buffer.append("<xsd:sequence>");
    }

    /**
     * Generates <xsd:elemet><xsd:complexType><xsd:sequence>
     * @param elementName
     *            name of the element
     * @param documentation
     *            the element documentation
     * @param formQualified
     */
    public void startSequence(final String elementName, final String documentation,
            final FormQualified formQualified) {
        startElement(elementName, documentation, formQualified);
        _buffer.append("<xsd:complexType>");
        _buffer.append("<xsd:sequence>");
    }

    /**
     * Generates </xsd:sequence></xsd:complexType></xsd:element>
     */
    public void endSequence() {
        _buffer.append("</xsd:sequence>");
        _buffer.append("</xsd:complexType>");
        endElement();
    }

    public static StringBuffer getXmlSchema4ResultSet(final ResultSet resultSet, final Schema schema) {
        // Row2Xsd collects the column declarations while the result set is visited. The returned
        // fragment has no enclosing element; callers wrap it.
        final Row2Xsd row2Xsd = new Row2Xsd(schema);
        final ResultSetVisitable visitable = new ResultSetVisitableImpl();
        visitable.setResultSet(resultSet);
        visitable.accept(row2Xsd);
        return row2Xsd.getXsd();
    }

    public static String columnNameToXml(final String columnName) {
        // Identity mapping: the column name is used unchanged as the element name.
        return columnName;
    }

    /**
     * Generates the "connection" element with a sequence of the "user" and "password"
     * string elements.
     */
    public void addConnectionInfoComplexElement() {
        startSequence("connection", "The database credentials");
        addStringElement("xsd:string", new ElementDescription("user", 40),
                Nillable.NOT_NILLABLE);
        addStringElement("xsd:string", new ElementDescription("password", 40),
                Nillable.NOT_NILLABLE);

        endSequence();
    }

    /**
     * Generates XSD code for affected rows in result sets. Names are generated with help
     * getAffectedRowsName.
     * @param index
     *            0 for update - first result. May be greater that zero if has other
     *            operations
     */
    public void appendAffectedRowsSchema(final int index) {
        // The actual row count never reaches the schema; only the element name depends on the
        // index.
        String name = getAffectedRowsName(index);
        addElementWithDecimalConstraint("xsd:decimal", new ElementDescription(name, 20, 10, 10,
                0));
    }

    public static String getAffectedRowsName(final int index) {
        // Index 0 gives "count" and index 3 gives "count3", so the first result keeps the bare
        // name.
        final String name = "count" + (index == 0 ? "" : String.valueOf(index));
        return name;

    }

    /**
     * Represent result set like complex type.
     * @param resultSet
     * @param index
     *            the result set index
     */
    public void addResultsetElement(final ResultSet resultSet, final int index,
            final Schema schema) {
        String name = getRowsElementName(index);
        // Documentation is empty; the result set's columns become the sequence content.
        startSequence(name, "");
        _buffer.append(getXmlSchema4ResultSet(resultSet, schema));
        endSequence();
    }

    /**
     * Adding fault element to schema
     * @param operation
     */
    public void addFaultElement(final String operation) {
        // For operation "insert" this writes insertFault, holding a single string child
        // errorMessage inside xsd:all.
        startElement(operation + "Fault", "The fault element", FormQualified.DEFAULT);
        _buffer.append("<xsd:complexType>");
        _buffer.append("<xsd:all>");
        startElement("errorMessage", "The error message", FormQualified.DEFAULT,
                "type=\"xsd:string\"");
        endElement();
        _buffer.append("</xsd:all>");
        _buffer.append("</xsd:complexType>");
        endElement();
    }

    public static String getRowsElementName(final int index) {
        // Same naming rule as getAffectedRowsName: 0 gives "rows" and 2 gives "rows2".
        return "rows" + (index == 0 ? "" : String.valueOf(index));
    }

    /**
     * Schema of parameter with full descriptions
     * 
     * @param parameters
     * @param params
     * @param schema
     */
    public void addParametersElement(final Parameters parameters,
            final Map<Integer, Object> params, final Schema schema) {
        _buffer.append(parameters.getXmlSchemaDescription(params, schema));
    }

    /**
     * Generates complex type <xsd:complexType><xsd:sequence> for "definition" intructions
     * use in regular execute operation and in getResultSetStructure etc
     * @param query
     *            the SQL statement
     * @param parameters
     *            input parameters
     * @param params
     *            the parameters options
     */
    public void addSqlDefinition(final String query, final Parameters parameters,
            final Map<Integer, Object> params, final Schema schema) {
        startSequence("definition", "The SQL definition");
        // The query is fixed in the schema. It goes through Helper.toXmlAttribute because it lands
        // inside a quoted attribute value.
        _buffer.append("<xsd:element name=\"sqltext\" type=\"xsd:string\" fixed=\"");
        _buffer.append(Helper.toXmlAttribute(query));
        _buffer.append("\"/>");

        // A null Parameters, a null array or an empty array all mean that no parameters element is
        // written.
        if (parameters != null && parameters.getParameters() != null
                && parameters.getParameters().length != 0) {
            addParametersElement(parameters, params, schema);
        }

        endSequence();
    }

    /**
     * Represents to the schema the input bind parameters. If parameters set is empty adds
     * an element without type instead
     * @param elementName
     * @param parameters
     * @param params
     *            - the parameters options
     * @param schema
     */
    public void addBindParameters(final String elementName, final Parameters parameters,
            final Map<Integer, Object> params, final Schema schema) {
        if (parameters != null && parameters.getParameters() != null
                && parameters.getParameters().length != 0) {
            startSequence(elementName, "Execution with input parameter");
            addParametersElement(parameters, params, schema);
            endSequence();
        } else {
            // With no parameters, the element is left untyped instead of becoming an empty
            // sequence.
            addElementWithoutConstraints(new ElementDescription(elementName, 20, 0, 3, 0,
                    "Execution with empty input parameter values"), Nillable.NOT_NILLABLE);
        }
    }

    public static void validateParameter(final Parameters parameters) throws JdbcConnectorException {
        HashSet<String> names = new HashSet<String>();
        // A null parameter set passes without error.
        if (parameters != null && parameters.getParameters() != null) {
            for (Parameter parameter : parameters.getParameters()) {
                // Each name is checked for NCName form before the duplicate check.
                if (!Helper.isNCName(parameter.getName())) {
                    throw new JdbcConnectorException("Not valid parameter name - "
                            + parameter.getName());
                }
                // Duplicates are found ignoring case and surrounding spaces, so "Id" and " id"
                // clash. The second occurrence throws.
                if (names.contains(parameter.getName().toLowerCase().trim())) {
                    throw new JdbcConnectorException("Dulicated name" + parameter.getName());
                }
                names.add(parameter.getName().toLowerCase().trim());
            }
        }
    }

    public static String prefixedTypeName(final String typeName) {
        // "row" gives "tns:row".
        return "tns:" + typeName;
    }

    public static StringBuffer arrayComplexType(final StringBuffer itemBuffer, final String typeName) {
        StringBuffer complexTypeBuffer = new StringBuffer();
        // Resulting nesting: a named complexType with a sequence, holding an element items, which
        // has its own complexType and sequence, holding optional, repeated elements item whose
        // content is itemBuffer.
        complexTypeBuffer.append("<xsd:complexType name=\"").append(typeName).append("\">");
        complexTypeBuffer.append("<xsd:sequence>");

        // The builder writes into complexTypeBuffer itself, so its calls and the direct appends
        // here land in call order.
        SchemaBuilder schema = new SchemaBuilder(complexTypeBuffer);
        schema.startSequence("items", "The array", FormQualified.DEFAULT);
        schema.startElement("item", "The array element", FormQualified.DEFAULT,
                "minOccurs=\"0\" maxOccurs=\"unbounded\"");
        // itemBuffer goes right after the item element's annotation, so it must hold that
        // element's type content.
        complexTypeBuffer.append(itemBuffer);
        schema.endElement();
        schema.endSequence();

        complexTypeBuffer.append("</xsd:sequence>");
        complexTypeBuffer.append("</xsd:complexType>");
        return complexTypeBuffer;
    }

    /**
     * Add complex type elemnt with base type base.
     * @param baseType
     *            the base type
     */
    public void addComplexTypeWithBase(final String baseType) {
        // Writes an anonymous complexType that extends baseType and adds nothing to it.
        _buffer.append("<xsd:complexType>");
        _buffer.append("<xsd:complexContent>");
        _buffer.append("<xsd:extension base=\"").append(baseType).append("\">");
        _buffer.append("</xsd:extension>");
        _buffer.append("</xsd:complexContent>");
        _buffer.append("</xsd:complexType>");
    }

}
