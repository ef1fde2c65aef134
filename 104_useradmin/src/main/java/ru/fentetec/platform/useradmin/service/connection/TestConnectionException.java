/*
 * Checked exception carrying only a message, thrown when a connection test or connection
 * initialisation fails.
 */
package ru.fentetec.platform.useradmin.service.connection;

public class TestConnectionException extends Exception {
    private static final long serialVersionUID = -6459066654645465513L;

    public TestConnectionException(String message) {
        super(message);
    }
}
