/*
 * Generates the XSD fragment that describes one row of a query result, as a TypeVisitor driven
 * column by column. beforeStart stores the column descriptions, creates a fresh SchemaBuilder and
 * opens an unbounded, qualified "row" element containing a complexType sequence. Each visit call
 * then appends one child element for the column at the given index, chosen by its SQL type.
 * afterFinish closes the sequence, the complexType and the element. getXsd returns the builder's
 * buffer, so it can only be used after beforeStart, and its markup is balanced only after
 * afterFinish.
 */
package com.selnoto.bpms.connector.jdbc.core.schema;

import com.selnoto.bpms.connector.jdbc.core.ElementDescription;
import com.selnoto.bpms.connector.jdbc.core.TypeVisitor;
import com.selnoto.bpms.connector.jdbc.core.parameter.TypeHandlerXsd;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder.Nillable;
import com.selnoto.bpms.connector.jdbc.core.types.Types;
import com.selnoto.bpms.connector.jdbc.core.xml.Schema;

import java.sql.Array;
import java.sql.Ref;

/**
 * 
 * @todo The class is not too good because it use two variable (descriptions, builder) for 
 * holding state. Move the functionality outside of class. 
 */
public class Row2Xsd implements TypeVisitor {
    /**
     * Column metadata stored by beforeStart. Every visit method reads descriptions[index], so
     * index must lie within this array.
     */
    private ElementDescription[] descriptions;
    /**
     * Replaced on each beforeStart, so a second pass starts a new buffer and leaves the earlier
     * output behind.
     */
    private SchemaBuilder builder;
    /**
     * Only passed on to TypeHandlerXsd when an array column is described.
     */
    private Schema schema;

    public Row2Xsd(Schema schema) {
        this.schema = schema;
    }

    /**
     * Returns the builder's own buffer rather than a snapshot of its text, so later visits keep
     * appending to the object the caller holds.
     */
    public StringBuffer getXsd() {
        return builder.getStringBuffer();
    }

    @Override
    public void afterFinish() {
        endRowSequence();
    }

    /**
     * Must run before any visit call, because it creates the builder and the descriptions that
     * every visit method reads.
     */
    @Override
    public void beforeStart(ElementDescription[] descriptions) {
        this.descriptions = descriptions;
        builder = new SchemaBuilder();
        startRowSequence();
    }

    /**
     * Builds a copy of the column's description and changes only its type, to the array form of
     * the mapped SQL base type; name, length, precision, scale and doc are kept. TypeHandlerXsd
     * then writes the schema for that copy into the shared builder. Any failure, including an
     * SQLException from getBaseType, is rethrown unchecked.
     */
    @Override
    public void visitArray(int index, Array value) {
        // A null value is rejected because the element type is read from the Array itself, not
        // from the column description.
        if (value == null)
            throw new NullPointerException("Array is null");
        try {
            int baseType = Types.mapFromSqlType(value.getBaseType());
            baseType = Types.makeArray(baseType);
            ElementDescription desc = new ElementDescription();
            desc.name = descriptions[index].name;
            desc.type = baseType;
            desc.length = descriptions[index].length;
            desc.precision = descriptions[index].precision;
            desc.scale = descriptions[index].scale;
            desc.doc = descriptions[index].doc;

            TypeHandlerXsd tHandler = new TypeHandlerXsd(desc, builder, schema);

            tHandler.handle(baseType, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Integer types share the decimal mapping, so their range comes only from the column's
     * precision and scale. For example, precision 19 and scale 0 give totalDigits 19 and
     * fractionDigits 0, and the element has no nillable attribute.
     */
    @Override
    public void visitBigInt(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);

    }

    /**
     * Binary and LOB columns become base64Binary and are nillable; maxLength is added only when
     * the description has a positive length.
     */
    @Override
    public void visitBinary(int index) {
        builder.addStringElement("xsd:base64Binary", descriptions[index], Nillable.NILLABLE);

    }

    @Override
    public void visitBit(int index) {
        builder.addElementWithoutConstraints("xsd:boolean", descriptions[index], Nillable.NILLABLE);

    }

    @Override
    public void visitBlob(int index) {
        builder.addStringElement("xsd:base64Binary", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitBoolean(int index) {
        builder.addElementWithoutConstraints("xsd:boolean", descriptions[index], Nillable.NILLABLE);
    }

    /**
     * Character columns become nillable xsd:string elements; the column length, when positive,
     * becomes their maxLength.
     */
    @Override
    public void visitChar(int index) {
        builder.addStringElement("xsd:string", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitClob(int index) {
        builder.addStringElement("xsd:string", descriptions[index], Nillable.NILLABLE);

    }

    /**
     * Types with no XSD mapping throw, so a single such column stops the schema of the whole
     * result set.
     */
    @Override
    public void visitDataLink(int index) {
        throw new RuntimeException("DATALINK type not supported");

    }

    /**
     * Date, time and timestamp columns map to xsd:date, xsd:time and xsd:dateTime with no facets
     * and no nillable attribute.
     */
    @Override
    public void visitDate(int index) {
        builder.addTimestampElement("xsd:date", descriptions[index]);

    }

    @Override
    public void visitDecimal(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);
    }

    @Override
    public void visitDistinct(int index) {
        throw new RuntimeException("DISTINCT type not supported");

    }

    /**
     * DOUBLE, FLOAT and REAL all become xsd:double with no facets; precision and scale are not
     * used here.
     */
    @Override
    public void visitDouble(int index) {
        builder.addDoubleElement("xsd:double", descriptions[index]);
    }

    @Override
    public void visitFloat(int index) {
        builder.addDoubleElement("xsd:double", descriptions[index]);

    }

    @Override
    public void visitInt(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);

    }

    @Override
    public void visitJavaObject(int index, Object value) {
        throw new RuntimeException("JAVA_OBJECT type not supported");

    }

    @Override
    public void visitLongVarBinary(int index) {
        builder.addStringElement("xsd:base64Binary", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitLongVarChar(int index) {
        builder.addStringElement("xsd:string", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitNumeric(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);
    }

    @Override
    public void visitNull(int index) {
        throw new RuntimeException("NULL type not supported");

    }

    @Override
    public void visitOther(int index, Object value) {
        throw new RuntimeException("OTHER type not supported");

    }

    @Override
    public void visitReal(int index) {
        builder.addDoubleElement("xsd:double", descriptions[index]);

    }

    @Override
    public void visitRef(int index, Ref value) {
        throw new RuntimeException("REF type not supported");

    }

    @Override
    public void visitSmallInt(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);
    }

    @Override
    public void visitStruct(int index, Object value) {
        throw new RuntimeException("STRUCT type not supported");

    }

    @Override
    public void visitTime(int index) {
        builder.addTimestampElement("xsd:time", descriptions[index]);
    }

    @Override
    public void visitTimestamp(int index) {
        builder.addTimestampElement("xsd:dateTime", descriptions[index]);
    }

    @Override
    public void visitTinyInt(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);
    }

    @Override
    public void visitVarBinary(int index) {
        builder.addStringElement("xsd:base64Binary", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitVarChar(int index) {
        builder.addStringElement("xsd:string", descriptions[index], Nillable.NILLABLE);
    }

    /**
     * The row element is qualified and may repeat without limit, once per result row. Its sequence
     * is left open so that the column elements land inside it.
     */
    private void startRowSequence() {
        StringBuffer buf = builder.getStringBuffer();

        buf.append("<xsd:element form=\"qualified\" name=\"").append("row").append("\" maxOccurs=\"unbounded\" >");
        buf.append("<xsd:annotation>");
        buf.append("<xsd:documentation>");
        buf.append("The row taken from database query");
        buf.append("</xsd:documentation>");
        buf.append("</xsd:annotation>");
        buf.append("<xsd:complexType>");
        buf.append("<xsd:sequence>");
    }

    /**
     * Closes exactly the three tags opened by startRowSequence, so it must run once, after the
     * last column has been visited.
     */
    private void endRowSequence() {
        StringBuffer buf = builder.getStringBuffer();

        buf.append("</xsd:sequence>");
        buf.append("</xsd:complexType>");
        buf.append("</xsd:element>");
    }

}
