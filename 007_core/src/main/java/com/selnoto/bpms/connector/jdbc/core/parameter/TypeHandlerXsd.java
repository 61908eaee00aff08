/*
 * Builds XML Schema text for one stored-procedure parameter by appending to the StringBuffer of
 * the current SchemaBuilder as the type callbacks run. Each scalar type becomes an xsd:simpleType
 * whose restriction base is the XSD type, with maxLength, totalDigits or fractionDigits facets
 * taken from the ElementDescription. An array first renders its item type into a temporary
 * builder. It then registers a named complex type in the Schema's top-level types and appends a
 * reference to that type to the original builder. Structures throw, and unknown types add nothing.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.ElementDescription;
import com.selnoto.bpms.connector.jdbc.core.JdbcConnectorException;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder;
import com.selnoto.bpms.connector.jdbc.core.types.TypeHandler;
import com.selnoto.bpms.connector.jdbc.core.types.Types;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;

import java.sql.SQLException;

import org.apache.axiom.om.OMElement;

/**
 * Implements a Visitor to generate Xml Schema fragments for Stored procedure
 * arguments.
 */
public class TypeHandlerXsd extends TypeHandler<OMElement> {

    /**
     * Receives all appended markup; it is swapped for a temporary builder while an array's item
     * type is rendered.
     */
    private SchemaBuilder _builder;

    /**
     * Description of field type
     */
    private ElementDescription _description;

    /**
     * Collects the named complex types produced for array parameters.
     */
    private Schema _schema;

    /**
     * Creates a new instance of this class for generating an Xml Schema
     * fragment for the given arguments.
     *
     * @param description
     * @param generator
     * @param schema
     */
    public TypeHandlerXsd(ElementDescription description, SchemaBuilder generator, Schema schema) {
        this._description = description;
        this._builder = generator;
        this._schema = schema;
    }

    @Override
    protected void handleArray(int type, OMElement parameter) throws JdbcConnectorException, SQLException {
        // render the item type into a separate buffer
        SchemaBuilder saveBuilder = _builder;
        // The item type goes into its own buffer because it becomes the body of a separate
        // top-level type, not part of this parameter's markup.
        SchemaBuilder bufferBuilder = new SchemaBuilder();
        _builder = bufferBuilder;

        handle(type, parameter);
        // Restoring before the reference is appended is required; otherwise the reference would
        // land in the item buffer and the outer parameter would get no type.
        _builder = saveBuilder;
        // Example: item type name VARCHAR, element ids, length 20, precision 0 and scale 0 give
        // "varchar_ids_20_0_0". Arrays with the same item type and description share a key, so put
        // keeps one definition.
        String ctn = Types.getNameForType(Types.mapFromSqlType(type)).toLowerCase() + "_" + _description.name + "_" + _description.length + "_" + _description.precision + "_" + _description.scale;

        // Passes the item markup and the key to SchemaBuilder.arrayComplexType and stores the
        // resulting text under that key, so a later array with the same key replaces the earlier
        // entry.
        StringBuffer complexType = SchemaBuilder.arrayComplexType(bufferBuilder.getStringBuffer(), ctn);
        _schema.getTopLevelTypes().put(ctn, complexType.toString());

        // The parameter refers to the array type by its prefixed name instead of embedding it.
        _builder.addComplexTypeWithBase(SchemaBuilder.prefixedTypeName(ctn));
    }

    @Override
    protected void handleBinary(OMElement parameter) throws JdbcConnectorException, SQLException {
        // Binary and Blob values are described as Base64 text, and a positive length still adds a
        // maxLength facet.
        appendString("xsd:base64Binary");
    }

    @Override
    protected void handleBlob(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendString("xsd:base64Binary");
    }

    @Override
    protected void handleBoolean(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendWithoutConstraints("xsd:boolean");
    }

    @Override
    protected void handleClob(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendString("xsd:string");
    }

    @Override
    protected void handleDate(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendTimestamp("xsd:date");
    }

    @Override
    protected void handleDateTime(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendTimestamp("xsd:dateTime");
    }

    @Override
    protected void handleDecimal(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendDecimal("xsd:decimal");
    }

    @Override
    protected void handleDouble(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendDouble("xsd:double");
    }

    @Override
    protected void handleString(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendString("xsd:string");
    }

    @Override
    protected void handleStructure(OMElement parameter) throws JdbcConnectorException, SQLException {
        // Throws before writing anything, so the buffer never holds a partial simpleType for a
        // structure.
        throw new RuntimeException("Structure not supported");
    }

    @Override
    protected void handleTime(OMElement parameter) throws JdbcConnectorException, SQLException {
        appendTimestamp("xsd:time");
    }

    /**
     * Appends no markup for unknown types.
     */
    @Override
    protected void handleUnknown(OMElement parameter) throws JdbcConnectorException, SQLException {

    }

    /**
     * fractionDigits is always written, even at zero; totalDigits only when precision is
     * positive. For example, precision 10 and scale 2 give
     * totalDigits 10 and fractionDigits 2.
     */
    private void appendDecimal(String type) {
        StringBuffer out = _builder.getStringBuffer();
        appendSimplePrefix();
        out.append(type);
        out.append("\">");

        if (_description.precision > 0)
            appendConstrainingFacet("totalDigits", String.valueOf(_description.precision));
        appendConstrainingFacet("fractionDigits", String.valueOf(_description.scale));

        appendSimpleSuffix();

    }

    private void appendString(String type) {
        StringBuffer out = _builder.getStringBuffer();
        appendSimplePrefix();
        out.append(type);
        out.append("\">");
        // Example: length 20 with xsd:string gives <xsd:simpleType><xsd:restriction
        // base="xsd:string"><xsd:maxLength value ="20"/></xsd:restriction></xsd:simpleType>, and a
        // length of zero or less omits the facet.
        if (_description.length > 0)
            appendConstrainingFacet("maxLength", String.valueOf(_description.length));
        appendSimpleSuffix();
    }

    /**
     * Double, timestamp and unconstrained types all produce the same shape, a restriction with no
     * facets, differing only in the base type.
     */
    private void appendDouble(String type) {
        StringBuffer out = _builder.getStringBuffer();
        appendSimplePrefix();
        out.append(type);
        out.append("\">");
        appendSimpleSuffix();
    }

    private void appendWithoutConstraints(String type) {
        StringBuffer out = _builder.getStringBuffer();
        appendSimplePrefix();
        out.append(type);
        out.append("\">");
        appendSimpleSuffix();
    }

    private void appendTimestamp(String type) {
        StringBuffer out = _builder.getStringBuffer();
        appendSimplePrefix();
        out.append(type);
        out.append("\">");
        appendSimpleSuffix();
    }

    /**
     * Closes the two elements opened by appendSimplePrefix; each append method brackets its type
     * and facets with this pair so the tags stay balanced.
     */
    private void appendSimpleSuffix() {
        StringBuffer out = _builder.getStringBuffer();
        out.append("</xsd:restriction>");
        out.append("</xsd:simpleType>");

    }

    /**
     * Leaves the base attribute open, so the caller must append the type name and then the closing
     * quote and bracket.
     */
    private void appendSimplePrefix() {
        StringBuffer out = _builder.getStringBuffer();
        out.append("<xsd:simpleType>");
        out.append("<xsd:restriction base=\"");
    }

    /**
     * Writes a self-closing facet element, which is only valid between the restriction start tag
     * and appendSimpleSuffix.
     */
    private void appendConstrainingFacet(String facetName, String value) {
        StringBuffer out = _builder.getStringBuffer();
        out.append("<xsd:");
        out.append(facetName);
        out.append(" value =\"");
        out.append(value);
        out.append("\"/>");
    }

}
