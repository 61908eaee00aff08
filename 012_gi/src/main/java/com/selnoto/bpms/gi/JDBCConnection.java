/*
 * Hands out JDBC connections from a data source that is looked up in JNDI by the given name, and
 * closes result sets, statements and connections without throwing. Callers get a connection, use
 * it, then pass each resource to the matching close method. Each close method skips null and logs
 * a failure as a warning.
 */
package com.selnoto.bpms.gi;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connections to the program's database through the data source bound in JNDI under the given
 * name (the system property com.selnoto.bpms.jndi.bpmsdb). The close methods accept null and only
 * log a failure.
 */
public class JDBCConnection {

    protected static final Logger LOG = LoggerFactory.getLogger(JDBCConnection.class);

    private final String jndiName;

    private DataSource dataSource;

    public JDBCConnection(String jndiName) {
        this.jndiName = jndiName;
    }

    public Connection getConnection() throws NamingException, SQLException {
        // The lookup runs only while the field is null, so after one successful lookup every call
        // reuses the cached data source. A failed lookup throws before the assignment, leaving the
        // field null, so the next call tries again.
        if (dataSource == null) {
            dataSource = (DataSource) new InitialContext().lookup(jndiName);
        }
        return dataSource.getConnection();
    }

    public void close(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e) {
            LOG.warn("Error while closing the result set.", e);
        }
    }

    public void close(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            LOG.warn("Error while closing the statement.", e);
        }
    }

    public void close(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            LOG.warn("Error while closing the connection.", e);
        }
    }
}
