/*
 * Builds the XSD fragment that describes one result-set row as a repeatable row element with one
 * child element per column. Calls must come in order: beforeStart stores the column descriptions,
 * creates a fresh SchemaBuilder and opens the row element. Next, one visit call per column appends
 * that column's element, and then afterFinish closes the row. getXsd returns the builder's buffer
 * and is usable only after beforeStart. Most column types map to a builder method with an XSD
 * type, array columns go through TypeHandlerXsd, and several SQL types throw.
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
 * {@link TypeVisitor} implementation building XSD relative to a {@link java.sql.ResultSet}
 * metadata.
 */
public class Row2Xsd implements TypeVisitor {

    /**
     * Column metadata, indexed by the same index the visit methods receive.
     */
    private ElementDescription[] descriptions;
    /**
     * Created anew in beforeStart, so each visit sequence writes into its own buffer.
     * TypeHandlerXsd shares it for array columns.
     */
    private SchemaBuilder       builder;
    private Schema              schema;

    public Row2Xsd(Schema schema) {
        this.schema = schema;
    }

    /**
     * The buffer holds a complete row element only after afterFinish has run.
     */
    public StringBuffer getXsd() {
        return builder.getStringBuffer();
    }

    @Override
    public void afterFinish() {
        endRowSequence();
    }

    @Override
    public void beforeStart(ElementDescription[] columns) {
        this.descriptions = columns;
        this.builder = new SchemaBuilder();
        startRowSequence();
    }

    private void startRowSequence() {
        StringBuffer buff = builder.getStringBuffer();
        // maxOccurs unbounded lets the row element repeat with no upper limit.
        buff.append("<xsd:element form=\"qualified\" name=\"")
            .append("row")
            .append("\" maxOccurs=\"unbounded\" >");
        buff.append("<xsd:annotation>");
        buff.append("<xsd:documentation>");
        buff.append("The row taken from database query");
        buff.append("</xsd:documentation>");
        buff.append("</xsd:annotation>");
        buff.append("<xsd:complexType>");
        // The sequence stays open so column elements can be appended, and endRowSequence closes
        // these tags in reverse order.
        buff.append("<xsd:sequence>");
    }

    private void endRowSequence() {
        StringBuffer buff = builder.getStringBuffer();
        buff.append("</xsd:sequence>");
        buff.append("</xsd:complexType>");
        buff.append("</xsd:element>");
    }

    @Override
    public void visitArray(int index, Array array) {
        // An actual Array value is required because the element type comes from its getBaseType.
        if(array==null) {
            throw new NullPointerException("Array is null");
        }

        try {
            // The SQL base type is mapped to the connector's type code and then marked as an array
            // type for the TypeHandlerXsd call below.
            int baseType = Types.mapFromSqlType(array.getBaseType());
            int type = Types.makeArray(baseType);

            // Builds a copy of the column description with the array type, which leaves
            // descriptions[index] unchanged.
            ElementDescription description = new ElementDescription();
            description.name = descriptions[index].name;
            description.type = type;
            description.length = descriptions[index].length;
            description.precision = descriptions[index].precision;
            description.scale = descriptions[index].scale;
            description.doc = descriptions[index].doc;

            TypeHandlerXsd xsd = new TypeHandlerXsd(description, builder, schema);
            // No value is passed because only the schema is being built, and the handler was given
            // the same builder.
            xsd.handle(type, null);
        }
        catch (Exception e) {
            // visitArray declares no checked exceptions, so a SQLException from getBaseType and
            // any other failure are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void visitBigInt(int index) {
        // Integer SQL types such as BIGINT, INT, SMALLINT and TINYINT map to xsd:decimal with
        // constraints from the description, not to the XSD integer types.
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);
    }

    @Override
    public void visitBinary(int index) {
        builder.addElementWithDecimalConstraint("xsd:base64Binary", descriptions[index]);
    }

    @Override
    public void visitBit(int index) {
        // BIT and BOOLEAN both become nillable xsd:boolean elements with no facets.
        builder.addElementWithoutConstraints("xsd:boolean", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitBlob(int index) {
        // BLOB, VARBINARY and LONGVARBINARY are declared as nillable base64Binary string elements.
        builder.addStringElement("xsd:base64Binary", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitBoolean(int index) {
        builder.addElementWithoutConstraints("xsd:boolean", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitChar(int index) {
        builder.addStringElement("xsd:string", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitClob(int index) {
        builder.addStringElement("xsd:string", descriptions[index], Nillable.NILLABLE);
    }

    @Override
    public void visitDataLink(int index) {
        // DATALINK, DISTINCT, JAVA_OBJECT, NULL, OTHER, REF and STRUCT columns stop schema
        // generation with an unchecked exception.
        throw new RuntimeException("DATALINK type not supported");
    }

    @Override
    public void visitDate(int index) {
        // DATE, TIME and TIMESTAMP share addTimestampElement and differ only in the XSD type:
        // xsd:date, xsd:time or xsd:dateTime.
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

    @Override
    public void visitDouble(int index) {
        // DOUBLE, FLOAT and REAL all map to xsd:double.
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
    public void visitJavaObject(int index, Object object) {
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
    public void visitNull(int index) {
        throw new RuntimeException("NULL type not supported");
    }

    @Override
    public void visitNumeric(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);
    }

    @Override
    public void visitOther(int index, Object object) {
        throw new RuntimeException("OTHER type not supported");
    }

    @Override
    public void visitReal(int index) {
        builder.addDoubleElement("xsd:double", descriptions[index]);
    }

    @Override
    public void visitRef(int index, Ref ref) {
        throw new RuntimeException("REF type not supported");
    }

    @Override
    public void visitSmallInt(int index) {
        builder.addElementWithDecimalConstraint("xsd:decimal", descriptions[index]);
    }

    @Override
    public void visitStruct(int index, Object struct) {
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
}
