/*
 * Tests credentials against a container-managed pool. It looks the DataSource up by JNDI name and
 * takes only its URL. It then opens a separate DriverManager connection with the caller's username
 * and password, so the pool's own credentials are not used.
 */
package ru.fentetec.platform.useradmin.service.connection.provider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.useradmin.service.connection.SQLExceptionReasonProvider;
import ru.fentetec.platform.useradmin.service.connection.TestConnectionException;

/**
 * Реализация для внешиньего пула
 */
public class ExternalConnectionProvider implements ConnectionProvider {
    private static final Logger log = LoggerFactory.getLogger(ExternalConnectionProvider.class);
    /**
     * JNDI name of the DataSource, not a URL.
     */
    private String datasource;

    public ExternalConnectionProvider(final String datasource) {
        this.datasource = datasource;
    }

    @Override
    public Connection getConnection(String username, String password) throws TestConnectionException {
        String url = null;
        Context ctx = null;
        try {
            ctx = new InitialContext();
            DataSource dataSource = (DataSource) ctx.lookup(datasource);
            // Only the Commons DBCP2 BasicDataSource and Tomcat's repackaged DBCP2 BasicDataSource
            // expose a URL here; any other DataSource type leaves url null.
            if (dataSource instanceof BasicDataSource) {
                url = ((BasicDataSource) dataSource).getUrl();
            } else if (dataSource instanceof org.apache.tomcat.dbcp.dbcp2.BasicDataSource) {
                url = ((org.apache.tomcat.dbcp.dbcp2.BasicDataSource) dataSource).getUrl();
            }
            if (url == null) {
                log.error("DataSource URL is null");
                // This exception is not caught by the catch clauses below and propagates
                // unchanged, though the finally block still closes the context.
                throw new TestConnectionException("DataSource URL is null");
            } else {
                log.info("Test external pool connection url = " + url);
            }
            return DriverManager.getConnection(url, username, password);
        } catch (NamingException e) {
            log.error("Test connection is fail, cp = " + datasource, e);
            // Naming failures, such as a name that is not bound, are logged together with the pool
            // name.
            throw new TestConnectionException(SQLExceptionReasonProvider.getReason(e).getMessage());
        } catch (SQLException e) {
            log.error("Test connection is fail", e);
            throw new TestConnectionException(SQLExceptionReasonProvider.getReason(e).getMessage());
        } finally {
            // Closing the naming context runs on every path. A close failure is only logged, so it
            // cannot replace the real result or exception.
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    log.warn("Failed to close naming context", e);
                }
            }
        }
    }

}
