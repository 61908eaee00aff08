package com.selnoto.bpms.connector.jdbc.core;

import java.sql.Connection;

/**
 * Interface for classes which can allocate sql connections
 *
 */
public interface ConnectionProvider {

    /**
     * Allocates new connection
     *
     * @return a Connection of a particular protocol, or null if the driver recognizes the URL but cannot establish a connection for some reason
     */
    Connection getConnection();

    /**
     * Allocates new connection
     *
     * @param user User name to connect with database
     * @param password Password to connect with database
     * @return a Connection of a particular protocol, or null if the driver recognizes the URL but cannot establish a connection for some reason
     */
    Connection getConnection(String user, String password);

}
