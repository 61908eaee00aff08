/*
 * Describes one statement parameter as an XmlElement. It holds the parameter's direction,
 * connector type code and name, the value to bind or read, its length, scale and precision, and
 * its nullability. A validate check reports problems through ValidationException.
 */
package com.selnoto.bpms.connector.jdbc.core.parameter;

import com.selnoto.bpms.connector.jdbc.core.validation.ValidationException;
import com.selnoto.bpms.connector.jdbc.core.xml.XmlElement;

/**
 * Represents a single in, out, or inout parameter.
 */
public interface Parameter extends XmlElement {
    /**
     * Six distinct constant Integer codes, 1 through 6.
     */
    public static Integer USE_IN_OUT = 1;
    public static Integer USE_TYPE = 2;
    public static Integer NAMESPACE_URI = 3;
    public static Integer NAMESPACE_PREFIX = 4;
    public static Integer USE_VALUE = 5;
    public static Integer USE_CONSTRAINTS = 6;

    int getInOut();

    void setInOut(int inOut);

    int getType();

    String getTypeName();

    void setType(int type);

    /**
     * The value is untyped; BindInputHandler binds native JDBC objects directly, converts others
     * from toString, and binds SQL NULL for null.
     */
    Object getValue();

    void setValue(Object value);

    int getLength();

    void setLength(int length);

    int getScale();

    void setScale(int scale);

    int getPrecision();

    void setPrecision(int precision);

    String getName();

    void setName(String name);

    int getNullable();

    void setNullable(int nullable);

    void validate() throws ValidationException;

}
