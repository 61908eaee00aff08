/*
 * Describes one incoming request: operation name, parameters, query text, connection string and
 * credentials. isQueryRequest separates query requests from others, and validate may reject a
 * request with JdbcConnectorException.
 */
package com.selnoto.bpms.connector.jdbc.core;

import com.selnoto.bpms.connector.jdbc.core.parameter.Parameters;

import javax.xml.namespace.QName;

public interface RequestMessage {
    QName getOperationName();

    Parameters getParameters();

    String getQuery();

    /**
     * Get connection string
     *
     * @return string representation of connection <code>jdbc.xml</code>
     */
    String getConnectionString();

    String getUser();

    String getPassword();

    boolean isQueryRequest();

    void validate() throws JdbcConnectorException;
}
