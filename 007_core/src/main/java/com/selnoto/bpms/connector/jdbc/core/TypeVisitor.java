/*
 * Callbacks for a walk over result set columns that reports types rather than values. beforeStart
 * gets every column description, then comes one visit call per column in column order with its
 * 0-based position, then afterFinish. For OTHER, JAVA_OBJECT, STRUCT, ARRAY and REF columns the
 * walk also reads the value, with getObject, getArray or getRef. visitOther also receives every
 * type code that no other callback covers.
 */
package com.selnoto.bpms.connector.jdbc.core;

import java.sql.Array;
import java.sql.Ref;

public interface TypeVisitor {

    /**
     * Receives the same array that drives the walk, so its length equals the number of visit calls
     * that follow.
     */
    void beforeStart(ElementDescription[] elementDescriptions);

    public abstract void afterFinish();

    public abstract void visitBit(int order);

    public abstract void visitTinyInt(int order);

    public abstract void visitSmallInt(int order);

    public abstract void visitInt(int order);

    public abstract void visitBigInt(int order);

    public abstract void visitFloat(int order);

    public abstract void visitReal(int order);

    public abstract void visitDouble(int order);

    public abstract void visitNumeric(int order);

    public abstract void visitDecimal(int order);

    public abstract void visitChar(int order);

    public abstract void visitVarChar(int order);

    public abstract void visitLongVarChar(int order);

    public abstract void visitDate(int order);

    public abstract void visitTime(int order);

    public abstract void visitTimestamp(int order);

    public abstract void visitBinary(int order);

    public abstract void visitVarBinary(int order);

    public abstract void visitLongVarBinary(int order);

    public abstract void visitNull(int order);

    public abstract void visitOther(int order,
                                    Object value);

    public abstract void visitJavaObject(int order,
                                         Object value);

    public abstract void visitDistinct(int order);

    public abstract void visitStruct(int order,
                                     Object value);

    public abstract void visitArray(int order,
                                    Array value);

    public abstract void visitBlob(int order);

    public abstract void visitClob(int order);

    public abstract void visitRef(int order, Ref value);

    public abstract void visitDataLink(int order);

    public abstract void visitBoolean(int order);

}
