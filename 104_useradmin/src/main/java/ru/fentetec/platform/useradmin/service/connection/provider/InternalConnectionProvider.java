/*
 * Tests credentials against a plain JDBC URL, opening a new DriverManager connection on each call.
 */
package ru.fentetec.platform.useradmin.service.connection.provider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.useradmin.service.connection.SQLExceptionReasonProvider;
import ru.fentetec.platform.useradmin.service.connection.TestConnectionException;

/**
 * Реализация для внутреннего пула
 */
public class InternalConnectionProvider implements ConnectionProvider {
    private static final Logger log = LoggerFactory.getLogger(InternalConnectionProvider.class);

    /**
     * JDBC URL, which ConnectionServiceManager takes from the chosen connection service's
     * properties.
     */
    private String url;

    public InternalConnectionProvider(final String url) {
        this.url = url;
    }

    @Override
    public Connection getConnection(String username, String password) throws TestConnectionException {
        log.info("Test connection url = " + url);
        try {
            // The returned connection is not pooled; the caller owns it and must close it, as
            // testConnection does.
            return DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {
            log.error("Test connection is fail, url = " + url, e);
            // Only the root cause's message is passed on; the full stack trace is logged above.
            throw new TestConnectionException(SQLExceptionReasonProvider.getReason(e).getMessage());
        }
    }
}
