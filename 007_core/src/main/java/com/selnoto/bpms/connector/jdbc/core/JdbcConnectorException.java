/*
 * Checked exception of the connector that also carries a transient flag. No constructor sets the
 * flag, so it reads false until setTransient is called.
 */
package com.selnoto.bpms.connector.jdbc.core;

public class JdbcConnectorException extends Exception {

    private static final long serialVersionUID = 6356700665193994288L;

    private boolean _transient;

    public JdbcConnectorException(String message) {
        super(message);
    }

    public JdbcConnectorException(Throwable cause) {
        super(cause);
    }

    public JdbcConnectorException(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isTransient() {
        return _transient;
    }

    public void setTransient(boolean t) {
        _transient = t;
    }
}
