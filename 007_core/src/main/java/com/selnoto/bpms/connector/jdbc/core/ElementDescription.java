/*
 * Holds what is needed to describe one XML element while a schema is built: name, integer type
 * code, length, precision, scale and a documentation string. Fields are public and mutable.
 * Constructors fill different subsets, and those without a doc argument derive it from the name
 * through SchemaBuilder.columnNameToXml.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameter;
import com.selnoto.bpms.connector.jdbc.core.schema.SchemaBuilder;

/**
 * A class which desribes an element of xml file. This class is used during schema building method
 *
 */
public class ElementDescription implements Cloneable {

    public String name;
    public int type;
    public int length;
    public int precision;
    public int scale;
    public String doc;

    public ElementDescription() {
    }

    /**
     * Length, precision and scale stay 0 here.
     */
    public ElementDescription(String name, int type) {
        this.name = name;
        this.type = type;
        this.doc = "The type definition for  " + SchemaBuilder.columnNameToXml(name);
    }

    public ElementDescription(String name, int type, int length, int precision, int scale) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.doc = "The type definition for  " + SchemaBuilder.columnNameToXml(name);
    }

    /**
     * Only this constructor takes doc as given instead of deriving it from the name.
     */
    public ElementDescription(String name, int type, int length, int precision, int scale, String doc) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.doc = doc;
    }

    /**
     * Copies all five descriptive values from the parameter and derives doc from its name.
     */
    public ElementDescription(Parameter param) {
        this.name = param.getName();
        this.type = param.getType();
        this.length = param.getLength();
        this.precision = param.getPrecision();
        this.scale = param.getScale();
        this.doc = "The type definition for  " + SchemaBuilder.columnNameToXml(name);
    }

    /**
     * Made public. Because the class implements Cloneable, Object.clone makes a shallow field copy
     * and does not throw here.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
