package com.selnoto.bpms.connector.jdbc.core;

import java.sql.ResultSet;

/**
 * Interface for classes, which can operate over result set
 *
 */
public interface ResultSetVisitable {

    /**
     * There are two overloads, one for visitors of values and one for visitors of types.
     */
    void accept(ValueVisitor visitor);

    void accept(TypeVisitor visitor);

    /**
     * Supplies the result set that accept works over.
     */
    void setResultSet(ResultSet resultSet);
}
