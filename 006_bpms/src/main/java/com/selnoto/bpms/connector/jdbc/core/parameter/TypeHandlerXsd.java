/*
 * Turns a column or parameter type into XML Schema text. Each handle callback from TypeHandler
 * appends an xsd:simpleType restriction to the current SchemaBuilder's buffer, with facets taken
 * from the ElementDescription's length, precision and scale. Arrays swap in a temporary builder
 * and generate the item type there. The result is wrapped in an array complex type, registered in
 * the Schema's top-level types, and referenced from the outer builder. Structures throw a
 * RuntimeException; unknown types and output registration append nothing.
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
 * Generates XSD for the given type.
 *
 */
public class TypeHandlerXsd extends TypeHandler<OMElement> {

	/**
	 * The current target buffer; handleArray replaces it while the item type is generated and
	 * restores it afterwards.
	 */
	private SchemaBuilder _builder;
	/**
	 * Supplies the name, length, precision and scale used for facets and for array type names.
	 */
	private ElementDescription _description;
	private Schema _schema;
	public TypeHandlerXsd(ElementDescription elementDescription, SchemaBuilder generator, Schema schema) {
		_description = elementDescription;
		_builder = generator;
		_schema = schema;
	}

	protected void handleArray(int type, OMElement value) throws JdbcConnectorException, SQLException {
		
		// item buffer
		SchemaBuilder saved = _builder;
		SchemaBuilder itemBuffer = new SchemaBuilder();
		_builder = itemBuffer;

		handle(type, value);

		_builder = saved;
		
		// The name joins the lowercased type name, element name, length, precision and scale with
		// '_'. For example, "number" (DECIMAL) with name "ids", length 10, precision 10 and scale 0
		// gives "number_ids_10_10_0". Equal descriptions reuse one top-level entry.
		String ctn = Types.getNameForType( type).toLowerCase() + "_" + _description.name + "_" + _description.length + "_" + _description.precision + "_" + _description.scale;

		StringBuffer complexTypeBuffer = SchemaBuilder.arrayComplexType( itemBuffer.getStringBuffer(), ctn);

		_schema.getTopLevelTypes().put(ctn, complexTypeBuffer.toString());

		_builder.addComplexTypeWithBase( SchemaBuilder.prefixedTypeName( ctn));

	}

	protected void handleBinary(OMElement value) throws JdbcConnectorException, SQLException {
		appendString( "xsd:base64Binary");
	}

	protected void handleBlob(OMElement value) throws JdbcConnectorException, SQLException {
		appendString( "xsd:base64Binary");
	}

	protected void handleBoolean(OMElement value) throws JdbcConnectorException, SQLException {
		appendWithoutConstraints( "xsd:boolean");
	}

	protected void handleClob(OMElement value) throws JdbcConnectorException, SQLException {
		appendString( "xsd:string");
	}

	protected void handleDate(OMElement value) throws JdbcConnectorException, SQLException {
		appendTimestamp( "xsd:date");
	}

	protected void handleDateTime(OMElement value) throws JdbcConnectorException, SQLException {
		appendTimestamp( "xsd:dateTime");
	}

	protected void handleDecimal(OMElement value, String databaseVendorName) throws JdbcConnectorException, SQLException {
		appendDecimal( "xsd:decimal");
	}

	protected void handleDecimal(OMElement value) throws JdbcConnectorException, SQLException {
		appendDecimal( "xsd:decimal");
	}

	protected void handleDouble(OMElement value) throws JdbcConnectorException, SQLException {
		appendDouble( "xsd:double");
	}

	protected void handleString(OMElement value) throws JdbcConnectorException, SQLException {
		appendString( "xsd:string");
	}

	/**
	 * Structures have no schema mapping here and fail with an unchecked exception instead of
	 * JdbcConnectorException.
	 */
	protected void handleStructure(OMElement value) throws JdbcConnectorException, SQLException {
		throw new RuntimeException( "Structure not supported");
	}

	protected void handleTime(OMElement value) throws JdbcConnectorException, SQLException {
		appendTimestamp( "xsd:time");
	}

	/**
	 * Unknown types and output registration write nothing, leaving the buffer unchanged for that
	 * element.
	 */
	protected void handleUnknown(OMElement value) throws JdbcConnectorException, SQLException {
		return;
	}

	protected void handleOutput(int type) throws JdbcConnectorException, SQLException {
		return;
	}

	/**
	 * Each append helper writes the prefix, the base type and the closing "> before any facet,
	 * then the suffix, so facets always sit inside xsd:restriction.
	 */
	private void appendDecimal( String type) {
		StringBuffer buffer = _builder.getStringBuffer();

		appendSimplePrefix();
		buffer.append( type);
		buffer.append( "\">");

		if (type.endsWith( "base64Binary")) {
			if (_description.length >= 0) {
				appendConstrainingFacet( "length", String.valueOf( _description.length));
			}
		} else {
			// Missing sizes fall back to defaults: precision 0 with scale -1 gives totalDigits 18
			// and fractionDigits 0, while precision 10 with scale 2 gives 10 and 2.
			appendConstrainingFacet( "totalDigits", String.valueOf( _description.precision > 0 ? _description.precision : 18));
			appendConstrainingFacet( "fractionDigits", String.valueOf( _description.scale >= 0 ? _description.scale : 0));
		}

		appendSimpleSuffix();
	}

	private void appendString( String type) {
		StringBuffer buffer = _builder.getStringBuffer();

		appendSimplePrefix();
		buffer.append( type);
		buffer.append( "\">");

		// maxLength is written only for a positive length, so a length of 0 or -1 leaves the
		// string unbounded. A length of 255 gives <xsd:maxLength value ="255"/>.
		if (_description.length > 0) {
			appendConstrainingFacet( "maxLength", String.valueOf( _description.length));
		}

		appendSimpleSuffix();
	}

	/**
	 * Double, boolean and the date and time types get a bare restriction with no facets.
	 */
	private void appendDouble( String type) {
		StringBuffer buffer = _builder.getStringBuffer();

		appendSimplePrefix();
		buffer.append( type);
		buffer.append( "\">");
		appendSimpleSuffix();
	}

	private void appendWithoutConstraints( String type) {
		StringBuffer buffer = _builder.getStringBuffer();

		appendSimplePrefix();
		buffer.append( type);
		buffer.append( "\">");
		appendSimpleSuffix();
	}

	private void appendTimestamp( String type) {
		StringBuffer buffer = _builder.getStringBuffer();

		appendSimplePrefix();
		buffer.append( type);
		buffer.append( "\">");
		appendSimpleSuffix();
	}

	private void appendSimpleSuffix() {
		StringBuffer buffer = _builder.getStringBuffer();

		buffer.append( "</xsd:restriction>");
		buffer.append( "</xsd:simpleType>");
	}

	private void appendSimplePrefix() {
		StringBuffer buffer = _builder.getStringBuffer();

		buffer.append( "<xsd:simpleType>");
		buffer.append( "<xsd:restriction base=\"");
	}

	/**
	 * Writes one empty facet element; for example, maxLength and 40 give <xsd:maxLength value
	 * ="40"/>.
	 */
	private void appendConstrainingFacet( String facetName, String facetValue) {
		StringBuffer buffer = _builder.getStringBuffer();

		buffer.append( "<xsd:");
		buffer.append( facetName);
		buffer.append( " value =\"");
		buffer.append( facetValue);
		buffer.append( "\"/>");
	}
}
